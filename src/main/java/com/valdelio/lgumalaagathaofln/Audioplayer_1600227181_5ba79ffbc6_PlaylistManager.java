/*
 * Runs playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread and reports each outcome through local broadcasts. A LOAD reads a file into the static
 * activePlaylist. An EXPAND rebuilds that playlist with tracks from four string-array resources
 * and can save the result, and a SAVE writes activePlaylist to a file. Each step records a
 * PlaylistStatus in a field and in shared preferences, and the static helpers read it back from
 * any ContextWrapper. A CANCEL takes effect in onStartCommand on the main thread: it sets the
 * cancelled flag and cancels the current loader and expander.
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

public class Audioplayer_1600227181_5ba79ffbc6_PlaylistManager extends IntentService {
    /**
     * Replaced by each load and each save. It is volatile because onStartCommand and onDestroy
     * reach it from the main thread while onHandleIntent uses it on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Set by each EXPAND and cancelled from the main thread in the same way as loader. It is kept
     * after the expand finishes, and the LOAD cancellation check also reads it.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL in onStartCommand, and nothing here clears it, so later LOAD and EXPAND
     * requests on the same instance take their cancelled branches.
     */
    private volatile boolean cancelled;
    /**
     * Static, so the playlist outlives the service instance. LOAD and EXPAND replace it on
     * success, EXPAND and SAVE read it, and other classes use the two accessors below.
     */
    private static Playlist activePlaylist = null;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Holds the last status written to preferences. The error and not-loaded broadcasts send its
     * name, so updateStatus must run before they are sent.
     */
    private volatile PlaylistStatus currentStatus = PlaylistStatus.UNKNOWN;

    public Audioplayer_1600227181_5ba79ffbc6_PlaylistManager() {
        super(Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.class.getSimpleName());
    }

    static void setCurrentPlaylist(Playlist pList) {
        activePlaylist = pList;
    }

    static Playlist getCurrentPlaylist() {
        return activePlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING, the loader that savePlaylist created is left alone, so a
        // save still running is not marked cancelled. The expander is cancelled in any status.
        if (currentStatus != PlaylistStatus.SAVING) {
            if (loader != null) {
                if (loader.isPending() || loader.isRunning()) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (workIntent != null) {
            String action = workIntent.getAction();
            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.action.LOAD".equals(action)) {
                updateStatus(PlaylistStatus.LOADING);
                String filename = workIntent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // The default is 86400000 ms, which is 24 hours (86,400,000 / 3,600,000). A value
                // of 0 or less turns off the age check in loadPlaylist.
                long maxAgeMillis = workIntent.getLongExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // A null or empty name fails before any loader is made. The error broadcast then
                // carries ERROR_LOADING, and it has no filename extra when the name is null.
                if (filename == null || "".equals(filename)) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }
                Playlist pList = loadPlaylist(filename, maxAgeMillis);
                PlaylistStatus status;
                // Checked after the load returns, because a CANCEL handled in onStartCommand can
                // set these flags while loadPlaylist is still running on this thread.
                if ((cancelled) || ((loader != null && loader.isCancelled())) || ((expander != null && expander.isCancelled()))) {
                    status = PlaylistStatus.CANCELLED_LOADING;
                    updateStatus(status);
                    sendErrorBroadcast(filename, null);
                    return;
                }
                if (pList != null) {
                    Intent response;
                    if (pList != null) {
                        response = new Intent();
                        response.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        response.addCategory(Intent.CATEGORY_DEFAULT);
                        // The static playlist is replaced before the broadcast goes out, so a
                        // receiver that calls getCurrentPlaylist sees the new one.
                        activePlaylist = pList;
                        response.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
                        response.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", pList.id);
                        broadcastManager.sendBroadcast(response);
                    }
                    return;
                } else {
                    // Reached when loadPlaylist returned null without a cancel. The STATUS extra
                    // then holds, for example, STALE, NOT_FOUND or ERROR_LOADING, or LOADING when
                    // the loader reported failure.
                    Intent response = new Intent();
                    response.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    response.addCategory(Intent.CATEGORY_DEFAULT);
                    response.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", currentStatus.name());
                    response.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
                    broadcastManager.sendBroadcast(response);
                    return;
                }
            }
            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.action.EXPAND".equals(action)) {
                updateStatus(PlaylistStatus.EXPANDING);
                // EXPAND reads no file itself; it works on the playlist that an earlier LOAD or
                // setCurrentPlaylist left behind.
                Playlist currentPlaylist = activePlaylist;
                if (currentPlaylist == null) {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                    return;
                }
                String plistId = currentPlaylist.id;
                // Each id defaults to 0, which names no resource, so getStringArray throws
                // Resources.NotFoundException if a caller leaves out any of the four extras.
                int filesResId = workIntent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = workIntent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descsResId = workIntent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = workIntent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = workIntent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // Saving needs the boolean extra and a filename other than the empty string. A
                // missing filename is null, which passes this test, and savePlaylist later rejects
                // it with ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(filename) && workIntent.getBooleanExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                Playlist expandedPlaylist;
                if (cancelled) {
                    expandedPlaylist = null;
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, currentPlaylist.id);
                    return;
                } else if (currentPlaylist != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The id and name go into the constructor and the other metadata is copied
                        // below, so the rebuilt playlist keeps the description, dates and author
                        // of the playlist it replaces.
                        expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.name);
                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descs = resources.getStringArray(descsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            expander.description = currentPlaylist.description;
                            expander.created = currentPlaylist.created;
                            expander.author = currentPlaylist.author;
                            expander.modified = currentPlaylist.modified;
                            expandedPlaylist = expander.addTracks(files, titles, descs, trackTypes).build();
                        } else {
                            expandedPlaylist = null;
                        }
                    } else {
                        expandedPlaylist = null;
                    }
                } else {
                    expandedPlaylist = null;
                }
                // Cancellation is checked before the result, so a playlist built after a CANCEL
                // arrived is dropped and the cancelled status is reported instead.
                if ((expander != null) && (expander.isCancelled())) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, plistId);
                    return;
                } else if (expandedPlaylist != null) {
                    updateStatus(PlaylistStatus.EXPANDED);
                    // AudioService receives the expanded playlist before activePlaylist is
                    // replaced and before the broadcast is sent.
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    if (expandedPlaylist != null) {
                        Intent response = new Intent();
                        response.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        response.addCategory(Intent.CATEGORY_DEFAULT);
                        activePlaylist = expandedPlaylist;
                        response.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                        broadcastManager.sendBroadcast(response);
                    }
                    // The save runs after the EXPANDED broadcast, so listeners get
                    // PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or an error.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                    return;
                } else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, plistId);
                    return;
                }
            }
            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.action.SAVE".equals(action)) {
                updateStatus(PlaylistStatus.SAVING);
                String filename = workIntent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // activePlaylist may be null here, and savePlaylist then reports ERROR_SAVING.
                savePlaylist(activePlaylist, filename);
                return;
            }
            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.action.CANCEL".equals(action)) {
                // onStartCommand has already acted on the cancel before this intent was queued, so
                // nothing is left to do.
                return;
            }
        }
    }

    /**
     * Returns the read playlist only when the load was neither cancelled nor failed and the file
     * is fresh enough. Every other path returns null.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist plist = null;
        PlaylistStatus status;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The clock is read before loading, so the time spent inside load does not add to
                // the age.
                long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                if (!loader.isCancelled()) {
                    if (!loader.hasFailed()) {
                        long age = now - loader.timestamp;
                        // Example: with maxAgeMillis 86400000 and a timestamp 90000000 ms before
                        // now, age exceeds the limit and the result is STALE. A timestamp later
                        // than now gives a negative age, which also counts as stale.
                        if ((maxAgeMillis > 0) && ((age < 0) || (age > maxAgeMillis))) {
                            updateStatus(PlaylistStatus.STALE);
                            return plist;
                        } else {
                            plist = this.loader.readPlaylist(this);
                        }
                        updateStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist here, before onHandleIntent
                        // stores and broadcasts it.
                        AudioService.onPlaylistLoaded(plist);
                    }
                }
            } catch (FileNotFoundException e) {
                status = PlaylistStatus.NOT_FOUND;
                updateStatus(status);
                return plist;
            } catch (IOException e) {
                e.printStackTrace();
                status = PlaylistStatus.ERROR_LOADING;
                updateStatus(status);
                return plist;
            }
        }
        return plist;
    }

    /**
     * Writes pList through a new loader and reports SAVED with a PLAYLIST_SAVED broadcast, or
     * ERROR_SAVING with an error broadcast. The new loader replaces the earlier one, so a cancel
     * that arrives now acts on the save.
     */
    private void savePlaylist(Playlist pList, String filename) {
        PlaylistStatus status;
        if (pList == null ||
                filename == null || "".equals(filename)) {
            status = PlaylistStatus.ERROR_SAVING;
            updateStatus(status);
            sendErrorBroadcast(filename, null);
            return;
        }

        updateStatus(PlaylistStatus.SAVING);
        loader = new Playlist.PlaylistLoader(pList);
        try {
            if (loader != null) {
                this.loader.save(this, filename);
            }
            updateStatus(PlaylistStatus.SAVED);
            sendPlaylistSavedBroadcast(filename);
        } catch (IOException e) {
            e.printStackTrace();
            status = PlaylistStatus.ERROR_SAVING;
            updateStatus(status);
            sendErrorBroadcast(filename, null);
        }
    }

    private void updateStatus(PlaylistStatus s) {
        // Every status change goes through here, which keeps the field and the stored copy in
        // step.
        this.currentStatus = s;
        saveStatus("STATUS", s);
    }

    private void sendPlaylistSavedBroadcast(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences settings = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager", MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor settingsEditor = settings.edit();
            if (settingsEditor != null) {
                settingsEditor.putString(key, value.name());
                // commit writes synchronously, and every caller of updateStatus runs on the worker
                // thread, so the main thread does not wait on the write.
                settingsEditor.commit();
            }
        }
    }

    private void sendErrorBroadcast(String filename, String plistId) {
        Intent intent = new Intent();
        intent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", currentStatus.name());
        if (filename != null) {
            intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        }
        if (plistId != null) {
            intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", plistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet. The stored value outlives the service and
     * the process, so this reports the last status written, which can be LOADING from a run that
     * never finished. A stored name that matches no constant makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = context.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager", Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains("STATUS")) {
                status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * These helpers read only the persisted status, so they work when no service instance is
     * running.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static Intent buildLoadIntent(Context context, String filename) {
        Intent loadIntent = new Intent("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.action.LOAD", null, context, Audioplayer_1600227181_5ba79ffbc6_PlaylistManager.class);
        loadIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        // A max age of 0 skips the staleness check, so a load built here reads the file however
        // old it is.
        loadIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return loadIntent;
    }

    /**
     * The action and broadcast strings start with this prefix and continue with action. or
     * broadcast.; the extra keys use a different prefix.
     */
    public static String getActionPrefix() {
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.";
    }

    /**
     * Runs on the main thread as each start arrives and before the intent is queued, which is how
     * a CANCEL can reach a LOAD or EXPAND already running in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1600227181_5ba79ffbc6.PlaylistManager.action.CANCEL".equals(action)) {
                this.cancelled = true;
                if (this.loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                stopSelf();
            }
        }
        // Even after stopSelf, the intent is passed to super, which queues it for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
