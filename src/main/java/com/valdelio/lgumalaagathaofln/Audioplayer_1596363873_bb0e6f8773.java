/*
 * Ties a player screen to its own playlist manager and track callbacks. The playlist hooks forward
 * to static methods of the manager. Each factory method builds a fresh callback bound to this
 * screen and, where one is given, the item. The callbacks fill the string fields and reach the
 * inherited track methods through the static helpers, which take the screen as an argument.
 * updateTrackInfo reads the six info fields at call time, so callers set them first.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596363873_bb0e6f8773_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363873_bb0e6f8773 extends AudioPlayerScreen {
    String errorMessage, infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
    /**
     * Shares its name with the inherited method showTrackInfo: owner.showTrackInfo(...) with
     * arguments in updateTrackInfo is the method call, while the callbacks assign this flag.
     */
    boolean showTrackInfo;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596363873_bb0e6f8773_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596363873_bb0e6f8773_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596363873_bb0e6f8773_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596363873_bb0e6f8773_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363873_bb0e6f8773_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363873_bb0e6f8773_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363873_bb0e6f8773_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363873_bb0e6f8773_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596363873_bb0e6f8773 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596363873_bb0e6f8773 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596363873_bb0e6f8773 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoYear, owner.infoComment, owner.infoPath);
    }

    static void finishLookup(Audioplayer_1596363873_bb0e6f8773 owner) {
        owner.endLookup();
    }
}
