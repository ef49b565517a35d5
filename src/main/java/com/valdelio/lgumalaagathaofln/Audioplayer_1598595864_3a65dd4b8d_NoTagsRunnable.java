/*
 * Shows track info built from the item alone, for a track with no tags: title and path come from
 * the item, every other text field is empty, and then dialog 2 opens.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1598595864_3a65dd4b8d_NoTagsRunnable implements Runnable {

    final Audioplayer_1598595864_3a65dd4b8d owner;
    final AudioItem audioItem;

    Audioplayer_1598595864_3a65dd4b8d_NoTagsRunnable(final Audioplayer_1598595864_3a65dd4b8d owner,
            final AudioItem audioItem) {
        super();
        this.owner = owner;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audioplayer_1598595864_3a65dd4b8d.resetTrackInfo(this.owner);
        // Unlike the metadata callback, this ends the lookup before the fields are filled.
        // updateTrackInfo below still sees the new values, because it reads them when it is
        // called.
        Audioplayer_1598595864_3a65dd4b8d.finishLookup(this.owner);

        this.owner.trackName = this.audioItem.title;
        this.owner.trackArtist = "";
        this.owner.trackAlbum = "";
        this.owner.trackGenre = "";
        this.owner.trackComment = "";
        this.owner.trackPath = this.audioItem.location;

        Audioplayer_1598595864_3a65dd4b8d.updateTrackInfo(this.owner);
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }
};
