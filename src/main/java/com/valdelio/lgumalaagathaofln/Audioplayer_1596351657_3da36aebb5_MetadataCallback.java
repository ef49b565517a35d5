/*
 * When metadata for an item arrives, fills the outer screen's info fields, shows them, ends the
 * lookup and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351657_3da36aebb5_MetadataCallback implements MetadataCallback {
	final Audioplayer_1596351657_3da36aebb5		outer;
	final AudioItem								item;
	
	Audioplayer_1596351657_3da36aebb5_MetadataCallback(final Audioplayer_1596351657_3da36aebb5 outer, final AudioItem item) {
		this.outer		= outer;
		this.item		= item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo info) {
		outer.removeDialog(3);
		Audioplayer_1596351657_3da36aebb5.resetTrackInfo(outer);
		
		outer.infoPath			= item.location;
		// Here the title comes from the info, not the item, so a null info leaves the title empty
		// as well as artist and album.
		if (info != null) {
			outer.infoTitle		= info.title;
			outer.infoArtist	= info.artist;
			outer.infoAlbum		= info.album;
		}
		else {
			outer.infoTitle		= "";
			outer.infoArtist	= "";
			outer.infoAlbum		= "";
		}
		outer.infoComment		= "";
		outer.infoType			= item.type;
		
		Audioplayer_1596351657_3da36aebb5.updateTrackInfo(outer);
		// The loaded flag is set before finishLookup is called.
		outer.infoLoaded = true;
		Audioplayer_1596351657_3da36aebb5.finishLookup(outer);
		outer.showDialog(2);
	}
}
