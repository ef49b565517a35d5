/*
 * Fills the owner screen's track fields from the item alone: title and description come from the
 * item, and the other four are blank. Unlike the metadata callback, it calls redrawTrackIndicator
 * before the fields are set rather than after refreshTrackInfo.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363615_04f2094009_NoTagsRunnable implements Runnable {
    final Audioplayer_1596363615_04f2094009 outer;
    
    final AudioItem item;
    
    Audioplayer_1596363615_04f2094009_NoTagsRunnable(final Audioplayer_1596363615_04f2094009 outer, final AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        outer.clearCurrentTrack();
        outer.redrawTrackIndicator();
        outer.trackTitle = item.title;
        outer.trackArtist = "";
        outer.trackAlbum = "";
        outer.trackGenre = "";
        outer.trackComment = "";
        outer.trackDescription = item.description;
        outer.refreshTrackInfo();
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }
}
