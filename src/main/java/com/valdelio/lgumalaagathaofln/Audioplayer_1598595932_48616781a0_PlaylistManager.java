/*
 * Runs playlist load, expand and save requests one at a time on a background worker and reports
 * each outcome as an in-app broadcast. Every step records a PlaylistStatus both in a field and in
 * private SharedPreferences, so other components can poll progress through the static is...
 * helpers. A load or expand result becomes the static currentPlaylist, which later expand and save
 * requests read, so one of those must come first. Cancel requests are handled as soon as they
 * arrive, while a load or expand may still be running, by flagging the shared loader and expander.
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

public class Audioplayer_1598595932_48616781a0_PlaylistManager extends IntentService {

    /**
     * All four action strings share one prefix; LOAD, EXPAND and SAVE are handled on the worker
     * thread, CANCEL on the main thread.
     */
    private static final String ACTION_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595932_48616781a0.PlaylistManager.";
    public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    /**
     * These go out through LocalBroadcastManager, so only receivers in this app process get them;
     * they carry EXTRA_FILENAME, EXTRA_PLAYLIST_ID and EXTRA_STATUS as each case allows.
     */
    static final String BROADCAST_ACTION_PREFIX = ACTION_PREFIX + "broadcast.";
    static final String BROADCAST_ACTION_PLAYLIST_LOADED = BROADCAST_ACTION_PREFIX + "PLAYLIST_LOADED";
    static final String BROADCAST_ACTION_PLAYLIST_SAVED = BROADCAST_ACTION_PREFIX + "PLAYLIST_SAVED";
    static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = BROADCAST_ACTION_PREFIX + "PLAYLIST_EXPANDED";
    static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = BROADCAST_ACTION_PREFIX + "PLAYLIST_NOT_LOADED";
    static final String BROADCAST_ACTION_ERROR = BROADCAST_ACTION_PREFIX + "ERROR";

    public static final String EXTRA_PREFIX = "com.valdelio.lgumalaagathaofln.PlaylistManager.";
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

    /**
     * The preferences file holds a single key, STATUS, whose value is a PlaylistStatus name
     * written by putStatus and read back by readStatus.
     */
    private static final String SHARED_PREFERENCES_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595932_48616781a0.PlaylistManager";

    private static final String SHARED_PREFERENCES_NAME_STATUS = "STATUS";

    /**
     * Puts a max age of 0, which loadPlaylist treats as no age limit, so a saved playlist of any
     * age is accepted; the one-day default applies only when the extra is absent.
     */
    static Intent createLoadIntent(Context context,
                                   String filename) {
        Intent intent = new Intent(ACTION_LOAD,
                                   null,
                                   context,
                                   Audioplayer_1598595932_48616781a0_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS,
                        0L);
        return intent;
    }

    private LocalBroadcastManager broadcastManager;

    /**
     * Static, so it outlives a single service instance; only the two success broadcasts and
     * setCurrentPlaylist assign it.
     */
    private static Playlist currentPlaylist;
    /**
     * These fields are volatile because onStartCommand writes them on the main thread while
     * onHandleIntent reads them on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private volatile Playlist.PlaylistLoader loader;
    private volatile boolean cancelled;

    private volatile Playlist.PlaylistExpander expander;

    public Audioplayer_1598595932_48616781a0_PlaylistManager()
    {
        super("Audioplayer_1598595932_48616781a0_PlaylistManager");
    }

    @Override public void onCreate()
    {
        super.onCreate();
        broadcastManager =
            LocalBroadcastManager.getInstance(this);
    }

    /**
     * Flags a running or pending loader and expander as cancelled on shutdown, but leaves the
     * loader alone while status is SAVING, since savePlaylist reuses the same loader field.
     */
    @Override public void onDestroy() {
        if (status != PlaylistStatus.SAVING
            && loader != null
            && (loader.isRunning() || loader.isPending()))
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        if (expander != null
            && (expander.isRunning() || expander.isPending()))
            expander.cancel();
        super.onDestroy();
    }

    /**
     * IntentService calls this on one worker thread, one queued intent after another, so a load,
     * expand and save never overlap within one instance.
     */
    @Override protected void onHandleIntent(Intent intent)
    {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day.
                long maxAgeMilliseconds =
                    intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                        86400000L);
                // A null or empty filename skips loading and is reported as ERROR_LOADING.
                if (filename != null
                    && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename,
                                                     maxAgeMilliseconds);
                    // Checked after loading finishes, so a cancel that arrived mid-load replaces
                    // any FRESH or STALE status with CANCELLED_LOADING, even though loadPlaylist
                    // may already have passed the playlist to AudioService.
                    if (cancelled
                        || (loader != null && loader.isCancelled())
                        || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename,
                                       null);
                    } else if (playlist != null) {
                        broadcastPlaylistLoaded(filename,
                                                playlist);
                    } else {
                        // Here status is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when
                        // the loader reported failure, and the broadcast carries that status name.
                        broadcastPlaylistNotLoaded(filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename,
                                   null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding builds on currentPlaylist, so a load, an earlier expand or
                // setCurrentPlaylist must have set it; otherwise the request ends as
                // ERROR_EXPANDING with no ids.
                Playlist oldPlaylist = currentPlaylist;
                if (oldPlaylist != null) {
                    String playlistId = oldPlaylist.id;
                    int filesResId =
                        intent.getIntExtra(EXTRA_FILES_RES_ID,
                                           0);
                    int titlesResId =
                        intent.getIntExtra(EXTRA_TITLES_RES_ID,
                                           0);
                    int descriptionsResId =
                        intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,
                                           0);
                    int trackTypesResId =
                        intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,
                                           0);
                    String filename =
                        intent.getStringExtra(EXTRA_FILENAME);
                    // Only an empty-string filename turns saving off; a null filename still
                    // passes, and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding =
                        !"".equals(filename)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                                                  false);
                    Playlist playlist = null;
                    // A cancel received before this point ends the request before any resource
                    // arrays are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null,
                                       playlistId);
                        return;
                    } else {
                        if (oldPlaylist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                expander = new Playlist.PlaylistExpander(oldPlaylist.id,
                                                                         oldPlaylist.name);
                                if (expander != null) {
                                    // The four array resource ids come from the intent extras and
                                    // default to 0 when absent.
                                    String[] files =
                                        resources.getStringArray(filesResId);
                                    String[] titles =
                                        resources.getStringArray(titlesResId);
                                    String[] descriptions =
                                        resources.getStringArray(descriptionsResId);
                                    String[] trackTypes =
                                        resources.getStringArray(trackTypesResId);
                                    // Copying these four fields lets the expanded playlist keep
                                    // the old playlist's settings alongside the added tracks.
                                    expander.metadata = oldPlaylist.metadata;
                                    expander.options = oldPlaylist.options;
                                    expander.properties = oldPlaylist.properties;
                                    expander.extras = oldPlaylist.extras;
                                    playlist =
                                        expander.addTracks(files,
                                                        titles,
                                                        descriptions,
                                                        trackTypes)
                                        .build();
                                }
                            }
                        }
                    }
                    // A cancel that arrived while tracks were being added wins over a built
                    // playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null,
                                       playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService hears of the new playlist before the broadcast, and the
                        // broadcast step also replaces currentPlaylist with it.
                        AudioService.onPlaylistExpanded(playlist);
                        broadcastPlaylistExpanded(playlist);
                        // The save runs right away on the same worker thread, moving status from
                        // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist,
                                         filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null,
                                       playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null,
                                   null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever currentPlaylist holds; a null playlist or a null or empty
                // filename reports ERROR_SAVING.
                savePlaylist(currentPlaylist,
                             filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Handled in onStartCommand.
            }
        }
    }

    /**
     * Runs on the main thread before the intent joins the worker queue, so a cancel reaches a load
     * or expand that is still in progress; the intent is still passed on and later reaches
     * onHandleIntent, which does nothing with it.
     */
    @Override public int onStartCommand(Intent intent,
                                        int flags,
                                        int startId)
    {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // This class never sets the flag back to false, so loads and expands later handled
                // by this instance take their cancelled branches.
                cancelled = true;
                if (loader != null)
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                stopSelf();
            }
        }
        return super.onStartCommand(intent,
                                    flags,
                                    startId);
    }

    /**
     * Static, so any ContextWrapper can read the last status the service stored; when the key is
     * missing the result is UNKNOWN.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus ps = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences =
            contextWrapper.getSharedPreferences
                (SHARED_PREFERENCES_NAME,
                 ContextWrapper.MODE_PRIVATE);
        if (sharedPreferences != null
            && sharedPreferences.contains(SHARED_PREFERENCES_NAME_STATUS))
            ps = PlaylistStatus.valueOf
                (sharedPreferences
                 .getString
                 (SHARED_PREFERENCES_NAME_STATUS,
                  PlaylistStatus.UNKNOWN.name()));
        return ps;
    }

    /**
     * Each of these helpers is a single fresh read of the stored status, not of the service's
     * field.
     */
    static boolean isLoadingOrExpanding
        (ContextWrapper contextWrapper)
    {
        PlaylistStatus ps = readStatus(contextWrapper);
        return (ps == PlaylistStatus.LOADING
                || ps == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding
        (ContextWrapper contextWrapper)
    {
        PlaylistStatus ps = readStatus(contextWrapper);
        return (ps == PlaylistStatus.SAVING
                || ps == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding
        (ContextWrapper contextWrapper)
    {
        PlaylistStatus ps = readStatus(contextWrapper);
        return ps == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns the stored playlist only when the load succeeds and is fresh enough, setting FRESH,
     * STALE, NOT_FOUND or ERROR_LOADING along the way; a cancelled or failed load returns null and
     * leaves status as it was.
     */
    private Playlist loadPlaylist(String filename,
                                  long maxAgeMilliseconds)
    {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) try {
                // The current time is taken before loading, so time spent in load does not add to
                // the playlist's measured age.
                long nowMilliseconds = System.currentTimeMillis();
                loader.load(this,
                            filename);
                if (loader.isCancelled()
                    || loader.hasFailed()) {
                    // Cancelled or not loaded.
                } else {
                    long messageAge =
                        nowMilliseconds
                        - loader.timestamp;
                    // For example, now 100000, timestamp 40000 and max 86400000 give age 60000,
                    // which is fresh; a timestamp after now gives a negative age, which counts as
                    // stale unless max is 0 or less.
                    if (maxAgeMilliseconds <= 0
                        || (messageAge >= 0
                            && messageAge <= maxAgeMilliseconds)) {
                        playlist
                            = loader.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else // Stale.
                        setStatus(PlaylistStatus.STALE);
                }
            } catch (FileNotFoundException fnfe) {
                // This catch must stay before the IOException one, since FileNotFoundException is
                // its subclass.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        return playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    private void savePlaylist(Playlist playlist,
                              String filename)
    {
        if (playlist == null
            || filename == null
            || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename,
                           null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Reuses the loader field, so a cancel or onDestroy during the save sees this loader
            // rather than the last load's.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) try {
                    loader.save(this,
                                filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename,
                                   null);
                }
        }
    }

    /**
     * Writes the field and the shared preference together, so the broadcasts and the static
     * readers see the same status.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        putStatus(SHARED_PREFERENCES_NAME_STATUS,
                  newStatus);
    }

    /**
     * currentPlaylist is set before the broadcast is sent, so a receiver calling
     * getCurrentPlaylist gets this playlist.
     */
    private void broadcastPlaylistLoaded(String filename,
                                         Playlist playlist)
    {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME,
                            filename);
            intent.putExtra(EXTRA_PLAYLIST_ID,
                            playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME,
                        filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID,
                            playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistNotLoaded(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS,
                        status.name());
        intent.putExtra(EXTRA_FILENAME,
                        filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The current status name is always included; filename and playlist id are added only when
     * non-null, so receivers must allow for either being absent.
     */
    private void broadcastError(String filename,
                                String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS,
                        status.name());
        if (filename != null)
            intent.putExtra(EXTRA_FILENAME,
                            filename);
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID,
                            playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(String name,
                           PlaylistStatus value)
    {
        SharedPreferences sharedPreferences =
            getSharedPreferences(SHARED_PREFERENCES_NAME,
                                 MODE_PRIVATE);
        if (sharedPreferences != null)
        {
            SharedPreferences.Editor editor =
                sharedPreferences
                .edit();
            if (editor != null)
            {
                editor.putString(name,
                                 value.name());
                // commit writes synchronously on this worker thread, so the new status is stored
                // before the broadcast that follows it.
                editor.commit();
            }
        }
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * Lets other code seed the playlist that later expand and save requests use.
     */
    static void setCurrentPlaylist
        (Playlist currentPlaylist)
    {
        Audioplayer_1598595932_48616781a0_PlaylistManager.currentPlaylist =
            currentPlaylist;
    }
}
