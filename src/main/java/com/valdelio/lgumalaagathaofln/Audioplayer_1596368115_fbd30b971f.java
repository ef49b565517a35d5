/*
 * Connects this player screen to its playlist manager and its own info callbacks. The playlist
 * overrides forward to static methods of that manager class, whose prefix comes from getPrefix.
 * Each factory binds a new callback to this screen and, where passed, the AudioItem. The four
 * static helpers take the screen as owner and forward to its inherited onTrackResult,
 * clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368115_fbd30b971f_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368115_fbd30b971f extends AudioPlayerScreen {
    /**
     * The callbacks write these fields. infoYear takes the place of a genre field here, and
     * infoFileName receives the item's location.
     */
    String errorMessage, infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoFileName;
    boolean infoLoaded;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368115_fbd30b971f_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368115_fbd30b971f_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368115_fbd30b971f_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368115_fbd30b971f_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596368115_fbd30b971f_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596368115_fbd30b971f_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596368115_fbd30b971f_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596368115_fbd30b971f_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596368115_fbd30b971f owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    /**
     * Clears the info shown earlier; both info paths call this before they write new values.
     */
    static void resetTrackInfo(Audioplayer_1596368115_fbd30b971f owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596368115_fbd30b971f owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoYear, owner.infoComment, owner.infoFileName);
    }

    /**
     * Ends the lookup. The tagged path calls this after the fields are shown, and the no-tags path
     * calls it before the fields are written.
     */
    static void finishLookup(Audioplayer_1596368115_fbd30b971f owner) {
        owner.endLookup();
    }
}
