/*
 * Loads, expands and saves playlists on the IntentService worker thread, one queued intent at a
 * time, and reports each outcome as a local broadcast. The static shared playlist joins the three
 * jobs: a successful load or expand publishes its result there, expand reads that playlist and
 * replaces it with a larger copy, and save writes it to disk. Each status change is stored both in
 * a volatile field and in private shared preferences, so other components can poll it through the
 * static isX helpers. Cancel requests are handled on the main thread in onStartCommand, which sets
 * flags that the worker checks between steps.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling loading/expanding/saving
 * of {@link Playlist}s.
 * If a received {@link Intent} contains an unknown action it's silently ignored.
 */
public class Audioplayer_1596368228_7956e921a3_PlaylistManager extends IntentService {

    /**
     * Request actions handled by onHandleIntent; an intent with any other action passes through
     * without effect.
     */
    private static final String ACTION_LOAD =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.action.CANCEL";

    /**
     * Result actions sent only through the LocalBroadcastManager with CATEGORY_DEFAULT, so
     * receivers must be registered locally and match that category.
     */
    private static final String BROADCAST_PLAYLIST_LOADED =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR =
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys shared by request intents and result broadcasts; EXTRA_STATUS carries a
     * PlaylistStatus name, and the resource-ID extras name string-array resources.
     */
    public static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

    /**
     * Key under the PREFERENCES_NAME preference file that holds the last PlaylistStatus name.
     */
    private static final String STATUS_PREFERENCE_KEY = "STATUS";
    static final String PREFERENCES_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager";
    /**
     * Replaced by each load and save; volatile because onStartCommand and onDestroy read it on the
     * main thread while the worker writes it.
     */
    private volatile Playlist.PlaylistLoader storage;
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcastManager;
    /**
     * Mirrors the stored preference; error and not-loaded broadcasts send its current name, so set
     * it before broadcasting.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel request and checked by the load and expand paths after their long steps.
     */
    private volatile boolean cancelled;

    /**
     * Process-wide playlist, written by load and expand broadcasts and by setSharedPlaylist, and
     * read by expand and save.
     */
    private static Playlist sharedPlaylist;

    public Audioplayer_1596368228_7956e921a3_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1596368228_7956e921a3_PlaylistManager");
    }

    /**
     * Convenience function to add extras to a load {@link Intent}.
     *
     * @param context A context.
     * @param fileName File name of playlist to load.
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = null;
        if (null != (intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1596368228_7956e921a3_PlaylistManager.class))) {
            intent.putExtra(EXTRA_FILENAME, fileName);
            // A max age of 0 turns off the staleness check in loadPlaylist, so this intent loads a
            // saved playlist whatever its age.
            intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        }
        return intent;
    }

    /**
     * Loads a playlist from disk.
     *
     * @param  fileName File name of playlist to load.
     * @param  maxAgeMillisecs Playlist doesn't load if it was saved more than this many milliseconds ago.
     * @return The loaded playlist.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
        Playlist loadedPlaylist = null;
        storage = new Playlist.PlaylistLoader();
        if (storage != null) {
            try {
                // The clock is read before loading, so age is measured from the start of the
                // request, not from when reading finished.
                long nowTimeMillisecs = System.currentTimeMillis();
                storage.load(this, fileName); // Throws IOException.
                // On loader cancel or failure nothing is returned and status keeps its earlier
                // value; onHandleIntent then reports cancellation or not-loaded.
                if (!storage.isCancelled() &&
                        !storage.hasFailed()) {
                    long playlistAgeMillisecs = nowTimeMillisecs - storage.timestamp;
                    // Example: with maxAge 86400000 (one day), a file saved 90000000 ms ago gives
                    // age above the limit, so STALE is set and null returned; a timestamp in the
                    // future (negative age) is also stale, while maxAge 0 or less skips the check.
                    if (maxAgeMillisecs > 0 && (playlistAgeMillisecs < 0 || playlistAgeMillisecs > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        loadedPlaylist = storage.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told of the new playlist before onHandleIntent sends the
                        // loaded broadcast.
                        AudioService.onPlaylistLoaded(loadedPlaylist);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is an expected case, not printed; onHandleIntent then sends the
                // not-loaded broadcast with NOT_FOUND.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return loadedPlaylist;
    }

    /**
     * Reads playlist status from shared preferences.
     *
     * @param context   A {@link Context} subclass instance.
     * @return  Playlist status.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // Falls back to UNKNOWN when no status was stored; a stored string that is not a
        // PlaylistStatus name makes valueOf throw IllegalArgumentException.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sp != null && sp.contains(STATUS_PREFERENCE_KEY)) {
            status = PlaylistStatus.valueOf(sp.getString(STATUS_PREFERENCE_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Returns the prefix of this class' action and preference names.
     */
    public static String getPrefix() {
        // Matches the start of the action and broadcast names and PREFERENCES_NAME, trailing dot
        // included.
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1596368228_7956e921a3.PlaylistManager.";
    }

    /**
     * Sets the shared playlist.
     *
     * @param playlist Playlist.
     */
    static void setSharedPlaylist(Playlist playlist) {
        sharedPlaylist = playlist;
    }

    /**
     * Handles saving {@link Playlist} to disk.
     *
     * @param playlist Playlist to save.
     * @param fileName Name of file to save playlist to.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        // A null playlist or a null or empty file name skips straight to ERROR_SAVING and the
        // error broadcast below.
        if (null != playlist && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            storage = new Playlist.PlaylistLoader(playlist);
            if (storage == null) {
                return;
            }
            try {
                storage.save(this, fileName); // Throws IOException.
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(fileName);
                // Returning here keeps the success path from falling into the error reporting
                // below.
                return;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on invalid input or an IOException from save.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Stores playlist status in shared preferences and updates status member var.
     *
     * @param status Playlist status.
     */
    private void setStatus(PlaylistStatus status) {
        // The field is set before the preference so broadcasts sent right after see the same
        // value.
        this.status = status;
        saveStatus(STATUS_PREFERENCE_KEY, status);
    }

    /**
     * Broadcasts that a playlist was saved.
     *
     * @param fileName Name of the file the playlist was saved to.
     */
    private void broadcastPlaylistSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Shares the loaded playlist and broadcasts that it was loaded.
     */
    private void broadcastPlaylistLoaded(Playlist playlist, String fileName) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The playlist is published before the broadcast, so a receiver can fetch it with
            // getSharedPlaylist using the ID it receives.
            sharedPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, fileName);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Broadcasts that a playlist could not be loaded, with the current status.
     */
    private void broadcastPlaylistNotLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status tells receivers why: STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when
        // the loader failed without throwing.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Shares the expanded playlist and broadcasts that it was expanded.
     */
    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            sharedPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * commit writes synchronously, so a readStatus call from another component sees the new value
     * once this returns.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPlaylists = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sharedPlaylists != null) {
            SharedPreferences.Editor ed = sharedPlaylists.edit();
            if (ed != null) {
                ed.putString(key, status.name());
                ed.commit();
            }
        }
    }

    /**
     * File name and playlist ID are added only when known; EXPAND errors pass no file name, and
     * LOAD and SAVE errors pass no ID.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns the application-wide loaded/expanded playlist.
     *
     * @return Loaded/expanded playlist.
     */
    static Playlist getSharedPlaylist() {
        return sharedPlaylist;
    }

    /**
     * Reads current playlist status from shared preferences and determines
     * whether or not playlist is being expanded.
     *
     * @param context A {@link Context} subclass instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        // Reads the stored preference rather than the instance field, so callers need no reference
        // to the running service.
        return readStatus(context) == PlaylistStatus.EXPANDING ? true : false;
    }

    /**
     * Reads current playlist status from shared preferences and determines
     * whether or not playlist is being loaded/expanded.
     *
     * @param context A {@link Context} subclass instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    /**
     * Reads current playlist status from shared preferences and determines
     * whether or not playlist is being saved/expanded.
     *
     * @param context A {@link Context} subclass instance.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any intent is handled, so every broadcast method can rely on
        // broadcastManager being set.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is not cancelled while saving, so a save in progress is not marked cancelled
        // when the service is destroyed.
        if (status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning())) {
            storage.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect at once instead of waiting behind the job it is meant to stop.
        if (null != intent) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true; // Stops playlist load/expand operation, if any is in progress.
                if (storage != null) {
                    storage.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stops the service, which leads to onDestroy; the cancel intent is still passed
                // to super below and later reaches onHandleIntent, where it does nothing.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Performs the "LOAD", "EXPAND" or "SAVE" action of the given intent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, playlists saved more than one day ago are treated as stale;
                // createLoadIntent passes 0 to load regardless of age.
                long maxAgeMillisecs =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L); // One day.
                Playlist loadedPlaylist;
                // An empty or missing file name is reported as ERROR_LOADING without touching
                // storage.
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }
                loadedPlaylist = loadPlaylist(fileName, maxAgeMillisecs);
                // Cancellation wins over the load result: the cancel flag, the loader's own state,
                // or a cancelled expander all report CANCELLED_LOADING even if a playlist was
                // read.
                if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                    return;
                } else if (null != loadedPlaylist) {
                    broadcastPlaylistLoaded(loadedPlaylist, fileName);
                } else {
                    broadcastPlaylistNotLoaded(fileName);
                }
                return;
            }
            if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = getSharedPlaylist();
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = playlist.id;
                // A missing resource ID defaults to 0, which getStringArray rejects with a
                // Resources.NotFoundException.
                int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // A null file name passes the empty check, so saving can be requested with no
                // name; savePlaylist then reports ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(fileName) &&
                    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Playlist expandedPlaylist = null;
                Resources resources = null;
                String[] files, titles, descriptions, types;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null && (resources = this.getResources()) != null) {
                    // The expander gets the loaded playlist's ID, name and metadata, and the four
                    // string arrays are handed over as parallel per-track lists.
                    expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                    if (null != expander) {
                        files = resources.getStringArray(filesId);
                        titles = resources.getStringArray(titlesId);
                        descriptions = resources.getStringArray(descriptionsId);
                        types = resources.getStringArray(trackTypesId);
                        expander.author = playlist.author;
                        expander.artwork = playlist.artwork;
                        expander.description = playlist.description;
                        expander.category = playlist.category;
                        expandedPlaylist = expander.addTracks(files, titles, descriptions, types).build();
                    }
                }
                // Cancellation is checked before success, so a result built after a cancel request
                // is neither published nor saved.
                if ((expander != null) && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) { // Expanded OK.
                    setStatus(PlaylistStatus.EXPANDED);
                    // The service keeps the expanded copy, so it does not serve the old track list.
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    broadcastPlaylistExpanded(expandedPlaylist);
                    if (saveAfterExpanding) {
                        // The expanded copy, now also the shared playlist, is written under the
                        // same file name that came with the expand request.
                        savePlaylist(expandedPlaylist, fileName);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
                return;
            }
            if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again, then saves whatever playlist is currently
                // shared; with none shared it reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = getSharedPlaylist();
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, fileName);
                return;
            }
            // Cancel intents also arrive here after onStartCommand has handled them, and need no
            // further work.
            if (ACTION_CANCEL.equals(action)) {
                // Handled in onStartCommand.
            }
        }
    }
}
