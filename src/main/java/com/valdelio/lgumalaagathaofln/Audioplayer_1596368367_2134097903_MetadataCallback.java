/*
 * Copies a metadata lookup result for one AudioItem into the player's info fields and shows them.
 * infoTitle and infoDescription come from the item, and the track title, artist and album come
 * from the TrackInfo. infoComment is always empty. After updateTrackInfo, infoShown is set and
 * finishLookup is called before dialog 2 opens.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368367_2134097903_MetadataCallback
    implements MetadataCallback
{

    final Audioplayer_1596368367_2134097903 owner;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        owner.removeDialog(3);
        Audioplayer_1596368367_2134097903.resetTrackInfo(owner);
        owner.infoTitle = item.title;
        // With a null TrackInfo the three tag fields become empty strings, so only the item's
        // title and description carry content.
        if(trackInfo != null)
        {
            owner.infoTrackTitle = trackInfo.title;
            owner.infoArtist = trackInfo.artist;
            owner.infoAlbum = trackInfo.album;
        } else
        {
            owner.infoTrackTitle = "";
            owner.infoArtist = "";
            owner.infoAlbum = "";
        }
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1596368367_2134097903.updateTrackInfo(owner);
        owner.infoShown = true;
        Audioplayer_1596368367_2134097903.finishLookup(owner);
        owner.showDialog(2);
    }

    Audioplayer_1596368367_2134097903_MetadataCallback(Audioplayer_1596368367_2134097903 activity, AudioItem item)
    {
        owner = activity;
        this.item = item;
    }
}
