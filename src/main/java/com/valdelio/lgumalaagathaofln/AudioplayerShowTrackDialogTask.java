/*
 * Fills the activity's track fields from the playlist item alone, with title and location set and
 * album, artist, year and comment blank, then removes dialog 3 and shows dialog 2 once
 * trackInfoLoaded is set.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioplayerShowTrackDialogTask implements Runnable {
	final AudioplayerActivity activity;
	final AudioItem item;

	AudioplayerShowTrackDialogTask(AudioplayerActivity activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		AudioplayerActivity.resetTrackInfo(activity);
		// refreshTrackInfo runs here before the fields are filled, while the metadata callback
		// calls it afterwards.
		AudioplayerActivity.refreshTrackInfo(activity);
		activity.trackTitle = item.title;
		activity.trackAlbum = "";
		activity.trackArtist = "";
		activity.trackYear = "";
		activity.trackComment = "";
		activity.trackUrl = item.location;
		AudioplayerActivity.updateTrackView(activity);
		activity.trackInfoLoaded = true;
		activity.showDialog(2);
	}
}
