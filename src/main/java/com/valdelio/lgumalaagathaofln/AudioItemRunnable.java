/*
 * Shows a track that has no tags. On the main thread it closes progress dialog 3, fills the
 * screen's info fields from the playlist entry and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioItemRunnable implements Runnable {
    final Audioplayer_1596351294_9ba8689780 owner;
    final AudioItem audioItem;

    AudioItemRunnable(Audioplayer_1596351294_9ba8689780 owner, AudioItem audioItem) {
        this.owner=owner;
        this.audioItem=audioItem;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1596351294_9ba8689780.resetTrackInfo(owner);
        // Here finishLookup runs before the fields are filled, whereas in AudioItemMetadataCallback
        // it runs after them.
        Audioplayer_1596351294_9ba8689780.finishLookup(owner);
        owner.infoTitle=audioItem.title;
        owner.infoArtist="";
        owner.infoAlbum="";
        owner.infoYear="";
        owner.infoComment="";
        owner.infoSource=audioItem.location;
        // Must follow the assignments, since showTrackInfo takes the field values current at the
        // call.
        Audioplayer_1596351294_9ba8689780.updateTrackInfo(owner);
        owner.trackInfoRequested=true;
        // onPrepareDialog skips empty fields, so the dialog shows only the title and location
        // lines.
        owner.showDialog(2);
    }
}
