/*
 * Closes dialog 3, copies the item's title and path plus artist, album and genre from the info,
 * then opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * Fills in the track info dialog once the track info is available.
 */
final class ShowTrackInfoListener implements MetadataCallback {
	final Audioplayer_Activity player;
	final AudioItem item;

	ShowTrackInfoListener(Audioplayer_Activity player, AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		player.removeDialog(3);

		Audioplayer_Activity.resetTrackInfo(player);
		player.infoTitle = item.title;

		// A null info still opens the dialog, just with artist, album and genre blank.
		if(info != null) {
			player.infoArtist = info.artist;
			player.infoAlbum = info.album;
			player.infoGenre = info.genre;
		} else {			
			player.infoArtist = "";
			player.infoAlbum = "";
			player.infoGenre = "";			
		}

		// Comment is blanked whatever the info holds.
		player.infoComment = "";
		player.infoPath = item.location;

		Audioplayer_Activity.updateTrackInfo(player);
		player.showingInfoDialog = true;
		Audioplayer_Activity.finishLookup(player);
		player.showDialog(2);
	}
}
