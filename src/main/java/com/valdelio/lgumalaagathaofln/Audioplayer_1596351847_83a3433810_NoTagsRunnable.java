/*
 * Fallback for an item without tags. It clears the old info and resets the progress, then fills
 * title and url from the item. Artist, album, year and comment stay empty, and the fields are
 * shown before dialog 2 opens.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351847_83a3433810_NoTagsRunnable implements Runnable {

	Audioplayer_1596351847_83a3433810_NoTagsRunnable(final Audioplayer_1596351847_83a3433810 audioplayer, final AudioItem item) {
		this.item = item;
		this.owner = audioplayer;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		owner.cancelTrackInfoRequest();
		// Here the progress reset runs before the fields are filled, whereas the metadata callback
		// calls it after showing them.
		owner.resetTrackInfoProgress();
		owner.infoTitle = item.title;
		owner.infoArtist = "";
		owner.infoAlbum = "";
		owner.infoYear = "";
		owner.infoComment = "";
		owner.infoUrl = item.location;
		owner.updateTrackInfoViews();
		owner.trackInfoDialogShown = true;
		owner.showDialog(2);
	}

	private final AudioItem item;
	final Audioplayer_1596351847_83a3433810 owner;
}
