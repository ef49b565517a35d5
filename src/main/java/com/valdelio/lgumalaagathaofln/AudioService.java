package com.valdelio.lgumalaagathaofln;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a copy of each screen's loaded or expanded playlist, by id, for playback.
 */
public final class AudioService {
    /**
     * Keyed by playlist id: a later playlist with the same id replaces the earlier one. Use it
     * only under the class lock.
     */
    static final Map<String, Playlist> playlists = new HashMap<>();

    private AudioService() {
    }

    public static synchronized void onPlaylistLoaded(Playlist playlist) {
        // Null playlists are ignored.
        if (playlist != null)
            playlists.put(playlist.id, playlist);
    }

    public static synchronized void onPlaylistExpanded(Playlist playlist) {
        // Expanded playlists are stored just like loaded ones.
        onPlaylistLoaded(playlist);
    }
}
