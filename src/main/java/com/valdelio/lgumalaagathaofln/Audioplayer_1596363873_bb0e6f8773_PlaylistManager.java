/*
 * An IntentService that loads, expands and saves a playlist on its worker thread. It records each
 * phase as a PlaylistStatus in private SharedPreferences and reports outcomes through local
 * broadcasts. LOAD reads a file through Playlist.PlaylistLoader, EXPAND builds a new playlist from
 * four string-array resources with Playlist.PlaylistExpander, and SAVE writes the current playlist
 * to a file. The static currentPlaylist is the state these share: LOAD and EXPAND replace it,
 * while SAVE and EXPAND read it. CANCEL is caught in onStartCommand on the main thread, where it
 * sets a flag, cancels any loader or expander and stops the service.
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

public class Audioplayer_1596363873_bb0e6f8773_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives each service instance and is visible to callers; it is null until a
     * LOAD or EXPAND succeeds or setCurrentPlaylist installs one.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Volatile because onStartCommand and onDestroy touch this from the main thread while
     * onHandleIntent uses it on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set to true only by a CANCEL intent and never cleared in this instance, so every later LOAD
     * or EXPAND handled by it ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * broadcastError and the not-loaded broadcast read this, so it must hold the failing status
     * before they are called.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1596363873_bb0e6f8773_PlaylistManager() {
        super("Audioplayer_1596363873_bb0e6f8773_PlaylistManager");
    }

    /**
     * A maximum age of 0 turns off the staleness check in loadPlaylist (it needs maxAge > 0), so
     * any local copy is accepted.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent i = new Intent(
                "com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.action.LOAD",
                null,
                context,
                Audioplayer_1596363873_bb0e6f8773_PlaylistManager.class
        );
        i.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        i.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return i;
    }

    /**
     * Returns null when the copy is stale, missing or unreadable, or when the loader reports
     * cancelled or failed. Example: with maxAge 86400000 and a timestamp two days old, localAge is
     * 172800000, which is greater than maxAge, so the status becomes STALE and nothing is read. A
     * timestamp in the future gives a negative localAge and is also treated as stale.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // read the local copy
                long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                // On cancel or failure without an exception, no status is set here and the
                // caller's LOADING remains.
                if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                    long localAge = now - this.loader.timestamp;
                    if ((maxAge > 0L) && ((localAge < 0L) || (localAge > maxAge))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.loader.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told before onHandleIntent checks for cancellation, so
                        // it can receive a playlist that is then reported as CANCELLED_LOADING.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            } catch (FileNotFoundException fnfx) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException iox) {
                iox.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the same preferences file and key that putStatus writes, giving UNKNOWN when the key
     * is absent; valueOf throws IllegalArgumentException if the stored text is not a constant
     * name.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        SharedPreferences sharedPreferences;
        PlaylistStatus persistedStatus = PlaylistStatus.UNKNOWN;

        sharedPreferences = context.getSharedPreferences(
                "com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager",
                Context.MODE_PRIVATE
        );
        if (sharedPreferences != null) {
            if (sharedPreferences.contains("STATUS"))
                persistedStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return persistedStatus;
    }

    /**
     * This prefix matches the actions and broadcasts here, but not the extra keys, which use a
     * shorter prefix.
     */
    public static String getActionPrefix() {
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.";
    }

    /**
     * Lets other code supply the playlist that a later SAVE or EXPAND intent will use, without
     * loading a file.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast.
     * Otherwise the status moves SAVING, then SAVED with a PLAYLIST_SAVED broadcast, or
     * ERROR_SAVING if the save throws IOException.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        this.loader = new Playlist.PlaylistLoader(playlist);
        if (this.loader == null) return;
        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
            return;
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Writes through to preferences at once, so the static status readers see each phase while the
     * work is still in progress.
     */
    private void setStatus(PlaylistStatus newStatus) {
        this.status = newStatus;
        putStatus("STATUS", this.status);
    }

    private void broadcastSaved(String filename) {
        Intent savedIntent = new Intent();
        savedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.broadcast.PLAYLIST_SAVED");
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        this.broadcastManager.sendBroadcast(savedIntent);
    }

    /**
     * commit writes synchronously, which keeps the worker thread waiting until the status is
     * stored.
     */
    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences persistedStatus;
        SharedPreferences.Editor editor;

        persistedStatus = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager", Context.MODE_PRIVATE);
        if (persistedStatus != null) {
            editor = persistedStatus.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The STATUS extra is the current status, so callers set the specific error status first; the
     * filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null) errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        this.broadcastManager.sendBroadcast(errorIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * These readers use the persisted value, so they reflect the last recorded phase even when no
     * service instance is running.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any broadcast; every handler here sends through this manager.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader working during SAVING is left running; only a loader in any other phase is
        // marked cancelled. The expander is cancelled in every status.
        if (this.status != PlaylistStatus.SAVING) {
            if ((this.loader != null) && (this.loader.isPending() || this.loader.isRunning())) {
                this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }

        if ((this.expander != null) && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is recorded first so isLoadingOrExpanding reports true while the file is
                // read.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // Without this extra the maximum age is 86400000 ms, one day.
                long maxAge = intent.getLongExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // load from the local file, unless it is older than maxAge
                Playlist playlist = loadPlaylist(filename, maxAge);

                // Checked after the load, because CANCEL can arrive on the main thread while
                // loadPlaylist runs; any of the three signals overrides a loaded result.
                if (cancelled || (loader != null && loader.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist == null) {
                    Intent notLoaded = new Intent();
                    notLoaded.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                    notLoaded.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", this.status.name());
                    notLoaded.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
                    this.broadcastManager.sendBroadcast(notLoaded);
                } else if (playlist != null) {
                    Intent loaded = new Intent();
                    loaded.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    loaded.addCategory(Intent.CATEGORY_DEFAULT);
                    // Replaced before the broadcast, so receivers calling getCurrentPlaylist get
                    // the new playlist.
                    currentPlaylist = playlist;
                    loaded.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
                    loaded.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    this.broadcastManager.sendBroadcast(loaded);
                }
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = Audioplayer_1596363873_bb0e6f8773_PlaylistManager.getCurrentPlaylist();
                Playlist expanded = null;
                String playlistId = null;
                // EXPAND works on the current playlist; without one it ends in ERROR_EXPANDING
                // with an error broadcast that has no filename or id.
                if (playlist != null) {
                    playlistId = playlist.id;
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // Each id defaults to 0, so the intent is expected to name four string-array
                // resources; getStringArray throws Resources.NotFoundException for an id it cannot
                // resolve.
                int filesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int tracktypesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // An empty filename turns saving off. A null filename with the flag set still
                // passes this test, and savePlaylist then reports ERROR_SAVING.
                boolean saveAfter = (!("".equals(filename))) && intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null) {
                    Resources res = getResources();
                    if (res != null) {
                        // The expander takes the id, name and metadata of the current playlist, so
                        // the result keeps its identity; the four arrays go to addTracks in this
                        // order.
                        this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                        if (this.expander != null) {
                            String files[] = res.getStringArray(filesResId);
                            String titles[] = res.getStringArray(titlesResId);
                            String descriptions[] = res.getStringArray(descriptionsResId);
                            String trackTypes[] = res.getStringArray(tracktypesResId);
                            this.expander.author = playlist.author;
                            this.expander.artwork = playlist.artwork;
                            this.expander.album = playlist.album;
                            this.expander.genre = playlist.genre;
                            expanded = this.expander
                                    .addTracks(files, titles, descriptions, trackTypes)
                                    .build();
                        }
                    }
                }

                // CANCEL may cancel the expander during build, so this is checked before any
                // result is used.
                if ((this.expander != null) && this.expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }

                if (expanded != null) {
                    // Order: EXPANDED is recorded, AudioService is told, currentPlaylist is
                    // replaced and announced, then the optional save runs. After a save, the
                    // stored status is SAVED or ERROR_SAVING rather than EXPANDED.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expanded);
                    if (expanded != null) {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expanded;
                        expandedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                        this.broadcastManager.sendBroadcast(expandedIntent);
                    }
                    if (saveAfter) savePlaylist(expanded, filename);
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.action.SAVE".equals(action)) {
                // SAVING is set before savePlaylist, so isSavingOrExpanding is already true before
                // the null checks run.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(Audioplayer_1596363873_bb0e6f8773_PlaylistManager.getCurrentPlaylist(),
                        intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME"));
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.action.CANCEL".equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent joins the worker queue, so a cancel takes
        // effect while an earlier LOAD or EXPAND is still running. The intent is still passed to
        // super, and onHandleIntent ignores it.
        if ((intent != null) && ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363873_bb0e6f8773.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
            cancelled = true;
            if (this.loader != null) {
                // The loader is cancelled by setting its state directly, the same way onDestroy
                // does, whereas the expander has a cancel method.
                this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (this.expander != null) this.expander.cancel();
            // Stopping the service calls onDestroy, which checks the loader and expander again.
            this.stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
