/*
 * Turns fetched tags for one AudioItem into the owner screen's info display. It clears the old
 * info and copies title and location from the item and artist, album and genre from the TrackInfo.
 * It then shows them through updateTrackFields, ends the lookup and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363992_075a95772c_MetadataCallback implements MetadataCallback
{
    final Audioplayer_1596363992_075a95772c outer;
    final AudioItem item;

    Audioplayer_1596363992_075a95772c_MetadataCallback(Audioplayer_1596363992_075a95772c outer, AudioItem audioItem)
    {
        this.outer = outer;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo retriever)
    {
        outer.removeDialog(3);
        Audioplayer_1596363992_075a95772c.resetTrackState(outer);
        outer.infoTitle = item.title;
        // When retriever is null, the three tag fields become empty strings instead of nulls.
        if (retriever != null)
        {
            outer.infoArtist = retriever.artist;
            outer.infoAlbum = retriever.album;
            outer.infoGenre = retriever.genre;
        } else
        {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.infoLocation = item.location;
        Audioplayer_1596363992_075a95772c.updateTrackFields(outer);
        outer.infoReady = true;
        Audioplayer_1596363992_075a95772c.hideProgress(outer);
        outer.showDialog(2);
    }
}
