/*
 * Fills the owner screen's info fields from the item alone, with name and location set and the
 * other four blank, after dialog 3 is removed and resetTrackInfo and finishLookup run.
 * updateTrackInfo follows the assignments because it reads them, and then dialog 2 is shown.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363816_1dcfc9b614_NoTagsRunnable implements Runnable {
	final Audioplayer_1596363816_1dcfc9b614 outer;
	final AudioItem item;

	Audioplayer_1596363816_1dcfc9b614_NoTagsRunnable(Audioplayer_1596363816_1dcfc9b614 activity, AudioItem audioItem) {
		outer = activity;
		item = audioItem;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_1596363816_1dcfc9b614.resetTrackInfo(outer);
		Audioplayer_1596363816_1dcfc9b614.finishLookup(outer);
		outer.infoName = item.title;
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.infoGenre = "";
		outer.infoExtra = "";
		outer.infoLocation = item.location;
		Audioplayer_1596363816_1dcfc9b614.updateTrackInfo(outer);
		outer.trackInfoReady = true;
		outer.showDialog(2);
	}
}
