/*
 * Fills the player's track fields once metadata loading finishes for one item: the location and
 * title come from the item, and artist, album and genre come from the optional TrackInfo. The
 * comment is always cleared. It then refreshes the player's track views, marks the track as
 * changed, resets playback and replaces dialog 3 with dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * Pass this as a callback for loading metadata to set.
 * All permanent fields need to be set now.
 */
final class AudioPlayerMetadataCallback implements MetadataCallback
{
    final Audioplayer_1596368060_06b9030053 player;
    final AudioItem audioItem;

    AudioPlayerMetadataCallback(Audioplayer_1596368060_06b9030053 player,
                                AudioItem audioItem)
    {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        player.removeDialog(3);

        Audioplayer_1596368060_06b9030053.prepareTrackDisplay(player);

        player.trackPath = audioItem.location;

        // A null trackInfo is accepted. The three tag fields then become empty strings rather than
        // keeping the previous track's values.
        if (trackInfo != null)
        {
            player.trackArtist = trackInfo.artist;
            player.trackAlbum = trackInfo.album;
            player.trackGenre = trackInfo.genre;
        }
        else
        {
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackGenre = "";
        }

        player.trackComment = "";

        player.trackTitle = audioItem.title;

        Audioplayer_1596368060_06b9030053.refreshTrackViews(player);

        // The flag is set before resetPlaybackState runs, so that call already sees the new track
        // marked as changed.
        player.trackChanged = true;
        Audioplayer_1596368060_06b9030053.resetPlaybackState(player);
        player.showDialog(2);
    }
}
