/*
 * Fills the owner's track fields from the audio item alone, with artist, album, genre and comment
 * left empty, then closes dialog 3 and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class ShowTrackInfoRunnable
		implements Runnable
{
	final Audioplayer_1596368481_6e1cf87a21 outer;

	final AudioItem item;

	ShowTrackInfoRunnable(Audioplayer_1596368481_6e1cf87a21 owner, AudioItem audioItem)
	{
		outer = owner;
		item = audioItem;
	}

	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Audioplayer_1596368481_6e1cf87a21.resetTrackInfo(outer);
		Audioplayer_1596368481_6e1cf87a21.finishLookup(outer);
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackGenre = "";
		outer.trackComment = "";
		outer.trackPath = item.location;
		// The fields are set before the refresh and the ready flag, so dialog 2 shows this item's
		// data.
		Audioplayer_1596368481_6e1cf87a21.updateTrackInfo(outer);
		outer.trackInfoReady = true;
		outer.showDialog(2);
	}
}
