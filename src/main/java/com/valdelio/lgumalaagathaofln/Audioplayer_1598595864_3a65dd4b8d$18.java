package com.valdelio.lgumalaagathaofln;

/**
 * Fills the track fields with only the item's name and path, leaving the rest empty, then shows
 * the same dialog as the metadata path.
 */
final class Audioplayer_1598595864_3a65dd4b8d$18 implements Runnable {

    final Audioplayer_1598595864_3a65dd4b8d this$0;
    final AudioItem audioItem;

    Audioplayer_1598595864_3a65dd4b8d$18(final Audioplayer_1598595864_3a65dd4b8d this$0,
            final AudioItem audioItem) {
        super();
        this.this$0 = this$0;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1598595864_3a65dd4b8d.access$5300(this.this$0);
        Audioplayer_1598595864_3a65dd4b8d.access$5500(this.this$0);

        this.this$0.trackName = this.audioItem.title;
        this.this$0.trackArtist = "";
        this.this$0.trackAlbum = "";
        this.this$0.trackGenre = "";
        this.this$0.trackComment = "";
        this.this$0.trackPath = this.audioItem.location;

        Audioplayer_1598595864_3a65dd4b8d.access$5100(this.this$0);
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
};
