/*
 * Fills the owner's track fields with defaults when no metadata is used: the location and length
 * come from the item, and artist, album, genre and thumbnail are empty. It then marks the info as
 * loaded and swaps dialog 3 for dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class DefaultsRunnable implements Runnable {
    final Audioplayer_1596351479_110ff89d3c owner;
    final AudioItem item;

    DefaultsRunnable(Audioplayer_1596351479_110ff89d3c owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1596351479_110ff89d3c.clearTrackState(owner);
        // Playback state is reset before the fields are applied here, while MetadataListener
        // resets it after.
        Audioplayer_1596351479_110ff89d3c.resetPlaybackState(owner);
        owner.sourceUrl = item.location;
        owner.artist = "";
        owner.album = "";
        owner.genre = "";
        owner.thumbnail = "";
        owner.length = item.length;
        Audioplayer_1596351479_110ff89d3c.applyTrackState(owner);
        owner.infoLoaded = true;
        owner.showDialog(2);
    }
}
