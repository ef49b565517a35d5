/*
 * Runs playlist load, expand and save jobs as a background IntentService and reports each result
 * through local broadcasts. Callers start it with an action intent; onHandleIntent runs the jobs
 * one at a time on a worker thread, while onStartCommand sees cancel requests at once on the main
 * thread and flags the current loader and expander. Every step writes a PlaylistStatus both to a
 * field and to private SharedPreferences, so other code can ask isLoading or isSaving without a
 * service instance. The last loaded or expanded playlist is kept in a static field, which later
 * expand and save jobs use.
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

public class Audioplayer_1596351294_9ba8689780_PlaylistManager extends IntentService
{
	private static final String PACKAGE_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351294_9ba8689780.PlaylistManager.";
	private static final String ACTION_LOAD = PACKAGE_PREFIX + "action.LOAD";
	private static final String ACTION_SAVE = PACKAGE_PREFIX + "action.SAVE";
	private static final String ACTION_EXPAND = PACKAGE_PREFIX + "action.EXPAND";
	private static final String ACTION_CANCEL = PACKAGE_PREFIX + "action.CANCEL";
	private static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = PACKAGE_PREFIX + "broadcast.ERROR";
	private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String STATUS = "STATUS";
	private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
	
	/**
	 * Volatile because the worker thread writes these fields and the main thread reads them in
	 * onStartCommand and onDestroy.
	 */
	private volatile PlaylistStatus status;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Static, so it outlives this service instance and is shared with callers through the getter
	 * and setter.
	 */
	private static Playlist loadedPlaylist;
	private volatile boolean cancelled;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	
	public static String getPackagePrefix()
	{
		return PACKAGE_PREFIX;
	}

	static void setLoadedPlaylist(Playlist playlist)
	{
		loadedPlaylist = playlist;
	}

	static Playlist getLoadedPlaylist()
	{
		return loadedPlaylist;
	}

	/**
	 * EXPANDING counts as both loading and saving, because an expand job may save its result
	 * before it ends.
	 */
	static boolean isLoading(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);

		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);

		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isExpanding(ContextWrapper context)
	{
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Reads the value saved by writeStatus under the same preferences name and key; it gives
	 * UNKNOWN when no job has written a status yet.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus rv = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = context.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596351294_9ba8689780.PlaylistManager", Context.MODE_PRIVATE);
		
		if (preferences != null && preferences.contains(STATUS))
			rv = PlaylistStatus.valueOf(preferences.getString(STATUS, PlaylistStatus.UNKNOWN.name()));

		return rv;
	}

	/**
	 * A max age of zero fails the maxAgeMillis > 0 test in loadPlaylist, so the file's timestamp
	 * is never checked.
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent rv = new Intent(ACTION_LOAD, null, context, Audioplayer_1596351294_9ba8689780_PlaylistManager.class);
		
		rv.putExtra(EXTRA_FILENAME, filename);
		rv.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);	// force load
		
		return rv;
	}

	public Audioplayer_1596351294_9ba8689780_PlaylistManager() {
		// The name passed to the superclass names the worker thread; the in-memory status starts
		// as UNKNOWN while the stored status is left as it is.
		super("Audioplayer_1596351294_9ba8689780_PlaylistManager");
		
		status = PlaylistStatus.UNKNOWN;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Get a local broadcast manager to broadcast when playlist actions complete
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy()
	{
		// A loader made for saving is not flagged during a save, so the write can finish; any
		// other pending or running loader or expander is marked cancelled.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, a file may be at most 86400000 ms (one day) old.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				
				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					
					broadcastError(filename, null);
				}
				else
				{
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					
					// A cancel can arrive from the main thread while loadPlaylist runs, so the
					// flag, the loader and the expander are all checked after it returns.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist == null)
					{
						// The status sent here is the one loadPlaylist stored, such as STALE or
						// NOT_FOUND.
						Intent toastIntent = new Intent();

						toastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						toastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						toastIntent.putExtra(EXTRA_STATUS, status.name());
						toastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(toastIntent);
					}
					else
					{
						// Pass back the loaded playlist
						if (playlist != null)
						{
							Intent toastIntent = new Intent();

							toastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							toastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static field is set before the broadcast goes out, so receivers
							// that call getLoadedPlaylist get the new playlist.
							loadedPlaylist = playlist;
							toastIntent.putExtra(EXTRA_FILENAME, filename);
							toastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(toastIntent);
						}
					}
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				if (loadedPlaylist != null)	// expand the playlist that was previously loaded
				{
					Playlist originalPlaylist = loadedPlaylist, playlist = null;
					String playlistID = originalPlaylist.id;
					// Each extra is the ID of a string array resource; the four arrays give the
					// files, titles, descriptions and track types that are added to the loaded
					// playlist.
					int filesArrayResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesArrayResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsArrayResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int typesArrayResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes the empty-string test, so with the flag set
					// savePlaylist still runs and reports ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					if (this.cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylist == null ? null : originalPlaylist.id);
						return;
					}
					else if (originalPlaylist != null)
					{
						Resources res = getResources();
						
						if (res != null)
						{
							String[] files, titles, descriptions, types;
							
							// Assigned to the field before the tracks are added, so a cancel from
							// onStartCommand can reach this expander during the work.
							this.expander = new Playlist.PlaylistExpander(originalPlaylist.id, originalPlaylist.name);
							
							if (this.expander != null)
							{
								files = res.getStringArray(filesArrayResID);
								titles = res.getStringArray(titlesArrayResID);
								descriptions = res.getStringArray(descriptionsArrayResID);
								types = res.getStringArray(typesArrayResID);
								// The new playlist keeps the ID, name and metadata of the
								// original; only its tracks come from the resource arrays.
								this.expander.description = originalPlaylist.description;
								this.expander.author = originalPlaylist.author;
								this.expander.artwork = originalPlaylist.artwork;
								this.expander.link = originalPlaylist.link;
								playlist = this.expander.addTracks(files, titles, descriptions, types).build();
							}
						}
					}
					
					// The expansion could have been cancelled at any time... so check it
					if (this.expander == null || !this.expander.isCancelled())
					{
						if (playlist != null)
						{
							setStatus(PlaylistStatus.EXPANDED);
							
							// The expanded playlist is handed to AudioService before the
							// broadcast.
							AudioService.onPlaylistExpanded(playlist);

							// Pass back the expanded playlist
							if (playlist != null)
							{
								Intent toastIntent = new Intent();

								toastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								toastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								loadedPlaylist = playlist;
								toastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
								broadcastManager.sendBroadcast(toastIntent);
							}
							
							// The save runs in this same job, and the stored status moves from
							// EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
							if (saveAfterExpanding)
								savePlaylist(playlist, filename);
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							
							broadcastError(null, playlistID);
						}
					}
					else
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						broadcastError(null, playlistID);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// Saves the static playlist from the last load or expand; if there is none,
				// savePlaylist reports ERROR_SAVING.
				savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist == null || filename == null || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);

			broadcastError(filename, null);
		}
		else
			savePlaylistTrackingToService(playlist, filename);
	}

	/**
	 * The new loader wraps the playlist and is stored in the shared field, so onStartCommand can
	 * flag it as cancelled while it writes.
	 */
	private void savePlaylistTrackingToService(Playlist playlist, String filename)
	{
		setStatus(PlaylistStatus.SAVING);
		loader = new Playlist.PlaylistLoader(playlist);
		
		if (loader != null)
		{
			try
			{
				loader.save(this, filename);
				// SAVED is set only when save returns without an IOException.
				setStatus(PlaylistStatus.SAVED);
				
				broadcastPlaylistSaved(filename);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);

				broadcastError(filename, null);
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			
			// Cancel must be acted on here because onHandleIntent runs intents one after another
			// and would not see this one until the current job ends.
			if (ACTION_CANCEL.equals(action))
			{
				cancelled = true;
				
				if (loader != null)
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				
				if (expander != null)
					expander.cancel();
				
				stopSelf();
			}
		}

		// The superclass queues the intent for onHandleIntent, so a cancel intent is also
		// delivered there and does nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * broadcastError sends the status field, so each path calls this before broadcasting an error.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		writeStatus(STATUS, status);
	}

	private void writeStatus(String key, PlaylistStatus status)
	{
		SharedPreferences preferences = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596351294_9ba8689780.PlaylistManager", Context.MODE_PRIVATE);
		
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			
			if (editor != null)
			{
				editor.putString(key, status.name());
				// commit writes at once rather than in the background; this runs on the worker
				// thread, so blocking here does not stall the main thread.
				editor.commit();
			}
		}
	}

	/**
	 * Returns null on a stale, missing, failed or cancelled load, leaving the reason in the stored
	 * status; only a fresh load returns a playlist, stored as FRESH.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis)
	{
		PlaylistStatus errorStatus = null;
		Playlist playlist = null;

		this.loader = new Playlist.PlaylistLoader();
		
		if (this.loader != null)
		{
			try
			{
				// The time is read before loading so that a slow load does not count toward the
				// file's age.
				final long now = System.currentTimeMillis();
				
				this.loader.load(this, filename);
				
				if (!this.loader.isCancelled() && !this.loader.hasFailed())
				{
					long diffMillis = now - this.loader.timestamp;
					
					// With a one-day limit, a file stamped 90000000 ms ago gives diffMillis
					// 90000000, which is over 86400000, so it is STALE; a timestamp later than now
					// gives a negative diff and is also STALE.
					if (maxAgeMillis > 0 && (diffMillis < 0 || diffMillis > maxAgeMillis))	// file is older than allowed
					{
						errorStatus = PlaylistStatus.STALE;
					}
					else
					{
						playlist = this.loader.readPlaylist(this);

						setStatus(PlaylistStatus.FRESH);
						
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				// Caught before IOException because FileNotFoundException is a subclass of it and
				// needs its own status.
				errorStatus = PlaylistStatus.NOT_FOUND;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				errorStatus = PlaylistStatus.ERROR_LOADING;
			}
		}
		
		// A cancelled or failed load sets no error here, so the stored status stays LOADING and
		// the caller picks the status to report.
		if (errorStatus != null)
			setStatus(errorStatus);
			
		return playlist;
	}
	
	/**
	 * Either argument may be null; only the values given are added as extras, next to the current
	 * status name.
	 */
	private void broadcastError(String filename, String playlistID)
	{
		// Pass back the result of the operation, including any error details if any
		Intent toastIntent = new Intent();

		toastIntent.setAction(BROADCAST_ERROR);
		toastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		toastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			toastIntent.putExtra(EXTRA_FILENAME, filename);
		if (playlistID != null)
			toastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
		broadcastManager.sendBroadcast(toastIntent);
	}

	private void broadcastPlaylistSaved(String filename)
	{
		Intent toastIntent = new Intent();

		toastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		toastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		toastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(toastIntent);
	}
}
