/*
 * Ties a player screen to one playlist manager and to its own track callbacks. The playlist hooks
 * forward to static methods of the manager, and the screen holds no playlist field itself. Each
 * factory method builds a fresh callback bound to this screen and, where one is given, the item.
 * Those callbacks fill the fields below and call the package-level helpers, which forward to the
 * inherited track methods.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596363615_04f2094009_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363615_04f2094009 extends AudioPlayerScreen {
    /**
     * The callbacks write these fields. refreshTrackInfo reads the six track fields at call time
     * and passes them in this order, so they must be set before it runs.
     */
    String lastErrorMessage, trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
    boolean trackInfoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596363615_04f2094009_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596363615_04f2094009_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596363615_04f2094009_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596363615_04f2094009_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363615_04f2094009_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363615_04f2094009_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363615_04f2094009_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363615_04f2094009_FailureRunnable(this);
    }

    void handleTrackInfo(AudioItem item, TrackResult result) {
        onTrackResult(item, result);
    }

    void clearCurrentTrack() {
        clearTrackInfo();
    }

    void refreshTrackInfo() {
        showTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
    }

    void redrawTrackIndicator() {
        endLookup();
    }
}
