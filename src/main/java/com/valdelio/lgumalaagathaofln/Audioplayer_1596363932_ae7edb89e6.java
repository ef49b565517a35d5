/*
 * Connects this player screen to its playlist manager and to its own track-info callbacks. The
 * four playlist overrides forward to static methods of that manager class. Each factory binds a
 * new callback to this screen and, where one is passed, to the AudioItem. The callbacks fill the
 * info fields and then call the package-private wrappers below, which forward to the inherited
 * onTrackResult, clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596363932_ae7edb89e6_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363932_ae7edb89e6 extends AudioPlayerScreen {
    /**
     * The callbacks write these fields. The six info fields must hold their new values before
     * setupInfoDialog runs, because it passes their values as they are at that moment.
     */
    String errorMessage, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
    boolean infoRequested;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596363932_ae7edb89e6_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596363932_ae7edb89e6_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596363932_ae7edb89e6_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596363932_ae7edb89e6_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363932_ae7edb89e6_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363932_ae7edb89e6_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363932_ae7edb89e6_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363932_ae7edb89e6_FailureRunnable(this);
    }

    void handleDynamicTrackInfo(AudioItem item, TrackResult result) {
        onTrackResult(item, result);
    }

    /**
     * This only clears the shown track info through clearTrackInfo; it opens no dialog itself.
     */
    void showTrackInfoDialog() {
        clearTrackInfo();
    }

    void setupInfoDialog() {
        showTrackInfo(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation);
    }

    void dismissInfoDialog() {
        endLookup();
    }
}
