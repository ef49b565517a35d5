/*
 * Binds AudioPlayerScreen to Audioplayer_1596368367_2134097903_PlaylistManager and to its own
 * track-info classes. Playlist reads and writes are static calls on that manager. Each factory
 * hands this screen, plus the item where there is one, to a new listener or runnable. Those
 * objects set the fields below and then use the static helpers to reach the inherited
 * onTrackResult, clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368367_2134097903_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368367_2134097903 extends AudioPlayerScreen {
    /**
     * infoTitle takes the AudioItem's title and infoTrackTitle takes the TrackInfo's title, so
     * both can be shown. lastErrorMessage is written only by the track listener.
     */
    String lastErrorMessage, infoTitle, infoTrackTitle, infoArtist, infoAlbum, infoComment, infoDescription;
    boolean infoShown;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368367_2134097903_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368367_2134097903_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368367_2134097903_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368367_2134097903_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596368367_2134097903_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596368367_2134097903_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596368367_2134097903_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596368367_2134097903_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596368367_2134097903 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596368367_2134097903 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596368367_2134097903 owner) {
        // The order passed to showTrackInfo is title, track title, artist, album, comment and
        // description, with no genre. The strings are positional, so swapping two arguments swaps
        // what is displayed.
        owner.showTrackInfo(owner.infoTitle, owner.infoTrackTitle, owner.infoArtist, owner.infoAlbum, owner.infoComment, owner.infoDescription);
    }

    static void finishLookup(Audioplayer_1596368367_2134097903 owner) {
        owner.endLookup();
    }
}
