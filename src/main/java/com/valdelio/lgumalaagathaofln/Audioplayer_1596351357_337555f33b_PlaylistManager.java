/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread and
 * reports each result through local broadcasts. Every step records a PlaylistStatus twice: in the
 * volatile status field, and in private SharedPreferences under STATUS_KEY. The static helpers
 * such as getStatus and isLoadingOrExpanding read the stored copy, so they work from any
 * ContextWrapper without a service instance. A loaded or expanded playlist goes into the static
 * currentPlaylist, and the expand and save actions read it from there, so a load or a
 * setCurrentPlaylist call must come first. Cancel intents are handled in onStartCommand, which
 * flags the service, cancels the active loader or expander and stops the service.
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

public class Audioplayer_1596351357_337555f33b_PlaylistManager extends IntentService {
    
    /**
     * Every action and broadcast name starts with this prefix, and getActionPrefix exposes it so
     * receivers can build matching filters.
     */
    private static final String ACTION_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351357_337555f33b.PlaylistManager.";

    // Action keys
    private static final String ACTION_CANCEL =
            ACTION_PREFIX + "action.CANCEL";
    private static final String ACTION_EXPAND =
            ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_LOAD =
            ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_SAVE =
            ACTION_PREFIX + "action.SAVE";

    /**
     * These names are sent through LocalBroadcastManager, so only receivers registered in this
     * process get them; all but PLAYLIST_LOADED are visible to the rest of the package.
     */
    static final String BROADCAST_ERROR =
            ACTION_PREFIX + "broadcast.ERROR";
    static final String BROADCAST_PLAYLIST_EXPANDED =
            ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED =
            ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED =
            ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    static final String BROADCAST_PLAYLIST_SAVED =
            ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    
    static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
    static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
    /**
     * Only createLoadIntent sets this extra, and it sets it to 0, which turns off the stale check;
     * a load intent without it gets a one-day limit in onHandleIntent.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
    static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    

    /**
     * Static, so it outlives a single service instance and can be read by callers; only a
     * successful load or expand replaces it here.
     */
    private static Playlist currentPlaylist;
    
    /**
     * Volatile because onStartCommand and onDestroy write these on the main thread while
     * onHandleIntent reads them on the worker thread.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;
    /**
     * In-memory copy of the stored status, read when building EXTRA_STATUS payloads; setStatus
     * keeps it in step with the stored copy.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    private static final String STATUS_KEY = "STATUS";
    
    private android.support.v4.content.LocalBroadcastManager broadcaster;
    
    public Audioplayer_1596351357_337555f33b_PlaylistManager() {
        super("Audioplayer_1596351357_337555f33b_PlaylistManager");
    }
    
    /**
     * Builds an explicit intent for this service; a max age of 0 makes loadPlaylist accept the
     * playlist whatever its timestamp.
     */
    static Intent createLoadIntent(Context context, String filename) {
        
        // Create load intent
        Intent loadIntent = new Intent(Audioplayer_1596351357_337555f33b_PlaylistManager.ACTION_LOAD, null, context,
                Audioplayer_1596351357_337555f33b_PlaylistManager.class);
        loadIntent.putExtra(Audioplayer_1596351357_337555f33b_PlaylistManager.EXTRA_FILENAME, filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        
        return loadIntent;
    }

    /**
     * Returns null when the playlist is stale, the loader reports cancelled or failed, the file is
     * missing, or reading throws; on success it returns the playlist with status FRESH. If the
     * loader is cancelled or fails without throwing, status is not changed here and keeps the
     * value set by the caller.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        
        Playlist playlist = null;
        
        loader = new Playlist.PlaylistLoader();
    
        if (loader != null) {
            
            PlaylistStatus newStatus;
        
            try {
                
                // Taken before load so that age is measured from the start of this request.
                long timestamp = System.currentTimeMillis();
                
                // Open playlist
                loader.load(this, filename);
                
                if (!loader.isCancelled() && !loader.hasFailed()) {

                    // Check whether playlist is stale
                    long age = timestamp - loader.timestamp;
                    
                    // Example: timestamp 100,000,000, loader.timestamp 10,000,000, maxAgeMillis
                    // 86,400,000; age 90,000,000 exceeds the limit, so STALE. A negative age also
                    // counts as stale, and maxAgeMillis of 0 or below skips the check.
                    if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                        
                        // Playlist is stale
                        setStatus(PlaylistStatus.STALE);
                        
                        return playlist;
                    }
                    
                    // Read playlist from file
                    playlist = loader.readPlaylist(this);
                    
                    setStatus(PlaylistStatus.FRESH);

                    // AudioService is told only after a fresh read, before onHandleIntent
                    // broadcasts the result.
                    AudioService.onPlaylistLoaded(playlist);
                }
                
                return playlist;
            }
            catch (FileNotFoundException x) {
                
                newStatus = PlaylistStatus.NOT_FOUND;
            }
            catch (IOException x) {
                
                x.printStackTrace();
                
                newStatus = PlaylistStatus.ERROR_LOADING;
            }
            
            setStatus(newStatus);
        }
    
        return playlist;
    }

    /**
     * Reads the same preferences file that saveStatus writes and returns UNKNOWN when no status
     * has been stored; the value stays from the last setStatus even after the service has stopped.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        SharedPreferences prefs = context.getSharedPreferences(
                "com.valdelio.lgumalaagathaofln.Audioplayer_1596351357_337555f33b.PlaylistManager", MODE_PRIVATE);
        
        if (prefs != null && prefs.contains(STATUS_KEY)) {
            
            status = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        
        return status;
    }

    public static String getActionPrefix() {
        
        return ACTION_PREFIX;
    }
    
    /**
     * Sets the current playlist to the specified playlist.
     * @param playlist The playlist.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast
     * without touching disk. Otherwise the playlist is written through a loader that wraps it,
     * then SAVED and BROADCAST_PLAYLIST_SAVED follow, or on IOException ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        
        if (playlist == null || filename == null || "".equals(filename)) {
            
            // Set playlist status to error
            setStatus(PlaylistStatus.ERROR_SAVING);
            
            // Trigger error event
            broadcastError(filename, null);
        }
        else {
            
            // Set playlist status to saving
            setStatus(PlaylistStatus.SAVING);

            // Replaces the loader field, so a later cancel or onDestroy acts on this save loader;
            // while status is SAVING, onDestroy leaves it alone.
            loader = new Playlist.PlaylistLoader(playlist);
        
            if (loader != null) {
            
                try {
                    
                    // Save playlist to file
                    loader.save(this, filename);
                    
                    setStatus(PlaylistStatus.SAVED);
                    
                    broadcastPlaylistSaved(filename);
                }
                catch (IOException x) {
                    
                    x.printStackTrace();
                    
                    // Set playlist status to error
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    
                    // Trigger error event
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * The field is set before anything else, so a broadcastError call that follows sends the new
     * status.
     */
    private void setStatus(PlaylistStatus status) {
        
        this.status = status;
        
        saveStatus(STATUS_KEY, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        
        Intent result = new Intent();
        result.setAction(Audioplayer_1596351357_337555f33b_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        
        result.putExtra(Audioplayer_1596351357_337555f33b_PlaylistManager.EXTRA_FILENAME, filename);
        
        broadcaster.sendBroadcast(result);
    }

    /**
     * commit writes synchronously on the worker thread, so the new status is on disk before the
     * next step and any later getStatus call sees it.
     */
    private void saveStatus(String statusKey, PlaylistStatus status) {
        
        SharedPreferences prefs = getSharedPreferences(
                "com.valdelio.lgumalaagathaofln.Audioplayer_1596351357_337555f33b.PlaylistManager", MODE_PRIVATE);
        
        if (prefs != null) {
            
            SharedPreferences.Editor statusEditor = prefs.edit();
            
            if (statusEditor != null) {
                
                statusEditor.putString(statusKey, status.name());
                
                statusEditor.commit();
            }
        }
    }

    /**
     * The payload carries the current status field, so callers set the status first; filename and
     * playlist ID are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
    
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Audioplayer_1596351357_337555f33b_PlaylistManager.BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        
        // Prepare payload
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        
        if (filename != null) {
            
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        
        if (playlistId != null) {
            
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        
        // Send broadcast
        broadcaster.sendBroadcast(broadcastIntent);
    }

    static Playlist getCurrentPlaylist() {
        
        return currentPlaylist;
    }
    
    /**
     * These checks read the stored status, so they reflect the last step recorded even when no job
     * is running.
     */
    static boolean isExpanding(ContextWrapper context) {
        
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        
        PlaylistStatus status = getStatus(context);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context) {
        
        PlaylistStatus status = getStatus(context);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Set up here because onCreate runs before any intent reaches onHandleIntent, and every
        // broadcast helper uses it.
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {

        // While saving, the loader is not marked cancelled, so a write in progress is not flagged;
        // a pending or running expander is cancelled either way.
        if (status != PlaylistStatus.SAVING) {
            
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
    protected void onHandleIntent(Intent intent) {
        
        if (intent != null) {

            final String action = intent.getAction();
            
            // LOADING is stored first so that isLoadingOrExpanding is true for the whole load.
            if (ACTION_LOAD.equals(action)) {
                
                setStatus(PlaylistStatus.LOADING);
                
                final String filename = intent.getStringExtra(Audioplayer_1596351357_337555f33b_PlaylistManager.EXTRA_FILENAME);
                // Defaults to one day
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                if (filename == null || "".equals(filename)) {

                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);
                }
                else {
                    
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    
                    // Cancellation is checked before the null result, so a cancelled load sends an
                    // error broadcast with CANCELLED_LOADING and not NOT_LOADED. The expander
                    // field can still hold the expander from an earlier expand in this instance.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);
                    }
                    else if (playlist == null) {
                        
                        // Prepare payload
                        Intent result = new Intent();
                        result.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        result.addCategory(Intent.CATEGORY_DEFAULT);

                        result.putExtra(EXTRA_STATUS, status.name());

                        result.putExtra(EXTRA_FILENAME, filename);
                        
                        // Broadcast result
                        broadcaster.sendBroadcast(result);
                    }
                    else {
                        
                        if (playlist != null) {
                            
                            // Prepare payload
                            Intent result = new Intent();
                            result.setAction(BROADCAST_PLAYLIST_LOADED);
                            result.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Set current playlist
                            setCurrentPlaylist(playlist);

                            result.putExtra(EXTRA_FILENAME, filename);
                            result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            
                            // Broadcast result
                            broadcaster.sendBroadcast(result);
                        }
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                
                // Expanding needs a current playlist; without one the job ends with
                // ERROR_EXPANDING and an error broadcast that has no filename or ID.
                setStatus(PlaylistStatus.EXPANDING);
                
                Playlist playlist = getCurrentPlaylist();
                
                if (playlist == null) {
                    
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                else {
                    
                    // Keep the playlist that is being expanded
                    Playlist original = playlist;
                    
                    // Extract ID
                    String id = playlist.id;

                    // Extract parameters
                    int filesResID = 0;
                    int titlesResID = 0;
                    int descriptionsResID = 0;
                    int trackTypesResID = 0;
                    String filename = null;
                    boolean saveAfterExpanding = false;
                                        
                    // Extract the expand parameters
                    filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off. A null filename passes this check, and
                    // if the flag is set, savePlaylist then reports ERROR_SAVING.
                    saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    
                    // A cancel seen before expansion ends the job at once with
                    // CANCELLED_EXPANDING, and currentPlaylist is left unchanged.
                    if (cancelled) {
                        
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, playlist.id);
                        
                        playlist = null;
                        return;
                    }
                    else if (playlist == null) {
                        
                        playlist = null;
                    }
                    else {
                        
                        Resources resources = getResources();
                        
                        if (resources == null) {
                            
                            playlist = null;
                        }
                        else {
                            
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                            
                            if (expander != null) {
                                
                                // The caller must supply all four resource IDs; getStringArray
                                // throws Resources.NotFoundException for an ID that names no
                                // string array, including the default 0.
                                String[] fileNames = resources.getStringArray(filesResID);
                                String[] titles = resources.getStringArray(titlesResID);
                                String[] trackDescriptions = resources.getStringArray(descriptionsResID);
                                String[] trackTypes = resources.getStringArray(trackTypesResID);
                                
                                // Copy playlist properties
                                expander.name = playlist.name;
                                expander.tracks = playlist.tracks;
                                expander.subtitle = playlist.subtitle;
                                expander.artwork = playlist.artwork;
                                
                                // Expand playlist
                                playlist = expander
                                        .addTracks(fileNames, titles, trackDescriptions, trackTypes)
                                        .build();
                            }
                            else {
                                
                                playlist = null;
                            }
                        }
                    }

                    // Check whether playlist expansion has been cancelled
                    if (expander != null && expander.isCancelled()) {

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        
                        broadcastError(null, id);
                    }
                    else if (playlist != null) {
                        
                        setStatus(PlaylistStatus.EXPANDED);
                        
                        // AudioService is told before currentPlaylist changes and before the
                        // expanded broadcast goes out.
                        AudioService.onPlaylistExpanded(playlist);
                        
                        if (playlist != null) {
                            
                            // Prepare payload
                            Intent result = new Intent();
                            result.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            result.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Set current playlist
                            setCurrentPlaylist(playlist);

                            result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            
                            // Broadcast result
                            broadcaster.sendBroadcast(result);
                        }
                        
                        // Saving runs in the same job after the expanded broadcast, so status goes
                        // from EXPANDED to SAVING, then to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            
                            savePlaylist(playlist, filename);
                        }
                    }
                    else {

                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        
                        broadcastError(null, id);
                    }
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                
                // Saves currentPlaylist under the given filename; a missing playlist or filename
                // ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                
                savePlaylist(getCurrentPlaylist(),
                        intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, so a cancel acts even while the worker
     * thread is busy with another job. The cancelled flag is never reset, so in this instance
     * later loads report CANCELLED_LOADING and expands return early. The cancel intent still goes
     * to super, which queues it for onHandleIntent, where it does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            
            cancelled = true;

            if (loader != null) {
                
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            
            if (expander != null) {
                
                expander.cancel();
            }
            
            stopSelf();
        }
        
        return super.onStartCommand(intent, flags, startId);
    }

}
