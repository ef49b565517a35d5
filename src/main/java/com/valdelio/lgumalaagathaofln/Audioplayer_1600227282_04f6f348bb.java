/*
 * Joins the common player screen to a static playlist holder, whose prefix comes from
 * getNamePrefix, and to four callback classes picked by the factory methods. The static helpers
 * forward to inherited methods. copyToClipboard ends the lookup first and then copies the track
 * info.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1600227282_04f6f348bb_PlaylistManager; track info is shown with its own callbacks.
 */
public class Audioplayer_1600227282_04f6f348bb extends AudioPlayerScreen {
    /**
     * Passed to showTrackInfo by updateTagEditor; nothing in this class assigns them, and this
     * class never reads trackInfoError or tagsReady.
     */
    String trackInfoError, tagPath, tagTitle, tagArtist, tagAlbum, tagComment, tagName;
    boolean tagsReady;

    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1600227282_04f6f348bb_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1600227282_04f6f348bb_PlaylistManager.getNamePrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1600227282_04f6f348bb_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1600227282_04f6f348bb_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return new AudioItemTrackListener(this, item);
    }

    @Override
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return new TagEditorMetadataCallback(this, item);
    }

    @Override
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return new AudioItemFallbackRunnable(this, item);
    }

    @Override
    protected Runnable newFailureRunnable() {
        return new ToastFailureRunnable(this);
    }

    /**
     * Hands the loaded track and its item to onTrackResult unchanged.
     */
    static void handleTrackResult(Audioplayer_1600227282_04f6f348bb owner, AudioItem item, TrackResult result) {
        owner.onTrackResult(item, result);
    }

    static void resetTagEditor(Audioplayer_1600227282_04f6f348bb owner) {
        owner.clearTrackInfo();
    }

    static void updateTagEditor(Audioplayer_1600227282_04f6f348bb owner) {
        // The path is passed first and the name last, following the order in which the fields are
        // declared.
        owner.showTrackInfo(owner.tagPath, owner.tagTitle, owner.tagArtist, owner.tagAlbum, owner.tagComment, owner.tagName);
    }

    static void copyToClipboard(Audioplayer_1600227282_04f6f348bb owner) {
        owner.endLookup();
        owner.copyTrackInfo();
    }
}
