/*
 * Loads a new item into the player from only its location and title, with artist, album, genre and
 * comment left empty. The steps match the metadata callback, except that resetPlaybackState runs
 * before any field is set and trackChanged is set only at the end.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * Makes the player ready to play a new track without metadata.
 */
final class AudioPlayerMetadataRunnable implements Runnable
{
    final Audioplayer_1596368060_06b9030053 player;
    final AudioItem audioItem;

    AudioPlayerMetadataRunnable(Audioplayer_1596368060_06b9030053 player,
                                AudioItem audioItem)
    {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);

        Audioplayer_1596368060_06b9030053.prepareTrackDisplay(player);
        Audioplayer_1596368060_06b9030053.resetPlaybackState(player);

        player.trackPath = audioItem.location;

        player.trackArtist = "";
        player.trackAlbum = "";
        player.trackGenre = "";

        player.trackComment = "";

        player.trackTitle = audioItem.title;

        Audioplayer_1596368060_06b9030053.refreshTrackViews(player);

        player.trackChanged = true;
        player.showDialog(2);
    }
}
