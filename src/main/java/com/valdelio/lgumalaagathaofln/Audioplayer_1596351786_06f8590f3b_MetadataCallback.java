/*
 * Receives the tags for one audio item and copies them into the activity's track fields, then
 * refreshes the display and opens dialog 2. The item supplies the title and description, and the
 * tags supply the artist, album and genre.
 */
package com.valdelio.lgumalaagathaofln;

class Audioplayer_1596351786_06f8590f3b_MetadataCallback implements MetadataCallback
{
	private final Audioplayer_1596351786_06f8590f3b activity;
	private final AudioItem item;

	Audioplayer_1596351786_06f8590f3b_MetadataCallback (final Audioplayer_1596351786_06f8590f3b audioplayer, final AudioItem item)
	{
		activity = audioplayer;
		this.item = item;
	}

	@Override
	public void onTrackInfo (final TrackInfo track)
	{
		activity.removeDialog (3);
		activity.savePlayerState ();

		activity.trackTitle = item.title;

		// A null track still completes the lookup: the artist, album and genre become empty
		// strings instead of tag values.
		if (track != null)
		{
			activity.trackArtist = track.artist;
			activity.trackAlbum = track.album;
			activity.trackGenre = track.genre;
		}
		else
		{
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}

		activity.trackComment = "";
		activity.trackDescription = item.description;

		activity.updateTrackInfo ();

		// The ready flag is set after updateTrackInfo has shown the new values and before
		// setPlayerState runs.
		activity.trackInfoReady = true;

		activity.setPlayerState ();

		activity.showDialog (2);
	}
}
