/*
 * Binds one player screen to its own playlist manager and to the four classes that carry out a
 * track lookup. Instead of static helpers it has four package-private instance methods, each
 * forwarding to one inherited method.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351786_06f8590f3b_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351786_06f8590f3b extends AudioPlayerScreen {
    /**
     * errorMessage is not shown; updateTrackInfo passes the six track fields to showTrackInfo in
     * declaration order.
     */
    String errorMessage, trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
    boolean trackInfoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351786_06f8590f3b_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351786_06f8590f3b_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351786_06f8590f3b_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351786_06f8590f3b_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351786_06f8590f3b_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351786_06f8590f3b_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351786_06f8590f3b_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596351786_06f8590f3b_FailureRunnable(this);
    }

    /**
     * Only forwards to onTrackResult; it returns nothing itself.
     */
    void getTrackInfo(AudioItem item, TrackResult result) {
        onTrackResult(item, result);
    }

    /**
     * Only calls clearTrackInfo; nothing is saved in this method.
     */
    void savePlayerState() {
        clearTrackInfo();
    }

    /**
     * Reads the fields at call time, so set them first.
     */
    void updateTrackInfo() {
        showTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
    }

    /**
     * Only calls endLookup.
     */
    void setPlayerState() {
        endLookup();
    }
}
