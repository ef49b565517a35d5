/*
 * Connects the common player screen with a static playlist holder and four callback types of its
 * own. The base class gets each callback from a factory method. The callbacks store title, artist,
 * album, year, comment and location in the fields below, then reach the inherited clearTrackInfo,
 * showTrackInfo, endLookup and onTrackResult through the static helpers.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1598595932_48616781a0_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1598595932_48616781a0 extends AudioPlayerScreen {
    /**
     * errorMessage is written only by the track listener. The info fields are written by the
     * metadata callback and the no-tags runnable, and both set infoReady to true.
     */
    String errorMessage, infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoUrl;
    boolean infoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1598595932_48616781a0_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1598595932_48616781a0_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1598595932_48616781a0_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1598595932_48616781a0_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1598595932_48616781a0_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1598595932_48616781a0_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1598595932_48616781a0_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1598595932_48616781a0_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1598595932_48616781a0 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1598595932_48616781a0 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1598595932_48616781a0 owner) {
        // The year field goes in the fourth slot of showTrackInfo, where the other screens pass a
        // genre.
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoYear, owner.infoComment, owner.infoUrl);
    }

    static void finishLookup(Audioplayer_1598595932_48616781a0 owner) {
        owner.endLookup();
    }
}
