package com.valdelio.lgumalaagathaofln;

/**
 * Metadata callback bound to one item; shows dialog 2 with that item's info in place of dialog 3.
 */
final class Audioplayer_1596368115_fbd30b971f$17 implements MetadataCallback {
    final Audioplayer_1596368115_fbd30b971f this$0;
    final AudioItem val$item;

    Audioplayer_1596368115_fbd30b971f$17(Audioplayer_1596368115_fbd30b971f activity, AudioItem item) {
        this.this$0 = activity;
        this.val$item = item;
    }

    @Override // com.valdelio.lgumalaagathaofln.MetadataCallback
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1596368115_fbd30b971f.access$5300(this.this$0);
        this.this$0.infoTitle = this.val$item.title;

        // A null trackInfo still shows the dialog, with empty artist, album and year.
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoYear = trackInfo.year;
        } else {
            this.this$0.infoAlbum = "";
            this.this$0.infoArtist = "";
            this.this$0.infoYear = "";
        }

        this.this$0.infoComment = "";
        this.this$0.infoFileName = this.val$item.location;
        Audioplayer_1596368115_fbd30b971f.access$5100(this.this$0);
        // infoLoaded is set before dialog 2 is shown.
        this.this$0.infoLoaded = true;
        Audioplayer_1596368115_fbd30b971f.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
