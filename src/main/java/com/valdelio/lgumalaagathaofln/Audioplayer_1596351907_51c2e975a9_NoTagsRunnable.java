/*
 * Handles an item that has no tags. It clears the owner's old info, ends the lookup, then sets
 * title and location from the item with empty artist, album, genre and comment. It shows these,
 * sets infoReady and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351907_51c2e975a9_NoTagsRunnable implements Runnable {

    Audioplayer_1596351907_51c2e975a9_NoTagsRunnable(Audioplayer_1596351907_51c2e975a9 activity, AudioItem audioItem)
    {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1596351907_51c2e975a9.resetTrackInfo(outer);
        // finishLookup comes before the fields are filled here, while the metadata callback calls
        // it after updateTrackInfo.
        Audioplayer_1596351907_51c2e975a9.finishLookup(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoLocation = item.location;
        Audioplayer_1596351907_51c2e975a9.updateTrackInfo(outer);
        outer.infoReady = true;
        outer.showDialog(2);
    }

    final Audioplayer_1596351907_51c2e975a9 outer;
    final AudioItem item;
}
