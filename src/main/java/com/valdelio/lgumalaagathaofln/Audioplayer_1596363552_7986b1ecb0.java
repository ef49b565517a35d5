package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596363552_7986b1ecb0_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596363552_7986b1ecb0 extends AudioPlayerScreen {
    String failedDownloadUri, trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLocation;
    boolean trackInfoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596363552_7986b1ecb0_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596363552_7986b1ecb0_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596363552_7986b1ecb0_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596363552_7986b1ecb0_PlaylistManager.getPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596363552_7986b1ecb0$16(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596363552_7986b1ecb0$17(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596363552_7986b1ecb0$18(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596363552_7986b1ecb0$19(this);
    }

    static void access$3300(Audioplayer_1596363552_7986b1ecb0 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void access$5300(Audioplayer_1596363552_7986b1ecb0 owner) {
        owner.clearTrackInfo();
    }

    static void access$5100(Audioplayer_1596363552_7986b1ecb0 owner) {
        owner.showTrackInfo(owner.trackTitle, owner.trackArtist, owner.trackAlbum, owner.trackGenre, owner.trackComment, owner.trackLocation);
    }

    static void access$5500(Audioplayer_1596363552_7986b1ecb0 owner) {
        owner.endLookup();
    }
}
