/*
 * Supplies the generic player screen with its playlist manager class, action prefix and stored
 * playlist. For each audio item it hands the base class a new listener, metadata callback, no-tags
 * runnable or failure runnable. Those callbacks write the info fields below and then call the
 * static helpers with this screen as owner. The helpers forward to onTrackResult, clearTrackInfo,
 * showTrackInfo and endLookup.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_Service_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596352036_21dad9e28a extends AudioPlayerScreen {
    /**
     * trackInfoError holds the last no-location or unreadable error message. trackInfoShown is set
     * once a callback has displayed info.
     */
    String trackInfoError, infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoLocation;
    boolean trackInfoShown;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_Service_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_Service_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_Service_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_Service_PlaylistManager.getPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596352036_21dad9e28a_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596352036_21dad9e28a_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596352036_21dad9e28a_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596352036_21dad9e28a_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596352036_21dad9e28a owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596352036_21dad9e28a owner) {
        owner.clearTrackInfo();
    }

    /**
     * The fields are read when this runs, so callbacks assign them first. They go in as title,
     * artist, album, year, comment, location.
     */
    static void updateTrackInfo(Audioplayer_1596352036_21dad9e28a owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoYear, owner.infoComment, owner.infoLocation);
    }

    static void finishLookup(Audioplayer_1596352036_21dad9e28a owner) {
        owner.endLookup();
    }
}
