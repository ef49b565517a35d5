/*
 * Connects this player screen to its playlist manager and to its own track-info callbacks. The
 * playlist overrides forward to static methods of that manager class, and each factory binds a new
 * callback to this screen and, where passed, the AudioItem. The four static helpers take the
 * screen as owner and forward to its inherited onTrackResult, clearTrackInfo, showTrackInfo and
 * endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596363992_075a95772c_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363992_075a95772c extends AudioPlayerScreen {
    /**
     * The callbacks write these fields. The six info fields must hold their new values before
     * updateTrackFields runs, which reads them at call time.
     */
    String infoError, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
    boolean infoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596363992_075a95772c_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596363992_075a95772c_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596363992_075a95772c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596363992_075a95772c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363992_075a95772c_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363992_075a95772c_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363992_075a95772c_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363992_075a95772c_FailureRunnable(this);
    }

    static void applyTrackResult(Audioplayer_1596363992_075a95772c owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    /**
     * Clears the info shown earlier; both info paths call this before they write new values.
     */
    static void resetTrackState(Audioplayer_1596363992_075a95772c owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackFields(Audioplayer_1596363992_075a95772c owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoLocation);
    }

    /**
     * Ends the lookup. The tagged path calls this after the fields are shown, and the no-tags path
     * calls it before the fields are written.
     */
    static void hideProgress(Audioplayer_1596363992_075a95772c owner) {
        owner.endLookup();
    }
}
