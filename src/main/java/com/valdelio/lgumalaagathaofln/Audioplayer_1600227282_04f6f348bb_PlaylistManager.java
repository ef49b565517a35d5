/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. Each step records a PlaylistStatus in a volatile
 * field and, through setStatus, in private shared preferences, so the static readStatus helpers
 * can answer from any context. broadcastError copies that status into the error intent, which is
 * why each failure path sets the status first. The loaded or expanded playlist lives in the static
 * currentPlaylist, which EXPAND and SAVE read, so a LOAD or setCurrentPlaylist has to come before
 * them. Cancellation bypasses the queue: onStartCommand flags it on the main thread and marks the
 * active loader and expander, and the worker checks this once the load or expansion returns.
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

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1600227282_04f6f348bb_PlaylistManager extends IntentService 
{
    /**
     * Prefix shared by the action and broadcast names, so receivers can filter on exact strings
     * built from getNamePrefix.
     */
    private static final String NAME_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1600227282_04f6f348bb.PlaylistManager.";
    private static final String ID_PREFIX_TEXT = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.";

    private static final String ACTION_LOAD = NAME_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = NAME_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = NAME_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = NAME_PREFIX + "action.CANCEL"; 
    private static final String BROADCAST_ACTION_PLAYLIST_LOADED = NAME_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = NAME_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = NAME_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ACTION_PLAYLIST_SAVED = NAME_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ACTION_ERROR = NAME_PREFIX + "broadcast.ERROR";
    private static final String EXTRA_FILENAME = ID_PREFIX_TEXT + "FILENAME";
    /**
     * Maximum age of a saved playlist for LOAD; a missing extra means one day, and zero or less
     * turns the age check off (see loadPlaylist).
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = ID_PREFIX_TEXT + "MAX_AGE_MILLISECS"; 
    private static final String EXTRA_STATUS = ID_PREFIX_TEXT + "STATUS";
    private static final String EXTRA_PLAYLIST_ID = ID_PREFIX_TEXT + "PLAYLIST_ID"; 
    private static final String EXTRA_FILES_RES_ID = ID_PREFIX_TEXT + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = ID_PREFIX_TEXT + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = ID_PREFIX_TEXT + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = ID_PREFIX_TEXT + "TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = ID_PREFIX_TEXT + "SAVE_AFTER_EXPANDING";
    private static final String STATUS = "STATUS";
    /**
     * Drops the final '.' of NAME_PREFIX to name the preferences file that holds the persisted
     * status.
     */
    private static final String SHARED_PREFS_NAME = NAME_PREFIX.substring(0, NAME_PREFIX.length() - 1);

    /**
     * Volatile because onDestroy reads it on the main thread while the worker thread writes it;
     * setStatus keeps it in step with the persisted value.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager broadcaster; 
    /**
     * Set by a CANCEL in onStartCommand and never cleared here, so any LOAD or EXPAND this
     * instance handles afterwards reports cancellation.
     */
    private volatile boolean cancelled; 
    /**
     * Loader of the last load or save, published to the main thread so CANCEL and onDestroy can
     * mark it cancelled.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    private volatile Playlist.PlaylistExpander playlistBuilder;
	/**
	 * Static so it outlives this service instance and is shared with getCurrentPlaylist and
	 * setCurrentPlaylist; replaced on each successful LOAD or EXPAND.
	 */
	private static Playlist currentPlaylist; 


	/**
	 * Called on the worker thread once per queued intent, in arrival order; a null intent or an
	 * unknown action does nothing.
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
				
				Playlist playlist = null;
				final String filename 
                        = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillisecs 
                        = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
			// A null or empty filename fails at once with ERROR_LOADING; a null one is then left
			// out of the error broadcast.
			if (filename != null && !"".equals(filename)) 
			{
				playlist = loadPlaylist(filename, maxAgeMillisecs); 
			}
			else 
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null); 
				return;
			}

			// Cancellation wins over a result: even a playlist returned by loadPlaylist is
			// dropped, CANCELLED_LOADING is reported and currentPlaylist stays as it was.
			if (cancelled || (playlistFile != null && playlistFile.isCancelled()) 
				|| (playlistBuilder != null && playlistBuilder.isCancelled())) 
			{
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null); 
			}
			else 
			{
				if (playlist != null) 
				{
                    if (playlist != null) 
                    {
                        Intent playlistLoadedIntent = new Intent();
                        playlistLoadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
                        playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The loaded playlist becomes the base for later EXPAND and SAVE requests;
                        // receivers get only its id and can fetch it through getCurrentPlaylist.
                        currentPlaylist = playlist;
                        playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                        playlistLoadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id); 
                        broadcaster.sendBroadcast(playlistLoadedIntent);
                    }
				}
				else 
				{
                    // Reached when no cancellation was seen but loadPlaylist returned null; the
                    // status extra carries what loadPlaylist left, for example STALE or NOT_FOUND.
                    Intent playlistNotLoadedIntent = new Intent();
					playlistNotLoadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
					playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					playlistNotLoadedIntent.putExtra(EXTRA_STATUS, status.name());
					playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcaster.sendBroadcast(playlistNotLoadedIntent);
				}
			}
		}
        else if (ACTION_EXPAND.equals(action)) 
        {
            // Builds a new playlist from the current one's metadata plus tracks read from four
            // string-array resources named by the extras.
            setStatus(PlaylistStatus.EXPANDING); 
            Playlist playlist = null;
			Playlist current = currentPlaylist;
            if (current != null) 
            {
                String thisPlaylistId = current.id;
                // The four ids default to 0 when absent, so callers have to send each one as an
                // array resource id for getStringArray below.
                final int filesResourceId 
                        = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResourceId 
                        = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResourceId 
                        = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResourceId 
                        = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saving after expansion needs the extra set to true and a filename other than the
				// empty string; a null filename still passes this test and savePlaylist then
				// reports ERROR_SAVING.
				final boolean saveAfterExpanding 
					= !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                // A CANCEL delivered earlier stops the expansion before any resources are read.
                if (cancelled) 
                {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, thisPlaylistId);
					return;
                }
                else 
                {
                    Resources resources = getResources();
                    if (resources != null)
                    {
                        playlistBuilder 
                                = new Playlist.PlaylistExpander(
                                        current.id, current.name);
                        if (playlistBuilder != null) 
                        {
                            String[] files
                                    = resources.getStringArray(filesResourceId);
                            String[] titles
                                    = resources.getStringArray(titlesResourceId);
                            String[] descriptions
                                    = resources.getStringArray(descriptionsResourceId);
                            String[] trackTypes
                                    = resources.getStringArray(trackTypesResourceId);
                            // Only author, artwork, description and category are copied from the
                            // current playlist; id and name went into the constructor and the
                            // tracks come from the resource arrays.
                            playlistBuilder.author = current.author;
							playlistBuilder.artwork = current.artwork;
                            playlistBuilder.description = current.description;
							playlistBuilder.category = current.category;
                            playlist 
                                    = playlistBuilder.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

				// Checked after build, so a cancel that arrived during addTracks or build discards
				// the result.
				final boolean wasCancelled = playlistBuilder != null && playlistBuilder.isCancelled();

                if (wasCancelled) 
                {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, thisPlaylistId);
                }
                else 
                {
					if (playlist != null) 
					{
						// AudioService is told before the broadcast and before any save, and
						// currentPlaylist is replaced so a later SAVE writes the expanded list.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);

						if (playlist != null) 
						{
							Intent playlistExpandedIntent = new Intent();
							playlistExpandedIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
							playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							playlistExpandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(playlistExpandedIntent);
						}

						if (saveAfterExpanding) 
						{
							savePlaylist(playlist, filename);
						}
					} 
					else 
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, thisPlaylistId);
					}

                }
            }
			else 
			{
				// Without a loaded playlist there is nothing to expand; the error carries neither
				// filename nor id.
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
			}
		}
		else if (ACTION_SAVE.equals(action)) 
		{
			// Saves whatever currentPlaylist holds when this intent runs, so a LOAD or EXPAND
			// queued before it decides the content.
			setStatus(PlaylistStatus.SAVING);
			Playlist playlist = currentPlaylist;
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			savePlaylist(playlist, filename);
		}
		else if (ACTION_CANCEL.equals(action)) 
		{
			// handled in onStartCommand
		}
	}
}

/**
 * Shared by SAVE and save-after-expand; the result is reported only by broadcast, PLAYLIST_SAVED
 * with the filename or ERROR with ERROR_SAVING.
 */
private void savePlaylist(Playlist playlist, String filename) 
{	   
	if (playlist == null || filename == null || "".equals(filename)) 
	{
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	else 
	{
		setStatus(PlaylistStatus.SAVING);
		// The saving loader replaces playlistFile; onDestroy leaves it alone while status is
		// SAVING.
		playlistFile = new Playlist.PlaylistLoader(playlist);
		if (playlistFile != null) 
		{
			try 
			{
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			}
			catch (IOException ioe) 
			{
				// An IOException falls through to the ERROR_SAVING report below; only the success
				// path returns early.
				ioe.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);

	}
}

/**
 * Returns the playlist only when the file loads, is neither cancelled nor failed and is fresh
 * enough; other outcomes return null, with STALE, NOT_FOUND or ERROR_LOADING set where one
 * applies.
 */
private Playlist loadPlaylist(String filename, long maxAgeMillisecs) 
{
    Playlist playlist = null;
    playlistFile = new Playlist.PlaylistLoader();
	if (playlistFile != null) 
	{
		try 
		{
			// The time is taken before the load, so time spent reading the file does not add to
			// the age.
			long now = System.currentTimeMillis();
			playlistFile.load(this, filename);
			boolean loadCancelled = playlistFile.isCancelled() || playlistFile.hasFailed();
			if (!loadCancelled) 
			{
				long playlistAge = now - playlistFile.timestamp;
				// Example: with the one-day default of 86,400,000 ms, a file stamped 90,000,000 ms
				// ago is STALE, a timestamp after now gives a negative age and is STALE too, and
				// maxAgeMillisecs of 0 skips both checks.
				if (maxAgeMillisecs > 0 && (playlistAge < 0 || playlistAge > maxAgeMillisecs)) 
				{
					setStatus(PlaylistStatus.STALE);
				}
				else 
				{
					playlist = playlistFile.readPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				}
			}
		}
		catch (FileNotFoundException fnfe) 
		{
			// Caught before IOException because FileNotFoundException is its subclass; the reverse
			// order does not compile.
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

private void broadcastPlaylistSaved(String filename) 
{
    Intent playlistSavedIntent = new Intent();
	playlistSavedIntent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
	playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
	playlistSavedIntent.putExtra(EXTRA_FILENAME, filename);
	broadcaster.sendBroadcast(playlistSavedIntent);
}

/**
 * Every error broadcast carries the current status name, so callers set the status first; filename
 * and playlist id are added only when non-null.
 */
private void broadcastError(String filename, String playlistId) 
{
    Intent errorIntent = new Intent();
	errorIntent.setAction(BROADCAST_ACTION_ERROR);
	errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
	errorIntent.putExtra(EXTRA_STATUS, status.name());
	if (filename != null) 
	{
		errorIntent.putExtra(EXTRA_FILENAME, filename);
	}
	if (playlistId != null) 
	{
		errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
	}
	broadcaster.sendBroadcast(errorIntent);
}

/**
 * commit writes synchronously, so the persisted status is in place before the broadcast that
 * follows and readStatus in a receiver sees it.
 */
private void putStatus(final String key, final PlaylistStatus value)
{
    SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
    if (sharedPreferences != null) 
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) 
        {
            editor.putString(key, value.name());
            editor.commit();
        }
    }
}

private void setStatus(PlaylistStatus status) 
{
	this.status = status;
	putStatus(STATUS, status);
}

static Playlist getCurrentPlaylist()
{
    return currentPlaylist;
}

/**
 * Reads the persisted status rather than an instance field, so it works without a reference to the
 * running service; UNKNOWN is returned when no status was ever stored.
 */
static PlaylistStatus readStatus(ContextWrapper context)
{
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    if (sharedPreferences != null && sharedPreferences.contains(STATUS)) 
    {
        return PlaylistStatus.valueOf(sharedPreferences.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
    }
    else 
    {
        return status;
    }
}

static boolean isLoadingOrExpanding(ContextWrapper context)
{
    final PlaylistStatus status = readStatus(context);
    
    return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) ? true : false;
}

static boolean isExpanding(ContextWrapper context)
{
    PlaylistStatus status = readStatus(context);
    
    return (status == PlaylistStatus.EXPANDING) ? true : false;
}

static boolean isSavingOrExpanding(ContextWrapper context)
{
	PlaylistStatus status = readStatus(context);
    
    return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) ? true : false;
}

static void setCurrentPlaylist(final Playlist playlist)
{
	currentPlaylist = playlist;
}

/**
 * The name passed to IntentService names its worker thread.
 */
public Audioplayer_1600227282_04f6f348bb_PlaylistManager()
{
    super("Audioplayer_1600227282_04f6f348bb_PlaylistManager");
}

public static String getNamePrefix() 
{
    return NAME_PREFIX;
}

static Intent buildLoadIntent(Context context, String filename) 
{
    Intent intent = new Intent(Audioplayer_1600227282_04f6f348bb_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1600227282_04f6f348bb_PlaylistManager.class);
    intent.putExtra(EXTRA_FILENAME, filename);
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);

    return intent;
}

@Override
public void onCreate() 
{
    super.onCreate();
    // Created before any intent is handled, since every broadcast path uses it.
    broadcaster = LocalBroadcastManager.getInstance(this);
}

/**
 * Runs on the main thread as each intent arrives, before it is queued, so a CANCEL can reach a
 * load or expansion already running on the worker; super still queues the CANCEL intent, and
 * onHandleIntent ignores it.
 */
@Override
public int onStartCommand(Intent intent, int flags, final int startId) 
{
    if (intent != null) 
    {
        final String action = intent.getAction();
        if (ACTION_CANCEL.equals(action)) 
        {
            cancelled = true;
            
            if (playlistFile != null) 
            {
                playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED; 
            }
            
            if (playlistBuilder != null) 
            {
                playlistBuilder.cancel(); 
            }
            
            // stopSelf asks the system to stop the service, which leads to onDestroy and its
            // cleanup.
            stopSelf(); 
        }
    }
    
    return super.onStartCommand(intent, flags, startId);
}

@Override
public void onDestroy() 
{
    // A loader used for a save is left alone while status is SAVING so the write is not cut short;
    // a loader still pending or running a load is marked cancelled.
    if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) 
    {
        playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED; 
    }
    
    if (playlistBuilder != null && (playlistBuilder.isPending() || playlistBuilder.isRunning())) 
    {
        playlistBuilder.cancel(); 
    }
    
    super.onDestroy();
}
}
