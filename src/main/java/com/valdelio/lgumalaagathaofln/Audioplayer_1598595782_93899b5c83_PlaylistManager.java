/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome through local broadcasts whose actions start with getPrefix().
 * onHandleIntent dispatches on the intent action; loadPlaylist and savePlaylist do the file work
 * through PlaylistLoader, and expansion builds a new Playlist with PlaylistExpander. The result is
 * kept in the static currentPlaylist, and AudioService is notified. Each status change is written
 * both to a volatile field and to private shared preferences, so the static is/getStatus helpers
 * can read it from other components. Cancel intents are caught in onStartCommand, on the main
 * thread, while work may still be running.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.valdelio.lgumalaagathaofln.Playlist.PlaylistExpander;
import com.valdelio.lgumalaagathaofln.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous playlist task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1598595782_93899b5c83_PlaylistManager extends IntentService {

    /**
     * Obtained in onCreate, which runs before any intent is handled, so every broadcast method can
     * use it unguarded.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Intent actions handled by onHandleIntent; CANCEL is instead acted on in onStartCommand.
     */
    public static final String ACTION_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595782_93899b5c83.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595782_93899b5c83.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595782_93899b5c83.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595782_93899b5c83.PlaylistManager.action.CANCEL";

    /**
     * Extra keys shared by request intents and the result broadcasts; STATUS and PLAYLIST_ID only
     * appear on broadcasts.
     */
    public static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Used only when a load intent carries no max-age extra; a load is then accepted only if the
     * file is at most one day old.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS =
            DateUtils.DAY_IN_MILLIS;


    /**
     * Prepended to the broadcast action suffixes, for example PREFIX +
     * "broadcast.PLAYLIST_LOADED".
     */
    private static final String PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595782_93899b5c83.PlaylistManager.";

    /**
     * Name of the shared preferences file holding the status
     */
    private static final String PREFS_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595782_93899b5c83.PlaylistManager";

    public static String getPrefix() {
        return PREFIX;
    }

    /**
     * Status preference key
     */
    private static final String STATUS_PREF = "STATUS";

    /**
     * Builds a load request with max age 0, which loadPlaylist treats as accepting a file of any
     * age.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null,
                context, Audioplayer_1598595782_93899b5c83_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
        return intent;
    }

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * works on the worker thread. broadcastError reads this in-memory copy of the status.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel request and checked after a load finishes or before an expansion starts.
     */
    private volatile boolean cancelled;
    /**
     * Replaced on every load and save; onStartCommand and onDestroy mark it CANCELLED directly to
     * stop work in progress.
     */
    private volatile PlaylistLoader loader;
    private volatile PlaylistExpander expander;

    /**
     * Static, so it survives the service being stopped and recreated, and the other components
     * read it through getPlaylist.
     */
    private static Playlist currentPlaylist;

    /**
     * IntentService uses this name for its worker thread.
     */
    public Audioplayer_1598595782_93899b5c83_PlaylistManager() {
        super("Audioplayer_1598595782_93899b5c83_PlaylistManager");
    }

    /**
     * Reads the persisted status rather than the instance field, so it works without a reference
     * to the running service.
     */
    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        boolean ret = false;
        PlaylistStatus status = getStatus(wrapper);
        if (status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING) {
            ret = true;
        }
        return ret;
    }

    /**
     * True only while an expand request is between its EXPANDING status and its final status.
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        boolean ret = false;
        PlaylistStatus status = getStatus(wrapper);
        if (status == PlaylistStatus.EXPANDING) {
            ret = true;
        }
        return ret;
    }

    /**
     * Same persisted-status test as above, matching SAVING or EXPANDING.
     */
    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        boolean ret = false;
        PlaylistStatus status = getStatus(wrapper);
        if (status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns UNKNOWN when no status has ever been stored.
     */
    static PlaylistStatus getStatus(ContextWrapper wrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings =
                wrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null && settings.contains(STATUS_PREF)) {
            String statusString = settings.getString(STATUS_PREF,
                    PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
            // name; putStatus only writes status.name() values.
            status = PlaylistStatus.valueOf(statusString);
        }

        return status;
    }

    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor prefsEditor = settings.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(key, status.name());

                // commit writes synchronously, so the new status is on disk before the following
                // broadcast is sent.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Keeps the field and the preference in step; every status change in this class goes through
     * here.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(STATUS_PREF, status);
    }

    /**
     * Null until a load or expand has succeeded or setPlaylist has been called.
     */
    static Playlist getPlaylist() {
        return currentPlaylist;
    }


    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * A running save is left alone so its file is not cut short. An expander is always cancelled
     * if it is still pending or running.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING && loader != null) {
            if (loader.isPending() || loader.isRunning()) {
                loader.state = PlaylistLoader.LoadState.CANCELLED;
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Requests arrive one at a time in order, so a SAVE queued after a LOAD sees the playlist that
     * LOAD stored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // An extra of 0 or less turns the age check off; createLoadIntent always sends 0.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        DEFAULT_MAX_AGE_MILLISECS);
                // A null or empty filename fails at once without touching the loader.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // A cancel may arrive on the main thread during loadPlaylist, so cancellation
                    // is checked after it returns and wins over any playlist it produced.
                    if (cancelled || (loader != null && loader.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(getPrefix() +
                                    "broadcast.PLAYLIST_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // Stored before the broadcast is sent, so a receiver calling
                            // getPlaylist gets the new playlist.
                            setPlaylist(playlist);

                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcastManager.sendBroadcast(broadcast);
                        }
                    } else {
                        // Playlist not loaded
                        Intent broadcast = new Intent();
                        // Reached when loadPlaylist returned null. The status extra tells
                        // receivers why: STALE, NOT_FOUND or ERROR_LOADING, or LOADING if the
                        // loader failed without throwing.
                        broadcast.setAction(getPrefix() +
                                "broadcast.PLAYLIST_NOT_LOADED");
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broadcast);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expansion starts from currentPlaylist, so a load must have succeeded first;
                // otherwise it ends as ERROR_EXPANDING with no IDs.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = getPlaylist();
                if (playlist != null) {
                    Playlist oldPlaylist = playlist;
                    final String playlistId = oldPlaylist.id;
                    // Each ID must name a string array resource; getStringArray throws
                    // Resources.NotFoundException for an ID that does not, including the default
                    // 0.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID,
                            0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID,
                            0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,
                            0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,
                            0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs a non-empty filename and the flag; a null filename passes this
                    // test but savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                                    false);
                    Playlist newPlaylist = null;
                    // After a cancel request the flag stays set, so this expansion ends as
                    // CANCELLED_EXPANDING and nothing is built.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylist.id);
                        return;
                    } else if (playlist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            expander = new PlaylistExpander(oldPlaylist.id, oldPlaylist.name);
                            if (expander != null) {
                                final String[] files = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes =
                                        res.getStringArray(trackTypesResId);
                                // The playback position, index, shuffle and repeat of the old
                                // playlist are copied so the expanded playlist resumes where the
                                // old one was.
                                expander.currentIndex = oldPlaylist.currentIndex;
                                expander.position = oldPlaylist.position;
                                expander.shuffle = oldPlaylist.shuffle;
                                expander.repeat = oldPlaylist.repeat;
                                newPlaylist = expander.addTracks(files, titles, descriptions,
                                        trackTypes).build();
                            }
                        }
                    }
                    // A cancel during addTracks or build takes priority over a result that may
                    // have been produced.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService hears of the new playlist before it replaces
                        // currentPlaylist and before the broadcast goes out.
                        AudioService.onPlaylistExpanded(newPlaylist);

                        if (newPlaylist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(getPrefix() +
                                    "broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            setPlaylist(newPlaylist);

                            broadcast.putExtra(EXTRA_PLAYLIST_ID,
                                    newPlaylist.id);

                            broadcastManager.sendBroadcast(broadcast);
                        }
                        // The save runs on the same worker thread, so it finishes before the next
                        // queued request starts.
                        if (saveAfterExpanding) {
                            savePlaylist(newPlaylist, filename);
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
                // Saves whatever currentPlaylist holds; if it is null, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(getPlaylist(), filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand().
            }
        }
    }

    /**
     * Returns the playlist only when the load succeeded and the file is young enough; on every
     * other path it returns null and the status tells why. Example: now 10,000, timestamp 4,000,
     * so the age is 6,000; with the one-day default the playlist is FRESH, and with a max age of
     * 5,000 it is STALE.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        loader = new PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before load so the age is measured against the time the request began.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    final long age;
                    age = now - loader.timestamp;
                    // A negative age, meaning a timestamp later than now, counts as stale unless
                    // the age check is off.
                    if (maxAgeMillis <= 0l || (age >= 0 && age <= maxAgeMillis)) {
                        playlist = loader.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told from inside the load, before onHandleIntent checks
                        // for cancellation.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A new loader is built around the playlist for each save, replacing the field that onDestroy
     * checks.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            loader = new PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * The status extra comes from the field, so callers set the failing status before calling. The
     * filename and playlist ID are added only when they are not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(getPrefix() +
                "broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Sent only after loader.save returned without an IOException and the status became SAVED.
     */
    private void broadcastSaved(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(getPrefix() +
                "broadcast.PLAYLIST_SAVED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect while a long
     * load or expansion is still running on the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stops the service after marking the work cancelled; onDestroy then cancels the
                // loader again unless a save is running.
                stopSelf();
            }
        }
        // Every intent, cancel included, is still passed on, so it is also queued for
        // onHandleIntent, where CANCEL does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
