/*
 * Fills the info fields from the item alone and opens dialog 2; artist, album, year and comment
 * are left empty.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1598595932_48616781a0_NoTagsRunnable implements Runnable {
	final Audioplayer_1598595932_48616781a0 player;
	final AudioItem item;
	Audioplayer_1598595932_48616781a0_NoTagsRunnable(Audioplayer_1598595932_48616781a0 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	@Override
	public final void run() {
		player.removeDialog(3);
		Audioplayer_1598595932_48616781a0.resetTrackInfo(player);
		// The lookup ends here, before the fields are set and earlier than in the metadata
		// callback; updateTrackInfo still follows the assignments.
		Audioplayer_1598595932_48616781a0.finishLookup(player);
		player.infoTitle = item.title;
		player.infoArtist = "";
		player.infoAlbum = "";
		player.infoYear = "";
		player.infoComment = "";
		player.infoUrl = item.location;

		Audioplayer_1598595932_48616781a0.updateTrackInfo(player);

		player.infoReady = true;
		player.showDialog(2);
	}
}
