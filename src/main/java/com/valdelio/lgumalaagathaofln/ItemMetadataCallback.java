/*
 * Receives track info for one AudioItem and moves it onto the player: the title and description
 * always come from the item, while artist, album and genre come from the TrackInfo when one is
 * given. After that it marks track info ready, applies custom-field metadata last, and shows
 * dialog 2 in place of dialog 3.
 */
package com.valdelio.lgumalaagathaofln;

final class ItemMetadataCallback
    implements MetadataCallback {
	
    final private Audioplayer_1598596584_15c13e67c8 player;

	ItemMetadataCallback(final Audioplayer_1598596584_15c13e67c8 player,
			 final AudioItem item) {

		this.player = player;
		this.item = item;
	}

	private final AudioItem item;
						
    @Override
	public final void onTrackInfo(TrackInfo trackInfo) {
        player.removeDialog(3);
        player.refreshNotification();
        player.trackTitle = item.title;
        // A null TrackInfo leaves the same blank fields as the fallback runnable, so the player
        // never keeps values from a previous track.
        if (trackInfo != null) {
            player.trackArtist = trackInfo.artist;
            player.trackAlbum = trackInfo.album;
            player.trackGenre = trackInfo.genre;
        } else {
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackGenre = "";
        }
        player.trackComment = "";
        player.trackDescription = item.description;
        player.redisplayDelayedMetadata();
        player.trackInfoReady = true;
        player.updateMetadataFromCustomFields();
        player.showDialog(2);
    }
    
}
