/*
 * Runs playlist loading, expansion and saving as queued background work and reports each outcome
 * as a local broadcast. Each step writes a status into private SharedPreferences, which the static
 * query methods read back so other components can tell whether a load, save or expansion is under
 * way. A loaded or expanded playlist is kept in a static field shared across the process, and
 * expansion and saving take it as their input. Cancel requests arrive through onStartCommand on
 * the main thread, set a flag and mark the running loader or expander cancelled; onHandleIntent,
 * on the worker thread, checks those marks after each long step.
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

public class Audioplayer_1596368115_fbd30b971f_PlaylistManager extends IntentService {

    /**
     * Actions and broadcasts share this prefix, but extras use EXTRA_PREFIX, so receivers must use
     * these constants rather than building keys from one prefix.
     */
    public static final String PREFIX =
        "com.valdelio.lgumalaagathaofln.Audioplayer_1596368115_fbd30b971f.PlaylistManager.";

    private static final String BROADCAST_PREFIX = PREFIX + "broadcast.";

    private static final String EXTRA_PREFIX =
        "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.";

    public static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
    public static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    public static final String ACTION_LOAD = PREFIX + "action.LOAD";
    public static final String ACTION_SAVE = PREFIX + "action.SAVE";

    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

    public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
        BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int arithmetic before widening to long;
     * used only when a load intent carries no max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
    private static final String PREFS_NAME =
        "com.valdelio.lgumalaagathaofln.Audioplayer_1596368115_fbd30b971f.PlaylistManager";
    private static final String P_STATUS = "STATUS";

    /**
     * Static, so it outlives any one service instance while the process lives; set by a successful
     * load or expansion and by setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    /**
     * These fields are written by onStartCommand on the main thread and read by onHandleIntent on
     * the worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expandTask;
    private volatile Playlist.PlaylistLoader storeTask;
    /**
     * In-memory copy of the stored status; broadcasts report this value, while the static queries
     * read the stored one.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1596368115_fbd30b971f_PlaylistManager() {
        super("Audioplayer_1596368115_fbd30b971f_PlaylistManager");
    }

    /**
     * Builds an explicit intent for this service; passing it to startService queues a load on the
     * worker thread.
     */
    static Intent createLoadIntent(Context context, String storedFilename) {
        Intent loadIntent = new Intent(ACTION_LOAD, null, context,
            Audioplayer_1596368115_fbd30b971f_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, storedFilename);

        // The 24 hour "max age" is the value used by default. External
        // callers of the service can override this value, but not with this method.
        // Pass a value <= 0, to EXTRA_MAX_AGE_MILLISECS, to load the playlist
        // regardless of its age.
        final long maxAge = 0;
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);
        return loadIntent;
    }

    public static String getPrefix() {
        return PREFIX;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * The status comes from SharedPreferences, not an instance field, so it can be queried with no
     * service running; the stored value survives process restarts and shows the last status
     * written, not necessarily work still in progress.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1596368115_fbd30b971f_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when nothing has been stored; valueOf throws IllegalArgumentException if the
     * stored name matches no PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (prefs != null && prefs.contains(P_STATUS)) {
            String statusName = prefs.getString(P_STATUS, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }

        return status;
    }

    /**
     * The current status name tells receivers which step failed, such as ERROR_SAVING or
     * CANCELLED_LOADING; filename and id are added only when known, so receivers get null for the
     * missing ones.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(errorIntent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent savedIntent = new Intent();
        savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(savedIntent);
    }

    /**
     * Returns null on a stale, missing, unreadable, cancelled or failed read, and the playlist
     * only after it is read and AudioService has been told of it.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        storeTask = new Playlist.PlaylistLoader();
        Playlist p = null;

        if (storeTask != null) {
            PlaylistStatus lastStatus;

            try {
                // Time is taken before the read, so a slow read does not add to the computed age.
                long now = System.currentTimeMillis();
                storeTask.load(this, filename);

                // A cancelled or failed read leaves the status untouched.
                if (!storeTask.isCancelled() && !storeTask.hasFailed()) {
                    long expiration = storeTask.timestamp;
                    long age = now - expiration;

                    // With maxAge 86,400,000 and a timestamp 90,000,000 ms old, age exceeds maxAge
                    // and the load is STALE; a timestamp in the future gives a negative age and is
                    // also STALE; maxAge <= 0 skips the check entirely.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                        return p;
                    }

                    p = storeTask.readPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(p);
                }

                return p;
            }
            catch (FileNotFoundException e) {
                lastStatus = PlaylistStatus.NOT_FOUND;
            }
            catch (IOException e) {
                e.printStackTrace();
                lastStatus = PlaylistStatus.ERROR_LOADING;
            }

            setStatus(lastStatus);
        }

        return p;
    }

    /**
     * commit writes synchronously, so a readStatus call made after setStatus returns already sees
     * the new value.
     */
    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * A null playlist or a null or empty filename ends in ERROR_SAVING and an error broadcast
     * without a playlist id; otherwise the result is SAVED with a saved broadcast, or ERROR_SAVING
     * if the write throws.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean badArgs =
            (playlist == null || filename == null || "".equals(filename));

        if (badArgs) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        storeTask = new Playlist.PlaylistLoader(playlist);

        if (storeTask == null) {
            return;
        }

        try {
            storeTask.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        }
        catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Every status change goes through here so the field and the stored value stay in step.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        putStatus(P_STATUS, status);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Get the LocalBroadcastManager instance to use when
        // sending broadcast Intents.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is not marked cancelled, so its write can finish; the expander is
        // cancelled whatever the status.
        if (status != PlaylistStatus.SAVING) {
            // Stop a pending read or write unless a save is in progress.
            Playlist.PlaylistLoader task = storeTask;

            if (task != null && (task.isPending() || task.isRunning())) {
                task.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }

        Playlist.PlaylistExpander expander = expandTask;

        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        if (ACTION_LOAD.equals(action)) {
            // LOADING is stored before the filename is checked, so isLoadingOrExpanding is true
            // from the moment the intent is handled.
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Intents from createLoadIntent carry 0 here, which turns the age check off; a missing
            // extra gives the 24 hour default.
            long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
            boolean isEmpty = (filename == null || "".equals(filename));

            if (isEmpty) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            Playlist p = loadPlaylist(filename, maxAge);

            // The cancelled flag is only ever set, never cleared, in this instance; a cancel
            // replaces whatever status loadPlaylist stored and is reported as an error, not as
            // not-loaded.
            if (cancelled || (storeTask != null && storeTask.isCancelled())
                || (expandTask != null && expandTask.isCancelled())) {

                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }

            if (p != null) {
                if (p != null) {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                    loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = p;
                    loadedIntent.putExtra(EXTRA_FILENAME, filename);
                    loadedIntent.putExtra(EXTRA_PLAYLIST_ID, p.id);
                    broadcastManager.sendBroadcast(loadedIntent);
                }
            }
            else {
                Intent failedLoadIntent = new Intent();
                failedLoadIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                failedLoadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                failedLoadIntent.putExtra(EXTRA_STATUS, status.name());
                failedLoadIntent.putExtra(EXTRA_FILENAME, filename);
                broadcastManager.sendBroadcast(failedLoadIntent);
            }
        }
        else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // Expansion works on the playlist from an earlier load or setCurrentPlaylist; without
            // one it fails at once.
            final Playlist source = currentPlaylist;

            if (source == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }

            String id = source.id;
            Playlist result = null;
            // A missing resource extra gives id 0, which names no resource, so getStringArray
            // throws Resources.NotFoundException; callers must supply all four ids.
            final int anyId = 0;
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, anyId);
            final int titleResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, anyId);
            final int descResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, anyId);
            final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, anyId);
            String filename = intent.getStringExtra(EXTRA_FILENAME);

            // A null filename passes this test, and savePlaylist then rejects it with
            // ERROR_SAVING.
            boolean saveAfterExpanding = (!"".equals(filename) &&
                intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, source.id);
                return;
            }
            else {
                final Resources resources = getResources();

                if (resources != null) {
                    // The expander takes the source id and name, then its author, artwork, info
                    // and location, so only the tracks come from the resource arrays.
                    expandTask = new Playlist.PlaylistExpander(source.id, source.name);

                    if (expandTask != null) {
                        String[] filenames = resources.getStringArray(filesResId);
                        String[] titles = resources.getStringArray(titleResId);
                        String[] descriptions = resources.getStringArray(descResId);
                        String[] trackTypes = resources.getStringArray(typesResId);
                        expandTask.author = source.author;
                        expandTask.artwork = source.artwork;
                        expandTask.info = source.info;
                        expandTask.location = source.location;
                        result = expandTask
                            .addTracks(filenames, titles, descriptions, trackTypes).build();
                    }
                }
            }

            // Catches a cancel that arrived through onStartCommand while the tracks were being
            // built; the broadcast carries the source id.
            if (expandTask != null && expandTask.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, id);
                return;
            }

            if (result != null) {
                // AudioService is told before the broadcast, and currentPlaylist is replaced, so a
                // later SAVE writes the expanded playlist.
                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(result);

                if (result != null) {
                    Intent expandedIntent = new Intent();
                    expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = result;
                    expandedIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);
                    broadcastManager.sendBroadcast(expandedIntent);
                }

                // Saving the playlist is an optional step which doesn't
                // affect whether or not the expansion succeeded.
                if (saveAfterExpanding) {
                    // Saving then moves the stored status from EXPANDED to SAVED or ERROR_SAVING,
                    // so readStatus reports the save outcome.
                    savePlaylist(result, filename);
                }
            }
            else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, id);
            }
        }
        else if (ACTION_SAVE.equals(action)) {
            // Saves whatever currentPlaylist holds at this point; if it is null, savePlaylist
            // stores ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
        }
        else if (ACTION_CANCEL.equals(action)) {
            // Cancellation is handled in onStartCommand.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so a cancel reaches work already
        // running on the worker thread.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;

            // Unlike onDestroy, this marks the loader cancelled even while a save is running.
            if (storeTask != null) {
                storeTask.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }

            if (expandTask != null) {
                expandTask.cancel();
            }

            // stopSelf ends the service, so onDestroy runs after the current intent and the
            // intents still waiting in the queue are dropped.
            stopSelf();
        }

        // The cancel intent is still passed on and queued, but onHandleIntent does nothing for it.
        return super.onStartCommand(intent, flags, startId);
    }
}
