/*
 * Runs playlist load, expand and save requests one at a time on a background worker, reports each
 * outcome as an in-process broadcast, and records progress as a PlaylistStatus. A load reads a
 * file through PlaylistLoader and checks its timestamp against a maximum age; on success it stores
 * the result in the static currentPlaylist. An expand builds a larger playlist from
 * currentPlaylist plus four string-array resources via PlaylistExpander, and can then save it; a
 * save writes currentPlaylist to a file. Every status change is committed to private shared
 * preferences, so the static is* helpers can query progress from any context without a running
 * instance. Cancel requests skip the queue: they flag the running loader or expander from the main
 * thread, and the worker checks those flags once its current step returns.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.valdelio.lgumalaagathaofln.Playlist.PlaylistExpander;
import com.valdelio.lgumalaagathaofln.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1596351212_93218e77f2_PlaylistManager extends IntentService {

    /**
     * Request actions handled by onHandleIntent; CANCEL is also intercepted earlier in
     * onStartCommand.
     */
    private static final String ACTION_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.action.CANCEL";

    /**
     * Result actions sent through LocalBroadcastManager, so only receivers registered in the same
     * process see them; each carries CATEGORY_DEFAULT.
     */
    private static final String ACTION_PLAYLIST_LOADED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys shared by requests and result broadcasts; unlike the action names, they do not
     * begin with getIntentPrefix().
     */
    private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Private preferences file that holds the last status under PMPREF_STATUS, stored as the enum
     * constant's name.
     */
    private static final String PLAYLIST_MANAGER_PREFS_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager";
    private static final String PMPREF_STATUS = "STATUS";

    // one day
    private static final long PLAYLIST_MAX_ANYTIME_TO_STAMP = 86400000L;

    /**
     * Static, so the playlist survives between intents and service instances; a successful load or
     * expand overwrites it, and expand and save read it.
     */
    private static Playlist currentPlaylist;
    /**
     * Assigned in onCreate; every broadcast goes through it.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Mirrors the persisted status; broadcastError reads it for EXTRA_STATUS, and onDestroy reads
     * it on the main thread, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Assigned on the worker thread but read or changed by onStartCommand and onDestroy on the
     * main thread; volatile makes the newest loader or expander visible to the cancel path.
     */
    private volatile PlaylistLoader playlistFile;
    private volatile PlaylistExpander expander;
    /**
     * Set by a cancel request and not cleared anywhere in this class, so any load or expand this
     * instance handles afterwards ends as cancelled.
     */
    private volatile boolean cancelled;

    public Audioplayer_1596351212_93218e77f2_PlaylistManager() {
        super("Audioplayer_1596351212_93218e77f2_PlaylistManager");
    }

    /**
     * Builds an explicit load request; the max age is set to 0, which turns off the staleness test
     * in doLoadPlaylist, so the file is accepted whatever its timestamp.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent loadPlaylist = new Intent(
                ACTION_LOAD,
                null,
                context,
                Audioplayer_1596351212_93218e77f2_PlaylistManager.class);

        loadPlaylist.putExtra(EXTRA_FILENAME, filename);
        loadPlaylist.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return loadPlaylist;
    }

    /**
     * Creates a fresh loader per request and stores it in playlistFile before reading, so a cancel
     * that arrives during the read can reach it.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        playlistFile = new PlaylistLoader();
        return playlistFile == null
                ? null
                : doLoadPlaylist(filename, maxAgeMillis);
    }

    /**
     * Returns the playlist only when the load finished without cancel or failure and the file is
     * not stale. Otherwise it returns null, with status set to STALE, NOT_FOUND or ERROR_LOADING,
     * or left as it was when the loader reports cancellation or failure.
     */
    private Playlist doLoadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        try {
            // The time is taken before the read, so a slow read does not add to the computed age.
            long startedReadingMillis = System.currentTimeMillis();
            playlistFile.load(this, filename);

            // At first this holds only "load finished normally"; it is then reused for the real
            // staleness result.
            boolean stale = !playlistFile.isCancelled() && !playlistFile.hasFailed();
            if (stale) {
                // Example: with maxAgeMillis 86400000 and a timestamp 3600000 ms before the start,
                // ageMillis is 3600000, which is in range, so the playlist is read; a timestamp
                // 90000000 ms back, or any timestamp after the start, marks it stale.
                long ageMillis = startedReadingMillis - playlistFile.timestamp;

                // if max record age was specified...
                stale = maxAgeMillis > 0L

                        // and the last-modified time lies in the future...
                        && (ageMillis < 0L

                        // or it's older than the specified age...
                        || ageMillis > maxAgeMillis);

                // if the record is stale...
                if (stale) {
                    // A stale record is not read at all, so the caller gets null and
                    // onHandleIntent sends PLAYLIST_NOT_LOADED with status STALE.
                    setStatus(PlaylistStatus.STALE);
                } else {
                    playlist = playlistFile.readPlaylist(this);

                    setStatus(PlaylistStatus.FRESH);

                    // The audio service is notified here, before onHandleIntent checks the cancel
                    // flags, so it may receive a playlist whose request then ends as cancelled.
                    AudioService.onPlaylistLoaded(playlist);
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // get its own status.
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    /**
     * Reads the persisted status, so it reflects the latest setStatus by any instance; an absent
     * key or null preferences yield UNKNOWN. The stored string must name an enum constant, or
     * valueOf throws IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_PREFS_NAME, MODE_PRIVATE);
        if (sharedPreferences != null) {
            if (sharedPreferences.contains(PMPREF_STATUS)) {
                status = PlaylistStatus.valueOf(
                        sharedPreferences.getString(PMPREF_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    /**
     * Common prefix of the action and broadcast names above; the extra keys do not share it.
     */
    public static String getIntentPrefix() {
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1596351212_93218e77f2.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Needs a non-null playlist and a non-empty filename. If either is missing, or the write
     * throws IOException, it ends with ERROR_SAVING and an error broadcast carrying the filename;
     * on success it sends PLAYLIST_SAVED.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null
                && filename != null
                && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            // Kept in playlistFile; onDestroy leaves the loader untouched while status is SAVING,
            // so a save in progress is not flagged cancelled.
            playlistFile = new PlaylistLoader(playlist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);

                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);

                // Returning here skips the error path below, which every other route reaches.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        broadcastError(filename, null);
    }

    /**
     * Updates the field and the preferences together; the static helpers read only the
     * preferences, so a change to the field alone would be invisible to them.
     */
    private void setStatus(PlaylistStatus value) {
        status = value;
        saveStatus(PMPREF_STATUS, value);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent savedIntent = new Intent();
        savedIntent.setAction(ACTION_PLAYLIST_SAVED);
        savedIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);

        savedIntent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(savedIntent);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPreferences = getSharedPreferences(PLAYLIST_MANAGER_PREFS_NAME, MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the new status is stored before the next step or
                // any broadcast that follows.
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status as EXTRA_STATUS, so the failure status must be set before calling;
     * a null filename or id is simply left out.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent errorResultIntent = new Intent();
        errorResultIntent.setAction(ACTION_ERROR);
        errorResultIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        errorResultIntent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            errorResultIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorResultIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(errorResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * These helpers read only the persisted status, never the instance field.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    // cancel requests take effect immediately instead of waiting in the queue
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // onStartCommand runs on the main thread while onHandleIntent may be busy on the
            // worker, so this is where a cancel can reach a request in progress.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (playlistFile != null) {
                    // The loader is flagged through its state field; doLoadPlaylist and
                    // onHandleIntent consult isCancelled only after load returns.
                    playlistFile.state = PlaylistLoader.LoadState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // The cancel intent is still passed to super below and queued, where
                // onHandleIntent ignores it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A save in progress keeps its loader as it is; otherwise a pending or running loader is
        // flagged cancelled, and a pending or running expander is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null
                && (playlistFile.isPending()
                    || playlistFile.isRunning())) {

                playlistFile.state = PlaylistLoader.LoadState.CANCELLED;
            }
        }

        if (expander != null
            && (expander.isPending()
                || expander.isRunning())) {

            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Status becomes LOADING before the filename is checked, so an invalid request
                // shows as a load until ERROR_LOADING replaces it.
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // An intent without this extra gets the one-day default; createLoadIntent always
                // supplies 0, which disables the age test.
                long maxAgeMillis = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS,
                        PLAYLIST_MAX_ANYTIME_TO_STAMP);

                String playlistId = null;
                Playlist playlist = null;

                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAgeMillis);

                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, playlistId);

                    return;
                }

                // if the user cancelled...
                if (cancelled
                    // or loading the playlist file was cancelled...
                    || (playlistFile != null
                        && playlistFile.isCancelled())
                    // or the PlaylistExpander cancelled...
                    || (expander != null
                        && expander.isCancelled())) {

                    // Any of the three cancel signals overrides a loaded playlist: it is
                    // discarded, currentPlaylist keeps its old value, and the error broadcast has
                    // no id because playlistId is still null.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);

                    broadcastError(filename, playlistId);

                } else if (playlist != null) {
                    if (playlist != null) {
                        Intent loadedResultIntent = new Intent();
                        loadedResultIntent.setAction(ACTION_PLAYLIST_LOADED);
                        loadedResultIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);

                        // currentPlaylist is replaced only on a successful, uncancelled load, so a
                        // failed load keeps the previous playlist.
                        currentPlaylist = playlist;
                        playlistId = playlist.id;

                        loadedResultIntent.putExtra(EXTRA_FILENAME, filename);
                        loadedResultIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

                        broadcastManager.sendBroadcast(loadedResultIntent);
                    }
                } else {
                    Intent notLoadedResultIntent = new Intent();
                    notLoadedResultIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                    notLoadedResultIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                    // The status tells receivers why nothing loaded, such as STALE, NOT_FOUND or
                    // ERROR_LOADING.
                    notLoadedResultIntent.putExtra(EXTRA_STATUS, status.name());
                    notLoadedResultIntent.putExtra(EXTRA_FILENAME, filename);

                    broadcastManager.sendBroadcast(notLoadedResultIntent);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion starts from whatever currentPlaylist holds, so a load or
                // setCurrentPlaylist must come first; with none, it ends with ERROR_EXPANDING.
                Playlist playlist = currentPlaylist;
                String playlistId = playlist != null ? playlist.id : null;

                Playlist expandedPlaylist = null;

                if (playlist != null) {
                    // Each array id defaults to 0 when its extra is absent; the four arrays are
                    // passed to addTracks together.
                    int arrayResIdOfFileNames = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int arrayResIdOfTitles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int arrayResIdOfDescriptions = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int arrayResIdOfTrackTypes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String saveExpandedFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // "".equals(null) is false, so a missing filename still passes this test when
                    // the flag is set; savePlaylist then rejects it and reports ERROR_SAVING.
                    boolean saveExpandedPlaylist = !"".equals(saveExpandedFilename)
                            && intent.getBooleanExtra(
                            EXTRA_SAVE_AFTER_EXPANDING,
                            false);

                    // if the user cancelled when we started...
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;

                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field before building, so a cancel
                            // during addTracks or build can reach it.
                            expander = new PlaylistExpander(playlist.id, playlist.name);
                            if (expander != null) {
                                String[] fileNames = resources.getStringArray(arrayResIdOfFileNames);
                                String[] titles = resources.getStringArray(arrayResIdOfTitles);
                                String[] descriptions = resources.getStringArray(arrayResIdOfDescriptions);
                                String[] trackTypes = resources.getStringArray(arrayResIdOfTrackTypes);

                                // The remaining metadata is copied onto the expander, alongside
                                // the id and name given to its constructor.
                                expander.description = playlist.description;
                                expander.artwork = playlist.artwork;
                                expander.author = playlist.author;
                                expander.info = playlist.info;

                                expandedPlaylist = expander
                                        .addTracks(
                                                fileNames,
                                                titles,
                                                descriptions,
                                                trackTypes)
                                        .build();
                            }
                        }
                    }

                    // if the user cancelled during expansion...
                    if (expander != null
                            && expander.isCancelled()) {
                        // Checked after build returns, so a cancel during expansion discards the
                        // result and leaves currentPlaylist unchanged.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }

                    if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // The audio service learns of the expanded playlist before the broadcast
                        // and before any save.
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        if (expandedPlaylist != null) {
                            Intent expandedResultIntent = new Intent();
                            expandedResultIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            expandedResultIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);

                            // The expanded playlist replaces currentPlaylist, so a later
                            // ACTION_SAVE writes it.
                            currentPlaylist = expandedPlaylist;
                            playlistId = expandedPlaylist.id;

                            expandedResultIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

                            broadcastManager.sendBroadcast(expandedResultIntent);
                        }

                        if (saveExpandedPlaylist) {
                            // Saving runs within the same worker call, moving status from EXPANDED
                            // to SAVING and then to SAVED or ERROR_SAVING.
                            savePlaylist(expandedPlaylist, saveExpandedFilename);
                        }

                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        broadcastError(null, playlistId);
                    }

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, playlistId);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // Set even when no playlist is loaded; savePlaylist then changes it to
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                Playlist playlist = currentPlaylist;
                String savePlaylistFilename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, savePlaylistFilename);

            } else if (ACTION_CANCEL.equals(action)) {
                // already handled in onStartCommand
            }
        }
    }
}
