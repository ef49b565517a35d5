/*
 * Runs playlist loading, expanding and saving as queued background requests selected by action
 * strings, and reports each outcome through local broadcasts. Each request records a
 * PlaylistStatus both in a volatile field and in private SharedPreferences, so the static
 * readStatus, isLoading, isExpanding and isBusy checks work from any context without a service
 * instance. A successful load or expansion replaces the static currentPlaylist, which a later
 * EXPAND or SAVE request then works on, and is also passed to AudioService. A CANCEL request is
 * handled in onStartCommand, ahead of the queue, by setting a flag, cancelling the running loader
 * or expander and stopping the service.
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
 * As an IntentService, onHandleIntent runs on one worker thread, one intent at a time, while
 * onStartCommand and onDestroy run on the main thread; status, loader, cancelled and expander are
 * read across those threads and are declared volatile.
 */
public class Audioplayer_1596368060_06b9030053_PlaylistManager extends IntentService {
    /**
     * Last status set through setStatus; broadcastError and the PLAYLIST_NOT_LOADED broadcast copy
     * its name, so it must be set before they are sent.
     */
    private volatile PlaylistStatus status;
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Set to true only by a CANCEL intent in onStartCommand; onHandleIntent checks it after a load
     * and before an expansion.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expander;
    private android.support.v4.content.LocalBroadcastManager broadcaster;
    /**
     * Static, so it is shared by every instance of this service and by static callers; it is
     * written after a successful load or expansion and by setCurrentPlaylist, and read by EXPAND
     * and SAVE.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1596368060_06b9030053_PlaylistManager() {
        super("Audioplayer_1596368060_06b9030053_PlaylistManager");
        // UNKNOWN exists only in memory here; nothing reaches preferences until the first
        // setStatus.
        status = PlaylistStatus.UNKNOWN;
    }

    /* Create an "intent" to load a playlist with the specified filename */
    static Intent createLoadIntent(Context packageContext, String filename) {
        // The explicit class makes this intent start this service, and the action must match the
        // LOAD string compared in onHandleIntent.
        Intent result = new Intent("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.action.LOAD", null,
                packageContext, Audioplayer_1596368060_06b9030053_PlaylistManager.class);
        result.putExtra(
                "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME",
                filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, unlike the one-day default
        // used when the extra is absent.
        result.putExtra(
                "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS",
                0L);
        return result;
    }

    private Playlist loadPlaylist(String filename, long maxAge) {
        // Return the specified playlist or null
        Playlist playlist = null;

        // The loader goes into the field rather than a local so onDestroy and a CANCEL in
        // onStartCommand can reach it while load runs on the worker thread.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                long loadStartTime = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled or failed load returns null and leaves the status as the caller set
                // it, which is LOADING in the LOAD path.
                if (loader.isCancelled() || loader.hasFailed()) {
                    // The loader has been stopped; the caller reports the status.
                } else {
                    // Determine how old the loaded playlist is (in milliseconds)
                    long playlistAge = loadStartTime - loader.timestamp;
                    // Age is the load start time minus the loader's timestamp; with a timestamp of
                    // 1,000 and a start of 90,000,000 the age is 89,999,000, above the default
                    // 86,400,000, so the playlist is stale. A negative age, a timestamp later than
                    // the start, also counts as stale, and a stale playlist is never read, so null
                    // is returned.
                    if (maxAge > 0L && (playlistAge < 0 || playlistAge > maxAge)) {
                        // Assume this version is stale
                        this.setStatus(PlaylistStatus.STALE);
                    } else {
                        // Assume this playlist version is fresh
                        playlist = loader.readPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified inside this method, before onHandleIntent's
                        // cancel check and before currentPlaylist is replaced.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            } catch (FileNotFoundException fe) {
                // FileNotFoundException is caught before its superclass IOException, so a missing
                // file yields NOT_FOUND rather than ERROR_LOADING.
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the status last persisted by writeStatus, so it works from any context and after the
     * service is destroyed; it returns UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences pref = contextWrapper.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager",
                Context.MODE_PRIVATE);
        if (pref != null && pref.contains("STATUS")) {
            // valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
            // name.
            result = PlaylistStatus.valueOf(
                    pref.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * Every action and broadcast name in this class begins with this prefix; the extra keys do
     * not.
     */
    public static String getActionPrefix() {
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.";
    }

    /**
     * Replaces the playlist that a later EXPAND or SAVE request will use.
     */
    static void setCurrentPlaylist(Playlist newPlaylist) {
        currentPlaylist = newPlaylist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // If everything is fine, filename was good, therefore set the status to saved
        // otherwise, set the status to error_saving
        // Save the playlist to a file ...
        boolean saved = false;
        // A null playlist, or a null or empty filename, skips saving and falls through to
        // ERROR_SAVING; for example an EXPAND with no filename and SAVE_AFTER_EXPANDING set ends
        // here.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING also keeps onDestroy from cancelling the loader field, which is reused for
            // the save just below.
            this.setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    this.setStatus(PlaylistStatus.SAVED);
                    saved = true;
                    // Broadcast that the playlist has been saved, including the filename
                    this.broadcastPlaylistSaved(filename);
                } catch (IOException ioe) {
                    // An IOException leaves saved false, so the status becomes ERROR_SAVING after
                    // the stack trace is printed.
                    ioe.printStackTrace();
                }
            }
        }
        if (!saved) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            // Broadcast the failed saving status, including the filename if available
            this.broadcastError(filename, null);
        }
    }

    /**
     * Memory and preferences are updated together so the in-process field and the static readers
     * agree.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        this.writeStatus("STATUS", status);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process receive
     * it.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent status = new Intent();
        status.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.broadcast.PLAYLIST_SAVED");
        status.addCategory(Intent.CATEGORY_DEFAULT);
        status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        broadcaster.sendBroadcast(status);
    }

    private void writeStatus(String tag, PlaylistStatus value) {
        SharedPreferences pref = this.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager",
                Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edt = pref.edit();
            if (edt != null) {
                edt.putString(tag, value.name());
                // commit writes before returning, so a status change is stored before the
                // broadcast that follows it.
                edt.commit();
            }
        }
    }

    /**
     * STATUS is copied from the field, so callers set the failure status first; filename and
     * playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent status = new Intent();
        status.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.broadcast.ERROR");
        status.addCategory(Intent.CATEGORY_DEFAULT);
        status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcaster.sendBroadcast(status);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        // Is a playlist currently being expanded?
        return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    /**
     * EXPANDING counts as loading here as well.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        // Is a playlist currently being loaded or expanded?
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * LOADING does not count as busy; only SAVING and EXPANDING do.
     */
    static boolean isBusy(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast in this class goes through this instance; IntentService calls onCreate
        // before any onHandleIntent, so it exists before the first use.
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Stop any loader and expander that is currently working
        if (status != PlaylistStatus.SAVING && loader != null
                && (loader.isPending() || loader.isRunning())) {
            // While saving, the loader field holds the save loader, so the status check keeps a
            // save from being cut off; otherwise a pending or running load is marked CANCELLED
            // directly.
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED; // Cancel loading
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel(); // Cancel expanding
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String filename, playlistId;
            int filesResId, titlesResId, descResId, typesResId;
            // LOAD persists LOADING first so isLoading is true for the whole request, even before
            // the filename is checked.
            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.action.LOAD".equals(action)) {
                // Load a playlist using the filename specified by the caller.
                this.setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // Callers that omit this extra get 86,400,000 ms, one day; createLoadIntent always
                // sends 0 instead.
                long maxAge = intent.getLongExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);
                Playlist playlist = null;
                if (filename == null || "".equals(filename)) {
                    // Let the caller know what happened.
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(filename, null);
                } else {
                    // Load the playlist
                    playlist = loadPlaylist(filename, maxAge);
                    // The load counts as cancelled if the CANCEL flag is set or the loader or an
                    // expander left from an earlier EXPAND reports cancelled; then
                    // CANCELLED_LOADING is reported instead of any result.
                    if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                            // Create a broadcast to let the caller know that the playlist has been loaded.
                            if (playlist != null) {
                                Intent status = new Intent();
                                status.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                status.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is replaced only on this path, so a stale,
                                // missing or failed load keeps the previous playlist.
                                currentPlaylist = playlist;
                                status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
                                status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                                broadcaster.sendBroadcast(status);
                            }
                        } else {
                            // Error: playlist not loaded
                            // Create a broadcast to let the caller know that the playlist failed to load.
                            Intent status = new Intent();
                            status.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            status.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS carries whatever loadPlaylist left: STALE, NOT_FOUND,
                            // ERROR_LOADING, or LOADING when the loader failed without an
                            // exception.
                            status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", this.status.name());
                            status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
                            broadcaster.sendBroadcast(status);
                        }
                    } else {
                        // Loading has been cancelled.
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        this.broadcastError(filename, null); // Fail
                    }
                }
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.action.EXPAND".equals(action)) {
                this.setStatus(PlaylistStatus.EXPANDING);
                // Do not load a playlist from a file
                // Expand the currentPlaylist to include the "expanded list" resources
                // get the currentPlaylist and expand it using the list of entries
                Playlist currentPlaylist = Audioplayer_1596368060_06b9030053_PlaylistManager.currentPlaylist;
                if (currentPlaylist == null) {
                    // Tell the caller what happened
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, null);
                } else {
                    playlistId = currentPlaylist.id;
                    // Parse Extras from intent
                    filesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
                    titlesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
                    descResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    typesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                    // A null filename still passes the empty-string test, so the save is attempted
                    // and savePlaylist reports ERROR_SAVING.
                    boolean saveAfterExpanding
                            = !"".equals(filename) && intent.getBooleanExtra(
                            "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    // Create the new expanded list
                    Playlist expandedList = null;
                    // This early return skips expansion entirely when a CANCEL arrived before the
                    // request started.
                    if (cancelled) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, currentPlaylist.id);
                        return;
                    } else {
                        // Expand the existing playlist
                        if (currentPlaylist != null) {
                            Resources res = getResources();
                            if (res != null) {
                                this.expander = new Playlist.PlaylistExpander(
                                        currentPlaylist.id, currentPlaylist.name);
                                if (this.expander != null) {
                                    String[] fileNames = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions = res.getStringArray(descResId);
                                    String[] trackTypes = res.getStringArray(typesResId);
                                    // Set up the expander
                                    expander.description = currentPlaylist.description;
                                    expander.artwork = currentPlaylist.artwork;
                                    expander.author = currentPlaylist.author;
                                    expander.version = currentPlaylist.version;
                                    // Expand the playlist
                                    expandedList
                                            = expander.addTracks(fileNames, titles,
                                            descriptions, trackTypes).build();
                                }
                            }
                        }
                    }
                    // Cancellation is checked again after build, so a cancel that lands during
                    // expansion discards the result and currentPlaylist stays unchanged.
                    if (this.expander != null && this.expander.isCancelled()) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, playlistId); // Fail
                    } else if (expandedList != null) {
                        this.setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(expandedList);
                        // Broadcast the playlist_expanded message
                        if (expandedList != null) {
                            // Create a broadcast to let the caller know that the expanded playlist has been loaded.
                            Intent status = new Intent();
                            status.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            status.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded list replaces the shared playlist before any save, so
                            // the save below and later SAVE requests use it.
                            Audioplayer_1596368060_06b9030053_PlaylistManager.currentPlaylist = expandedList;
                            status.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", expandedList.id);
                            broadcaster.sendBroadcast(status);
                        }
                        if (saveAfterExpanding) {
                            this.savePlaylist(expandedList, filename);
                        }
                    } else {
                        // Tell the caller what happened.
                        this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                        this.broadcastError(null, playlistId);
                    }
                }
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.action.SAVE".equals(action)) {
                // Save the currentPlaylist
                this.setStatus(PlaylistStatus.SAVING);
                filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // SAVE uses the shared currentPlaylist; if none has been loaded, expanded or set
                // yet, savePlaylist ends in ERROR_SAVING.
                this.savePlaylist(currentPlaylist, filename);
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued, so CANCEL takes
            // effect while a load or expansion is still running on the worker thread.
            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596368060_06b9030053.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancel any loader or expander immediately
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED; // Cancel loading
                }
                if (expander != null) {
                    expander.cancel(); // Cancel expanding
                }
                // Just stop this service
                stopSelf();
            }
        }
        // The CANCEL intent is still handed to IntentService and queued, but onHandleIntent does
        // nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }
}
