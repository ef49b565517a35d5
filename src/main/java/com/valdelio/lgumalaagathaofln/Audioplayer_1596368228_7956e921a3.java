package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368228_7956e921a3_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368228_7956e921a3 extends AudioPlayerScreen {
    String failedPath, trackUri, artist, album, title, subtitle, trackType;
    boolean infoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368228_7956e921a3_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368228_7956e921a3_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368228_7956e921a3_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368228_7956e921a3_PlaylistManager.getSharedPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596368228_7956e921a3$16(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596368228_7956e921a3$17(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596368228_7956e921a3$18(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596368228_7956e921a3$19(this);
    }

    static void access$3300(Audioplayer_1596368228_7956e921a3 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void access$5300(Audioplayer_1596368228_7956e921a3 owner) {
        owner.clearTrackInfo();
    }

    static void access$5100(Audioplayer_1596368228_7956e921a3 owner) {
        owner.showTrackInfo(owner.trackUri, owner.artist, owner.album, owner.title, owner.subtitle, owner.trackType);
    }

    static void access$5500(Audioplayer_1596368228_7956e921a3 owner) {
        owner.endLookup();
    }
}
