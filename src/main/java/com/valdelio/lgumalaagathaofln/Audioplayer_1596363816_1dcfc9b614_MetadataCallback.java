/*
 * Applies a finished metadata lookup to the owner screen: name and location come from the item and
 * the extra field is blank. updateTrackInfo runs only after all six fields are set.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363816_1dcfc9b614_MetadataCallback implements MetadataCallback {
	final Audioplayer_1596363816_1dcfc9b614 outer;
	final AudioItem item;

	Audioplayer_1596363816_1dcfc9b614_MetadataCallback(Audioplayer_1596363816_1dcfc9b614 activity, AudioItem audioItem) {
		outer = activity;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		outer.removeDialog(3);
		Audioplayer_1596363816_1dcfc9b614.resetTrackInfo(outer);
		outer.infoName = item.title;
		// Reused for each of artist, album and genre in turn: each takes the info's value, or
		// blank when trackInfo is null, so a null info gives three blanks.
		String s;
		if (trackInfo != null) {
			s = trackInfo.artist;
		} else {
			s = "";
		}
		outer.infoArtist = s;
		if (trackInfo != null) {
			s = trackInfo.album;
		} else {
			s = "";
		}
		outer.infoAlbum = s;
		if (trackInfo != null) {
			s = trackInfo.genre;
		} else {
			s = "";
		}
		outer.infoGenre = s;
		outer.infoExtra = "";
		outer.infoLocation = item.location;
		Audioplayer_1596363816_1dcfc9b614.updateTrackInfo(outer);
		outer.trackInfoReady = true;
		Audioplayer_1596363816_1dcfc9b614.finishLookup(outer);
		outer.showDialog(2);
	}
}
