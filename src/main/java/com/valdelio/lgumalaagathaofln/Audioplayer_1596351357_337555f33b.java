/*
 * Supplies AudioPlayerScreen with this screen's manager class, prefix and playlist accessors, and
 * with one callback object per lookup stage, each given this screen. The static helpers let those
 * callbacks reach the screen's inherited methods.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351357_337555f33b_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351357_337555f33b extends AudioPlayerScreen {
    /**
     * updateTrackInfo shows these in the order title, description, album, link, playlist title,
     * resource URL. Empty or null ones are skipped in dialog 2.
     */
    String lastErrorMessage, trackTitle, trackDescription, trackAlbum, trackLink, trackPlaylistTitle, trackResourceUrl;
    boolean showTrackDetails;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351357_337555f33b_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        // For a prefix P, AudioPlayerScreen sends P + action.LOAD and listens for P +
        // broadcast.PLAYLIST_LOADED, PLAYLIST_NOT_LOADED and PLAYLIST_EXPANDED.
        return Audioplayer_1596351357_337555f33b_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351357_337555f33b_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        // Read when a loaded or expanded broadcast arrives; a null result leaves the track list
        // unchanged.
        return Audioplayer_1596351357_337555f33b_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351357_337555f33b_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351357_337555f33b_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351357_337555f33b_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        // Run on the main thread for a null or failed result.
        return new Audioplayer_1596351357_337555f33b_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596351357_337555f33b owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596351357_337555f33b owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596351357_337555f33b owner) {
        owner.showTrackInfo(owner.trackTitle, owner.trackDescription, owner.trackAlbum, owner.trackLink, owner.trackPlaylistTitle, owner.trackResourceUrl);
    }

    static void finishLookup(Audioplayer_1596351357_337555f33b owner) {
        owner.endLookup();
    }
}
