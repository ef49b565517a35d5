/*
 * Links one player screen to its own playlist manager and provides the four classes used for a
 * track lookup. Those classes fill the info fields, whose first shown value is the item location
 * and whose last is the item type. They then call the static helpers to clear the info, show it
 * and end the lookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351657_3da36aebb5_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351657_3da36aebb5 extends AudioPlayerScreen {
    /**
     * infoPath and infoType come from the item, and infoTitle, infoArtist and infoAlbum from the
     * metadata. infoComment is always left empty by the callbacks.
     */
    String lastErrorMessage, infoPath, infoTitle, infoArtist, infoAlbum, infoComment, infoType;
    /**
     * Set true by the callbacks just after the info is shown.
     */
    boolean infoLoaded;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351657_3da36aebb5_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351657_3da36aebb5_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351657_3da36aebb5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351657_3da36aebb5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351657_3da36aebb5_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351657_3da36aebb5_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351657_3da36aebb5_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596351657_3da36aebb5_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596351657_3da36aebb5 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596351657_3da36aebb5 owner) {
        owner.clearTrackInfo();
    }

    /**
     * Passes the fields as they stand, so they must be set before this call.
     */
    static void updateTrackInfo(Audioplayer_1596351657_3da36aebb5 owner) {
        owner.showTrackInfo(owner.infoPath, owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoComment, owner.infoType);
    }

    static void finishLookup(Audioplayer_1596351657_3da36aebb5 owner) {
        owner.endLookup();
    }
}
