/*
 * Turns a lookup result into the screen's info fields and opens dialog 2. A null result leaves
 * artist, album and year empty, while title and URL still come from the item.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1598595932_48616781a0_MetadataCallback implements MetadataCallback {
	final Audioplayer_1598595932_48616781a0 player;
	final AudioItem item;
	Audioplayer_1598595932_48616781a0_MetadataCallback(Audioplayer_1598595932_48616781a0 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	@Override
	public final void onTrackInfo(TrackInfo info) {
		player.removeDialog(3);
		Audioplayer_1598595932_48616781a0.resetTrackInfo(player);
		player.infoTitle = item.title;
		if (info != null) {
			player.infoArtist = info.artist;
			player.infoAlbum = info.album;
			player.infoYear = info.year;
		} else {
			player.infoArtist = "";
			player.infoAlbum = "";
			player.infoYear = "";
		}
		player.infoComment = "";
		player.infoUrl = item.location;
		// Runs after every field is assigned, because it reads them at call time.
		Audioplayer_1598595932_48616781a0.updateTrackInfo(player);
		player.infoReady = true;
		Audioplayer_1598595932_48616781a0.finishLookup(player);
		player.showDialog(2);
	}
}
