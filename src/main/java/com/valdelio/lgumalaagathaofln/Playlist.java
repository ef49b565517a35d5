package com.valdelio.lgumalaagathaofln;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen's playlist: its id and name, the metadata the playlist managers copy, and its tracks.
 */
public class Playlist implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    /**
     * Starts as an empty list, never null, until addTracks replaces it.
     */
    public List<AudioItem> tracks = new ArrayList<>();

    public String description, author, artwork, category, link, info, genre, album, artist, year, version, type,
            source, subtitle, language, copyright, owner, mode, playMode, transitionMode, metadata, properties,
            settings, options, details, extras, location, rootDir, basePath, baseUrl, filePath, defaultPath, defaultType,
            defaultTitle, defaultDescription;
    public long created, modified, expires;
    public boolean shuffle, repeat;
    public int currentIndex, position, flags, defaultFlags;
    public int defaultAlbumArtResId, defaultSongAlbumArtResId, defaultArtistAlbumArtResId, defaultGenreAlbumArtResId;

    public Playlist(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Saves a playlist to the app's private file, with the time it was saved, and reads it back.
     */
    public static class PlaylistLoader {
        public enum LoadState { PENDING, RUNNING, DONE, FAILED, CANCELLED }

        /**
         * volatile so that other threads see the latest state. The changes themselves go through
         * the synchronized methods.
         */
        public volatile LoadState state = LoadState.PENDING;
        /** When the playlist was saved, in milliseconds since the epoch. */
        public long timestamp;
        private Playlist playlist;

        public PlaylistLoader() {
        }

        public PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        /**
         * Reads the file; a missing file throws FileNotFoundException.
         */
        public void load(Context context, String filename) throws IOException {
            // start leaves a CANCELLED state as it is, and finish and fail then change nothing,
            // but the file is still read.
            start();
            try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(filename))) {
                // The timestamp is read before the playlist, the same order in which save writes
                // them.
                timestamp = in.readLong();
                playlist = (Playlist) in.readObject();
                finish();
            } catch (FileNotFoundException e) {
                fail();
                throw e;
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                fail();
                throw new IOException("Unreadable playlist " + filename, e);
            }
        }

        /**
         * Returns null until a load succeeds, unless a playlist was given to the constructor. The
         * context is not used.
         */
        public Playlist readPlaylist(Context context) {
            return playlist;
        }

        public void save(Context context, String filename) throws IOException {
            start();
            try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE))) {
                // The timestamp is taken after the file is opened and before the playlist is
                // written.
                timestamp = System.currentTimeMillis();
                out.writeLong(timestamp);
                out.writeObject(playlist);
                finish();
            } catch (IOException e) {
                fail();
                throw e;
            }
        }

        private synchronized void start() {
            if (state != LoadState.CANCELLED)
                state = LoadState.RUNNING;
        }

        private synchronized void finish() {
            if (state == LoadState.RUNNING)
                state = LoadState.DONE;
        }

        private synchronized void fail() {
            if (state == LoadState.RUNNING)
                state = LoadState.FAILED;
        }

        public boolean isPending() {
            return state == LoadState.PENDING;
        }

        public boolean isRunning() {
            return state == LoadState.RUNNING;
        }

        public boolean isCancelled() {
            return state == LoadState.CANCELLED;
        }

        public boolean hasFailed() {
            return state == LoadState.FAILED;
        }
    }

    /**
     * Builds a playlist's track list from the four parallel string arrays of its resources; the
     * caller copies the metadata fields over before building.
     */
    public static class PlaylistExpander extends Playlist {
        private static final long serialVersionUID = 1L;

        private volatile boolean running, cancelled;

        public PlaylistExpander(String id, String name) {
            super(id, name);
        }

        /**
         * Replaces the track list (a list copied from an expanded playlist is not appended to):
         * entry i of each array makes track i; a shorter array leaves its field null.
         */
        public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
            // running is true for the whole loop. A cancel during the loop stops adding tracks,
            // but the partial list is still stored.
            running = true;
            List<AudioItem> items = new ArrayList<>();
            // The files array sets the count and must not be null. For example, with 3 files and 2
            // titles, track 2 gets a null title.
            for (int i = 0; i < files.length && !cancelled; i++)
                items.add(new AudioItem(files[i], at(titles, i), at(descriptions, i), at(types, i)));
            tracks = items;
            running = false;
            return this;
        }

        private static String at(String[] values, int i) {
            return values != null && i < values.length ? values[i] : null;
        }

        /**
         * A new playlist with this expander's fields, or null once cancelled.
         */
        public Playlist build() {
            if (cancelled)
                return null;
            // id and name are passed here and then overwritten by the field copy with the same
            // values.
            Playlist playlist = new Playlist(id, name);
            try {
                // Copies every instance field declared in Playlist, including tracks. The new
                // playlist shares the same list object. running and cancelled belong to the
                // expander and are not copied.
                for (Field field : Playlist.class.getDeclaredFields())
                    if (!Modifier.isStatic(field.getModifiers()))
                        field.set(playlist, field.get(this));
            } catch (IllegalAccessException e) {
                // Every instance field of Playlist is public, so access is not expected to fail.
                throw new IllegalStateException(e);
            }
            return playlist;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isPending() {
            // Once addTracks finishes without a cancel, this reports pending again.
            return !running && !cancelled;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
