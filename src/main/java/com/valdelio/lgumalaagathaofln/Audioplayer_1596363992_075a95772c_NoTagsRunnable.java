/*
 * Shows info for an item that has no tags. It clears the old info and ends the lookup first. It
 * then copies the item's title and location, blanks the other fields and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363992_075a95772c_NoTagsRunnable implements Runnable
{
    final Audioplayer_1596363992_075a95772c outer;
    final AudioItem item;

    Audioplayer_1596363992_075a95772c_NoTagsRunnable(Audioplayer_1596363992_075a95772c outer, AudioItem audioItem)
    {
        this.outer = outer;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1596363992_075a95772c.resetTrackState(outer);
        Audioplayer_1596363992_075a95772c.hideProgress(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoLocation = item.location;
        // This call must follow the field writes, since it reads the owner's fields at the moment
        // it is called.
        Audioplayer_1596363992_075a95772c.updateTrackFields(outer);
        outer.infoReady = true;
        outer.showDialog(2);
    }
}
