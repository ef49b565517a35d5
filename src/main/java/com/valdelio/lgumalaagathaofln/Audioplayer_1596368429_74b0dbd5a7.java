/*
 * Connects AudioPlayerScreen to Audioplayer_1596368429_74b0dbd5a7_PlaylistManager, taking the
 * prefix from getPrefix and the playlist through static get and set calls. Each factory binds a
 * new callback object to this screen and, where given, the AudioItem. Those objects fill the
 * fields below and call the static helpers, which forward to the inherited onTrackResult,
 * clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368429_74b0dbd5a7_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368429_74b0dbd5a7 extends AudioPlayerScreen {
    /**
     * infoLocation holds the item's location and is the sixth value given to showTrackInfo.
     * lastInfoError is written only by the track listener.
     */
    String lastInfoError, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
    boolean trackInfoShown;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368429_74b0dbd5a7_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368429_74b0dbd5a7_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368429_74b0dbd5a7_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368429_74b0dbd5a7_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596368429_74b0dbd5a7_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596368429_74b0dbd5a7_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596368429_74b0dbd5a7_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596368429_74b0dbd5a7_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596368429_74b0dbd5a7 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    /**
     * Forwards to the inherited clearTrackInfo. Both info paths call it right after removing
     * dialog 3 and before writing any info field.
     */
    static void cancelTrackInfoRequest(Audioplayer_1596368429_74b0dbd5a7 owner) {
        owner.clearTrackInfo();
    }

    static void refreshTrackInfo(Audioplayer_1596368429_74b0dbd5a7 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoLocation);
    }

    /**
     * Forwards to the inherited endLookup. The metadata path calls it after trackInfoShown is set,
     * and the no-tags path calls it right after cancelTrackInfoRequest.
     */
    static void prepareInfoDialog(Audioplayer_1596368429_74b0dbd5a7 owner) {
        owner.endLookup();
    }
}
