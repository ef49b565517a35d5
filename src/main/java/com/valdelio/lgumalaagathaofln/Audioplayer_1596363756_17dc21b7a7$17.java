package com.valdelio.lgumalaagathaofln;

/**
 * On track info, replaces the progress dialog with dialog 2 filled from the item and the info.
 */
final class Audioplayer_1596363756_17dc21b7a7$17 implements MetadataCallback {
    final Audioplayer_1596363756_17dc21b7a7 this$0;
    final AudioItem val$item;

    Audioplayer_1596363756_17dc21b7a7$17(Audioplayer_1596363756_17dc21b7a7 this$0, AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.this$0.removeDialog(3);
        Audioplayer_1596363756_17dc21b7a7.access$5300(this.this$0);
        this.this$0.title = this.val$item.title;
        // A null info clears artist, album and year to empty strings, so the dialog shows no stale
        // values.
        if (info != null) {
            this.this$0.artist = info.artist;
            this.this$0.album = info.album;
            this.this$0.year = info.year;
        } else {
            this.this$0.artist = "";
            this.this$0.album = "";
            this.this$0.year = "";
        }
        // Lyrics are always cleared, whatever the info holds.
        this.this$0.lyrics = "";
        this.this$0.fileName = this.val$item.location;
        Audioplayer_1596363756_17dc21b7a7.access$5100(this.this$0);
        this.this$0.dialogShown = true;
        Audioplayer_1596363756_17dc21b7a7.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
