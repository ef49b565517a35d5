/*
 * Ties a player screen to one playlist manager and to its own track callbacks. The manager
 * supplies the prefix through getNamePrefix and holds the current playlist through its static
 * setter and getter. Each factory method builds a fresh callback bound to this screen and, where
 * one is given, the item. The callbacks write the fields below and reach the inherited track
 * methods only through the helpers at the end, and each helper forwards to exactly one of them.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596363675_a0f157f7ff_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363675_a0f157f7ff extends AudioPlayerScreen {
    String lastErrorMessage, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
    boolean infoDialogShown;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596363675_a0f157f7ff_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596363675_a0f157f7ff_PlaylistManager.getNamePrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596363675_a0f157f7ff_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596363675_a0f157f7ff_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363675_a0f157f7ff_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363675_a0f157f7ff_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363675_a0f157f7ff_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363675_a0f157f7ff_FailureRunnable(this);
    }

    void onAudioTrackDownloaded(AudioItem item, TrackResult result) {
        onTrackResult(item, result);
    }

    /**
     * Only calls clearTrackInfo; both the metadata and no-tags callbacks use it to reset the track
     * info before refilling the fields.
     */
    void unregisterExtractionReceiver() {
        clearTrackInfo();
    }

    /**
     * Only calls showTrackInfo with the six info fields as they are at call time, so they must be
     * set before this runs.
     */
    void updateAlbumArtog() {
        showTrackInfo(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation);
    }

    /**
     * Only calls endLookup.
     */
    void registerExtractionReceiver() {
        endLookup();
    }
}
