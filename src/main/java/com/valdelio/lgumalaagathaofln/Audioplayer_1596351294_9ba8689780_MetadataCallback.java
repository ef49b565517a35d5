/*
 * Shows a track's tags on the main thread. Progress dialog 3 is closed, the info fields are filled
 * from the tags and the playlist entry, the lookup is ended and dialog 2 opens.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351294_9ba8689780_MetadataCallback implements MetadataCallback {
    final Audioplayer_1596351294_9ba8689780 owner;
    final AudioItem audioItem;

    Audioplayer_1596351294_9ba8689780_MetadataCallback(Audioplayer_1596351294_9ba8689780 owner, AudioItem audioItem) {
        this.owner=owner;
        this.audioItem=audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo track) {
        owner.removeDialog(3);
        Audioplayer_1596351294_9ba8689780.resetTrackInfo(owner);
        owner.infoTitle=audioItem.title;
        // A null track leaves artist, album and year empty, so dialog 2 shows only the title and
        // location.
        if (track != null) {
            owner.infoArtist=track.artist;
            owner.infoAlbum=track.album;
            owner.infoYear=track.year;
        } else {
            owner.infoArtist="";
            owner.infoAlbum="";
            owner.infoYear="";
        }
        owner.infoComment="";
        owner.infoSource=audioItem.location;
        Audioplayer_1596351294_9ba8689780.updateTrackInfo(owner);
        owner.trackInfoRequested=true;
        Audioplayer_1596351294_9ba8689780.finishLookup(owner);
        owner.showDialog(2);
    }
}
