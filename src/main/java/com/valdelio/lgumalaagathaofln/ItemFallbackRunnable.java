/*
 * Fills the player's track fields from the AudioItem alone, blanking artist, album, genre and
 * comment, then marks track info ready and shows dialog 2 in place of dialog 3. Custom-field
 * metadata is applied before the title and description are set here, and a caller can post this
 * step where no track info is available.
 */
package com.valdelio.lgumalaagathaofln;

final class ItemFallbackRunnable implements Runnable {
	
    final private Audioplayer_1598596584_15c13e67c8 player;
    
    ItemFallbackRunnable(final Audioplayer_1598596584_15c13e67c8 player,
                                 final AudioItem item) {
        this.player = player;
        this.item = item;
    }

    private final AudioItem item;
    
    @Override
	public final void run() {
        player.removeDialog(3);
        player.refreshNotification();
        player.updateMetadataFromCustomFields();
        player.trackTitle = item.title;
        player.trackArtist = "";
        player.trackAlbum = "";
        player.trackGenre = "";
        player.trackComment = "";
        player.trackDescription = item.description;
        player.redisplayDelayedMetadata();
        player.trackInfoReady = true;
        player.showDialog(2);
    }
    
}
