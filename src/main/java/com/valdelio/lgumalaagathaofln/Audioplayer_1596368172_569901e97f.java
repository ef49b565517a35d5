/*
 * Connects this player screen to its playlist manager and its own info callbacks. The playlist
 * overrides forward to static methods of that manager class, whose prefix comes from getKeyPrefix.
 * Each factory binds a new callback to this screen and, where passed, the AudioItem. The four
 * static helpers take the screen as owner and forward to its inherited onTrackResult,
 * clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368172_569901e97f_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368172_569901e97f extends AudioPlayerScreen {
    /**
     * lastErrorMessage is written by the track listener. The six info fields are written by the
     * other two callbacks, and infoPath receives the item's location.
     */
    String lastErrorMessage, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    boolean infoDialogRequested;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368172_569901e97f_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368172_569901e97f_PlaylistManager.getKeyPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368172_569901e97f_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368172_569901e97f_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596368172_569901e97f_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596368172_569901e97f_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596368172_569901e97f_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596368172_569901e97f_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596368172_569901e97f owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    /**
     * Clears the info shown earlier; both info paths call this before they write new values.
     */
    static void resetTrackInfo(Audioplayer_1596368172_569901e97f owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596368172_569901e97f owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoPath);
    }

    /**
     * Ends the lookup. The tagged path calls this after the fields are shown, and the no-tags path
     * calls it before the fields are written.
     */
    static void finishLookup(Audioplayer_1596368172_569901e97f owner) {
        owner.endLookup();
    }
}
