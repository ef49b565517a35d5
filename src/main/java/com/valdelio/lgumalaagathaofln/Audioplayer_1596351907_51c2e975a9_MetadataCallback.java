package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351907_51c2e975a9_MetadataCallback implements MetadataCallback {

    Audioplayer_1596351907_51c2e975a9_MetadataCallback(Audioplayer_1596351907_51c2e975a9 activity, AudioItem audioItem)
    {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // Same steps as the no-tags fallback, but with artist, album and genre taken from the track
        // info when present. Empty strings keep the dialog fields non-null.
        outer.removeDialog(3);
        // Old info is cleared before the new fields are written.
        Audioplayer_1596351907_51c2e975a9.resetTrackInfo(outer);
        outer.infoTitle = item.title;
        if(trackInfo != null)
        {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoGenre = trackInfo.genre;
        } else
        {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        // The location comes from the item even when track info is present.
        outer.infoLocation = item.location;
        Audioplayer_1596351907_51c2e975a9.updateTrackInfo(outer);
        // infoReady is set before showDialog(2), and the dialog is built from these fields.
        outer.infoReady = true;
        // The lookup finishes only after the views and infoReady are updated, whereas the no-tags
        // path finishes it first.
        Audioplayer_1596351907_51c2e975a9.finishLookup(outer);
        outer.showDialog(2);
    }

    final Audioplayer_1596351907_51c2e975a9 outer;
    final AudioItem item;
}
