/*
 * Applies one lookup result to the owning screen. It clears the old info, takes title and url from
 * the item and artist, album and year from the tags, shows them and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351847_83a3433810_MetadataCallback implements MetadataCallback {

	Audioplayer_1596351847_83a3433810_MetadataCallback(final Audioplayer_1596351847_83a3433810 audioplayer, final AudioItem item) {
		this.item = item;
		this.owner = audioplayer;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		owner.removeDialog(3);
		owner.cancelTrackInfoRequest();
		owner.infoTitle = item.title;
		// With null tags, these three fields are set to empty strings instead of tag values.
		if (trackInfo != null) {
			owner.infoArtist = trackInfo.artist;
			owner.infoAlbum = trackInfo.album;
			owner.infoYear = trackInfo.year;
		} else {
			owner.infoArtist = "";
			owner.infoAlbum = "";
			owner.infoYear = "";
		}
		owner.infoComment = "";
		owner.infoUrl = item.location;
		owner.updateTrackInfoViews();
		owner.trackInfoDialogShown = true;
		// The progress reset comes only after the new fields have been shown and the shown flag
		// set.
		owner.resetTrackInfoProgress();
		owner.showDialog(2);
	}

	private final AudioItem item;
	final Audioplayer_1596351847_83a3433810 owner;
}
