/*
 * Fills the owning screen's about fields when metadata for an item arrives. It then shows them,
 * sets aboutTrackReady, ends the lookup and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351723_2e4474e569_MetadataCallback implements MetadataCallback {

    final AudioItem item;
    final Audioplayer_1596351723_2e4474e569 owner;

    Audioplayer_1596351723_2e4474e569_MetadataCallback
            (Audioplayer_1596351723_2e4474e569 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dialog 3 shows the progress of getting the track info, dialog 2 shows the track details.
        owner.removeDialog(3);
        Audioplayer_1596351723_2e4474e569.resetTrackInfo(owner);
        owner.aboutTitle = item.title;
        // With null info, artist, album and year become empty strings; title and description still
        // come from the item.
        if (info != null) {
            owner.aboutArtist = info.artist;
            owner.aboutAlbum = info.album;
            owner.aboutYear = info.year;
        } else {
            owner.aboutArtist = "";
            owner.aboutAlbum = "";
            owner.aboutYear = "";
        }
        // Comment is always emptied, whatever the info holds.
        owner.aboutComment = "";
        owner.aboutDescription = item.description;
        // Comes after every assignment, since it reads the fields when called.
        Audioplayer_1596351723_2e4474e569.updateTrackInfo(owner);
        owner.aboutTrackReady = true;
        Audioplayer_1596351723_2e4474e569.finishLookup(owner);
        owner.showDialog(2);
    }
}
