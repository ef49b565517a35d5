/*
 * Binds one player screen to its own playlist manager and supplies the four classes that run a
 * track lookup. Those classes fill the about fields and then use the static helpers to reset, show
 * and finish the lookup on this screen. The helpers forward to the inherited clearTrackInfo,
 * showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351723_2e4474e569_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351723_2e4474e569 extends AudioPlayerScreen {
    /**
     * aboutTitle and aboutDescription come from the item, and aboutArtist, aboutAlbum and
     * aboutYear from the metadata. aboutComment is set empty, and trackErrorMessage is not shown.
     */
    String trackErrorMessage, aboutTitle, aboutArtist, aboutAlbum, aboutYear, aboutComment, aboutDescription;
    /**
     * Set true by the callbacks right after the about fields are shown.
     */
    boolean aboutTrackReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351723_2e4474e569_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351723_2e4474e569_PlaylistManager.getKeyPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351723_2e4474e569_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351723_2e4474e569_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351723_2e4474e569_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351723_2e4474e569_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351723_2e4474e569_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596351723_2e4474e569_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596351723_2e4474e569 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596351723_2e4474e569 owner) {
        owner.clearTrackInfo();
    }

    /**
     * Reads the fields at call time, so assign them first or earlier values appear.
     */
    static void updateTrackInfo(Audioplayer_1596351723_2e4474e569 owner) {
        owner.showTrackInfo(owner.aboutTitle, owner.aboutArtist, owner.aboutAlbum, owner.aboutYear, owner.aboutComment, owner.aboutDescription);
    }

    static void finishLookup(Audioplayer_1596351723_2e4474e569 owner) {
        owner.endLookup();
    }
}
