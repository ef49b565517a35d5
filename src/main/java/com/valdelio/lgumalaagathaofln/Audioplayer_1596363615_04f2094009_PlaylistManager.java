/*
 * Runs playlist jobs one at a time on the IntentService worker thread: loading a playlist file,
 * expanding the current playlist with tracks from string-array resources, and saving it. Each
 * outcome goes out as a local broadcast, and a status value is written to SharedPreferences so
 * other components can poll it through the static readStatus helpers. The loaded or expanded
 * playlist is kept in a static field that expand and save read, so one of those jobs needs a prior
 * load or setCurrentPlaylist. A cancel request is handled on the main thread in onStartCommand; it
 * sets volatile flags that the worker checks after the loader or expander returns.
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

public class Audioplayer_1596363615_04f2094009_PlaylistManager extends IntentService {
    /**
     * These four fields are volatile because onStartCommand and onDestroy write them on the main
     * thread while onHandleIntent reads them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile boolean cancelled;
    /**
     * This field is static, so the playlist outlives any one service instance; ACTION_EXPAND and
     * ACTION_SAVE operate on whatever it holds.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcaster;

    /**
     * The action and broadcast names are built from this prefix, so receivers must register for
     * these exact strings.
     */
    public static String getActionPrefix() { return "com.valdelio.lgumalaagathaofln.Audioplayer_1596363615_04f2094009.PlaylistManager."; }
    private static final String BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_ERROR = getActionPrefix() + "broadcast.ERROR";

    private static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
    private static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
    private static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

    private static final String PREFS_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596363615_04f2094009.PlaylistManager";

    private static final String STATUS_KEY = "STATUS";
    private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
     */
    private static final int EXPIRATION_THRESHOLD = 24 * 60 * 60 * 1000;    // 1 day

    /**
     * Max age is set to 0 here, and loadPlaylist skips the staleness test when the max age is not
     * positive, so a file loaded through this intent is read whatever its timestamp.
     */
    static Intent createLoadIntent(final Context ctx, final String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1596363615_04f2094009_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);

        return intent;
    }

    public Audioplayer_1596363615_04f2094009_PlaylistManager() {
        super("Audioplayer_1596363615_04f2094009_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While saving, the loader field holds the object that is writing the playlist, so it is
        // left running; a load in progress is cancelled by setting its state directly.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning() || this.loader.isPending())) {
            this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
            this.expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The one-day default applies only when the extra is absent.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1 * EXPIRATION_THRESHOLD);

                // A null or empty filename ends in ERROR_LOADING and an error broadcast without a
                // filename extra.
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is tested before the null check, so a cancelled load reports
                    // CANCELLED_LOADING rather than NOT_LOADED.
                    if (cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    } else if (playlist == null) {
                        final Intent loadStatusIntent = new Intent();
                        loadStatusIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        loadStatusIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        loadStatusIntent.putExtra(EXTRA_STATUS, status.name());
                        loadStatusIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(loadStatusIntent);
                        return;
                    }
                    // On success this also replaces the static current playlist.
                    broadcastPlaylistLoaded(filename, playlist);
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // The playlist is read once into a local, so a concurrent setCurrentPlaylist
                // cannot change which playlist gets expanded.
                final Playlist original = currentPlaylist;
                if (original == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                Playlist playlist = null;
                final String playlistId = original.id;
                // A missing id defaults to 0, which Resources.getStringArray does not resolve, so
                // callers are expected to supply all four ids.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null filename passes the empty-string test here; savePlaylist then rejects it
                // with ERROR_SAVING.
                final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                if (this.cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, original.id);
                    return;
                } else {
                    final Resources res = getResources();
                    if (res != null) {
                        // The expander is created with only the id and name; the lines after it
                        // copy the remaining metadata so the expanded playlist keeps it.
                        this.expander = new Playlist.PlaylistExpander(original.id, original.name);
                        if (this.expander != null) {

                            final String[] fileArray =                   res.getStringArray(filesResId);
                            final String[] songTitles =                   res.getStringArray(titlesResId);
                            final String[] songDescriptions =             res.getStringArray(descriptionsResId);
                            final String[] trackTypeStrings =             res.getStringArray(trackTypesResId);

                            expander.description = original.description;
                            expander.artwork = original.artwork;
                            expander.author = original.author;
                            expander.category = original.category;

                            final Playlist.PlaylistExpander expanded = this.expander
                                    .addTracks(fileArray, songTitles, songDescriptions, trackTypeStrings);

                            playlist = expanded.build();
                        }
                    }
                }

                // A cancel may arrive from the main thread while tracks are being added or built,
                // so the result is discarded if the expander was cancelled. playlistId was
                // captured earlier for the error broadcast.
                if (this.expander != null && this.expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                } else if (playlist != null) {
                    // The order is: status EXPANDED, notify AudioService, broadcast (which also
                    // sets the current playlist), then the optional save, which moves the status
                    // on to SAVING and then SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(playlist);
                    broadcastPlaylistExpanded(playlist);
                    if (saveAfterExpanding) {
                        savePlaylist(playlist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself, or ERROR_SAVING if there is no current
                // playlist or no filename.
                setStatus(PlaylistStatus.SAVING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The save always writes the static current playlist; the intent carries only the
                // target filename.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                this.cancelled = true;
                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                this.stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The field and the stored preference are updated together, so the static readers in other
     * components see the same value as this service.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        saveStatus(STATUS_KEY, status);
    }

    /**
     * EXTRA_STATUS is taken from the status field, so each caller sets the failure status before
     * calling this.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent statusIntent = new Intent();
        statusIntent.setAction(BROADCAST_PLAYLIST_ERROR);
        statusIntent.addCategory(Intent.CATEGORY_DEFAULT);
        statusIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) { statusIntent.putExtra(EXTRA_FILENAME, filename); }
        if (playlistId != null) { statusIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId); }
        broadcaster.sendBroadcast(statusIntent);
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise the stored string is the enum
     * name written by saveStatus.
     */
    static PlaylistStatus readStatus(ContextWrapper w) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = w.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS_KEY)) {
            result = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    private void saveStatus(final String key, final PlaylistStatus status) {
        final SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the new status is stored before any broadcast
                // that follows it.
                editor.commit();
            }
        }
    }

    /**
     * EXPANDING counts as loading here.
     */
    static boolean isLoading(ContextWrapper w) {
        final PlaylistStatus status = readStatus(w);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as busy saving, since an expand job can end with a save.
     */
    static boolean isBusySaving(ContextWrapper w) {
        final PlaylistStatus status = readStatus(w);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper w) {
        final PlaylistStatus status = readStatus(w);
        return status == PlaylistStatus.EXPANDING;
    }

    private void broadcastPlaylistLoaded(final String filename, final Playlist playlist) {
        if (playlist != null) {
            final Intent loadStatusIntent = new Intent();
            loadStatusIntent.setAction(BROADCAST_PLAYLIST_LOADED);
            loadStatusIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The current playlist is set before sending, so a receiver that calls
            // getCurrentPlaylist gets the new playlist.
            setCurrentPlaylist(playlist);
            loadStatusIntent.putExtra(EXTRA_FILENAME, filename);
            loadStatusIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(loadStatusIntent);
        }
    }

    private void broadcastPlaylistExpanded(final Playlist playlist) {
        if (playlist != null) {
            final Intent expandStatusIntent = new Intent();
            expandStatusIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            expandStatusIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // An expanded playlist replaces the loaded one in the same shared field.
            setCurrentPlaylist(playlist);
            expandStatusIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(expandStatusIntent);
        }
    }

    private void broadcastPlaylistSaved(final String filename) {
        final Intent saveStatusIntent = new Intent();
        saveStatusIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        saveStatusIntent.addCategory(Intent.CATEGORY_DEFAULT);
        saveStatusIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(saveStatusIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(final Playlist pl) {
        currentPlaylist = pl;
    }

    /**
     * Returns null on cancellation, failure, staleness or an IO error, setting the matching status
     * on each path except a silent loader failure.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
        Playlist result = null;

        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // now is taken before the load. Example: with maxAge 86,400,000 and a timestamp
                // 100,000,000 ms before now, the age is 100,000,000, which exceeds maxAge, so the
                // result is STALE and the playlist is not read. A timestamp in the future gives a
                // negative age and is also treated as stale.
                final long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                    final long lastLoadedMillisecs = (now - loader.timestamp);
                    if (maxAgeMillisecs > 0 && (lastLoadedMillisecs < 0 || lastLoadedMillisecs > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // The playlist is read only when fresh, and AudioService is told before
                        // the caller broadcasts.
                        result = this.loader.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(result);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to produce NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * The loader field is replaced by one that wraps p, and onDestroy leaves it running while the
     * status is SAVING.
     */
    private void savePlaylist(final Playlist p, final String filename) {
        if (p == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        this.loader = new Playlist.PlaylistLoader(p);
        if (this.loader != null) {
            try {
                // On an IOException the status becomes ERROR_SAVING and the error broadcast
                // carries the filename.
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

}
