/*
 * An IntentService that does playlist work on its worker thread. LOAD reads a playlist file
 * through a PlaylistLoader and keeps the result in a static current playlist. EXPAND builds a new
 * playlist from that current playlist and four string-array resources using a PlaylistExpander,
 * and SAVE writes the current playlist to a file. Each step records a PlaylistStatus both in a
 * volatile field and in private shared preferences, so the static helpers can read the last status
 * from any context. Results go out as local broadcasts, and CANCEL is acted on in onStartCommand,
 * which flags the active loader and expander. EXPAND needs an earlier LOAD or setCurrentPlaylist
 * to have filled the static playlist.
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

/**
 * A service that loads a Playlist object from a playlist file, expands it into a Playlist of AudioItems, and saves a Playlist
 * object to a playlist file.
 */
public class Audioplayer_1596351657_3da36aebb5_PlaylistManager extends IntentService {

    /**
     * The currently loaded playlist. This field is static so it is always available after loading.
     */
    private static Playlist currentPlaylist;

    /**
     * Last status set by updateStatus. It is written on the worker thread and read on the main
     * thread in onDestroy, and it is copied into error and not-loaded broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The loader from the latest load or save. It is kept in a field so that onStartCommand and
     * onDestroy, on the main thread, can mark it cancelled while the worker is using it.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * The expander from the latest EXPAND, kept in a field so that CANCEL and onDestroy can reach
     * it mid-expansion.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set by a CANCEL intent. LOAD checks it after loading, and EXPAND checks it before building
     * the expander.
     */
    private volatile boolean cancelled;
    /**
     * Created in onCreate, before any intent is handled, and used by every broadcast method.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * @return The prefix that is used in all intent actions of this class. Examples: PREFIX + "action.FOO",
     *         PREFIX + "action.BAR".
     */
    public static String getActionPrefix() {
        // Actions are this prefix plus "action.LOAD", "action.EXPAND", "action.SAVE" or
        // "action.CANCEL". Broadcasts use the prefix plus "broadcast.PLAYLIST_LOADED",
        // "broadcast.ERROR" and so on.
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1596351657_3da36aebb5.PlaylistManager.";
    }

    public Audioplayer_1596351657_3da36aebb5_PlaylistManager() {
        super("Audioplayer_1596351657_3da36aebb5_PlaylistManager");
    }

    /**
     * Gets the PlaylistStatus of the last activity.
     * 
     * @param wrapper The context used to get preferences for this class.
     * @return The PlaylistStatus of the last activity.
     */
    static PlaylistStatus getStatus(ContextWrapper wrapper) {
        // Falls back to UNKNOWN when the preferences or the key are missing. The stored string
        // always comes from saveStatus writing a constant's name(), so valueOf can parse it.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = wrapper.getSharedPreferences(
                "com.valdelio.lgumalaagathaofln.Audioplayer_1596351657_3da36aebb5.PlaylistManager",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Saves a PlaylistStatus value to shared preferences.
     * 
     * @param key The key for the specified status.
     * @param s The PlaylistStatus value to save.
     */
    private void saveStatus(String key, PlaylistStatus s) {
        SharedPreferences prefs = this.getSharedPreferences(
                "com.valdelio.lgumalaagathaofln.Audioplayer_1596351657_3da36aebb5.PlaylistManager",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(key, s.name());
                // commit writes synchronously, so the status is stored before the broadcast that
                // usually follows it. A receiver that calls getStatus therefore sees the new
                // value.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Updates the field-level status and saves it as a preference value.
     * 
     * @param s The PlaylistStatus to set.
     */
    private void updateStatus(PlaylistStatus s) {
        status = s;
        // The field and the stored preference are always updated together, so the static helpers
        // and the broadcasts report the same status.
        saveStatus("STATUS", s);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued. CANCEL therefore
            // takes effect at once, even while onHandleIntent is busy with a LOAD or EXPAND.
            if ((getActionPrefix() + "action.CANCEL").equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The CANCEL intent is still queued by the superclass. onHandleIntent then reaches the
        // empty CANCEL branch and does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Intent bcastIntent;
        final String action = intent.getAction();
        if ((getActionPrefix() + "action.LOAD").equals(action)) {
            // When the intent has no max-age extra, the default of 86400000 ms, one day, applies.
            // The intent from createLoadIntent sends 0, which turns the age check off.
            updateStatus(PlaylistStatus.LOADING);
            String fileName = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
            long maxAgeMillis = intent.getLongExtra(
                    "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS",
                    86400000L);
            // A null or empty file name fails at once with ERROR_LOADING and an error broadcast
            // without a file name extra.
            if (fileName == null || "".equals(fileName)) {
                updateStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(fileName, null);
                return;
            }
            Playlist tmpPlaylist = loadPlaylist(fileName, maxAgeMillis);
            // Cancellation is checked only after loadPlaylist returns. A playlist that was loaded
            // is then thrown away and currentPlaylist stays as it was.
            if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                updateStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(fileName, null);
                return;
            }
            // tmpPlaylist is null when the file was stale, missing, unreadable, or the loader
            // reported cancel or failure. The STATUS extra lets receivers tell these cases apart,
            // for example STALE from NOT_FOUND.
            if (tmpPlaylist != null) {
                bcastIntent = new Intent();
                bcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
                bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // currentPlaylist is replaced only after a successful, uncancelled load.
                currentPlaylist = tmpPlaylist;
                bcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
                bcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID",
                        tmpPlaylist.id);
                broadcaster.sendBroadcast(bcastIntent);
            } else {
                bcastIntent = new Intent();
                bcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
                bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                bcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", status.name());
                bcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
                broadcaster.sendBroadcast(bcastIntent);
            }
        } else if ((getActionPrefix() + "action.EXPAND").equals(action)) {
            updateStatus(PlaylistStatus.EXPANDING);
            Playlist tmpPlaylist = null;
            // The static playlist is copied into a local once, so a concurrent setCurrentPlaylist
            // cannot change the source during expansion.
            Playlist sourcePlaylist = currentPlaylist;
            boolean savePlaylistAfterExpanding = false;
            if (sourcePlaylist != null) {
                String sourcePlaylistId = sourcePlaylist.id;
                // The four resource ids default to 0, which is never a valid resource id, so
                // callers must supply all four or getStringArray throws.
                int filesResId = intent.getIntExtra(
                        "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra(
                        "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra(
                        "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra(
                        "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra(
                        "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // A null filename passes this test, so the save flag is still read. savePlaylist
                // then rejects the null name and reports ERROR_SAVING.
                if (!"".equals(filename)) {
                    savePlaylistAfterExpanding = intent.getBooleanExtra(
                            "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                }
                if (cancelled) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, sourcePlaylist.id);
                    return;
                } else {
                    if (sourcePlaylist != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            // The expander is stored in the field before the long addTracks call,
                            // so a CANCEL arriving meanwhile can call expander.cancel().
                            expander = new Playlist.PlaylistExpander(sourcePlaylist.id,
                                    sourcePlaylist.name);
                            if (expander != null) {
                                final String[] _files = res.getStringArray(filesResId);
                                final String[] _titles = res.getStringArray(titlesResId);
                                final String[] _descs = res.getStringArray(descriptionsResId);
                                final String[] _trackTypes = res.getStringArray(trackTypesResId);
                                // Playlist-level metadata is copied from the loaded playlist, and
                                // only the track list comes from the resource arrays.
                                expander.description = sourcePlaylist.description;
                                expander.author = sourcePlaylist.author;
                                expander.artwork = sourcePlaylist.artwork;
                                expander.copyright = sourcePlaylist.copyright;
                                tmpPlaylist = expander.addTracks(_files, _titles, _descs, _trackTypes)
                                        .build();
                            }
                        }
                    }
                }
                // Cancellation is tested before the result, so a playlist built by a cancelled
                // expander is never published.
                if (expander != null && expander.isCancelled()) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, sourcePlaylistId);
                } else if (tmpPlaylist != null) {
                    updateStatus(PlaylistStatus.EXPANDED);

                    // AudioService is told about the new playlist before the EXPANDED broadcast
                    // goes out.
                    AudioService.onPlaylistExpanded(tmpPlaylist);

                    if (tmpPlaylist != null) {
                        bcastIntent = new Intent();
                        bcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
                        bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The expanded playlist replaces the loaded one, so a later SAVE or EXPAND
                        // works on the expanded form.
                        currentPlaylist = tmpPlaylist;
                        bcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID",
                                tmpPlaylist.id);
                        broadcaster.sendBroadcast(bcastIntent);
                    }
                    // Saving happens after the EXPANDED broadcast. Receivers therefore get
                    // EXPANDED first, then PLAYLIST_SAVED or ERROR.
                    if (savePlaylistAfterExpanding) {
                        savePlaylist(tmpPlaylist, filename);
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, sourcePlaylistId);
                }
            } else {
                updateStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }
        } else if ((getActionPrefix() + "action.SAVE").equals(action)) {
            // SAVE always writes the static current playlist, and savePlaylist sets SAVING again
            // itself.
            updateStatus(PlaylistStatus.SAVING);
            savePlaylist(
                    currentPlaylist,
                    intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME"));
        } else if ((getActionPrefix() + "action.CANCEL").equals(action)) {
            // Cancelling is handled in onStartCommand.
        }
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audioplayer_1596351657_3da36aebb5_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * The clock is read before the load, and the file's age is that time minus loader.timestamp.
     * For example, with maxAgeMillis 86400000 and a timestamp two days older, the age of 172800000
     * exceeds the limit. The result is STALE and null is returned without readPlaylist.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        loader = new Playlist.PlaylistLoader();
        Playlist p = null;
        if (loader != null) {
            try {
                long beforeLoadMilliseconds = System.currentTimeMillis();
                loader.load(this, fileName);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long ageMillis = beforeLoadMilliseconds - loader.timestamp;
                    // A negative age, meaning a timestamp in the future, also counts as stale. A
                    // maxAgeMillis of 0 or less skips the check entirely.
                    if (maxAgeMillis > 0 &&
                            (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                        updateStatus(PlaylistStatus.STALE);
                    } else {
                        p = loader.readPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);

                        AudioService.onPlaylistLoaded(p);
                    }
                }
            } catch (FileNotFoundException e) {
                // This catch must come before the IOException catch, because FileNotFoundException
                // is a subclass of IOException.
                updateStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return p;
    }

    private void savePlaylist(Playlist playlist, String playlistFilename) {
        // Labelled block: only a save that returns normally breaks out to the SAVED path. A null
        // playlist, a null or empty name, or an IOException falls through to ERROR_SAVING.
        saving:
        {
            if (playlist != null && playlistFilename != null && !"".equals(playlistFilename)) {
                updateStatus(PlaylistStatus.SAVING);
                // The field loader is replaced by one that wraps the playlist to be saved.
                // onDestroy leaves it alone while status is SAVING.
                loader = new Playlist.PlaylistLoader(playlist);
                if (loader != null) {
                    try {
                        loader.save(this, playlistFilename);
                        break saving;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(playlistFilename, null);
            return;
        }
        updateStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(playlistFilename);
    }

    /**
     * These helpers read the stored status, not the field. They reflect the last recorded step
     * even when no service instance is running, and a value stays until the next updateStatus.
     */
    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = getStatus(wrapper);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = getStatus(wrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = getStatus(wrapper);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onDestroy() {
        // A loader is marked cancelled only when status is not SAVING, so a save that is still
        // running is left to finish.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        // An unfinished expansion is cancelled through its own cancel method. The loader, by
        // contrast, has its state set directly.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Every error broadcast carries the current status, such as NOT_FOUND, CANCELLED_LOADING
        // or ERROR_SAVING, so one receiver can tell the causes apart.
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null) {
            intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Builds an explicit LOAD intent for this service. The max age of 0 disables the staleness
     * check, so the file loads however old its timestamp is.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(getActionPrefix()
                + "action.LOAD", null, context,
                Audioplayer_1596351657_3da36aebb5_PlaylistManager.class);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }
}
