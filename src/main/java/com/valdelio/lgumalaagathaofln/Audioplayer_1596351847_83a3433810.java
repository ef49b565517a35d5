/*
 * Binds the generic player screen to one playlist manager class and to its own four track-info
 * callbacks. The base class asks this screen for the manager class, its action prefix and the
 * cached playlist. For each audio item it also asks for a new listener, metadata callback, no-tags
 * runnable or failure runnable. The callbacks write the info fields below and then call the
 * package-level wrappers. One of these, updateTrackInfoViews, passes six fields to showTrackInfo
 * in the fixed order title, artist, album, year, comment, url.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351847_83a3433810_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351847_83a3433810 extends AudioPlayerScreen {
    /**
     * Written by the callbacks. trackInfoError holds the message of the last no-location or
     * unreadable error, and the other fields feed showTrackInfo.
     */
    String trackInfoError, infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoUrl;
    boolean trackInfoDialogShown;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351847_83a3433810_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351847_83a3433810_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351847_83a3433810_PlaylistManager.setCachedPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351847_83a3433810_PlaylistManager.getCachedPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351847_83a3433810_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351847_83a3433810_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351847_83a3433810_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596351847_83a3433810_FailureRunnable(this);
    }

    /**
     * Entry point for the track listener. It hands the loaded result and its item to the base
     * class's onTrackResult.
     */
    void onTrackInfoLoaded(AudioItem item, TrackResult result) {
        onTrackResult(item, result);
    }

    void cancelTrackInfoRequest() {
        clearTrackInfo();
    }

    void updateTrackInfoViews() {
        showTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoUrl);
    }

    void resetTrackInfoProgress() {
        endLookup();
    }
}
