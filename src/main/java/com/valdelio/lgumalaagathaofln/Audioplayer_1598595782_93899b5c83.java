/*
 * Binds AudioPlayerScreen to Audioplayer_1598595782_93899b5c83_PlaylistManager and to its own
 * track-info callback classes. Playlist reads and writes go through static calls on that manager.
 * Each factory passes this screen, plus the AudioItem where there is one, to the new listener or
 * runnable. Those objects fill the fields below and reach the inherited onTrackResult,
 * clearTrackInfo, showTrackInfo and endLookup through the static helpers.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1598595782_93899b5c83_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1598595782_93899b5c83 extends AudioPlayerScreen {
    /**
     * updateTrackInfo reads the six info strings by position as title, artist, album, genre,
     * comment and description. errorMessage and infoDialogShown are not read in this class.
     */
    String errorMessage, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean infoDialogShown;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1598595782_93899b5c83_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1598595782_93899b5c83_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        // This manager's setter and getter are named setPlaylist and getPlaylist, unlike the
        // setCurrentPlaylist and getCurrentPlaylist used by the other screens' managers.
        Audioplayer_1598595782_93899b5c83_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1598595782_93899b5c83_PlaylistManager.getPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1598595782_93899b5c83_TrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1598595782_93899b5c83_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1598595782_93899b5c83_NoTagsRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1598595782_93899b5c83_FailureRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1598595782_93899b5c83 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1598595782_93899b5c83 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1598595782_93899b5c83 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoDescription);
    }

    static void finishLookup(Audioplayer_1598595782_93899b5c83 owner) {
        owner.endLookup();
    }
}
