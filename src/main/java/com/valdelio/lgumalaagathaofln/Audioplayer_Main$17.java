package com.valdelio.lgumalaagathaofln;

final class Audioplayer_Main$17
        implements MetadataCallback {
    final Audioplayer_Main outer;
    final AudioItem item;

    Audioplayer_Main$17(Audioplayer_Main instance, AudioItem item) {
        outer = instance; this.item = item;
    }

    /**
     * Replaces dialog 3 with dialog 2 filled from the metadata; when none is available the fields
     * are cleared to empty strings.
     */
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        Audioplayer_Main.access$5300(outer);
        outer.dialogPath = item.location;
        if (trackInfo != null) {
            outer.dialogTitle = trackInfo.title;
            outer.dialogArtist = trackInfo.artist;
            outer.dialogAlbum = trackInfo.album;
        } else {
            outer.dialogTitle = "";
            outer.dialogArtist = "";
            outer.dialogAlbum = "";
        }
        // Metadata gives no description, so it always starts empty.
        outer.dialogDescription = "";
        outer.dialogType = item.type;
        Audioplayer_Main.access$5100(outer);
        outer.editingTrack = true;
        Audioplayer_Main.access$5500(outer);
        outer.showDialog(2);
    }
}
