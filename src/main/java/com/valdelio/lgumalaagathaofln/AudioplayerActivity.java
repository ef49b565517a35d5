/*
 * Supplies AudioPlayerScreen with AudioplayerPlaylistManager's class, prefix and playlist
 * accessors, and with one callback object per lookup stage, each given this screen. The static
 * helpers let those callbacks reach the screen's inherited methods by passing the screen in.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from AudioplayerPlaylistManager; track info is shown with its own callbacks.
 */
public class AudioplayerActivity extends AudioPlayerScreen {
    /**
     * updateTrackView shows these in the order title, album, artist, year, comment, URL. Empty or
     * null ones are left out of dialog 2.
     */
    String trackErrorMessage, trackTitle, trackAlbum, trackArtist, trackYear, trackComment, trackUrl;
    boolean trackInfoLoaded;

    @Override
    protected Class<?> playlistManager() {
        return AudioplayerPlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return AudioplayerPlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        // Called with a new empty Playlist when the manager reports PLAYLIST_NOT_LOADED, before
        // the expand request is sent.
        AudioplayerPlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return AudioplayerPlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new AudioplayerItemCallback(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        // Never null, so pickTrack goes ahead with every picked track.
        return new AudioplayerTrackInfoCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new AudioplayerShowTrackDialogTask(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new AudioplayerTrackInfoErrorToast(this);
    }

    static void handleTrackResult(AudioplayerActivity owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(AudioplayerActivity owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackView(AudioplayerActivity owner) {
        owner.showTrackInfo(owner.trackTitle, owner.trackAlbum, owner.trackArtist, owner.trackYear, owner.trackComment, owner.trackUrl);
    }

    static void refreshTrackInfo(AudioplayerActivity owner) {
        owner.endLookup();
    }
}
