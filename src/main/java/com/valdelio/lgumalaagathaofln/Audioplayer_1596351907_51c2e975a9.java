/*
 * Supplies the generic player screen with its playlist manager class, that manager's prefix and
 * its stored playlist. For each audio item it also gives a fresh listener, metadata callback,
 * no-tags runnable or failure runnable. Those callbacks write the info fields below and then go
 * through the static helpers here, passing the screen as owner. The helpers forward to the base
 * class's onTrackResult, clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351907_51c2e975a9_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351907_51c2e975a9 extends AudioPlayerScreen {
    /**
     * Filled by the callbacks. trackErrorMessage takes the message of a no-location or unreadable
     * error, and infoReady becomes true once info has been shown.
     */
    String trackErrorMessage, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
    boolean infoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351907_51c2e975a9_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351907_51c2e975a9_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351907_51c2e975a9_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351907_51c2e975a9_PlaylistManager.getPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351907_51c2e975a9_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351907_51c2e975a9_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351907_51c2e975a9_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596351907_51c2e975a9_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596351907_51c2e975a9 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596351907_51c2e975a9 owner) {
        owner.clearTrackInfo();
    }

    /**
     * Reads the six fields at call time, so callbacks must assign them first. They are passed as
     * title, artist, album, genre, comment, location.
     */
    static void updateTrackInfo(Audioplayer_1596351907_51c2e975a9 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoLocation);
    }

    static void finishLookup(Audioplayer_1596351907_51c2e975a9 owner) {
        owner.endLookup();
    }
}
