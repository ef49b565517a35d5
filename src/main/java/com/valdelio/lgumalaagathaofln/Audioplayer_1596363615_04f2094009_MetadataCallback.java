/*
 * Applies a finished metadata lookup to the owner screen. It removes dialog 3 and clears the
 * current track. The title and description come from the item, and artist, album and genre come
 * from the track info, or are blank when that is null. It then refreshes the shown info, sets the
 * ready flag, calls redrawTrackIndicator and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363615_04f2094009_MetadataCallback implements MetadataCallback {
    final Audioplayer_1596363615_04f2094009 outer;
    
    final AudioItem item;
    
    Audioplayer_1596363615_04f2094009_MetadataCallback(final Audioplayer_1596363615_04f2094009 outer, final AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        outer.removeDialog(3);
        outer.clearCurrentTrack();
        outer.trackTitle = item.title;
        if (trackInfo != null) {
            outer.trackArtist = trackInfo.artist;
            outer.trackAlbum = trackInfo.album;
            outer.trackGenre = trackInfo.genre;
        } else {
            outer.trackArtist = "";
            outer.trackAlbum = "";
            outer.trackGenre = "";
        }
        outer.trackComment = "";
        outer.trackDescription = item.description;
        outer.refreshTrackInfo();
        outer.trackInfoReady = true;
        outer.redrawTrackIndicator();
        outer.showDialog(2);
    }
}
