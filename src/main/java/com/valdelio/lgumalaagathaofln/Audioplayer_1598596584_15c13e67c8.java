/*
 * Links the common player screen to a static playlist holder and to four callback classes chosen
 * by the factory methods. Unlike its siblings, it offers instance helpers instead of static ones,
 * and each is a single call to an inherited method.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1598596584_15c13e67c8_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1598596584_15c13e67c8 extends AudioPlayerScreen {
    /**
     * Shown by redisplayDelayedMetadata in this order; nothing in this class writes them.
     */
    String errorMessage, trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
    boolean trackInfoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1598596584_15c13e67c8_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1598596584_15c13e67c8_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1598596584_15c13e67c8_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1598596584_15c13e67c8_PlaylistManager.getPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new ItemDownloadListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new ItemMetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new ItemFallbackRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new TrackInfoErrorRunnable(this);
    }

    /**
     * Passes the downloaded track and its item straight to onTrackResult.
     */
    void handleDownloadedTrack(AudioItem item, TrackResult result) {
        onTrackResult(item, result);
    }

    /**
     * Only clears the track info and does no other work.
     */
    void refreshNotification() {
        clearTrackInfo();
    }

    void redisplayDelayedMetadata() {
        showTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
    }

    /**
     * Only ends the lookup; no field is read or written.
     */
    void updateMetadataFromCustomFields() {
        endLookup();
    }
}
