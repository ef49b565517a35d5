package com.valdelio.lgumalaagathaofln;

final class Audioplayer_Main$18 implements Runnable {
	final Audioplayer_Main outer;
	final AudioItem item;

	Audioplayer_Main$18(Audioplayer_Main activity, AudioItem audioitem) {
		outer = activity;
		item = audioitem;
	}

	/**
	 * This is the fallback when no track info is available: the item's name and location are shown
	 * and every other field is empty.
	 */
	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_Main.access$5300(outer);
		Audioplayer_Main.access$5500(outer);
		outer.infoName = item.name;
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.infoGenre = "";
		outer.infoExtra = "";
		outer.infoLocation = item.location;
		Audioplayer_Main.access$5100(outer);
		outer.trackInfoReady = true;
		outer.showDialog(2);
	}
}
