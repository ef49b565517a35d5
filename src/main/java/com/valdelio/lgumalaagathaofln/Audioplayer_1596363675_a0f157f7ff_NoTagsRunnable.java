/*
 * After dialog 3 is removed, unregisterExtractionReceiver and registerExtractionReceiver run back
 * to back, which here means clearTrackInfo and then endLookup. Only then are the fields set and
 * updateAlbumArtog called, which reads them, before the flag is set and dialog 2 shown.
 */
package com.valdelio.lgumalaagathaofln;

// Shows the info dialog with only the item's own title and location
final class Audioplayer_1596363675_a0f157f7ff_NoTagsRunnable implements Runnable {

	final Audioplayer_1596363675_a0f157f7ff owner;
	final AudioItem item;

	Audioplayer_1596363675_a0f157f7ff_NoTagsRunnable(final Audioplayer_1596363675_a0f157f7ff _owner, final AudioItem _item) {
		this.owner = _owner;
		this.item = _item;
	}

	@Override
	public void run() {
		owner.removeDialog(3);
		owner.unregisterExtractionReceiver();
		owner.registerExtractionReceiver();
		owner.infoTitle = item.title;
		owner.infoArtist = "";
		owner.infoAlbum = "";
		owner.infoGenre = "";
		owner.infoComment = "";
		owner.infoLocation = item.location;
		owner.updateAlbumArtog();
		owner.infoDialogShown = true;
		owner.showDialog(2);
	}
}
