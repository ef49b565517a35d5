/*
 * Connects this player screen to its playlist manager and a set of info callbacks. The playlist
 * overrides forward to the manager's static setSharedPlaylist and getSharedPlaylist, and its
 * prefix comes from getPrefix. Each factory binds a new callback to this screen and, where passed,
 * the AudioItem. The four static helpers take the screen as owner and forward to its inherited
 * onTrackResult, clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368228_7956e921a3_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368228_7956e921a3 extends AudioPlayerScreen {
    /**
     * The six fields after errorMessage are read by updateTrackInfo at call time, so callbacks
     * must set them before calling it.
     */
    String errorMessage, trackUri, artist, album, title, subtitle, trackType;
    boolean infoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368228_7956e921a3_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368228_7956e921a3_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        // The manager's method names differ from this hook's names, but the hook stores the
        // playlist through the setter and getCurrentPlaylist below reads it back through the
        // matching getter.
        Audioplayer_1596368228_7956e921a3_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368228_7956e921a3_PlaylistManager.getSharedPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596368228_7956e921a3_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596368228_7956e921a3_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596368228_7956e921a3_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596368228_7956e921a3_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596368228_7956e921a3 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596368228_7956e921a3 owner) {
        owner.clearTrackInfo();
    }

    /**
     * This passes trackUri first and trackType last, in declaration order. Whatever a callback
     * stores in each field lands in that position of showTrackInfo.
     */
    static void updateTrackInfo(Audioplayer_1596368228_7956e921a3 owner) {
        owner.showTrackInfo(owner.trackUri, owner.artist, owner.album, owner.title, owner.subtitle, owner.trackType);
    }

    static void finishLookup(Audioplayer_1596368228_7956e921a3 owner) {
        owner.endLookup();
    }
}
