/*
 * Binds the common player screen to a static playlist holder and to the Audioplayer_Main callback
 * classes. The track listener stores errorMessage. The metadata callback and the no-tags runnable
 * fill the dialog fields and then call the static helpers, which forward to clearTrackInfo,
 * showTrackInfo and endLookup, before dialog 2 is shown.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596352092_4639d06367_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_Main extends AudioPlayerScreen {
    /**
     * dialogPath comes from the item's location and dialogType from its type. Title, artist and
     * album come from lookup results or are left empty, and dialogDescription is always empty.
     */
    String errorMessage, dialogPath, dialogTitle, dialogArtist, dialogAlbum, dialogDescription, dialogType;
    boolean editingTrack;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596352092_4639d06367_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596352092_4639d06367_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596352092_4639d06367_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596352092_4639d06367_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_Main_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_Main_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_Main_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_Main_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_Main owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_Main owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_Main owner) {
        // Path comes first and type last here, an argument order that differs from the other
        // screens.
        owner.showTrackInfo(owner.dialogPath, owner.dialogTitle, owner.dialogArtist, owner.dialogAlbum, owner.dialogDescription, owner.dialogType);
    }

    static void finishLookup(Audioplayer_Main owner) {
        owner.endLookup();
    }
}
