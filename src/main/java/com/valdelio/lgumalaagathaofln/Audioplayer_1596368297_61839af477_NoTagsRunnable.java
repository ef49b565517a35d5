/*
 * Fallback for an AudioItem with no tag data. It fills the player's info fields from the item
 * alone, leaving artist, album, genre and comment empty. It still shows dialog 2, so the user sees
 * the title and description.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368297_61839af477_NoTagsRunnable implements Runnable {
    final Audioplayer_1596368297_61839af477 outer;
    final AudioItem item;

    Audioplayer_1596368297_61839af477_NoTagsRunnable(Audioplayer_1596368297_61839af477 activity, AudioItem item) {
        this.outer = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Audioplayer_1596368297_61839af477.resetTrackInfo(this.outer);
        // finishLookup runs right after the reset, before any info field is set.
        Audioplayer_1596368297_61839af477.finishLookup(this.outer);
        this.outer.infoTitle = this.item.title;
        this.outer.infoArtist = "";
        this.outer.infoAlbum = "";
        this.outer.infoGenre = "";
        this.outer.infoComment = "";
        this.outer.infoDescription = this.item.description;
        Audioplayer_1596368297_61839af477.updateTrackInfo(this.outer);
        this.outer.showingTrackInfo = true;
        this.outer.showDialog(2);
    }

}
