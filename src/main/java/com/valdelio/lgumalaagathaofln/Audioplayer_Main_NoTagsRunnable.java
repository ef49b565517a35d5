package com.valdelio.lgumalaagathaofln;

final class Audioplayer_Main_NoTagsRunnable
        implements Runnable {
    final Audioplayer_Main outer;
    final AudioItem item;

    Audioplayer_Main_NoTagsRunnable(Audioplayer_Main instance, AudioItem item) {
        outer = instance; this.item = item;
    }

    /**
     * Same as the metadata callback with no metadata: all text fields start empty, but the order
     * of the calls is different.
     */
    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_Main.resetTrackInfo(outer);
        // The lookup ends before the fields are filled. As in the metadata callback, path and type
        // still come from the item.
        Audioplayer_Main.finishLookup(outer);
        outer.dialogPath = item.location;
        outer.dialogTitle = "";
        outer.dialogArtist = "";
        outer.dialogAlbum = "";
        outer.dialogDescription = "";
        outer.dialogType = item.type;
        Audioplayer_Main.updateTrackInfo(outer);
        outer.editingTrack = true;
        outer.showDialog(2);
    }
}
