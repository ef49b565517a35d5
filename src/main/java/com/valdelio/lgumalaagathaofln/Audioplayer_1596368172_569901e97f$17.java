package com.valdelio.lgumalaagathaofln;

/**
 * Fills the activity's info fields from the fetched metadata and shows dialog 2 in place of dialog
 * 3.
 */
final class Audioplayer_1596368172_569901e97f$17 implements MetadataCallback {

    final Audioplayer_1596368172_569901e97f outer;
    final AudioItem item;

    Audioplayer_1596368172_569901e97f$17(Audioplayer_1596368172_569901e97f activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        outer.removeDialog(3);
        Audioplayer_1596368172_569901e97f.access$5300(outer);
        outer.infoTitle = item.title;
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
        Audioplayer_1596368172_569901e97f.access$5100(outer);
        outer.infoDialogRequested = true;
        Audioplayer_1596368172_569901e97f.access$5500(outer);
        outer.showDialog(2);
    }
}
