/*
 * Supplies only playlist handling to AudioPlayerScreen, delegating each playlist override to
 * static methods of Audioplayer_1598595354_beeb250f48_PlaylistManager. It declares none of the
 * callback factories or static helpers found in the sibling screens, so those calls use
 * AudioPlayerScreen's own members.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * A player screen: its playlist comes from Audioplayer_1598595354_beeb250f48_PlaylistManager; it has no track info.
 */
public class Audioplayer_1598595354_beeb250f48 extends AudioPlayerScreen {
    @Override
    protected Class<?> playlistManager() {
        return Audioplayer_1598595354_beeb250f48_PlaylistManager.class;
    }

    @Override
    protected String playlistManagerPrefix() {
        return Audioplayer_1598595354_beeb250f48_PlaylistManager.getActionPrefix();
    }

    @Override
    protected void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1598595354_beeb250f48_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected Playlist getCurrentPlaylist() {
        return Audioplayer_1598595354_beeb250f48_PlaylistManager.getCurrentPlaylist();
    }
}
