/*
 * Runnable that swaps dialog 3 for dialog 2, showing one item's title and path with the other info
 * fields empty.
 */
package com.valdelio.lgumalaagathaofln;

final class ShowTrackDialogTask implements Runnable {
	final Audioplayer_Activity player;
	final AudioItem item;

	ShowTrackDialogTask(Audioplayer_Activity player, AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void run() {
		// The same steps as ShowTrackInfoListener, except finishLookup runs before the fields are
		// filled.
		player.removeDialog(3);
		Audioplayer_Activity.resetTrackInfo(player);
		Audioplayer_Activity.finishLookup(player);
		player.infoTitle = item.title;
		player.infoArtist = "";
		player.infoAlbum = "";
		player.infoGenre = "";
		player.infoComment = "";
		player.infoPath = item.location;

		// Fields are assigned first so updateTrackInfo reads this item's values.
		Audioplayer_Activity.updateTrackInfo(player);
		player.showingInfoDialog = true;
		player.showDialog(2);
	}
}
