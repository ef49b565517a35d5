package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596368367_2134097903_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1596368367_2134097903 extends AudioPlayerScreen {
    String lastErrorMessage, infoTitle, infoTrackTitle, infoArtist, infoAlbum, infoComment, infoDescription;
    boolean infoShown;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596368367_2134097903_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596368367_2134097903_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368367_2134097903_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596368367_2134097903_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_1596368367_2134097903$16(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_1596368367_2134097903$17(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_1596368367_2134097903$18(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_1596368367_2134097903$19(this);
    }

    static void access$3300(Audioplayer_1596368367_2134097903 owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void access$5300(Audioplayer_1596368367_2134097903 owner) {
        owner.clearTrackInfo();
    }

    static void access$5100(Audioplayer_1596368367_2134097903 owner) {
        owner.showTrackInfo(owner.infoTitle, owner.infoTrackTitle, owner.infoArtist, owner.infoAlbum, owner.infoComment, owner.infoDescription);
    }

    static void access$5500(Audioplayer_1596368367_2134097903 owner) {
        owner.endLookup();
    }
}
