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
 * An {@link IntentService} that loads, expands and saves playlists in a background thread,
 * reporting the results through local broadcasts.
 */
public class Audioplayer_1596363992_075a95772c_PlaylistManager extends IntentService 
{
	/**
	 * Local broadcasts stay inside this app; set in onCreate, so no broadcast may be sent before
	 * it runs.
	 */
	private LocalBroadcastManager broadcaster;
	/**
	 * Set from onStartCommand on the main thread and read by onHandleIntent on the worker thread,
	 * hence volatile; it is never reset, so one cancel affects every later intent handled by this
	 * instance.
	 */
	private volatile boolean cancelled;
	private volatile Playlist.PlaylistExpander expander;
	private volatile Playlist.PlaylistLoader loader;
	private static final String PACKAGE = "com.valdelio.lgumalaagathaofln.Audioplayer_1596363992_075a95772c";
	
	/**
	 * Creates an intent explicitly specifying this class to load a playlist.
	 * 
	 * @param context a context
	 * @param filename the name of the playlist file
	 */
	static Intent loadIntent(final Context context, final String filename)
	{
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596363992_075a95772c_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// An explicit zero overrides the one-day default that onHandleIntent applies when this
		// extra is absent.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // Zero disables the age check.
		return intent;
	}
	
	/**
	 * Returns the playlist only when it was read, not cancelled, not failed and fresh enough;
	 * otherwise returns null with the status already set to STALE, NOT_FOUND or ERROR_LOADING.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs)
	{
		Playlist result = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null)
		{
			try
			{
				// Taken before reading so the time spent reading does not count toward the
				// playlist's age.
				final long nowMillisecs = System.currentTimeMillis();
				loader.load(this, filename);
				if ( ! loader.isCancelled() && ! loader.hasFailed())
				{
					// Example: saved at 1,000 and read at 5,000 gives an age of 4,000 ms, which is
					// fresh for any maximum of at least 4,000.
					final long playlistAgeMillisecs = nowMillisecs - loader.timestamp;
					// A negative age means the saved time is in the future, and such a playlist
					// counts as stale unless the age check is disabled by a maximum of zero or
					// less.
					if (maxAgeMillisecs <= 0 || playlistAgeMillisecs >= 0 && playlistAgeMillisecs <= maxAgeMillisecs)
					{
						result = loader.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// The audio service is notified here, before the status and loaded
						// broadcasts reach other listeners.
						AudioService.onPlaylistLoaded(result);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}
	
	/**
	 * Uses the preferences manager to read the playlist manager's status.
	 * 
	 * @param contextWrapper a context
	 * 
	 * @return the playlist status
	 */
	static PlaylistStatus readStatus(final ContextWrapper contextWrapper)
	{
  	// The status lives in shared preferences so other components can read it without a reference
  	// to this service.
  	PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596363992_075a95772c.PlaylistManager", MODE_PRIVATE);
		// The stored name must match a PlaylistStatus constant, because valueOf throws on any
		// other string.
		if (prefs != null && prefs.contains("STATUS"))
			result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		return result;
	}
		
	public static String getActionPrefix()
	{
		return PACKAGE + ".PlaylistManager.";
	}

	private static Playlist currentPlaylist;
	
	/**
	 * Sets the current playlist associated with this IntentService.
	 * 
	 * @param playlist the playlist to associate with this IntentService   
	 */
	static void setCurrentPlaylist(final Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist == null || filename == null || "".equals(filename))
			setStatus(PlaylistStatus.ERROR_SAVING);
		else
		{
			// SAVING also keeps onDestroy from cancelling the loader while the write is in
			// progress.
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null)
				return;
			try
			{
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
			}
		}
		// Reached on invalid input or a failed write; a successful save returns before this point.
		broadcastError(filename, null);
	}
	
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		// Commit writes synchronously, so readStatus sees the new value as soon as this returns.
		saveStatus("STATUS", status);
	}
	
	private void broadcastSaved(String filename)
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}

	private void saveStatus(String name, PlaylistStatus status)
	{
		SharedPreferences prefs = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596363992_075a95772c.PlaylistManager", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(name, status.name());
				editor.commit();				
			}
		}
	}
	
	private void broadcastError(String filename, String playlist_id)
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the status set just before the call, so setStatus must come first.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if (playlist_id != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist_id);
		broadcaster.sendBroadcast(intent);
	}
	
	/**
	 * Gets the current playlist associated with this IntentService.
	 * 
	 * @return the playlist associated with this IntentService  
	 */
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
		
	/**
	 * Returns true if the playlist is being expanded.
	 *  
	 * @return true if the playlist is being expanded
	 */
	static boolean isExpanding(final ContextWrapper contextWrapper)
	{
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns true if a playlist is being loaded or the playlist is being expanded.
	 * 
	 * @return true if the playlist is being loaded or expanded
	 */
	static boolean isLoading(final ContextWrapper contextWrapper)
	{
		PlaylistStatus currentStatus = readStatus(contextWrapper);
		return currentStatus == PlaylistStatus.LOADING || currentStatus == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns true if the playlist is being saved or expanded.
	 * 
	 * @return true if the playlist is being saved or expanded
	 */
	static boolean isSaving(final ContextWrapper contextWrapper)
	{
		PlaylistStatus currentStatus = readStatus(contextWrapper);
		return currentStatus == PlaylistStatus.SAVING || currentStatus == PlaylistStatus.EXPANDING;
	}

	public Audioplayer_1596363992_075a95772c_PlaylistManager()
	{
		super("Audioplayer_1596363992_075a95772c_PlaylistManager");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy()
	{
		// A loader that is saving is left alone so that the file is not left half written.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}

	private static final String ACTION_LOAD = PACKAGE + ".PlaylistManager.action.LOAD";
	
	/**
	 * Extra specifying the name of the playlist file.
	 */
	private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	
	/**
	 * Optional extra specifying the maximum age in milliseconds beyond
	 * which the loaded playlist shall be considered stale.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * A {@link android.content.BroadcastReceiver} broadcast action code to indicate
	 * the requested playlist has been successfully loaded.
	 */
	private static final String ACTION_PLAYLIST_LOADED = PACKAGE + ".PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

	/**
	 * A {@link android.content.BroadcastReceiver} broadcast action code to indicate
	 * the requested playlist was not loaded.
	 */
	private static final String ACTION_PLAYLIST_NOT_LOADED = PACKAGE + ".PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	
	/**
	 * A {@link android.content.BroadcastReceiver} broadcast action code to indicate
	 * the requested playlist has been saved.
	 */
	private static final String ACTION_PLAYLIST_SAVED = PACKAGE + ".PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * A {@link android.content.BroadcastReceiver} broadcast action
	 * code to indicate an error has occurred.
	 */
	private static final String ACTION_ERROR = PACKAGE + ".PlaylistManager.broadcast.ERROR";
	
	/**
	 * An IntentService action to cancel the running load or expansion.
	 */
	private static final String ACTION_CANCEL = PACKAGE + ".PlaylistManager.action.CANCEL";
	
	/**
	 * An IntentService action to expand and optionally save the currently loaded playlist.
	 */
	private static final String ACTION_EXPAND = PACKAGE + ".PlaylistManager.action.EXPAND";
	
	/**
	 * An {@link android.content.Intent} extra specifying the id
	 * of the resource containing the ordered list of file names of the tracks.
	 */
	private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	
	/**
	 * An {@link android.content.Intent} extra specifying the id
	 * of the resource containing the ordered list of titles of the tracks.
	 */
	private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	
	/**
	 * An {@link android.content.Intent} extra specifying the id
	 * of the resource containing the ordered list of descriptions of the tracks.
	 */
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	
	/**
	 * An {@link android.content.Intent} extra specifying the id
	 * of the resource containing the ordered list of track types associated with the tracks.
	 */
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * An optional {@link android.content.Intent} extra specifying whether the expanded
	 * playlist shall be saved after expansion. The default value is false, and the expanded playlist
	 * is not to be saved unless specified
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * An IntentService action to save the currently loaded (presumeably expanded) playlist record.
	 */
	private static final String ACTION_SAVE = PACKAGE + ".PlaylistManager.action.SAVE";
	
	/**
	 * Cancel is handled here on the main thread because onHandleIntent runs queued intents one at
	 * a time and would only see it after the current work finished.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
    	if (ACTION_CANCEL.equals(intent.getAction()))
    	{
    		cancelled = true;
    		if (loader != null)
    			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    		if (expander != null)
    			expander.cancel();
    		// Stops the service once the current intent returns, dropping any intents still
    		// queued.
    		stopSelf();
    	}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
			return;
		final String action = intent.getAction();
		if (ACTION_LOAD.equals(action))
		{
			setStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// A missing extra means one day (86,400,000 ms); loadIntent passes zero to skip the
			// age check.
			final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L); // One day.
			if (filename == null || "".equals(filename))
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
			}
			else
			{
				Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				// Cancellation is checked after the load, so a cancelled load reports
				// CANCELLED_LOADING even if a playlist was read.
				if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled())
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
				else if (playlist != null)
				{
					broadcastPlaylistLoaded(playlist, filename);
				}
				else
				{
					broadcastPlaylistNotLoaded(filename);
				}
			}
		}
		else if (ACTION_EXPAND.equals(action))
		{
			setStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = null;
			boolean savePlaylist = false;
			String filename = null;
			final Playlist currentPlaylist = getCurrentPlaylist();
			// Captured before expansion so error broadcasts can name the playlist even if
			// expansion fails.
			final String playlistId = currentPlaylist != null ? currentPlaylist.id : null;
			if (currentPlaylist != null)
			{
				// Zero is not a valid resource id, so a missing extra makes getStringArray throw.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename still lets this be true; savePlaylist then sets ERROR_SAVING and
				// broadcasts an error.
				savePlaylist = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				if (cancelled)
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylist.id);
					return;
				}
				else if (currentPlaylist != null)
				{
					Resources resources = getResources();
					if (resources != null)
					{
						expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.name);
						if (expander != null)
						{
							// The four arrays are read by position, so each resource must list the
							// tracks in the same order.
							final String[] files = resources.getStringArray(filesResId),
									titles = resources.getStringArray(titlesResId),
									descriptions = resources.getStringArray(descriptionsResId),
									trackTypes = resources.getStringArray(trackTypesResId);
							expander.description = currentPlaylist.description;
							expander.category = currentPlaylist.category;
							expander.author = currentPlaylist.author;
							expander.artwork = currentPlaylist.artwork;
							playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
						}
					}
				}
			}
			if (currentPlaylist != null && expander != null && expander.isCancelled())
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
			}
			else if (playlist != null)
			{
				setStatus(PlaylistStatus.EXPANDED);
				AudioService.onPlaylistExpanded(playlist);
				broadcastPlaylistExpanded(playlist, null);
				if (savePlaylist)
					savePlaylist(playlist, filename);
			}
			else
			{
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}
		}
		else if (ACTION_SAVE.equals(action))
		{
			// savePlaylist sets SAVING again, or ERROR_SAVING on invalid input.
			setStatus(PlaylistStatus.SAVING);
			Playlist playlist = getCurrentPlaylist();
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			savePlaylist(playlist, filename);
		}
		else if (ACTION_CANCEL.equals(action))
		{ // Cancellation is handled in onStartCommand.
		}
	}
	
	private void broadcastPlaylistExpanded(Playlist playlist, String filename)
	{
		if (playlist != null)
		{
			Intent intent = new Intent();
			intent.setAction(ACTION_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Replacing the shared current playlist here means a later SAVE writes the expanded
			// version.
			currentPlaylist = playlist;
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcaster.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistLoaded(Playlist playlist, String filename)
	{
		if (playlist != null)
		{
			Intent intent = new Intent();
			intent.setAction(ACTION_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			currentPlaylist = playlist;
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcaster.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistNotLoaded(String filename)
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}
	
	/**
	 * Broadcast action carrying in EXTRA_PLAYLIST_ID the id of the playlist most recently expanded.
	 */
	private static final String ACTION_PLAYLIST_EXPANDED = PACKAGE + ".PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	
}
