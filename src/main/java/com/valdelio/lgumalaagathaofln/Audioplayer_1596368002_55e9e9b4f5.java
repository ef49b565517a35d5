/*
 * Connects this player screen to its playlist manager and a set of info callbacks. The playlist
 * overrides forward to static methods of that manager class, whose prefix comes from getPrefix.
 * Each factory binds a new callback to this screen and, where passed, the AudioItem. The
 * package-private wrappers go by what they call, not by their names: stopUpdates clears the track
 * info, setupPlayingMode shows the six info fields, and startUpdates ends the lookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368002_55e9e9b4f5_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368002_55e9e9b4f5 extends AudioPlayerScreen {
    /**
     * The six fields after trackInfoError reach showTrackInfo in the order they are declared, so
     * each must be set before setupPlayingMode runs.
     */
    String trackInfoError, infoTitle, infoArtist, infoAlbum, infoReleaseDate, infoNotes, infoDescription;
    boolean trackInfoAvailable;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368002_55e9e9b4f5_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368002_55e9e9b4f5_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368002_55e9e9b4f5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368002_55e9e9b4f5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new AudioItemLoadListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new AudioItemMetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new AudioItemUpdateTask(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new TrackInfoErrorTask(this);
    }

    void onTrackInfoDownloaded(AudioItem item, TrackResult result) {
        onTrackResult(item, result);
    }

    void stopUpdates() {
        clearTrackInfo();
    }

    void setupPlayingMode() {
        showTrackInfo(infoTitle, infoArtist, infoAlbum, infoReleaseDate, infoNotes, infoDescription);
    }

    void startUpdates() {
        endLookup();
    }
}
