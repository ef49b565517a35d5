/*
 * Fallback for an item without tags: shows its title and description with artist, album, year and
 * comment empty, then sets aboutTrackReady and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351723_2e4474e569_NoTagsRunnable implements Runnable {

    final AudioItem item;
    final Audioplayer_1596351723_2e4474e569 owner;

    Audioplayer_1596351723_2e4474e569_NoTagsRunnable
            (Audioplayer_1596351723_2e4474e569 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        // Dialog 3 shows the progress of getting the track info, dialog 2 shows the track details.
        owner.removeDialog(3);
        Audioplayer_1596351723_2e4474e569.resetTrackInfo(owner);
        // The lookup is ended before the fields are filled, while the metadata callback ends it
        // only after showing them.
        Audioplayer_1596351723_2e4474e569.finishLookup(owner);
        owner.aboutTitle = item.title;
        owner.aboutArtist = "";
        owner.aboutAlbum = "";
        owner.aboutYear = "";
        owner.aboutComment = "";
        owner.aboutDescription = item.description;
        Audioplayer_1596351723_2e4474e569.updateTrackInfo(owner);
        owner.aboutTrackReady = true;
        owner.showDialog(2);
    }
}
