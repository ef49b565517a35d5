package com.valdelio.lgumalaagathaofln;

final class Audioplayer_Main$18
        implements Runnable {
    final Audioplayer_Main outer;
    final AudioItem item;

    Audioplayer_Main$18(Audioplayer_Main instance, AudioItem item) {
        outer = instance; this.item = item;
    }

    /**
     * Same as the metadata callback with no metadata: all text fields start empty, but the order
     * of the access calls is different.
     */
    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_Main.access$5300(outer);
        Audioplayer_Main.access$5500(outer);
        outer.dialogPath = item.location;
        outer.dialogTitle = "";
        outer.dialogArtist = "";
        outer.dialogAlbum = "";
        outer.dialogDescription = "";
        outer.dialogType = item.type;
        Audioplayer_Main.access$5100(outer);
        outer.editingTrack = true;
        outer.showDialog(2);
    }
}
