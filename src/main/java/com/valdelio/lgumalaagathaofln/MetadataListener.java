/*
 * Receives track info and writes it into the owner's fields, taking the location and length from
 * the item and clearing the thumbnail. It then applies the state, marks the info as loaded, resets
 * playback and swaps dialog 3 for dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class MetadataListener implements MetadataCallback {
    final Audioplayer_1596351479_110ff89d3c owner;
    final AudioItem item;

    MetadataListener(Audioplayer_1596351479_110ff89d3c owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        owner.removeDialog(3);
        Audioplayer_1596351479_110ff89d3c.clearTrackState(owner);
        owner.sourceUrl = item.location;
        // With null info, artist, album and genre become empty strings, the same values
        // DefaultsRunnable uses.
        if (info != null) {
            owner.artist = info.artist;
            owner.album = info.album;
            owner.genre = info.genre;
        } else {
            owner.artist = "";
            owner.album = "";
            owner.genre = "";
        }
        owner.thumbnail = "";
        owner.length = item.length;
        Audioplayer_1596351479_110ff89d3c.applyTrackState(owner);
        owner.infoLoaded = true;
        Audioplayer_1596351479_110ff89d3c.resetPlaybackState(owner);
        owner.showDialog(2);
    }
}
