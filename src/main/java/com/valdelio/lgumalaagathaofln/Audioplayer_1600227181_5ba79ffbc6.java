/*
 * Ties the common player screen to a static playlist holder and to callbacks that fill the info
 * fields. The base class creates a listener, metadata callback or runnable through the factory
 * methods. Those objects write the fields and call the static helpers, which forward to
 * clearTrackInfo, showTrackInfo, endLookup and onTrackResult.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1600227181_5ba79ffbc6_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1600227181_5ba79ffbc6 extends AudioPlayerScreen {
    /**
     * lastError is written only by the track listener, for two error codes. The info fields and
     * infoReady are written by the metadata callback and the no-tags runnable, which take
     * infoDescription from the item's description.
     */
    String lastError, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean infoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1600227181_5ba79ffbc6_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1600227181_5ba79ffbc6_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1600227181_5ba79ffbc6_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1600227181_5ba79ffbc6_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1600227181_5ba79ffbc6 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1600227181_5ba79ffbc6 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1600227181_5ba79ffbc6 owner) {
        // Reads the fields at call time, so every assignment must come before this call.
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoDescription);
    }

    static void finishLookup(Audioplayer_1600227181_5ba79ffbc6 owner) {
        owner.endLookup();
    }
}
