/*
 * Binds the shared player screen to one static playlist holder and to its own set of callbacks,
 * and keeps the text for the track-info display in fields. The base class gets a listener,
 * metadata callback or runnable through the factory methods below. Those objects write the fields
 * here and then call the static helpers, which forward to inherited methods. Set the field values
 * before updateTrackInfo, because it reads them at the moment of the call.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1598595864_3a65dd4b8d_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1598595864_3a65dd4b8d extends AudioPlayerScreen {
    /**
     * Filled by this screen's callback objects; errorMessage is written only by the track
     * listener, and only for two error codes.
     */
    String errorMessage, trackName, trackArtist, trackAlbum, trackGenre, trackComment, trackPath;
    boolean showingTrackInfo;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1598595864_3a65dd4b8d_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1598595864_3a65dd4b8d_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1598595864_3a65dd4b8d_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1598595864_3a65dd4b8d_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1598595864_3a65dd4b8d_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1598595864_3a65dd4b8d_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1598595864_3a65dd4b8d_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1598595864_3a65dd4b8d_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1598595864_3a65dd4b8d owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1598595864_3a65dd4b8d owner) {
        owner.clearTrackInfo();
    }

    /**
     * Passes the six fields to showTrackInfo in this order, so a field set after this call is not
     * shown until the next call.
     */
    static void updateTrackInfo(Audioplayer_1598595864_3a65dd4b8d owner) {
        owner.showTrackInfo(owner.trackName, owner.trackArtist, owner.trackAlbum, owner.trackGenre, owner.trackComment, owner.trackPath);
    }

    static void finishLookup(Audioplayer_1598595864_3a65dd4b8d owner) {
        owner.endLookup();
    }
}
