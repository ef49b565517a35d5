/*
 * Runs playlist loading, expanding and saving on the IntentService worker thread, one queued
 * intent at a time, and reports each outcome through local broadcasts. LOAD reads a file through a
 * PlaylistLoader and publishes the result as the static current playlist. EXPAND builds a larger
 * playlist from four string-array resources on top of that current one and can then save it, while
 * SAVE writes the current playlist out. Each step records a PlaylistStatus both in a field and in
 * private shared preferences, so the static query methods can read it from other components.
 * CANCEL takes effect at once on the main thread by flagging the running loader or expander and
 * stopping the service.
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

public class Audioplayer_1596363675_a0f157f7ff_PlaylistManager extends IntentService {
    /**
     * These fields are written on the worker thread inside onHandleIntent and read on the main
     * thread by onStartCommand and onDestroy, which is why they are volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader playlistFile;
    private volatile Playlist.PlaylistExpander playlistBuilder;
    private volatile boolean cancelled;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static, so it is shared by every instance of this service and by all callers in the process,
     * and it outlives the service itself; LOAD and EXPAND replace it, and SAVE reads it.
     */
    private static Playlist currentPlaylist = null;

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(context, Audioplayer_1596363675_a0f157f7ff_PlaylistManager.class);
        intent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.action.LOAD");
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        // A maximum age of 0 turns off the staleness check in loadPlaylist, because that check
        // runs only when the age is greater than 0. The one-day default in onHandleIntent applies
        // only when this extra is missing.
        long maxAgeMilliseconds = 0;
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);
        return intent;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper context) {
        final PlaylistStatus existingStatus = readStatus(context);
        return existingStatus == PlaylistStatus.LOADING || existingStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * LOADING does not count as busy here; only SAVING and EXPANDING do.
     */
    static boolean isBusy(ContextWrapper context) {
        final PlaylistStatus existingStatus = readStatus(context);
        return existingStatus == PlaylistStatus.SAVING || existingStatus == PlaylistStatus.EXPANDING;
    }

    public Audioplayer_1596363675_a0f157f7ff_PlaylistManager() {
        super("Audioplayer_1596363675_a0f157f7ff_PlaylistManager");
    }

    /**
     * Reads the value that setStatus last committed, and returns UNKNOWN when no status has been
     * written yet. Enum.valueOf throws IllegalArgumentException if the stored string is not a
     * PlaylistStatus name.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    /**
     * The action and broadcast names start with this prefix, but the extra keys use a shorter one
     * and do not.
     */
    public static String getNamePrefix() {
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist newPlaylist) {
        currentPlaylist = newPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While a save is running, the loader is left alone so the file write can finish;
        // otherwise a pending or running loader is marked CANCELLED.
        if (status != PlaylistStatus.SAVING && playlistFile != null) {
            if (playlistFile.isPending() || playlistFile.isRunning()) {
                playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        if (playlistBuilder != null && (playlistBuilder.isPending() || playlistBuilder.isRunning())) {
            playlistBuilder.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so CANCEL can
        // interrupt work already running in onHandleIntent. The intent is still passed to super,
        // which queues it, and onHandleIntent ignores it.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;

                if (this.playlistFile != null) {
                    playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (this.playlistBuilder != null) {
                    playlistBuilder.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.action.LOAD".equals(action)) {
                // setStatus is called before any broadcastError, because the error broadcast takes
                // its STATUS extra from the status field.
                setStatus(PlaylistStatus.LOADING);
                final String playlistFilename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                final long maxPlaylistAgeMilliseconds = intent.getLongExtra(
                        "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // An empty or missing filename fails at once; with a null filename, the error
                // broadcast carries no FILENAME extra.
                if (playlistFilename == null || "".equals(playlistFilename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlistFilename, null);
                    return;
                }
                final Playlist playlist = loadPlaylist(playlistFilename, maxPlaylistAgeMilliseconds);
                // A cancellation is checked before the result is looked at, so a playlist that
                // loaded while CANCEL arrived is still reported as cancelled and does not become
                // current.
                if (cancelled || (this.playlistFile != null && this.playlistFile.isCancelled())
                        || (this.playlistBuilder != null && this.playlistBuilder.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(playlistFilename, null);
                } else if (playlist != null) {
                    final Intent playlistLoadedIntent = new Intent();
                    playlistLoadedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    // The current playlist is set before the broadcast is sent, so receivers that
                    // call getCurrentPlaylist see the new playlist.
                    currentPlaylist = playlist;
                    playlistLoadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", playlistFilename);
                    playlistLoadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);

                    localBroadcastManager.sendBroadcast(playlistLoadedIntent);
                } else {
                    final Intent errorIntent = new Intent();
                    errorIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Here status holds whatever loadPlaylist left, for example STALE or
                    // NOT_FOUND, and receivers can tell the cause from that.
                    errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", status.name());
                    errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", playlistFilename);
                    localBroadcastManager.sendBroadcast(errorIntent);
                }
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND builds on the playlist left by an earlier LOAD or EXPAND; with no current
                // playlist, it reports ERROR_EXPANDING.
                final Playlist playlist = currentPlaylist;
                Playlist expandedPlaylist = null;
                String playlistId = null;
                if (playlist != null) {
                    playlistId = playlist.id;
                    // An absent extra gives id 0. Resources.getStringArray throws
                    // Resources.NotFoundException for an id that does not exist, so callers must
                    // supply all four ids.
                    int filesId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String playlistFileName = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                    // A null filename still makes this true when the flag is set; savePlaylist
                    // then rejects the null name and reports ERROR_SAVING.
                    final boolean save = !"".equals(playlistFileName) && intent.getBooleanExtra(
                            "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        expandedPlaylist = null;
                        return;
                    } else if (playlist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field so that onStartCommand and
                            // onDestroy can cancel it while addTracks runs.
                            playlistBuilder = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                            if (playlistBuilder != null) {
                                String[] files = resources.getStringArray(filesId);
                                String[] titles = resources.getStringArray(titlesId);
                                String[] descriptions = resources.getStringArray(descriptionsId);
                                String[] trackTypes = resources.getStringArray(trackTypesId);
                                final Playlist.PlaylistExpander expander = playlistBuilder;
                                // The four default art resource ids are copied from the source
                                // playlist so that the expanded playlist keeps them.
                                expander.defaultSongAlbumArtResId = playlist.defaultSongAlbumArtResId;
                                expander.defaultAlbumArtResId = playlist.defaultAlbumArtResId;
                                expander.defaultArtistAlbumArtResId = playlist.defaultArtistAlbumArtResId;
                                expander.defaultGenreAlbumArtResId = playlist.defaultGenreAlbumArtResId;
                                expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Cancellation is checked before the result, so an expansion that was
                    // cancelled partway through is not published even if build returned a
                    // playlist.
                    if (playlistBuilder != null && playlistBuilder.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        final Intent expandedPlaylistIntent = new Intent();
                        expandedPlaylistIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedPlaylistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        expandedPlaylistIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                        localBroadcastManager.sendBroadcast(expandedPlaylistIntent);
                        // The save runs on this same worker thread after the EXPANDED broadcast,
                        // so a listener gets PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or
                        // ERROR.
                        if (save) {
                            savePlaylist(expandedPlaylist, playlistFileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String playlistFilename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, playlistFilename);
            } else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    private Playlist loadPlaylist(String playlistFilename, long maxPlaylistAgeMilliseconds) {
        Playlist playlist = null;
        // The loader is stored in the field before load runs, so a CANCEL that arrives mid-load
        // can set its state.
        playlistFile = new Playlist.PlaylistLoader();
        if (playlistFile != null) {
            try {
                // The current time is taken before loading, so the time spent reading the file is
                // not added to the file's age.
                long currentTimeMilliseconds = System.currentTimeMillis();
                playlistFile.load(this, playlistFilename);
                if (!playlistFile.isCancelled()) {
                    if (!playlistFile.hasFailed()) {
                        long fileAgeMilliseconds = currentTimeMilliseconds - playlistFile.timestamp;
                        // Example with the one-day default of 86400000 ms: a file stamped 25 hours
                        // ago has an age of 90000000 ms, which is more than the limit, so it is
                        // STALE. A timestamp in the future gives a negative age and is treated as
                        // stale as well.
                        if (maxPlaylistAgeMilliseconds > 0 && (fileAgeMilliseconds < 0
                                || fileAgeMilliseconds > maxPlaylistAgeMilliseconds)) {
                            setStatus(PlaylistStatus.STALE);
                            return null;
                        }
                        playlist = playlistFile.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // If the loader was cancelled or failed without throwing, this method
                        // returns null and leaves the status as the caller set it.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            } catch (final FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String playlistFilename) {
        try {
            if (playlist != null && playlistFilename != null && !"".equals(playlistFilename)) {
                // SAVING is set before the loader is replaced, so onDestroy sees SAVING and does
                // not cancel the write.
                setStatus(PlaylistStatus.SAVING);
                playlistFile = new Playlist.PlaylistLoader(playlist);
                if (playlistFile == null) {
                    return;
                }
                playlistFile.save(this, playlistFilename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(playlistFilename);
                // Only this return skips the error path; a null playlist, a null or empty
                // filename, or an IOException all fall through to ERROR_SAVING.
                return;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(playlistFilename, null);
    }

    /**
     * The field feeds the STATUS extra of broadcasts, and the preference is what readStatus,
     * isLoading, isExpanding and isBusy see.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatusPref("STATUS", status);
    }

    private void writeStatusPref(String key, PlaylistStatus statusValue) {
        final SharedPreferences sharedPreferences = getSharedPreferences(
                "com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, statusValue.name());
                // commit writes synchronously, so readStatus called after setStatus returns sees
                // the new value.
                editor.commit();
            }
        }
    }

    /**
     * Either argument may be null, and each one is added only when present; LOAD errors pass the
     * filename and EXPAND errors pass the playlist id.
     */
    private void broadcastError(String playlistFilename, String playlistId) {
        final Intent errorIntent = new Intent();
        errorIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", status.name());
        if (playlistFilename != null) {
            errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", playlistFilename);
        }
        if (playlistId != null) {
            errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        localBroadcastManager.sendBroadcast(errorIntent);
    }

    private void broadcastPlaylistSaved(String playlistFilename) {
        final Intent intent = new Intent();
        intent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363675_a0f157f7ff.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Sent only after save returned without an exception and the status was set to SAVED.
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", playlistFilename);
        localBroadcastManager.sendBroadcast(intent);
    }
}
