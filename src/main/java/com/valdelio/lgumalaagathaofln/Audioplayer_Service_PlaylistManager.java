/*
 * Runs playlist load, expand and save jobs on a background worker and reports each outcome through
 * broadcasts that stay inside the app. Loading reads a saved playlist and rejects it as stale when
 * it is older than a maximum age. Expanding appends tracks from four string-array resources to the
 * current playlist and can save the result. Saving writes the current playlist to a named file.
 * The current playlist sits in a static field shared through getPlaylist and setPlaylist, and each
 * status change is also written to private shared preferences, so the static helpers can read
 * progress from any context. A cancel request is handled at once in onStartCommand, and the worker
 * checks for it after each step.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * As an IntentService, onHandleIntent runs on one worker thread and takes queued intents one after
 * another, while onStartCommand and onDestroy run on the main thread; the volatile fields below
 * carry state between those threads.
 */
public class Audioplayer_Service_PlaylistManager extends IntentService {
    private static final String PACKAGE = "com.valdelio.lgumalaagathaofln";
    /**
     * Both prefixes extend the string from getActionPrefix with "action." or "broadcast.", so
     * requests sent to this service and the results it broadcasts never share an action name.
     */
    private static final String ACTION_PREFIX_LOCAL = PACKAGE + ".Audioplayer_1596352036_21dad9e28a.PlaylistManager.action.";
    private static final String ACTION_PREFIX_BROADCAST = PACKAGE + ".Audioplayer_1596352036_21dad9e28a.PlaylistManager.broadcast.";
    private static final String ACTION_LOAD = ACTION_PREFIX_LOCAL + "LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX_LOCAL + "EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX_LOCAL + "SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX_LOCAL + "CANCEL";
    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX_BROADCAST + "PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX_BROADCAST + "PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX_BROADCAST + "PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX_BROADCAST + "PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = ACTION_PREFIX_BROADCAST + "ERROR";
    private static final String EXTRA_FILENAME = PACKAGE + ".PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = PACKAGE + ".PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = PACKAGE + ".PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = PACKAGE + ".PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = PACKAGE + ".PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = PACKAGE + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = PACKAGE + ".PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = PACKAGE + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = PACKAGE + ".PlaylistManager.extra.STATUS";
    /**
     * Name of the private preferences file that holds only the last status, under STATUS_KEY, as
     * the enum constant's name.
     */
    private static final String PREFERENCES = PACKAGE+".Audioplayer_1596352036_21dad9e28a.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";
    /**
     * Static, so the playlist outlives a single service instance; a load or expand replaces it
     * only on success, and ACTION_SAVE and ACTION_EXPAND read it rather than taking a playlist in
     * the intent.
     */
    private static Playlist loadedPlaylist = null;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Mirrors the value last passed to setStatus; broadcastError and the not-loaded broadcast copy
     * its name into EXTRA_STATUS, so it must be set before those calls.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile boolean cancelled;
    /**
     * Held in fields rather than locals so the main thread can cancel whichever loader or expander
     * the worker is using; savePlaylist reuses playlistLoader for writing.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistExpander playlistExpander;

    public Audioplayer_Service_PlaylistManager() {
        super("Audioplayer_1596352036_21dad9e28a_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A pending or running loader is left alone while saving, because during a save that
        // loader is writing the file and marking it cancelled could cut the save short.
        if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning())) {
            playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Handled here rather than in onHandleIntent because the worker may be busy with a
            // long load or expand; setting the flags now lets that job see the cancel at its next
            // check.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistLoader != null) {
                    playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent is still queued to the worker, where it matches no action branch and
        // does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist = null;
        if (intent != null) {
            final String action = intent.getAction();
            Intent bIntent;
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                // A null or empty filename skips loading and reports ERROR_LOADING;
                // createLoadIntent sets the age to 0, which turns off the age check in
                // loadPlaylist.
                if (filename != null && !"".equals(filename)) {
                    final Playlist pl = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation takes precedence over a result, so a playlist read just before
                    // the cancel is dropped instead of being published.
                    if (cancelled || (playlistLoader != null && playlistLoader.isCancelled()) ||
                            (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (pl == null) {
                        // create and broadcast the intent
                        bIntent = new Intent();
                        // pl is null for STALE, NOT_FOUND and ERROR_LOADING alike; receivers tell
                        // these apart through EXTRA_STATUS, which loadPlaylist has already set.
                        bIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        bIntent.putExtra(EXTRA_STATUS, status.name());
                        bIntent.putExtra(EXTRA_FILENAME, filename);
                        //  broadcast the intent
                        broadcastManager.sendBroadcast(bIntent);
                    } else if (pl != null) {
                        bIntent = new Intent();
                        bIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Published before the broadcast is sent, so a receiver that calls
                        // getPlaylist on this broadcast already sees the new playlist.
                        loadedPlaylist = pl;
                        bIntent.putExtra(EXTRA_FILENAME, filename);
                        bIntent.putExtra(EXTRA_PLAYLIST_ID, pl.id);
                        broadcastManager.sendBroadcast(bIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding works on the playlist already loaded or set; with none present it
                // reports ERROR_EXPANDING with no filename or id.
                Playlist pl = loadedPlaylist;
                if (pl != null) {
                    String playlistId = pl.id;
                    playlist = null;
                    // Callers must pass all four array resource ids; each array is read with
                    // getStringArray and handed to addTracks together with the others.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off; a null filename passes this test, and
                    // savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A cancel that arrives before the resources are read ends the job early, and
                    // the error broadcast carries the current playlist's id.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pl.id);
                        return;
                    } else {
                        if (pl != null) {
                            final Resources res = getResources();
                            if (res != null) {
                                playlistExpander = new Playlist.PlaylistExpander(pl.id, pl.name);
                                if (playlistExpander != null) {
                                    final String[] files = res.getStringArray(filesResId);
                                    final String[] titles = res.getStringArray(titlesResId);
                                    final String[] descriptions = res.getStringArray(descriptionsResId);
                                    final String[] trackTypes = res.getStringArray(trackTypesResId);

                                    // The base path and default description, title and type are
                                    // copied from the current playlist, so the new tracks are
                                    // resolved the same way as the existing ones.
                                    playlistExpander.basePath = pl.basePath;
                                    playlistExpander.defaultDescription = pl.defaultDescription;
                                    playlistExpander.defaultTitle = pl.defaultTitle;
                                    playlistExpander.defaultType = pl.defaultType;

                                    // build() yields a new Playlist object, which replaces
                                    // loadedPlaylist below only when it is not null.
                                    playlist = playlistExpander.addTracks(
                                            files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // The expander's own cancelled state is checked before the result, so an
                    // expansion cancelled from onStartCommand or onDestroy reports
                    // CANCELLED_EXPANDING even if build returned a playlist.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told first, then the static playlist is replaced and the
                        // broadcast is sent; the optional save follows, which moves the status on
                        // from EXPANDED to SAVING and then SAVED or ERROR_SAVING.
                        AudioService.onPlaylistExpanded(playlist);
                        bIntent = new Intent();
                        bIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        loadedPlaylist = playlist;
                        bIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(bIntent);
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever loadedPlaylist holds now; if it is null, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final Playlist pl = loadedPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(pl, filename);
            }
        }
    }

    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist pl = null;
        // A fresh loader per call, stored in the field so a cancel from the main thread can reach
        // it during load.
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            try {
                final long startTimeMillisecs = System.currentTimeMillis();
                playlistLoader.load(this, filename);
                if (playlistLoader.isCancelled() || playlistLoader.hasFailed()) {
                    // load was cancelled or failed
                } else {
                    // Despite the name, this is the file's age: with a start time of 5000 and a
                    // saved timestamp of 1000 it is 4000 ms, which is fresh under the one-day
                    // default of 86400000.
                    final long durationMillisecs = startTimeMillisecs - playlistLoader.timestamp;
                    // A negative age means a timestamp later than now, and it counts as stale too;
                    // a maximum of 0 or less skips the check, so every readable file counts as
                    // fresh.
                    if (maxAgeMillisecs > 0 && (durationMillisecs < 0 || durationMillisecs > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // The playlist is read only after the age check passes; a stale file is
                        // never parsed, and pl stays null.
                        pl = playlistLoader.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(pl);
                    }
                }
            } catch (FileNotFoundException e) {
                // Checked before IOException because FileNotFoundException is a subclass; a
                // missing file gets its own NOT_FOUND status instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    private void savePlaylist(Playlist pl, String filename) {
        // A missing playlist and a null or empty filename are all reported the same way, with
        // ERROR_SAVING and the given filename.
        if (pl == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // This loader is built around the playlist to write it out; it replaces any earlier
            // loader in the field, so a later cancel acts on this save.
            playlistLoader = new Playlist.PlaylistLoader(pl);
            if (playlistLoader == null) {
                return;
            } else {
                try {
                    playlistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // The field serves broadcasts from this instance, while the preferences copy serves
        // getStatus, which other components call with their own context.
        saveStatus(STATUS_KEY, status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        final SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes to storage before returning, so the status is stored by the time
                // the next step or broadcast runs.
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId) {
        final Intent bIntent = new Intent();
        bIntent.setAction(BROADCAST_ERROR);
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses the status field, so every caller sets the status first and the error broadcast
        // says which stage failed.
        bIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) bIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) bIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(bIntent);
    }

    private void broadcastPlaylistSaved(String filename) {
        final Intent bIntent = new Intent();
        bIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        bIntent.addCategory(Intent.CATEGORY_DEFAULT);
        bIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(bIntent);
    }


    /**
     * Returns the part shared by the request and broadcast prefixes, useful for matching every
     * action this service defines.
     */
    public static String getActionPrefix() {
        return PACKAGE + ".Audioplayer_1596352036_21dad9e28a.PlaylistManager.";
    }

    /**
     * Lets other code set the playlist that ACTION_EXPAND and ACTION_SAVE will work on, without
     * going through a load.
     */
    static void setPlaylist(Playlist pl) {
        loadedPlaylist = pl;
    }

    static Playlist getPlaylist() {
        return loadedPlaylist;
    }

    static boolean isExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING);
    }

    /**
     * Reads the stored name back with valueOf; the name was written from an enum constant by
     * saveStatus, and with nothing stored the result is UNKNOWN.
     */
    static PlaylistStatus getStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        if (preferences != null && preferences.contains(STATUS_KEY)) {
            status = PlaylistStatus.valueOf(preferences.getString(
                    STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent(Audioplayer_Service_PlaylistManager.ACTION_LOAD,
                null, context, Audioplayer_Service_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A maximum age of 0 loads the file however old it is, unlike the one-day default used
        // when the extra is absent.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

}
