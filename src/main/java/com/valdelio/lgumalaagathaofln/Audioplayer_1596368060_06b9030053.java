/*
 * Connects this player screen to its playlist manager and a set of info callbacks. The playlist
 * overrides forward to static methods of that manager class, and each factory binds a new callback
 * to this screen and, where passed, the AudioItem. The four static helpers take the screen as
 * owner and forward to its inherited onTrackResult, clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368060_06b9030053_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368060_06b9030053 extends AudioPlayerScreen {
    /**
     * The six fields after errorMessage are read by refreshTrackViews at call time, so callbacks
     * must set them before calling it.
     */
    String errorMessage, trackPath, trackArtist, trackAlbum, trackGenre, trackComment, trackTitle;
    boolean trackChanged;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368060_06b9030053_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368060_06b9030053_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368060_06b9030053_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368060_06b9030053_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new AudioPlayerTrackInfoCallback(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new AudioPlayerMetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new AudioPlayerMetadataRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new AudioPlayerTrackInfoErrorRunnable(this);
    }

    static void applyTrackResult(Audioplayer_1596368060_06b9030053 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void prepareTrackDisplay(Audioplayer_1596368060_06b9030053 owner) {
        owner.clearTrackInfo();
    }

    /**
     * This passes trackPath first and trackTitle last, in declaration order. Whatever a callback
     * stores in each field lands in that position of showTrackInfo.
     */
    static void refreshTrackViews(Audioplayer_1596368060_06b9030053 owner) {
        owner.showTrackInfo(owner.trackPath, owner.trackArtist, owner.trackAlbum, owner.trackGenre, owner.trackComment, owner.trackTitle);
    }

    /**
     * This only ends the lookup through endLookup; it resets nothing else.
     */
    static void resetPlaybackState(Audioplayer_1596368060_06b9030053 owner) {
        owner.endLookup();
    }
}
