/*
 * Connects one player screen to its own playlist manager and supplies the four classes that carry
 * out a track lookup. Those classes fill the info fields here and then call the static helpers.
 * The helpers forward to the inherited clearTrackInfo, showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351599_124a11aa71_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351599_124a11aa71 extends AudioPlayerScreen {
    /**
     * lastErrorMessage comes from the track listener; the six info fields are what updateTrackInfo
     * shows, in declaration order.
     */
    String lastErrorMessage, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
    /**
     * Set true by the metadata callback and the fallback right after the info is shown.
     */
    boolean showingTrackInfo;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351599_124a11aa71_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351599_124a11aa71_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351599_124a11aa71_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351599_124a11aa71_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * A new listener per call, bound to this screen and the item.
     */
    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351599_124a11aa71_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351599_124a11aa71_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351599_124a11aa71_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596351599_124a11aa71_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596351599_124a11aa71 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596351599_124a11aa71 owner) {
        owner.clearTrackInfo();
    }

    /**
     * Reads the fields at call time, so they must be assigned first or stale values appear.
     */
    static void updateTrackInfo(Audioplayer_1596351599_124a11aa71 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoLocation);
    }

    static void finishLookup(Audioplayer_1596351599_124a11aa71 owner) {
        owner.endLookup();
    }
}
