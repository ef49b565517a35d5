/*
 * Player screen whose playlist calls are static calls on
 * Audioplayer_1596368481_6e1cf87a21_PlaylistManager, with the prefix taken from getPrefix. Its
 * factories return TrackDownloadListener, TrackInfoLoadedCallback, ShowTrackInfoRunnable and
 * ToastErrorRunnable objects, each built with this screen and, where there is one, the AudioItem.
 * The static helpers give those objects a route to the inherited onTrackResult, clearTrackInfo,
 * showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368481_6e1cf87a21_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368481_6e1cf87a21 extends AudioPlayerScreen {
    /**
     * This class only reads the six track strings, in updateTrackInfo. downloadError and
     * trackInfoReady are neither read nor written here.
     */
    String downloadError, trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackPath;
    boolean trackInfoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368481_6e1cf87a21_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368481_6e1cf87a21_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368481_6e1cf87a21_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368481_6e1cf87a21_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new TrackDownloadListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new TrackInfoLoadedCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new ShowTrackInfoRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new ToastErrorRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596368481_6e1cf87a21 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596368481_6e1cf87a21 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596368481_6e1cf87a21 owner) {
        // Passes title, artist, album, genre, comment and path by position. trackPath fills the
        // slot where other screens pass a description or location.
        owner.showTrackInfo(owner.trackTitle, owner.trackArtist, owner.trackAlbum, owner.trackGenre, owner.trackComment, owner.trackPath);
    }

    static void finishLookup(Audioplayer_1596368481_6e1cf87a21 owner) {
        owner.endLookup();
    }
}
