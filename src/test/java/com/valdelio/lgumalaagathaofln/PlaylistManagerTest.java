/*
 * Robolectric tests for the playlist manager IntentServices, driven as a host would drive them:
 * intents in, local broadcasts out. The nested Manager helper creates one service and finds that
 * class's static accessors by their signatures rather than their names. It registers a receiver
 * for the five broadcast names and runs onHandleIntent on the test thread, then idles the main
 * looper so the broadcasts are delivered. The tests cover fresh, missing and stale loads,
 * expansion from array resources followed by a save, save errors, cancellation, and a sweep over
 * every registered service whose name ends in PlaylistManager. State carries between calls through
 * the managers' static current playlist, the AudioService.playlists map and the status read back
 * by readStatus.
 */
package com.valdelio.lgumalaagathaofln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Shared prefix of every extra key. Names such as FILENAME, STATUS or PLAYLIST_ID are appended
     * to it, for every manager class alike.
     */
    static final String EXTRA = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.";

    /** Drives one manager class as the host would: intents in, local broadcasts out. */
    static class Manager {
        final Class<?> type;
        final IntentService service;
        final String prefix;
        final List<Intent> broadcasts = new ArrayList<>();

        /**
         * Creating the service through Robolectric runs its onCreate. The prefix comes from the
         * class's static no-argument method that returns String.
         */
        Manager(Class<?> type) throws Exception {
            this.type = type;
            service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class)).create().get();
            prefix = (String) staticMethod(String.class).invoke(null);
            IntentFilter filter = new IntentFilter();
            // An IntentFilter matches only if every category on a broadcast is in the filter, so
            // the default category is added for broadcasts that carry it.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            for (String name : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"})
                filter.addAction(prefix + "broadcast." + name);
            LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent);
                }
            }, filter);
        }

        /**
         * Returns the first declared static method whose return type and parameter types match
         * exactly, and makes it accessible. getDeclaredMethods has no set order, so if two methods
         * share a signature, either one may be picked.
         */
        Method staticMethod(Class<?> returns, Class<?>... parameters) {
            for (Method method : type.getDeclaredMethods())
                if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == returns
                        && java.util.Arrays.equals(method.getParameterTypes(), parameters)) {
                    method.setAccessible(true);
                    return method;
                }
            // Fails the test outright instead of returning null when the class has no such method.
            throw new AssertionError(type + " has no static " + returns);
        }

        /**
         * Builds an explicit intent to this service class, with the action set to prefix +
         * "action." + name and no data URI.
         */
        Intent intent(String action) {
            return new Intent(prefix + "action." + action, null, service, type);
        }

        /**
         * Max age is in milliseconds. The tests use 60000 for a file that must be fresh and 10 for
         * one that is made stale by sleeping.
         */
        Intent load(String filename, long maxAgeMillisecs) {
            return intent("LOAD").putExtra(EXTRA + "FILENAME", filename).putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAgeMillisecs);
        }

        /**
         * Passes the four array resource ids and asks for a save after expanding. That is why an
         * expansion is expected to report both PLAYLIST_EXPANDED and PLAYLIST_SAVED.
         */
        Intent expand(String filename) {
            return intent("EXPAND").putExtra(EXTRA + "FILES_RES_ID", R.array.playlist_files)
                    .putExtra(EXTRA + "TITLES_RES_ID", R.array.playlist_titles)
                    .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.playlist_descriptions)
                    .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.playlist_track_types)
                    .putExtra(EXTRA + "FILENAME", filename).putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
        }

        /** Runs the intent on this thread, as the worker would, then delivers the broadcasts. */
        List<String> handle(Intent intent) throws Exception {
            // Cleared first, so the returned names and extra() refer only to broadcasts sent while
            // this intent was handled.
            broadcasts.clear();
            // onHandleIntent is protected, so it is invoked by reflection directly on the test
            // thread instead of going through the service's worker.
            Method onHandleIntent = type.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(service, intent);
            // LocalBroadcastManager delivers through the main looper, so the receiver fills
            // broadcasts only once the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> names = new ArrayList<>();
            for (Intent broadcast : broadcasts)
                names.add(broadcast.getAction().substring(prefix.length() + "broadcast.".length()));
            return names;
        }

        /**
         * Resolved as the static void method taking one Playlist.
         */
        void setCurrentPlaylist(Playlist playlist) throws Exception {
            staticMethod(void.class, Playlist.class).invoke(null, playlist);
        }

        Playlist currentPlaylist() throws Exception {
            return (Playlist) staticMethod(Playlist.class).invoke(null);
        }

        /**
         * Resolved as the static method taking a ContextWrapper and returning PlaylistStatus,
         * called with the application.
         */
        PlaylistStatus status() throws Exception {
            return (PlaylistStatus) staticMethod(PlaylistStatus.class, ContextWrapper.class).invoke(null, RuntimeEnvironment.getApplication());
        }

        /**
         * Reads from the most recent broadcast. If nothing was broadcast, get(-1) throws.
         */
        String extra(String name) {
            return broadcasts.get(broadcasts.size() - 1).getStringExtra(EXTRA + name);
        }
    }

    /**
     * Writes a one-track playlist with id "saved" under the given filename through PlaylistLoader,
     * so a later LOAD has a file to read.
     */
    private static void savePlaylist(String filename) throws Exception {
        Playlist playlist = new Playlist("saved", "Saved");
        playlist.tracks.add(new AudioItem("/sdcard/a.mp3", "A", "first", "audio/mpeg"));
        new Playlist.PlaylistLoader(playlist).save(RuntimeEnvironment.getApplication(), filename);
    }

    @Test
    public void loadOfFreshPlaylistBroadcastsLoadedWithItsId() throws Exception {
        savePlaylist("fresh.playlist");
        Manager manager = new Manager(AudioplayerPlaylistManager.class);
        // A max age of 60000 ms treats the file just written as fresh.
        assertEquals(List.of("PLAYLIST_LOADED"), manager.handle(manager.load("fresh.playlist", 60000L)));
        assertEquals("saved", manager.extra("PLAYLIST_ID"));
        assertEquals(PlaylistStatus.FRESH, AudioplayerPlaylistManager.readStatus(RuntimeEnvironment.getApplication()));
        assertEquals("A", AudioplayerPlaylistManager.getCurrentPlaylist().tracks.get(0).title);
        // A successful load is also expected to register the playlist in AudioService.playlists
        // under its id.
        assertNotNull(AudioService.playlists.get("saved"));
    }

    @Test
    public void loadWithoutFileOrOfOldFileIsNotLoaded() throws Exception {
        Manager manager = new Manager(AudioplayerPlaylistManager.class);
        // A file that does not exist is reported NOT_FOUND.
        assertEquals(List.of("PLAYLIST_NOT_LOADED"), manager.handle(manager.load("missing.playlist", 0L)));
        assertEquals("NOT_FOUND", manager.extra("STATUS"));

        savePlaylist("old.playlist");
        // Sleeping 20 ms makes the file older than the 10 ms max age used next, so it is reported
        // STALE.
        Thread.sleep(20);
        assertEquals(List.of("PLAYLIST_NOT_LOADED"), manager.handle(manager.load("old.playlist", 10L)));
        assertEquals("STALE", manager.extra("STATUS"));
        // a status of another context: the stored preference
        Application other = RuntimeEnvironment.getApplication();
        assertEquals(PlaylistStatus.STALE, AudioplayerPlaylistManager.readStatus(new ContextWrapper(other)));
    }

    @Test
    public void expandBuildsTracksAndSavesThemForALaterLoad() throws Exception {
        Manager manager = new Manager(AudioplayerPlaylistManager.class);
        // Registers "main" with AudioService first. The assertion below checks that expansion
        // updated that registered entry to two tracks.
        AudioService.onPlaylistLoaded(new Playlist("main", "Main"));
        AudioplayerPlaylistManager.setCurrentPlaylist(new Playlist("main", "Main"));

        // Expansion builds two tracks from the array resources, with "Evening Song" at index 1,
        // and then saves them to main.playlist.
        assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), manager.handle(manager.expand("main.playlist")));
        Playlist expanded = AudioplayerPlaylistManager.getCurrentPlaylist();
        assertEquals(2, expanded.tracks.size());
        assertEquals("Evening Song", expanded.tracks.get(1).title);
        assertEquals("/sdcard/Music/evening_song.mp3", expanded.tracks.get(1).location);
        assertEquals(2, AudioService.playlists.get("main").tracks.size());

        // For this just-saved file, a max age of 0 is expected to load it rather than report it
        // stale, unlike the 10 ms case above.
        assertEquals(List.of("PLAYLIST_LOADED"), manager.handle(manager.load("main.playlist", 0L)));
        Playlist loaded = AudioplayerPlaylistManager.getCurrentPlaylist();
        assertEquals("Main", loaded.name);
        assertEquals(2, loaded.tracks.size());
        assertEquals("The second track", loaded.tracks.get(1).description);
        assertEquals("audio/mpeg", loaded.tracks.get(1).type);
    }

    @Test
    public void saveWithoutPlaylistOrFilenameIsAnError() throws Exception {
        Manager manager = new Manager(AudioplayerPlaylistManager.class);
        // First error path: there is no current playlist, although a filename is given.
        AudioplayerPlaylistManager.setCurrentPlaylist(null);
        assertEquals(List.of("ERROR"), manager.handle(manager.intent("SAVE").putExtra(EXTRA + "FILENAME", "x.playlist")));
        assertEquals("ERROR_SAVING", manager.extra("STATUS"));

        AudioplayerPlaylistManager.setCurrentPlaylist(new Playlist("main", "Main"));
        // Second error path: a playlist is present but the FILENAME extra is missing. The stored
        // status is also expected to be ERROR_SAVING.
        assertEquals(List.of("ERROR"), manager.handle(manager.intent("SAVE")));
        assertEquals(PlaylistStatus.ERROR_SAVING, AudioplayerPlaylistManager.readStatus(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void cancelStopsALoadAndAnExpansion() throws Exception {
        savePlaylist("cancel.playlist");
        Manager manager = new Manager(AudioplayerPlaylistManager.class);
        // Delivers CANCEL straight to onStartCommand with start id 1, and the next LOAD is then
        // expected to fail as CANCELLED_LOADING.
        manager.service.onStartCommand(manager.intent("CANCEL"), 0, 1);
        assertEquals(List.of("ERROR"), manager.handle(manager.load("cancel.playlist", 0L)));
        assertEquals("CANCELLED_LOADING", manager.extra("STATUS"));

        AudioplayerPlaylistManager.setCurrentPlaylist(new Playlist("main", "Main"));
        // Only the first broadcast of the cancelled expansion is checked, and it carries
        // CANCELLED_EXPANDING.
        assertEquals("ERROR", manager.handle(manager.expand("cancel.playlist")).get(0));
        assertEquals("CANCELLED_EXPANDING", manager.broadcasts.get(0).getStringExtra(EXTRA + "STATUS"));
        // The test expects the cancel to still affect a third intent, so this later load reports
        // ERROR among its broadcasts.
        assertTrue(manager.handle(manager.load("cancel.playlist", 0L)).contains("ERROR"));
    }

    @Test
    public void everyRegisteredManagerExpandsSavesAndLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the services declared for the app package and keeps those whose class name ends in
        // PlaylistManager.
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        int managers = 0;
        for (ServiceInfo info : services) {
            if (!info.name.endsWith("PlaylistManager"))
                continue;
            managers++;
            Manager manager = new Manager(Class.forName(info.name));
            // Each manager gets its own file, named after its class, so saves from different
            // managers never overwrite each other.
            String file = info.name + ".playlist";
            // A distinct id per manager, such as "id-1" or "id-2", keeps their entries in
            // AudioService.playlists apart.
            manager.setCurrentPlaylist(new Playlist("id-" + managers, "Playlist"));
            assertEquals(info.name, List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), manager.handle(manager.expand(file)));
            assertEquals(info.name, 2, manager.currentPlaylist().tracks.size());
            assertEquals(info.name, 2, AudioService.playlists.get("id-" + managers).tracks.size());
            // Clearing the current playlist means the tracks checked after the load can only have
            // come from the saved file.
            manager.setCurrentPlaylist(null);
            assertEquals(info.name, List.of("PLAYLIST_LOADED"), manager.handle(manager.load(file, 60000L)));
            assertEquals(info.name, "id-" + managers, manager.extra("PLAYLIST_ID"));
            assertEquals(info.name, "Morning Song", manager.currentPlaylist().tracks.get(0).title);
            assertEquals(info.name, PlaylistStatus.FRESH, manager.status());
            // "none" was never saved, so the load is expected to report NOT_FOUND, and the status
            // follows.
            assertEquals(info.name, List.of("PLAYLIST_NOT_LOADED"), manager.handle(manager.load("none", 0L)));
            assertEquals(info.name, PlaylistStatus.NOT_FOUND, manager.status());
            // an expansion after a cancel is reported once, as cancelled
            manager.service.onStartCommand(manager.intent("CANCEL"), 0, 1);
            manager.setCurrentPlaylist(new Playlist("id-" + managers, "Playlist"));
            assertEquals(info.name, List.of("ERROR"), manager.handle(manager.expand(file)));
            assertEquals(info.name, PlaylistStatus.CANCELLED_EXPANDING, manager.status());
        }
        // The sweep expects exactly 39 matching services, so adding or removing a manager service
        // changes this count.
        assertEquals(39, managers);
    }
}
