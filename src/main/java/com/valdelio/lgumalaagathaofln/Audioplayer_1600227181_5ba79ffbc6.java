package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1600227181_5ba79ffbc6_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1600227181_5ba79ffbc6 extends AudioPlayerScreen {
    String lastError, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean infoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1600227181_5ba79ffbc6$16(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1600227181_5ba79ffbc6$17(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1600227181_5ba79ffbc6$18(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1600227181_5ba79ffbc6$19(this);
    }

    static void access$3300(Audioplayer_1600227181_5ba79ffbc6 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void access$5300(Audioplayer_1600227181_5ba79ffbc6 owner) {
        owner.clearTrackInfo();
    }

    static void access$5100(Audioplayer_1600227181_5ba79ffbc6 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoDescription);
    }

    static void access$5500(Audioplayer_1600227181_5ba79ffbc6 owner) {
        owner.endLookup();
    }
}
