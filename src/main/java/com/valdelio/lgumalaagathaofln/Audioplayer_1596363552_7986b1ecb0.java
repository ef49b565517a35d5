/*
 * Supplies the generic player screen with its playlist manager class, action prefix and stored
 * playlist. For each audio item it also gives a new listener, metadata callback, no-tags runnable
 * or failure runnable. Those callbacks write the track fields below and then use the static
 * helpers, passing this screen as owner. The helpers forward to onTrackResult, clearTrackInfo,
 * showTrackInfo and endLookup in the base class.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596363552_7986b1ecb0_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363552_7986b1ecb0 extends AudioPlayerScreen {
    /**
     * errorMessage holds the last no-location or unreadable error message. trackInfoReady turns
     * true once a callback has shown the track fields.
     */
    String errorMessage, trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLocation;
    boolean trackInfoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596363552_7986b1ecb0_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596363552_7986b1ecb0_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596363552_7986b1ecb0_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596363552_7986b1ecb0_PlaylistManager.getPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363552_7986b1ecb0_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363552_7986b1ecb0_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363552_7986b1ecb0_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363552_7986b1ecb0_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596363552_7986b1ecb0 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596363552_7986b1ecb0 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596363552_7986b1ecb0 owner) {
        // The fields are read at call time, so callbacks assign them first. They are passed as
        // title, artist, album, genre, comment, location.
        owner.showTrackInfo(owner.trackTitle, owner.trackArtist, owner.trackAlbum, owner.trackGenre, owner.trackComment, owner.trackLocation);
    }

    static void finishLookup(Audioplayer_1596363552_7986b1ecb0 owner) {
        owner.endLookup();
    }
}
