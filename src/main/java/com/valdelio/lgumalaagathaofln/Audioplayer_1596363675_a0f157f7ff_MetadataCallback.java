package com.valdelio.lgumalaagathaofln;

/**
 * Shows the info dialog once the track info lookup has finished.
 */
final class Audioplayer_1596363675_a0f157f7ff_MetadataCallback implements MetadataCallback {

	final Audioplayer_1596363675_a0f157f7ff owner;
	final AudioItem item;

	Audioplayer_1596363675_a0f157f7ff_MetadataCallback(final Audioplayer_1596363675_a0f157f7ff _owner, final AudioItem _item) {
		this.owner = _owner;
		this.item = _item;
	}

	/**
	 * Fills the dialog fields from the found track info, or blanks them when none was found.
	 */
	@Override
	public void onTrackInfo(TrackInfo info) {
		owner.removeDialog(3);
		// This only calls clearTrackInfo, and it runs before any info field is overwritten.
		owner.unregisterExtractionReceiver();
		owner.infoTitle = item.title;
		if (info != null) {
			owner.infoArtist = info.artist;
			owner.infoAlbum = info.album;
			owner.infoGenre = info.genre;
		} else {
			owner.infoArtist = "";
			owner.infoAlbum = "";
			owner.infoGenre = "";
		}
		// The comment field is always cleared, even when track info was found.
		owner.infoComment = "";
		owner.infoLocation = item.location;
		owner.updateAlbumArtog();
		owner.infoDialogShown = true;
		// This only calls endLookup. Here it runs after infoDialogShown is set, just before dialog
		// 2.
		owner.registerExtractionReceiver();
		owner.showDialog(2);
	}
}
