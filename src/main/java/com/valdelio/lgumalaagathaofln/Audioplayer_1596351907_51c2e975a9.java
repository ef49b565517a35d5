package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596351907_51c2e975a9_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596351907_51c2e975a9 extends AudioPlayerScreen {
    String trackErrorMessage, infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation;
    boolean infoReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596351907_51c2e975a9_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596351907_51c2e975a9_PlaylistManager.getPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596351907_51c2e975a9_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596351907_51c2e975a9_PlaylistManager.getPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596351907_51c2e975a9$16(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596351907_51c2e975a9$17(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596351907_51c2e975a9$18(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596351907_51c2e975a9$19(this);
    }

    static void access$3300(Audioplayer_1596351907_51c2e975a9 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void access$5300(Audioplayer_1596351907_51c2e975a9 owner) {
        owner.clearTrackInfo();
    }

    static void access$5100(Audioplayer_1596351907_51c2e975a9 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoArtist, owner.infoAlbum, owner.infoGenre, owner.infoComment, owner.infoLocation);
    }

    static void access$5500(Audioplayer_1596351907_51c2e975a9 owner) {
        owner.endLookup();
    }
}
