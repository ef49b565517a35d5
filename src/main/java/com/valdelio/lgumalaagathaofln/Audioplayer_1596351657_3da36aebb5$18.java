package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351657_3da36aebb5$18 implements Runnable {
	final Audioplayer_1596351657_3da36aebb5		outer;
	final AudioItem								item;
	
	Audioplayer_1596351657_3da36aebb5$18(final Audioplayer_1596351657_3da36aebb5 outer, final AudioItem item) {
		this.outer		= outer;
		this.item		= item;
	}
	
	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_1596351657_3da36aebb5.access$5300(outer);
		Audioplayer_1596351657_3da36aebb5.access$5500(outer);
		
		outer.infoPath		= item.location;
		outer.infoTitle 	= "";
		outer.infoArtist	= "";
		outer.infoAlbum		= "";
		outer.infoComment	= "";
		outer.infoType		= item.type;
		
		Audioplayer_1596351657_3da36aebb5.access$5100(outer);
		outer.infoLoaded = true;
		outer.showDialog(2);
	}
}
