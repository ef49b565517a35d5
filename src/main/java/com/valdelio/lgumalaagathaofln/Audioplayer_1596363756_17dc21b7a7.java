/*
 * Ties a player screen to Audioplayer_PlaylistManager and to its own track callbacks. The playlist
 * hooks forward to static methods of that manager. Each factory method builds a fresh callback
 * bound to this screen and, where one is given, the item. The callbacks write the fields below and
 * reach the inherited track methods through the static helpers, which take the screen as an
 * explicit argument.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363756_17dc21b7a7 extends AudioPlayerScreen {
    /**
     * updateTrackInfo passes the six track fields to showTrackInfo in this order, with year in the
     * fourth slot and fileName last. The callbacks set dialogShown only after that call.
     */
    String errorMessage, title, artist, album, year, lyrics, fileName;
    boolean dialogShown;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363756_17dc21b7a7_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363756_17dc21b7a7_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363756_17dc21b7a7_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363756_17dc21b7a7_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596363756_17dc21b7a7 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596363756_17dc21b7a7 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596363756_17dc21b7a7 owner) {
        owner.showTrackInfo(owner.title, owner.artist, owner.album, owner.year, owner.lyrics, owner.fileName);
    }

    static void finishLookup(Audioplayer_1596363756_17dc21b7a7 owner) {
        owner.endLookup();
    }
}
