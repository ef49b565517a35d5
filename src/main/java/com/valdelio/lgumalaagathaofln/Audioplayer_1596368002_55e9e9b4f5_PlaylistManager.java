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
 * IntentService that loads, expands and saves playlists one intent at a time on its worker thread,
 * persists its progress as a status string in SharedPreferences and reports results as local
 * broadcasts.
 */
public class Audioplayer_1596368002_55e9e9b4f5_PlaylistManager extends IntentService
{

    /**
     * A prefix to distinguish between intent actions
     */
    public static String getPrefix()
    {
        // Every action and broadcast name starts with this prefix, so changing it changes all of
        // them together and receivers must be updated too.
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1596368002_55e9e9b4f5.PlaylistManager.";
    }

    //actions expected by IntentService
    private static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
    /**
     * Only ACTION_LOAD gets a factory here; the other actions are private, so intents for them can
     * only be built inside this class.
     */
    private static final String ACTION_LOAD = getPrefix() + "action.LOAD";
    private static final String ACTION_SAVE = getPrefix() + "action.SAVE";
    private static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";

    //broadcast actions sent by this service
    private static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";

    //send local broadcasts so that only the activity within our app can receive them
    private LocalBroadcastManager localBroadcastManager;

    //extras for intents
    private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";

    private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";

    private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";

    private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";

    private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";

    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

    /**
     * Help with identifying what the current status of loading, expanding, etc. is.
     */
    private static final String PREF_STATUS = "STATUS"; 
    /**
     * The playlist that was last loaded or expanded
     */
    private static Playlist currentPlaylist = null;
    /**
     * Volatile because onHandleIntent writes it on the worker thread while onDestroy reads it on
     * the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel intent on the main thread and read on the worker thread; it is never reset,
     * so it stays true for the rest of this service instance.
     */
    private volatile boolean cancelled;
    //helpers for loading, saving and expanding
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Kept in a field rather than a local so that onStartCommand and onDestroy can cancel an
     * expansion that is still running.
     */
    private volatile Playlist.PlaylistExpander expander;

    public Audioplayer_1596368002_55e9e9b4f5_PlaylistManager()
    {
        super("Audioplayer_1596368002_55e9e9b4f5_PlaylistManager");
    }

    /**
     * Create an intent that loads a playlist without checking its age.
     *
     * @param context          The calling activity or service.
     *
     * @param filename         The playlist's filename on the file system.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        // A missing extra would mean a 24-hour limit in onHandleIntent, so 0 must be put
        // explicitly to switch the check off.
        long maxAge = 0L; //0 turns the age check off

        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596368002_55e9e9b4f5_PlaylistManager.class);

        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);

        return intent;
    }

    /**
     * Returns null when the read is cancelled, fails, the file is missing, or the file is older
     * than maxAge; the status says which.
     */
    private Playlist loadPlaylist(String filename, long maxAge)
    {
        Playlist playlist = null;

        // The loader is stored in the shared field so a cancel request can reach it while read()
        // runs.
        loader = new Playlist.PlaylistLoader();
        if (loader != null)
        {
            try
            {
                long loadBegin = System.currentTimeMillis();

                loader.load(this, filename);

                //we encountered an error or stopped in the middle
                if (loader.isCancelled() || loader.hasFailed())
                {
                    return playlist;
                }
                else
                {
                    // Age of the stored file at the moment reading began; for example, a timestamp
                    // 90,000,000 ms old exceeds a one-day limit of 86,400,000 ms and counts as
                    // stale.
                    long age = loadBegin - loader.timestamp;

                    // A negative age means the stored timestamp is in the future, which is also
                    // treated as stale; maxAge of 0 or less skips both checks.
                    if (maxAge > 0L && (age < 0L || age > maxAge))
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        // AudioService is told about the playlist only after the age check has
                        // passed, so stale playlists never reach it.
                        playlist = loader.readPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);

                        //Accept this as the playlist to be used.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            }
            catch (FileNotFoundException fnfe)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Read the persisted status from SharedPreferences.
     *
     * @return An enum which can be UNKNOWN if there are no persisted preferences.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences statusPref = context.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596368002_55e9e9b4f5.PlaylistManager", MODE_PRIVATE);
        if (statusPref != null && statusPref.contains(PREF_STATUS))
        {
            // valueOf throws IllegalArgumentException if the stored text is not an enum constant
            // name.
            status = PlaylistStatus.valueOf(statusPref.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * Determine from the persisted status whether a playlist is being expanded.
     *
     * @return A flag which is true if a playlist is currently being expanded;
     *         otherwise false.
     */
    static boolean isExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        // Reads the persisted value, not the live field, so it works from callers that hold no
        // reference to the service.
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Determine from the persisted status whether a playlist is being loaded
     * or expanded.
     *
     * @return A flag which is true if a playlist is currently being loaded or
     *         expanded; otherwise false.
     */
    static boolean isLoading(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING
            || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Determine from the persisted status whether a playlist is being saved
     * or expanded.
     *
     * @return A flag which is true if a playlist is currently being saved or
     *         expanded; otherwise false.
     */
    static boolean isSaving(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING
            || status == PlaylistStatus.EXPANDING); //saving mode is sometimes combined with expanding
    }

    /**
     * Install a static instance of the current playlist.
     *
     * @param playlist A Playlist; can be null.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Save a playlist to a file.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        // An empty or null playlist or filename is reported as an error with no write attempted.
        if (playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else
        {
            setStatus(PlaylistStatus.SAVING);

            // Reuses the shared loader field, replacing any loader left over from an earlier load.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null)
            {
                try
                {
                    loader.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    broadcastPlaylistSaved(filename);
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();

                    setStatus(PlaylistStatus.ERROR_SAVING);

                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Remember the current status and persist it.
     */
    private void setStatus(PlaylistStatus status)
    {
        // The status is kept in memory for broadcasts and also persisted so the static is* helpers
        // can read it.
        this.status = status;

        persistStatus(PREF_STATUS, status);
    }

    /**
     * Broadcast that the playlist has been saved.
     */
    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();

        intent.setAction(Audioplayer_1596368002_55e9e9b4f5_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Audioplayer_1596368002_55e9e9b4f5_PlaylistManager.EXTRA_FILENAME, filename);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Store a status code in a preferences indicating whether the playlist
     * was loaded, is being loaded, has been expanded, is being expanded, etc.
     *
     * @param key    The preference field name to use to save the value.
     *
     * @param status An enumeration describing what is currently happening.
     */
    private void persistStatus(String key, PlaylistStatus status)
    {
        SharedPreferences statusPref = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596368002_55e9e9b4f5.PlaylistManager", MODE_PRIVATE);
        if (statusPref != null)
        {
            SharedPreferences.Editor editor = statusPref.edit();
            if (editor != null)
            {
                editor.putString(key, status.name());
                // commit() writes synchronously on the worker thread, so readers see the new
                // status as soon as this returns.
                editor.commit();
            }
        }
    }


    /**
     * Broadcast an error together with the current status.
     */
    private void broadcastError(String filename, String id)
    {
        Intent intent = new Intent();
        String action = BROADCAST_ERROR;

        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers get the status name at the time of the error, which tells them which operation
        // failed and how.
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null)
        {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (id != null)
        {
            intent.putExtra(EXTRA_PLAYLIST_ID, id);
        }

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Get the playlist that was last loaded or expanded.
     *
     * @return The current playlist; can be null.
     */
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    @Override
    public void onCreate ()
    {
        super.onCreate();

        // Must be set before any intent is handled, since every broadcast goes through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Stop a load or an expansion that is still running.
     */
    @Override
    public void onDestroy()
    {
        //we may be loading, expanding, or saving a playlist
        if (status != PlaylistStatus.SAVING
            && loader != null)
        {
            if (loader.isPending() || loader.isRunning())
            {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        if (expander != null)
        {
            if (expander.isPending() || expander.isRunning())
            {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * This happens in the background thread.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            String action = intent.getAction();

            if (ACTION_LOAD.equals(action))
            {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, a playlist older than one day (24 * 60 * 60 * 1000 =
                // 86,400,000 ms) is rejected as stale.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000L);

                if (filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAge);

                // Cancellation is checked before the null check so a cancelled load is reported as
                // cancelled, not as not-loaded.
                if (cancelled
                    || (loader != null && loader.isCancelled())
                    || (expander != null && expander.isCancelled()))
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);

                    broadcastError(filename, null);
                    return;
                }
                else if (playlist == null)
                {//report right away that loading failed
                    Intent notLoadedBroadcast = new Intent();
                    notLoadedBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    notLoadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    // The status tells receivers whether the file was stale, missing or
                    // unreadable.
                    notLoadedBroadcast.putExtra(EXTRA_STATUS, status.name());
                    notLoadedBroadcast.putExtra(EXTRA_FILENAME, filename);

                    localBroadcastManager.sendBroadcast(notLoadedBroadcast);

                    return;
                }

                if (playlist != null)
                {
                    Intent loadedBroadcast = new Intent();
                    loadedBroadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                    loadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

                    //keep this playlist for later requests
                    currentPlaylist = playlist;

                    loadedBroadcast.putExtra(EXTRA_FILENAME, filename);
                    loadedBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                    localBroadcastManager.sendBroadcast(loadedBroadcast);
                }

                return;
            }
            else if (ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;

                // Expansion works only on a playlist loaded or expanded earlier; without one it
                // fails at once.
                Playlist oldPlaylist = currentPlaylist;
                if (oldPlaylist != null)
                {
                    String id = oldPlaylist.id;

                    //read resource IDs from the intent
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    //the file to save the expanded playlist to, if asked for
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this check; savePlaylist later turns it into a save
                    // error.
                    boolean saveAfterExpand = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        //report right away that expanding has been cancelled
                        broadcastError(null, oldPlaylist.id);
                        return;
                    }
                    else if (oldPlaylist != null)
                    {
                        Resources resources = this.getResources();
                        if (resources != null)
                        {
                            expander = new Playlist.PlaylistExpander(oldPlaylist.id,
                                                                     oldPlaylist.name);
                            if (expander != null)
                            {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);

                                //carry the settings over to the expanded playlist
                                expander.description = oldPlaylist.description;
                                expander.language = oldPlaylist.language;
                                expander.category = oldPlaylist.category;
                                expander.version = oldPlaylist.version;

                                // The expanded playlist keeps the old id and title; only the
                                // tracks come from the resource arrays.
                                playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Checked after building so a cancel that arrived during expansion wins over a
                    // result.
                    if (expander != null
                        && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        //report right away that expanding has been cancelled
                        broadcastError(null, id);

                        return;
                    }
                    else if (playlist == null)
                    {//report right away that expanding failed
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        broadcastError(null, id);

                        return;
                    }

                    if (playlist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);

                        AudioService.onPlaylistExpanded(playlist);

                        if (playlist != null)
                        {
                            Intent expandedBroadcast = new Intent();
                            expandedBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            expandedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            //keep this playlist for later requests
                            currentPlaylist = playlist;

                            expandedBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            localBroadcastManager.sendBroadcast(expandedBroadcast);
                        }
                    }

                    if (saveAfterExpand)
                    {//save the expanded playlist
                        // Runs after the expanded broadcast, so receivers see EXPANDED before
                        // SAVING and then SAVED.
                        savePlaylist(playlist, filename);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);
                }

                return;
            }
            else if (ACTION_SAVE.equals(action))
            {
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);

                // Saves whatever playlist was last loaded or expanded; if there is none,
                // savePlaylist reports an error.
                savePlaylist(currentPlaylist, filename);

                return;
            }
            else if (ACTION_CANCEL.equals(action))
            {//cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            // Handled here on the main thread because the worker thread handles intents in order
            // and would only see the cancel after the current job finished.
            if (ACTION_CANCEL.equals(intent.getAction())) //see also onHandleIntent
            {
                cancelled = true;

                if (loader != null)
                {
                    loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
                }
                if (expander != null)
                {
                    expander.cancel();
                }

                // stopSelf triggers onDestroy, which cancels any loader or expander still running.
                stopSelf();
            }
        }

        // The cancel intent is still queued, and onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
}
