/*
 * Connects the common player screen to the static playlist holder of another class, whose prefix
 * comes from getIntentPrefix, and to four callback classes given by the factory methods. Each
 * static helper takes the screen as a parameter and forwards one call to an inherited method.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351212_93218e77f2_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_Activity extends AudioPlayerScreen {
    /**
     * Nothing in this class assigns these. updateTrackInfo passes the six info fields to
     * showTrackInfo, and this class never reads lastError or showingInfoDialog.
     */
    String lastError, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    boolean showingInfoDialog;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351212_93218e77f2_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351212_93218e77f2_PlaylistManager.getIntentPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351212_93218e77f2_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351212_93218e77f2_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new ItemDownloadCallback(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new ShowTrackInfoListener(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new ShowTrackDialogTask(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new ActivityTrackInfoErrorTask(this);
    }

    static void handleTrackResult(Audioplayer_Activity owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_Activity owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_Activity owner) {
        // Reads the fields when called, so values set after it are not shown until it runs again.
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoPath);
    }

    static void finishLookup(Audioplayer_Activity owner) {
        owner.endLookup();
    }
}
