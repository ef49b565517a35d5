/*
 * Fills the screen's dialog fields from a lookup result and opens dialog 2. Unlike the sibling
 * screens, the title comes from the result, so a null result leaves title, artist and album empty.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_Main_MetadataCallback
        implements MetadataCallback {
    final Audioplayer_Main outer;
    final AudioItem item;

    Audioplayer_Main_MetadataCallback(Audioplayer_Main instance, AudioItem item) {
        outer = instance; this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        Audioplayer_Main.resetTrackInfo(outer);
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
        outer.dialogDescription = "";
        outer.dialogType = item.type;
        // Runs only after all six fields are set, since it reads them at call time.
        Audioplayer_Main.updateTrackInfo(outer);
        outer.editingTrack = true;
        Audioplayer_Main.finishLookup(outer);
        outer.showDialog(2);
    }
}
