/*
 * Runs playlist load, expand and save requests one at a time on a background worker, and reports
 * each outcome through local broadcasts and a status value kept in shared preferences. Callers
 * start it with an action intent. onHandleIntent dispatches on that action, calls setStatus before
 * each broadcast, and stores each successful result in the static current playlist, which later
 * expand and save requests read. The static status queries read the persisted value, so other
 * components can check progress without a reference to the running service. A cancel intent is
 * caught in onStartCommand on the main thread; it flags the loader, the expander and the cancelled
 * field, and the worker checks these after its blocking steps.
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

public class Audioplayer_1596363481_d080a6ff56_PlaylistManager extends IntentService {
    /**
     * Prefix for action and broadcast names; getPackagePrefix returns it to callers outside this
     * class.
     */
    static private final String PACKAGE_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1596363481_d080a6ff56.PlaylistManager.";
    // Intent extras use a shorter prefix than actions and broadcasts
    static private final String EXTRA_PREFIX = "com.valdelio.lgumalaagathaofln.PlaylistManager.";
    /**
     * Static, so it is shared by every instance of the service and by callers in the same process.
     * A successful load or expand replaces it, and expand and save read it as their input.
     */
    static private Playlist currentPlaylist;
    /**
     * One day in milliseconds: 1000*60*60*24 = 86,400,000. It is used only when a load intent
     * carries no max-age extra.
     */
    static private final long DEFAULT_MAX_AGE = 1000*60*60*24;

    static private final String ACTION_EXPAND = PACKAGE_PREFIX + "action.EXPAND";
    static private final String ACTION_LOAD = PACKAGE_PREFIX + "action.LOAD";
    static private final String ACTION_CANCEL = PACKAGE_PREFIX + "action.CANCEL";
    static private final String ACTION_SAVE = PACKAGE_PREFIX + "action.SAVE";

    static final String BROADCAST_ERROR = PACKAGE_PREFIX + "broadcast.ERROR";
    static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_PREFIX + "broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_PREFIX + "broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

    static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

    static private final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    static private final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    static private final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    static private final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    static private final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    static private final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    /**
     * The single preferences key under which setStatus persists the status name.
     */
    static private final String KEY_STATUS = "STATUS";

    static private final String PLAYLIST_MANAGER_SHARED_PREFS = "com.valdelio.lgumalaagathaofln.Audioplayer_1596363481_d080a6ff56.PlaylistManager";
    /**
     * Reads the persisted status rather than the status field, so it works from any component
     * holding a context, even when no service instance is running; the value is whatever status
     * was last written.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (getStoredStatus(context) == PlaylistStatus.EXPANDING);
    }
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }
    /**
     * Passes a max age of 0, which loadPlaylist treats as no age limit, so a playlist loaded
     * through this intent is accepted however old its timestamp.
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596363481_d080a6ff56_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    static public String getPackagePrefix() {
        return PACKAGE_PREFIX;
    }
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Mirrors the last value written by setStatus. broadcastError and the not-loaded broadcast
     * read this field, so the status must be set before those broadcasts go out.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private LocalBroadcastManager broadcastManager;
    /**
     * Written on the worker thread and read from onStartCommand and onDestroy on the main thread,
     * hence volatile; the same holds for expander and cancelled.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Set only by a cancel intent and never cleared. It stays true for the rest of this instance's
     * life, so later load and expand requests still in the queue report cancellation.
     */
    private volatile boolean cancelled;

    private volatile Playlist.PlaylistExpander expander;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Falls back to UNKNOWN when nothing has been stored yet. The stored string is mapped back
     * through valueOf, so it must be a PlaylistStatus name.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus currentStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = context.getSharedPreferences(PLAYLIST_MANAGER_SHARED_PREFS, MODE_PRIVATE);
        if ((sharedPrefs != null) && sharedPrefs.contains(KEY_STATUS)) {
            currentStatus = PlaylistStatus.valueOf(sharedPrefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return currentStatus;
    }
    /**
     * Returns the playlist only when loading succeeded and the data is young enough. Otherwise it
     * returns null and leaves the status at STALE, NOT_FOUND or ERROR_LOADING, or unchanged when
     * the loader was cancelled or reported failure without throwing.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Age is measured from the moment before loading starts, so time spent reading the
                // file does not count toward it.
                long loadTime = System.currentTimeMillis();
                loader.load(this, fileName);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Example: loadTime 10,000 and timestamp 4,000 give a diff of 6,000. With a
                    // max age of 5,000 the status becomes STALE and null is returned; with 0 or
                    // less, any age passes. A timestamp later than loadTime makes diff negative,
                    // which counts as stale unless the limit is off.
                    long diff = (loadTime - loader.timestamp);
                    if ((maxAgeMillisecs <= 0) || ((diff >= 0) && (diff <= maxAgeMillisecs))) {
                        playlist = loader.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told here, before the caller checks for cancellation, so
                        // it can receive a playlist even when the request is then reported as
                        // CANCELLED_LOADING.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    /**
     * A null playlist, a null name or an empty name skips the write and goes straight to
     * ERROR_SAVING with an error broadcast. A successful write sets SAVED and broadcasts the file
     * name.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        boolean error = ((playlist == null) || (fileName == null) || ("".equals(fileName)));
        if (!error) {
            setStatus(PlaylistStatus.SAVING);
            // Assigning the shared loader field lets onDestroy see it; onDestroy skips cancelling
            // it while the status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(fileName);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    error = true;
                }
            } else {
                return;
            }
        }
        if (error) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
    }
    /**
     * Carries the current status name so receivers can tell which stage failed. The file name and
     * playlist id extras are added only when they are non-null.
     */
    private void broadcastError(String fileName, String playlistID) {
        Intent playlistErrorBroadcast = new Intent();
        playlistErrorBroadcast.setAction(BROADCAST_ERROR);
        playlistErrorBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        playlistErrorBroadcast.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            playlistErrorBroadcast.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistID != null) {
            playlistErrorBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        broadcastManager.sendBroadcast(playlistErrorBroadcast);
    }
    private void broadcastSaved(String fileName) {
        Intent playlistSavedBroadcast = new Intent();
        playlistSavedBroadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        playlistSavedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        playlistSavedBroadcast.putExtra(EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(playlistSavedBroadcast);
    }
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        storeStatus(KEY_STATUS, status);
    }
    /**
     * commit writes synchronously on the worker thread, so the stored status is in place before
     * setStatus returns and before any broadcast that follows is sent.
     */
    private void storeStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPrefs = getSharedPreferences(PLAYLIST_MANAGER_SHARED_PREFS, MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(key, status.name());
                prefsEditor.commit();
            }
        }
    }
    public Audioplayer_1596363481_d080a6ff56_PlaylistManager() {
        // The superclass uses this name for its worker thread.
        super(Audioplayer_1596363481_d080a6ff56_PlaylistManager.class.getSimpleName());
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Local broadcasts stay inside the app process, and every outcome of this service is
        // reported through this manager.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    @Override
    public void onDestroy() {
        // A save in progress is not cancelled, so the write can finish, while pending or running
        // loads and expansions are marked cancelled.
        if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if ((expander != null) && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE);
                // A null or empty file name skips loading entirely and ends in ERROR_LOADING with
                // an error broadcast.
                if ((fileName != null) && ! "".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
                    // Cancellation is checked first. Even a playlist that loaded completely is
                    // reported as CANCELLED_LOADING when the flag, the loader, or an expander left
                    // from an earlier expand request is cancelled.
                    if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent playlistLoadedBroadcast = new Intent();
                            playlistLoadedBroadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                            playlistLoadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The new playlist becomes current before the broadcast goes out, so a
                            // receiver calling getCurrentPlaylist sees it.
                            setCurrentPlaylist(playlist);
                            playlistLoadedBroadcast.putExtra(EXTRA_FILENAME, fileName);
                            playlistLoadedBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(playlistLoadedBroadcast);
                        }
                    } else {
                        // Reached when loadPlaylist returned null without cancellation. The status
                        // extra tells receivers why, for example STALE or NOT_FOUND.
                        Intent notLoadedBroadcast = new Intent();
                        notLoadedBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        notLoadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        notLoadedBroadcast.putExtra(EXTRA_STATUS, status.name());
                        notLoadedBroadcast.putExtra(EXTRA_FILENAME, fileName);
                        broadcastManager.sendBroadcast(notLoadedBroadcast);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;
                // Expansion builds a new playlist from the current one, so a load or
                // setCurrentPlaylist must come first. With no current playlist the request ends in
                // ERROR_EXPANDING, and the broadcast carries neither a file name nor an id.
                Playlist origPlaylist = getCurrentPlaylist();
                if (origPlaylist != null) {
                    String origPlaylistID = origPlaylist.id;
                    // Each of the four arrays comes from a string-array resource id given in the
                    // extras; an absent extra yields id 0.
                    int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag set and a file name other than the empty string. A
                    // null name passes this test and is then rejected by savePlaylist as
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = (
                        ! "".equals(fileName)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)
                    );
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, origPlaylist.id);
                        return;
                    } else if (origPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The new playlist keeps the original id and name. The play mode,
                            // shuffle, repeat and transition settings are copied over before the
                            // tracks are added.
                            expander = new Playlist.PlaylistExpander(origPlaylist.id, origPlaylist.name);
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResID);
                                String[] titles = resources.getStringArray(titlesResID);
                                String[] descriptions = resources.getStringArray(descriptionsResID);
                                String[] trackTypes = resources.getStringArray(trackTypesResID);
                                expander.playMode = origPlaylist.playMode;
                                expander.shuffle = origPlaylist.shuffle;
                                expander.repeat = origPlaylist.repeat;
                                expander.transitionMode = origPlaylist.transitionMode;
                                playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // If the expander was cancelled from onStartCommand or onDestroy while
                    // building, the cancellation takes priority over a built result.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, origPlaylistID);
                    } else if (playlist != null) {
                        // AudioService gets the expanded playlist before the broadcast. Saving, if
                        // requested, happens only after the expanded broadcast, so receivers see
                        // EXPANDED first and then SAVED or an error.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(playlist);

                        if (playlist != null) {
                            Intent playlistExpandedBroadcast = new Intent();
                            playlistExpandedBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            playlistExpandedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(playlist);
                            playlistExpandedBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(playlistExpandedBroadcast);
                        }
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, fileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, origPlaylistID);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again when its inputs are valid; otherwise the status
                // moves to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(
                    getCurrentPlaylist(),
                    intent.getStringExtra(EXTRA_FILENAME)
                );
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((intent != null) && Audioplayer_1596363481_d080a6ff56_PlaylistManager.ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // Stopping the service leads to onDestroy, which also cancels any loader or expander
            // that is still pending or running.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
