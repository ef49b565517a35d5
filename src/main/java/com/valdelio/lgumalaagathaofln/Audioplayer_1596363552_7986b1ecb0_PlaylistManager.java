/*
 * Runs playlist load, expand and save jobs as queued intents on a background worker and reports
 * their outcomes through local broadcasts. Each job moves a status from a working state such as
 * LOADING, EXPANDING or SAVING to a result. setStatus keeps that status in a volatile field and
 * also commits it to private shared preferences, so static helpers like isLoadingOrExpanding can
 * answer without a running service. The current playlist lives in a static field: expand reads it,
 * and successful load or expand broadcasts replace it before sending. Cancel requests skip the
 * queue in onStartCommand and flag the active loader or expander so the running job can end early.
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
 * As an IntentService, onHandleIntent handles one intent at a time on a worker thread while
 * onStartCommand and onDestroy run on the main thread; the fields both sides touch are volatile
 * for that reason.
 */
public class Audioplayer_1596363552_7986b1ecb0_PlaylistManager extends IntentService {

    /**
     * Actions and broadcasts share this prefix, and getActionPrefix exposes it so other components
     * can build or match these names.
     */
    static final String ACTION_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1596363552_7986b1ecb0.PlaylistManager.";
    static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
    static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";

    static final String EXTRA_PREFIX = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.";
    static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    private static final String SHARED_PREFERENCES_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596363552_7986b1ecb0.PlaylistManager";

    /**
     * Static, so it outlives any one service instance and is shared with callers of setPlaylist
     * and getPlaylist; ACTION_EXPAND needs it set before it is handled.
     */
    private static Playlist currentPlaylist;
    
    /**
     * Last status set by this instance; broadcastError and broadcastPlaylistNotLoaded copy its
     * name into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    /**
     * Holds the loader used last, for either loading or saving, so cancel and onDestroy can reach
     * it from the main thread.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;

    private volatile Playlist.PlaylistExpander playlistExpander;

    /**
     * Set only by a cancel request; onHandleIntent checks it after loading and before expanding.
     */
    private volatile boolean cancelled;
    
    public Audioplayer_1596363552_7986b1ecb0_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1596363552_7986b1ecb0_PlaylistManager");
    }

    /**
     * Sends a max age of 0, which loadPlaylist treats as no age limit, so a load started through
     * this intent is never reported STALE; the one-day default in onHandleIntent applies only when
     * the extra is absent.
     */
    static Intent createLoadIntent(final Context context, final String fileName) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596363552_7986b1ecb0_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    
    /**
     * Returns the playlist or null. Most null paths set STALE, NOT_FOUND or ERROR_LOADING first,
     * but a cancelled or failed loader returns without changing the status, which therefore stays
     * LOADING.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillis) {        
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            try {
                // The clock is read before load, so time spent loading does not count toward the
                // playlist's age.
                final long now = System.currentTimeMillis();
                playlistLoader.load(this, fileName);
                if (playlistLoader.isCancelled() || playlistLoader.hasFailed()) {
                    return null;
                }
                final long playlistAge = (now - playlistLoader.timestamp);
                // A limit of zero or less turns the check off. Example: now 10000, timestamp 4000
                // and limit 5000 give age 6000, so STALE; a timestamp later than now gives a
                // negative age and is also STALE.
                if ((maxAgeMillis > 0L) && ((playlistAge < 0) || (playlistAge > maxAgeMillis))) {
                    setStatus(PlaylistStatus.STALE);
                    return null;
                }
                final Playlist mPlaylist = playlistLoader.readPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                AudioService.onPlaylistLoaded(mPlaylist);
                return mPlaylist;
            } catch (final FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace(); 
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return null;
    }

    /**
     * Reads the status the worker committed, so any component can call it without binding to the
     * service; with no stored value it answers UNKNOWN. The stored string is written by putStatus
     * as an enum constant's name.
     */
    static PlaylistStatus loadStatus(final ContextWrapper context) {
        final SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains("STATUS")) {
                return PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return PlaylistStatus.UNKNOWN;
    }

    private void putStatus(final String key, final PlaylistStatus value) {
        final SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        if (sp != null) {
            final SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(key, value.name()); 
                // commit writes synchronously, so a loadStatus call made after setStatus returns
                // sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Either identifier is omitted when null. Receivers learn the reason only from EXTRA_STATUS,
     * so setStatus must run before this.
     */
    private void broadcastError(final String fileName, final String currentPlaylistId) {
        final Intent intent = new Intent();

        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (currentPlaylistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, currentPlaylistId);
        }
        
        broadcastManager.sendBroadcast(intent);
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static void setPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(final ContextWrapper context) {
        final PlaylistStatus status = loadStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * These helpers read the persisted status rather than a live field, so they report the last
     * status committed, even after the service has stopped.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = loadStatus(context);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
        
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = loadStatus(context);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
        
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any intent is handled, since every broadcast method sends through it.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() {
        // Saving also uses playlistLoader, so this check leaves a save in progress running while
        // still cancelling a load.
        if (status != PlaylistStatus.SAVING) {
            if (playlistLoader != null) {
                if (playlistLoader.isRunning() || playlistLoader.isPending()) {
                    playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
            }
        }

        // The expander is cancelled whatever the status.
        if (playlistExpander != null) {
            if (playlistExpander.isRunning() || playlistExpander.isPending()) {
                playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Set before the file name is validated, so observers see LOADING at once.
                setStatus(PlaylistStatus.LOADING);
                final String mFileName = intent.getStringExtra(EXTRA_FILENAME);
                final long mMaxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                if ((mFileName == null) || ("".equals(mFileName))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(mFileName, null);
                    return;
                } else {
                    final Playlist loadedPlaylist = loadPlaylist(mFileName, mMaxAgeMillis);
                    // Cancellation takes precedence over the result: even a playlist that loaded
                    // is dropped and reported as CANCELLED_LOADING through an error broadcast.
                    if (cancelled || ((playlistLoader != null) && playlistLoader.isCancelled()) || 
                            (playlistExpander != null) && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(mFileName, null);
                    } else if (loadedPlaylist != null) {
                            broadcastPlaylistLoaded(mFileName, loadedPlaylist);
                    } else {
                        // EXTRA_STATUS carries the reason loadPlaylist left, e.g. STALE or
                        // NOT_FOUND.
                        broadcastPlaylistNotLoaded(mFileName);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)){
                setStatus(PlaylistStatus.EXPANDING);
                // Read once into a local, so a setPlaylist call during expansion cannot swap the
                // playlist partway through.
                final Playlist tempPlaylist = currentPlaylist;
                String currentPlaylistId = null;
                if (tempPlaylist != null) {
                    currentPlaylistId = tempPlaylist.id;
                    // All four array IDs are required; a missing extra leaves 0, and
                    // getStringArray throws for an ID that names no resource.
                    final int mFilesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int mTitlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int mDescriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int mTrackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String mFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty name turns saving off. A null name keeps the flag, and savePlaylist
                    // then reports ERROR_SAVING.
                    final boolean mSaveAfterExpanding = ("".equals(mFilename))?false:intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    
                    Playlist expandedPlaylist = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, tempPlaylist.id);
                        return;
                    } else if (tempPlaylist != null) {
                        final Resources r = getResources();
                        if (r != null) {
                            playlistExpander = 
                                    new Playlist.PlaylistExpander(tempPlaylist.id, tempPlaylist.name);
                            if (playlistExpander != null) {
                                final String[] files = r.getStringArray(mFilesResId);
                                final String[] titles = r.getStringArray(mTitlesResId);
                                final String[] descs = r.getStringArray(mDescriptionsResId);
                                final String[] types = r.getStringArray(mTrackTypesResId);

                                // Metadata comes from the source playlist so the expanded one
                                // keeps its identity; only the tracks come from the resource
                                // arrays.
                                playlistExpander.description = tempPlaylist.description;
                                playlistExpander.source = tempPlaylist.source;
                                playlistExpander.type = tempPlaylist.type;
                                playlistExpander.version = tempPlaylist.version;

                                expandedPlaylist = playlistExpander.addTracks(files,
                                                titles, descs, types).build();
                            }
                        }
                    }
                    
                    // A cancel that arrives during addTracks or build is reported as cancelled
                    // even if a playlist was produced.
                    if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is notified before the broadcast. broadcastPlaylistExpanded
                        // also stores the result as currentPlaylist, so later expand or save
                        // intents work on it.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        broadcastPlaylistExpanded(expandedPlaylist);
                            
                        if (mSaveAfterExpanding) {
                            savePlaylist(expandedPlaylist, mFilename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, currentPlaylistId);
                }
            } else if (ACTION_SAVE.equals(action)){
                setStatus(PlaylistStatus.SAVING);
                final String mFileName = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever currentPlaylist holds when this intent is handled; a null
                // playlist or an empty name ends in ERROR_SAVING.
                savePlaylist(currentPlaylist, mFileName);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    /**
     * Called for ACTION_SAVE and for an expand with save-after. Success returns early; a null
     * playlist, a null or empty name, or an IOException falls through to ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(final Playlist mPlaylist, final String mFileName) {
        if ((mPlaylist != null) && 
                (mFileName != null) && (!"".equals(mFileName))) {
            // Set again here because the expand path arrives without it.
            setStatus(PlaylistStatus.SAVING);
            playlistLoader = new Playlist.PlaylistLoader(mPlaylist);
            if (playlistLoader != null) {
                try {
                    playlistLoader.save(this, mFileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(mFileName);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(mFileName, null);
    }

    /**
     * Every status change goes through this method, so the field and the persisted copy stay in
     * step.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        putStatus("STATUS", status);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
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
        return super.onStartCommand(intent, flags, startId);
    }
    
    private void broadcastPlaylistLoaded(final String fileName, final Playlist loadedPlaylist) {
        if (loadedPlaylist != null) {
            final Intent intent = new Intent();

            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Replaced before sending, so receivers that call getPlaylist get this playlist.
            currentPlaylist = loadedPlaylist;
            intent.putExtra(EXTRA_FILENAME, fileName);
            intent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);

            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistNotLoaded(final String fileName) {
        final Intent intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, fileName);
        
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(final Playlist expandedPlaylist) {
        if (expandedPlaylist != null) {
            final Intent intent = new Intent();

            intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Same ordering as in broadcastPlaylistLoaded: the static field is updated before
            // receivers are notified.
            currentPlaylist = expandedPlaylist;
            intent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);

            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Sent only after save returns without throwing.
     */
    private void broadcastPlaylistSaved(final String fileName) {
        final Intent intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, fileName);
        
        broadcastManager.sendBroadcast(intent);
    }
}
