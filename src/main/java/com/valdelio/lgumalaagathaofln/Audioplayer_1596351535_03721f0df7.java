/*
 * Ties one player screen to its own playlist manager and to the four classes that handle a track
 * lookup: a download listener, a metadata callback, a no-tags fallback and a failure runnable.
 * Those classes write the string fields and the flag here. They then use the static helpers to
 * clear the display, show it and end the lookup on this screen.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351535_03721f0df7_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351535_03721f0df7 extends AudioPlayerScreen {
    /**
     * errorMessage is set by the track listener on two error codes; the other six feed
     * updateDisplay.
     */
    String errorMessage, title, artist, album, genre, subtitle, location;
    /**
     * Set to true by the callbacks right after updateDisplay.
     */
    boolean hasTrackInfo;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351535_03721f0df7_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351535_03721f0df7_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351535_03721f0df7_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351535_03721f0df7_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351535_03721f0df7_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351535_03721f0df7_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351535_03721f0df7_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596351535_03721f0df7_FailureRunnable(this);
    }

    static void applyTrackResult(Audioplayer_1596351535_03721f0df7 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetDisplay(Audioplayer_1596351535_03721f0df7 owner) {
        owner.clearTrackInfo();
    }

    /**
     * Passes the fields as they are when called, so every one must be assigned before this runs.
     */
    static void updateDisplay(Audioplayer_1596351535_03721f0df7 owner) {
        owner.showTrackInfo(owner.title, owner.artist, owner.album, owner.genre, owner.subtitle, owner.location);
    }

    static void refreshViews(Audioplayer_1596351535_03721f0df7 owner) {
        owner.endLookup();
    }
}
