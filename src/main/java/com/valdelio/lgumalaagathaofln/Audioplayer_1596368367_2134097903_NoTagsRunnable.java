/*
 * Builds the info dialog for an AudioItem without tag data. Only infoTitle and infoDescription
 * come from the item, and the other four fields are empty strings. Dialog 2 is still shown after
 * updateTrackInfo runs and infoShown is set.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368367_2134097903_NoTagsRunnable
    implements Runnable
{

    final Audioplayer_1596368367_2134097903 owner;
    final AudioItem item;

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Audioplayer_1596368367_2134097903.resetTrackInfo(owner);
        // finishLookup is called here, right after resetTrackInfo, before the fields are filled.
        Audioplayer_1596368367_2134097903.finishLookup(owner);
        owner.infoTitle = item.title;
        owner.infoTrackTitle = "";
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1596368367_2134097903.updateTrackInfo(owner);
        owner.infoShown = true;
        owner.showDialog(2);
    }

    Audioplayer_1596368367_2134097903_NoTagsRunnable(Audioplayer_1596368367_2134097903 activity, AudioItem item)
    {
        owner = activity;
        this.item = item;
    }
}
