/*
 * Turns fetched tags for one AudioItem into the owner screen's info display. It clears the old
 * info and copies title and location from the item and artist, album and genre from the TrackInfo.
 * It then shows them through updateTrackInfo, ends the lookup and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368172_569901e97f_MetadataCallback implements MetadataCallback {

    final Audioplayer_1596368172_569901e97f outer;
    final AudioItem item;

    Audioplayer_1596368172_569901e97f_MetadataCallback(Audioplayer_1596368172_569901e97f activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        outer.removeDialog(3);
        Audioplayer_1596368172_569901e97f.resetTrackInfo(outer);
        outer.infoTitle = item.title;
        // When info is null, the three tag fields become empty strings instead of nulls.
        if (info != null) {
            outer.infoArtist = info.artist;
            outer.infoAlbum = info.album;
            outer.infoGenre = info.genre;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.infoPath = item.location;
        Audioplayer_1596368172_569901e97f.updateTrackInfo(outer);
        outer.infoDialogRequested = true;
        Audioplayer_1596368172_569901e97f.finishLookup(outer);
        outer.showDialog(2);
    }
}
