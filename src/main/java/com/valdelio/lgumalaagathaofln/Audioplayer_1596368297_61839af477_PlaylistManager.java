/*
 * Runs playlist work off the main thread: LOAD reads a playlist file, EXPAND adds tracks from
 * string-array resources to the current playlist, and SAVE writes the current playlist to a file.
 * Each step records a PlaylistStatus in both a volatile field and SharedPreferences, so the static
 * helpers can report progress to other components without holding a service instance. Results go
 * out as local broadcasts, and the static currentPlaylist carries a loaded or expanded playlist to
 * the next EXPAND or SAVE, so a LOAD or setCurrentPlaylist call must come first. A CANCEL intent
 * is acted on in onStartCommand on the main thread, where it flags the loader and expander that
 * the worker thread is using.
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
 * IntentService hands queued intents one at a time to onHandleIntent on a single worker thread, so
 * LOAD, EXPAND and SAVE never run concurrently within one instance.
 */
public class Audioplayer_1596368297_61839af477_PlaylistManager
        extends IntentService
{
    /**
     * Static, so it outlives service instances; it is replaced only after a successful load or
     * expand, or through setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    /**
     * The loader, expander and cancelled flag are volatile because the worker thread writes them
     * while onStartCommand and onDestroy read or change them on the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only onStartCommand sets this, and only to true.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    /**
     * broadcastError and the not-loaded broadcast copy this value into their STATUS extra, so
     * setStatus must run before they are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1596368297_61839af477_PlaylistManager()
    {
        super("Audioplayer_1596368297_61839af477_PlaylistManager");
    }

    /**
     * The max age of 0 turns off the staleness check in loadPlaylist, which applies only to
     * positive values; without this extra, onHandleIntent would use a one-day limit.
     */
    static Intent createLoadIntent(Context context, String fileName)
    {
        Intent intent = new Intent("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.action.LOAD", null, context, Audioplayer_1596368297_61839af477_PlaylistManager.class);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null when the load is cancelled, fails, is stale or throws; it sets a status only
     * for the stale, fresh and exception cases.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs)
    {
        loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if(loader != null)
        {
            PlaylistStatus errorStatus;
            try
            {
                // Captured before load starts, so time spent loading does not add to the computed
                // age.
                long now = System.currentTimeMillis();
                loader.load(this, fileName);
                if(!loader.isCancelled() && !loader.hasFailed())
                {
                    // Example: a timestamp 90000000 ms old with maxAgeMillisecs = 86400000 is STALE
                    // and the body is never read.
                    long age = now - loader.timestamp;
                    // A positive maximum age rejects files that are too old or dated in the future
                    if(maxAgeMillisecs > 0L && (age < 0L || age > maxAgeMillisecs))
                    {
                        setStatus(PlaylistStatus.STALE);
                        return playlist;
                    }
                    // The playlist body is read only after the timestamp passes the age check.
                    playlist = loader.readPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService is told of the new playlist before onHandleIntent sends the
                    // PLAYLIST_LOADED broadcast.
                    AudioService.onPlaylistLoaded(playlist);
                }
                return playlist;
            }
            catch(FileNotFoundException e)
            {
                // FileNotFoundException is a subclass of IOException, so this handler must come
                // first for a missing file to map to NOT_FOUND rather than ERROR_LOADING.
                errorStatus = PlaylistStatus.NOT_FOUND;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                errorStatus = PlaylistStatus.ERROR_LOADING;
            }
            // Both exception paths end here, and playlist stays null.
            setStatus(errorStatus);
        }
        return playlist;
    }

    /**
     * Reads the same preferences file and key that saveStatus writes, so any ContextWrapper can
     * query it; with no stored key the result is UNKNOWN, and a stored string that matches no
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager", MODE_PRIVATE);
        return sharedPreferences != null && sharedPreferences.contains("STATUS")
                ? PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())) : defaultStatus;
    }

    /**
     * Appending "action.LOAD" to this prefix gives exactly the LOAD action string that
     * createLoadIntent uses.
     */
    public static String getActionPrefix()
    {
        return "com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty fileName skips straight to ERROR_SAVING; an IOException
     * while saving falls through to the same error broadcast.
     */
    private void savePlaylist(Playlist playlist, String fileName)
    {
        if(playlist != null && fileName != null && !"".equals(fileName))
        {
            setStatus(PlaylistStatus.SAVING);
            // The loader is replaced by a saving loader, and onDestroy leaves it alone while
            // status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if(loader == null)
            {
                return;
            }
            try
            {
                loader.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(fileName);
                return;
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Keeps the in-memory status and the persisted copy in step; every status change in the class
     * goes through here.
     */
    private void setStatus(PlaylistStatus playlistStatus)
    {
        status = playlistStatus;
        saveStatus("STATUS", playlistStatus);
    }

    private void broadcastSaved(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * commit writes before returning, so a readStatus call made right after setStatus sees the new
     * value; this is acceptable because it runs on the worker thread.
     */
    private void saveStatus(String key, PlaylistStatus playlistStatus)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager", MODE_PRIVATE);
        if(sharedPreferences != null)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if(editor != null)
            {
                editor.putString(key, playlistStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Each extra is added only when its argument is non-null; for example, a failed expand sends
     * the playlist id but no file name.
     */
    private void broadcastError(String fileName, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", status.name());
        if(fileName != null)
            intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
        if(playlistId != null)
            intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * These helpers read the persisted status, so they work from an activity even when no service
     * instance is alive.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = readStatus(contextWrapper);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = readStatus(contextWrapper);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * The broadcast manager must exist before any broadcast; IntentService calls onCreate before
     * it delivers intents to onHandleIntent.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * A running load is marked cancelled unless status is SAVING, so a save in progress is not
     * interrupted by this.
     */
    @Override
    public void onDestroy()
    {
        if(status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
        {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if(expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent == null)
            return;
        String action = intent.getAction();
        if("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.action.LOAD".equals(action))
        {
            // LOADING is stored before the file name is checked, so an empty name still moves from
            // LOADING to ERROR_LOADING.
            setStatus(PlaylistStatus.LOADING);
            String fileName = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
            // Defaults to one day (86400000 ms) when the extra is missing.
            long maxAgeMillisecs = intent.getLongExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            if(fileName != null && !"".equals(fileName))
            {
                Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
                // After loadPlaylist returns, all three cancellation sources are checked; if any
                // is set, CANCELLED_LOADING replaces whatever status the load left.
                if(!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled()))
                {
                    if(playlist != null)
                    {
                        if(playlist != null)
                        {
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist is replaced before the broadcast, so a receiver
                            // that calls getCurrentPlaylist gets the new one.
                            currentPlaylist = playlist;
                            loadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
                            loadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            broadcastManager.sendBroadcast(loadedIntent);
                        }
                        return;
                    }
                    // With no cancellation but no playlist, the STATUS extra carries whatever
                    // loadPlaylist left, such as STALE or NOT_FOUND.
                    Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    notLoadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", status.name());
                    notLoadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
                    broadcastManager.sendBroadcast(notLoadedIntent);
                    return;
                }
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(fileName, null);
                return;
            }
            // A missing or empty file name goes straight to ERROR_LOADING.
            setStatus(PlaylistStatus.ERROR_LOADING);
            broadcastError(fileName, null);
            return;
        }
        if("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.action.EXPAND".equals(action))
        {
            setStatus(PlaylistStatus.EXPANDING);
            Playlist source = currentPlaylist;
            if(source != null)
            {
                String playlistId = source.id;
                boolean saveAfterExpanding = false;
                // A missing extra gives 0, which is never a valid resource id, so getStringArray
                // would throw; callers must supply all four ids.
                int filesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String fileName = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
                // Saving needs both the flag and a name that is not empty; a null name passes this
                // test, and savePlaylist then reports ERROR_SAVING.
                if(!"".equals(fileName)
                        && intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
                {
                    saveAfterExpanding = true;
                }
                Playlist expanded;
                // A CANCEL that arrived earlier stops the expand before any resources are read.
                if(cancelled)
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, source.id);
                    expanded = null;
                    return;
                } else
                if(source != null)
                {
                    Resources resources = getResources();
                    if(resources != null)
                    {
                        // The new expander takes the source's id and name, and the next lines copy
                        // artist, genre, album and year so the expanded playlist keeps them.
                        expander = new Playlist.PlaylistExpander(source.id, source.name);
                        if(expander != null)
                        {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            expander.artist = source.artist;
                            expander.genre = source.genre;
                            expander.album = source.album;
                            expander.year = source.year;
                            expanded = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        } else
                        {
                            expanded = null;
                        }
                    } else
                    {
                        expanded = null;
                    }
                } else
                {
                    expanded = null;
                }
                // onStartCommand may cancel the expander on the main thread while addTracks runs,
                // so this is checked before the result is used.
                if(expander != null && expander.isCancelled())
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if(expanded != null)
                {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expanded);
                    if(expanded != null)
                    {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Later SAVE or EXPAND intents work on the expanded playlist.
                        currentPlaylist = expanded;
                        expandedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                        broadcastManager.sendBroadcast(expandedIntent);
                    }
                    if(saveAfterExpanding)
                    {
                        // The status then moves from EXPANDED through SAVING to SAVED or
                        // ERROR_SAVING.
                        savePlaylist(expanded, fileName);
                        return;
                    }
                } else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
                return;
            }
            // Reached when no playlist has been loaded or set, so the error carries neither a file
            // name nor an id.
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, null);
            return;
        }
        if("com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.action.SAVE".equals(action))
        {
            // A null current playlist makes savePlaylist report ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME"));
            return;
        }
        // The cancel action needs no work here; it is handled in onStartCommand
        "com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.action.CANCEL".equals(action);
    }

    /**
     * Runs on the main thread when each intent arrives, before it is queued, so a CANCEL takes
     * effect while an earlier intent is still being handled; stopSelf then ends the service, which
     * triggers onDestroy.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null
                && "com.valdelio.lgumalaagathaofln.Audioplayer_1596368297_61839af477.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if(loader != null)
            {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if(expander != null)
            {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
