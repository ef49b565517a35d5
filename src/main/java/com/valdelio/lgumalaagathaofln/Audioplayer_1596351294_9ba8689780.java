/*
 * Supplies AudioPlayerScreen with this screen's manager class, prefix and playlist accessors, and
 * with its lookup callbacks. AudioItemDownloadListener runs on the worker thread, then the
 * metadata callback or AudioItemRunnable runs on the main thread. Those callbacks write the info
 * fields and call the static helpers, which forward to the inherited methods.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351294_9ba8689780_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351294_9ba8689780 extends AudioPlayerScreen {
    /**
     * updateTrackInfo passes these as title, artist, album, year, comment, source, so artist comes
     * before album in dialog 2. lastErrorMessage is set only by AudioItemDownloadListener.
     */
    String lastErrorMessage, infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoSource;
    /**
     * Set true once either main-thread callback has filled the fields.
     */
    boolean trackInfoRequested;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351294_9ba8689780_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        // Manager actions are this prefix plus action.LOAD or action.EXPAND. Its broadcasts are
        // this prefix plus broadcast. and a name such as PLAYLIST_LOADED.
        return Audioplayer_1596351294_9ba8689780_PlaylistManager.getPackagePrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351294_9ba8689780_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351294_9ba8689780_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new AudioItemDownloadListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351294_9ba8689780_MetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new AudioItemRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new UnableToGetTrackInfoRunnable(this);
    }

    static void handleTrackResult(Audioplayer_1596351294_9ba8689780 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTrackInfo(Audioplayer_1596351294_9ba8689780 owner) {
        owner.clearTrackInfo();
    }

    static void updateTrackInfo(Audioplayer_1596351294_9ba8689780 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoYear, owner.infoComment, owner.infoSource);
    }

    static void finishLookup(Audioplayer_1596351294_9ba8689780 owner) {
        owner.endLookup();
    }
}
