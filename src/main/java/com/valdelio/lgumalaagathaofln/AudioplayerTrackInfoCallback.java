/*
 * Receives track metadata for one item and copies it into the activity, taking title and location
 * from the item and album, artist and year from the metadata, then refreshes the view, marks the
 * info loaded and swaps dialog 3 for dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioplayerTrackInfoCallback implements MetadataCallback {
	final AudioplayerActivity activity;
	final AudioItem item;
	
	AudioplayerTrackInfoCallback(AudioplayerActivity activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		activity.removeDialog(3);
		AudioplayerActivity.resetTrackInfo(activity);
		activity.trackTitle = item.title;
		// Null metadata still shows the dialog, with album, artist and year left empty.
		if(info != null) {
			activity.trackAlbum = info.album;
			activity.trackArtist = info.artist;
			activity.trackYear = info.year;
		}
		else {
			activity.trackAlbum = "";
			activity.trackArtist = "";
			activity.trackYear = "";
		}
		activity.trackComment = "";
		activity.trackUrl = item.location;
		AudioplayerActivity.updateTrackView(activity);
		activity.trackInfoLoaded = true;
		AudioplayerActivity.refreshTrackInfo(activity);
		activity.showDialog(2);
	}
}
