/*
 * Fills the owner's track fields from the item's title and location plus the artist, album and
 * genre of the fetched metadata, then closes dialog 3 and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class TrackInfoLoadedCallback
		implements MetadataCallback
{
	final Audioplayer_1596368481_6e1cf87a21 outer;

	final AudioItem item;

	TrackInfoLoadedCallback(Audioplayer_1596368481_6e1cf87a21 owner, AudioItem audioItem)
	{
		outer = owner;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		outer.removeDialog(3);
		Audioplayer_1596368481_6e1cf87a21.resetTrackInfo(outer);
		outer.trackTitle = item.title;
		// A null result gives empty strings rather than nulls for artist, album and genre.
		if (trackInfo != null)
		{
			outer.trackArtist = trackInfo.artist;
			outer.trackAlbum = trackInfo.album;
			outer.trackGenre = trackInfo.genre;
		}
		else
		{
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackGenre = "";
		}
		outer.trackComment = "";
		outer.trackPath = item.location;
		Audioplayer_1596368481_6e1cf87a21.updateTrackInfo(outer);
		outer.trackInfoReady = true;
		Audioplayer_1596368481_6e1cf87a21.finishLookup(outer);
		outer.showDialog(2);
	}
}
