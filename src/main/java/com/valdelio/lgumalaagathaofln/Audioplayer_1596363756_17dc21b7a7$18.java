package com.valdelio.lgumalaagathaofln;

/**
 * Shows dialog 2 with only the item's title and file name, clearing the other fields to empty.
 */
final class Audioplayer_1596363756_17dc21b7a7$18 implements Runnable {
    final Audioplayer_1596363756_17dc21b7a7 this$0;
    final AudioItem val$item;

    Audioplayer_1596363756_17dc21b7a7$18(Audioplayer_1596363756_17dc21b7a7 this$0, AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1596363756_17dc21b7a7.access$5300(this.this$0);
        // Runs before the fields are filled, unlike in $17, where it runs after them.
        Audioplayer_1596363756_17dc21b7a7.access$5500(this.this$0);
        this.this$0.title = this.val$item.title;
        this.this$0.artist = "";
        this.this$0.album = "";
        this.this$0.year = "";
        this.this$0.lyrics = "";
        this.this$0.fileName = this.val$item.location;
        Audioplayer_1596363756_17dc21b7a7.access$5100(this.this$0);
        this.this$0.dialogShown = true;
        this.this$0.showDialog(2);
    }
}
