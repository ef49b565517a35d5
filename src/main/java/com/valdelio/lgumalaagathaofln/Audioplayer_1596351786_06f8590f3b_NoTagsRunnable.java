/*
 * Fallback for an item with no readable tags. It closes dialog 3 and fills the track fields from
 * the item alone, leaving artist, album, genre and comment empty. It then refreshes the display,
 * marks the info ready and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

class Audioplayer_1596351786_06f8590f3b_NoTagsRunnable implements Runnable
{
	private final Audioplayer_1596351786_06f8590f3b activity;
	private final AudioItem item;

	Audioplayer_1596351786_06f8590f3b_NoTagsRunnable (Audioplayer_1596351786_06f8590f3b audioplayer, AudioItem item)
	{
		activity = audioplayer;
		this.item = item;
	}

	@Override
	public void run ()
	{
		activity.removeDialog (3);
		activity.savePlayerState ();
		// Unlike the metadata callback, this runs setPlayerState before the track fields are
		// filled, not after.
		activity.setPlayerState ();

		activity.trackTitle = item.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackComment = "";
		activity.trackDescription = item.description;

		activity.updateTrackInfo ();

		activity.trackInfoReady = true;
		activity.showDialog (2);
	}
}
