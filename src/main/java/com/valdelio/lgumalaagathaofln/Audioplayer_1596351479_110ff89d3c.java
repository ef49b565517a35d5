/*
 * Binds one player screen to its own playlist manager and to four factory methods that build the
 * listener, the metadata callback and two runnables. The static helpers let those classes reach
 * the inherited track methods. applyTrackState pushes the six string fields to showTrackInfo in
 * one call.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351479_110ff89d3c_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351479_110ff89d3c extends AudioPlayerScreen {
    /**
     * errorMessage is kept apart; the other six are what applyTrackState hands to showTrackInfo.
     */
    String errorMessage, sourceUrl, artist, album, genre, thumbnail, length;
    boolean infoLoaded;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351479_110ff89d3c_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351479_110ff89d3c_PlaylistManager.getExtraPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351479_110ff89d3c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351479_110ff89d3c_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * Each call makes a new listener bound to this screen and the given item.
     */
    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new TrackLoadListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new MetadataListener(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new DefaultsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new ErrorToastRunnable(this);
    }

    static void handleTrackInfo(Audioplayer_1596351479_110ff89d3c owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void clearTrackState(Audioplayer_1596351479_110ff89d3c owner) {
        owner.clearTrackInfo();
    }

    /**
     * Reads the six fields when called, so callers must assign them first or the previous values
     * are shown.
     */
    static void applyTrackState(Audioplayer_1596351479_110ff89d3c owner) {
        owner.showTrackInfo(owner.sourceUrl, owner.artist, owner.album, owner.genre, owner.thumbnail, owner.length);
    }

    static void resetPlaybackState(Audioplayer_1596351479_110ff89d3c owner) {
        owner.endLookup();
    }
}
