package com.valdelio.lgumalaagathaofln;

/**
 * Runnable that shows dialog 2 with only the item's title and file name, all other fields empty.
 */
final class Audioplayer_1596368115_fbd30b971f$18 implements Runnable {
    final Audioplayer_1596368115_fbd30b971f this$0;
    final AudioItem val$item;

    Audioplayer_1596368115_fbd30b971f$18(Audioplayer_1596368115_fbd30b971f activity, AudioItem item) {
        this.this$0 = activity;
        this.val$item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1596368115_fbd30b971f.access$5300(this.this$0);
        Audioplayer_1596368115_fbd30b971f.access$5500(this.this$0);
        this.this$0.infoTitle = this.val$item.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoYear = "";
        this.this$0.infoComment = "";
        this.this$0.infoFileName = this.val$item.location;
        Audioplayer_1596368115_fbd30b971f.access$5100(this.this$0);
        this.this$0.infoLoaded = true;
        this.this$0.showDialog(2);
    }
}
