/*
 * Fallback for an untagged item: shows only its location and type, with title, artist, album and
 * comment empty, then opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351657_3da36aebb5_NoTagsRunnable implements Runnable {
	final Audioplayer_1596351657_3da36aebb5		outer;
	final AudioItem								item;
	
	Audioplayer_1596351657_3da36aebb5_NoTagsRunnable(final Audioplayer_1596351657_3da36aebb5 outer, final AudioItem item) {
		this.outer		= outer;
		this.item		= item;
	}
	
	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_1596351657_3da36aebb5.resetTrackInfo(outer);
		// The lookup ends before the fields are filled, whereas the metadata callback ends it
		// after showing them.
		Audioplayer_1596351657_3da36aebb5.finishLookup(outer);
		
		outer.infoPath		= item.location;
		outer.infoTitle 	= "";
		outer.infoArtist	= "";
		outer.infoAlbum		= "";
		outer.infoComment	= "";
		outer.infoType		= item.type;
		
		Audioplayer_1596351657_3da36aebb5.updateTrackInfo(outer);
		outer.infoLoaded = true;
		outer.showDialog(2);
	}
}
