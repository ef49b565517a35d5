package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1596352092_4639d06367_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_Main extends AudioPlayerScreen {
    String errorFilename, dialogPath, dialogTitle, dialogArtist, dialogAlbum, dialogDescription, dialogType;
    boolean editingTrack;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1596352092_4639d06367_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1596352092_4639d06367_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596352092_4639d06367_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1596352092_4639d06367_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new Audioplayer_Main$16(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new Audioplayer_Main$17(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new Audioplayer_Main$18(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new Audioplayer_Main$19(this);
    }

    static void access$3300(Audioplayer_Main owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void access$5300(Audioplayer_Main owner) {
        owner.clearTrackInfo();
    }

    static void access$5100(Audioplayer_Main owner) {
        owner.showTrackInfo(owner.dialogPath, owner.dialogTitle, owner.dialogArtist, owner.dialogAlbum, owner.dialogDescription, owner.dialogType);
    }

    static void access$5500(Audioplayer_Main owner) {
        owner.endLookup();
    }
}
