/*
 * Ties a player screen to its own playlist manager and track callbacks. The playlist hooks forward
 * to static methods of the manager, and getActionPrefix supplies the prefix. Each factory method
 * builds a fresh callback bound to this screen and, where one is given, the item. The callbacks
 * fill the fields below and reach the inherited track methods through the static helpers, which
 * take the screen as an explicit argument and each forward to one method.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596363816_1dcfc9b614_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363816_1dcfc9b614 extends AudioPlayerScreen {
    /**
     * The track listener writes trackInfoError on two error codes. updateTrackInfo passes the six
     * info fields to showTrackInfo in this order and reads them at that moment, so they must be
     * set before it runs.
     */
    String trackInfoError, infoName, infoArtist, infoAlbum, infoGenre, infoExtra, infoLocation;
    boolean trackInfoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596363816_1dcfc9b614_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596363816_1dcfc9b614_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596363816_1dcfc9b614_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596363816_1dcfc9b614_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363816_1dcfc9b614_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363816_1dcfc9b614_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363816_1dcfc9b614_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363816_1dcfc9b614_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596363816_1dcfc9b614 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596363816_1dcfc9b614 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596363816_1dcfc9b614 owner) {
        owner.showTrackInfo(owner.infoName, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoExtra, owner.infoLocation);
    }

    static void finishLookup(Audioplayer_1596363816_1dcfc9b614 owner) {
        owner.endLookup();
    }
}
