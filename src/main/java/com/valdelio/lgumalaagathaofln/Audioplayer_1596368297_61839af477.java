/*
 * Lets AudioPlayerScreen work with its own playlist manager and its own track-info callback
 * classes. The playlist overrides delegate to static methods of
 * Audioplayer_1596368297_61839af477_PlaylistManager, so no manager instance is created. Each
 * factory binds a new listener or runnable to this screen. Those objects write the fields below
 * directly and reach the inherited onTrackResult, clearTrackInfo, showTrackInfo and endLookup
 * through the static helpers.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368297_61839af477_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368297_61839af477 extends AudioPlayerScreen {
    /**
     * The callback objects write these, not this class: the track listener sets loadErrorMessage,
     * and the metadata and no-tags paths fill the info strings before updateTrackInfo reads them.
     */
    String loadErrorMessage, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean showingTrackInfo;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368297_61839af477_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368297_61839af477_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368297_61839af477_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368297_61839af477_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596368297_61839af477_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596368297_61839af477_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596368297_61839af477_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596368297_61839af477_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596368297_61839af477 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596368297_61839af477 owner) {
        owner.clearTrackInfo();
    }

    /**
     * The six strings go to showTrackInfo by position as title, artist, album, genre, comment and
     * description, so this order must match its parameters.
     */
    static void updateTrackInfo(Audioplayer_1596368297_61839af477 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoDescription);
    }

    static void finishLookup(Audioplayer_1596368297_61839af477 owner) {
        owner.endLookup();
    }
}
