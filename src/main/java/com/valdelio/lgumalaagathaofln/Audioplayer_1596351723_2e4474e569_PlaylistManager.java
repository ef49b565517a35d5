/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome to in-process receivers through local broadcasts. Every step records a
 * PlaylistStatus twice: in the volatile field and, by name, in private SharedPreferences under
 * STATUS, so the static queries can read progress from any context even after the service has
 * stopped. The last loaded or expanded playlist lives in a static field shared by all instances,
 * so expand and save act on it and need a prior load or setCurrentPlaylist. Cancel requests are
 * caught in onStartCommand on the main thread, where they flag the service and stop the active
 * loader or expander while onHandleIntent is still busy.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1596351723_2e4474e569_PlaylistManager extends IntentService
{
	/**
	 * Each action selects a branch in onHandleIntent; ACTION_CANCEL takes effect earlier, in
	 * onStartCommand.
	 */
	public static final String ACTION_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.action.CANCEL";

	/**
	 * Sent through LocalBroadcastManager with CATEGORY_DEFAULT, so only receivers in this process
	 * get them.
	 */
	public static final String BROADCAST_PLAYLIST_LOADED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.broadcast.ERROR";

	public static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	/**
	 * Carries a PlaylistStatus constant's name as a string, not the enum itself.
	 */
	public static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * A value of zero or less turns off the age check in loadPlaylist.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	// Keys for SharedPreferences settings
	protected static final String STATUS = "STATUS";

	protected static final String KEY_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager.";

	/**
	 * Mirrors the last value handed to putStatus; volatile because onDestroy and onStartCommand
	 * read it on the main thread while the worker writes it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private android.support.v4.content.LocalBroadcastManager broadcaster;

	/**
	 * Static so it outlives a service instance: the IntentService stops when its queue empties,
	 * and a later expand or save runs in a new instance.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * Set on the main thread in onStartCommand and read on the worker; it is not reset, so later
	 * loads and expands in this instance report cancellation.
	 */
	private volatile boolean cancelled;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;

	public Audioplayer_1596351723_2e4474e569_PlaylistManager ()
	{
		super ("Audioplayer_1596351723_2e4474e569_PlaylistManager");
	}

	static Intent createLoadIntent (Context context, String filename)
	{
		Intent intent = new Intent (ACTION_LOAD, null, context, Audioplayer_1596351723_2e4474e569_PlaylistManager.class);
		intent.putExtra (EXTRA_FILENAME, filename);
		// A max age of 0 accepts the stored file whatever its age; intents built without this
		// extra fall back to one day in onHandleIntent.
		intent.putExtra (EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Returns null unless the stored file is young enough, and reports why through status.
	 * Example: with maxAgeMillis 86,400,000 and a timestamp two hours old, age is 7,200,000, so
	 * the playlist is read and marked FRESH. A timestamp in the future gives a negative age and is
	 * marked STALE. If the loader is cancelled or fails without an exception, no status is written
	 * and LOADING from the caller remains.
	 */
	private Playlist loadPlaylist (String filename, long maxAgeMillis)
	{
		Playlist playlist = null;

		// Kept in the field so onStartCommand and onDestroy can cancel this load from the main
		// thread.
		loader = new Playlist.PlaylistLoader ();
		if (loader == null) return playlist;
		try
		{
			// The time is taken before loading, so age is measured from when the request started.
			long now = System.currentTimeMillis ();
			loader.load (this, filename);
			if (!(loader.isCancelled () || loader.hasFailed ()))
			{
				long age = now - loader.timestamp;
				if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis))
				{
					playlist = loader.readPlaylist (this);
					putStatus (STATUS, status = PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded (playlist);
				}
				else
					putStatus (STATUS, status = PlaylistStatus.STALE);
			}
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException is a subclass of IOException, so it must be caught first to be
			// told apart from other read errors.
			putStatus (STATUS, status = PlaylistStatus.NOT_FOUND);
		}
		catch (IOException e)
		{
			e.printStackTrace ();
			putStatus (STATUS, status = PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * Gets the status of playlist loading and expanding.
	 */
	static PlaylistStatus getStatus (ContextWrapper context)
	{
		// Falls back to UNKNOWN when nothing has been stored yet; stored values come from
		// putStatus as enum names, which valueOf parses back.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// Must name the same preferences file as putStatus, or status writes and reads would not
		// meet.
		SharedPreferences settings = context.getSharedPreferences ("com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null)
			if (settings.contains (STATUS))
				status = PlaylistStatus.valueOf (settings.getString (STATUS, PlaylistStatus.UNKNOWN.name ()));

		return status;
	}

	public static String getKeyPrefix ()
	{
		return KEY_PREFIX;
	}

	static void setCurrentPlaylist (Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast
	 * without writing anything.
	 */
	private void savePlaylist (Playlist playlist, String filename)
	{
		if (playlist == null || filename == null || "".equals (filename))
		{
			putStatus (STATUS, status = PlaylistStatus.ERROR_SAVING);
			broadcastError (filename, null);
			return;
		}

		putStatus (STATUS, status = PlaylistStatus.SAVING);
		// Stored in the loader field; onDestroy leaves it alone while status is SAVING, so a
		// running save is not cancelled.
		loader = new Playlist.PlaylistLoader (playlist);
		if (loader == null) return;
		try
		{
			loader.save (this, filename);
			putStatus (STATUS, status = PlaylistStatus.SAVED);
			broadcastPlaylistSaved (filename);
		}
		catch (IOException e)
		{
			e.printStackTrace ();
			putStatus (STATUS, status = PlaylistStatus.ERROR_SAVING);
			broadcastError (filename, null);
		}
	}

	private void broadcastPlaylistSaved (String filename)
	{
		Intent intent = new Intent ();
		intent.setAction (BROADCAST_PLAYLIST_SAVED);
		intent.addCategory (Intent.CATEGORY_DEFAULT);
		intent.putExtra (EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast (intent);
	}

	private void putStatus (String key, PlaylistStatus status)
	{
		// This file name is shared with getStatus.
		SharedPreferences settings = getSharedPreferences ("com.valdelio.lgumalaagathaofln.Audioplayer_1596351723_2e4474e569.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit ();
			if (editor != null)
			{
				editor.putString (key, status.name ());
				// commit writes synchronously, so a getStatus call made after this returns sees
				// the new value.
				editor.commit ();
			}
		}
	}

	/**
	 * Sends an error broadcast with the current status to local receivers.
	 */
	private void broadcastError (String filename, String playlistId)
	{
		Intent intent = new Intent ();
		intent.setAction (BROADCAST_ERROR);
		intent.addCategory (Intent.CATEGORY_DEFAULT);
		// Reads the status field, so callers set status before calling; filename and playlist id
		// are added only when non-null.
		intent.putExtra (EXTRA_STATUS, status.name ());
		if (filename != null) intent.putExtra (EXTRA_FILENAME, filename);
		if (playlistId != null) intent.putExtra (EXTRA_PLAYLIST_ID, playlistId);
		broadcaster.sendBroadcast (intent);
	}

	/**
	 * @return the currentPlaylist
	 */
	static Playlist getCurrentPlaylist ()
	{
		return currentPlaylist;
	}

	/**
	 * True if playlist is expanding.
	 */
	static boolean isExpanding (ContextWrapper context)
	{
		// Uses the persisted status, so it reflects the last value any instance wrote.
		return getStatus (context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * True if playlist is loading or expanding.
	 */
	static boolean isLoadingOrExpanding (ContextWrapper context)
	{
		PlaylistStatus status = getStatus (context);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * True if playlist is saving or expanding.
	 */
	static boolean isSavingOrExpanding (ContextWrapper context)
	{
		PlaylistStatus status = getStatus (context);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate ()
	{
		super.onCreate ();
		broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance (this);
	}

	@Override
	public void onDestroy ()
	{
		// The loader is stopped by setting its state directly, and the expander through cancel();
		// an unfinished save is skipped so it can complete.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending () || loader.isRunning ()))
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		if (expander != null && (expander.isPending () || expander.isRunning ()))
			expander.cancel ();
		super.onDestroy ();
	}

	@Override
	protected void onHandleIntent (Intent intent)
	{
		if (intent == null) return;

		final String action = intent.getAction ();
		if (ACTION_LOAD.equals (action))
		{
			putStatus (STATUS, status = PlaylistStatus.LOADING);
			String filename = intent.getStringExtra (EXTRA_FILENAME);
			// Defaults to one day when the extra is absent.
			long maxAgeMillis = intent.getLongExtra (EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);

			if (filename == null || "".equals (filename))
			{
				putStatus (STATUS, status = PlaylistStatus.ERROR_LOADING);
				broadcastError (filename, null);
				return;
			}

			Playlist playlist = loadPlaylist (filename, maxAgeMillis);

			// Cancellation outranks a successful load: the result is not made current and an error
			// broadcast with CANCELLED_LOADING goes out.
			if (cancelled || (loader != null && loader.isCancelled ()) || (expander != null && expander.isCancelled ()))
			{
				putStatus (STATUS, status = PlaylistStatus.CANCELLED_LOADING);
				broadcastError (filename, null);
				return;
			}

			// The broadcast carries whatever status loadPlaylist left: STALE, NOT_FOUND,
			// ERROR_LOADING, or LOADING after a silent failure.
			if (playlist == null)
			{
				Intent messageIntent = new Intent ();
				messageIntent.setAction (BROADCAST_PLAYLIST_NOT_LOADED);
				messageIntent.addCategory (Intent.CATEGORY_DEFAULT);
				messageIntent.putExtra (EXTRA_STATUS, status.name ());
				messageIntent.putExtra (EXTRA_FILENAME, filename);
				broadcaster.sendBroadcast (messageIntent);
				return;
			}

			if (playlist != null)
			{
				Intent messageIntent = new Intent ();
				messageIntent.setAction (BROADCAST_PLAYLIST_LOADED);
				messageIntent.addCategory (Intent.CATEGORY_DEFAULT);
				// Set before the broadcast so receivers that call getCurrentPlaylist see the new
				// playlist.
				setCurrentPlaylist (playlist);
				messageIntent.putExtra (EXTRA_FILENAME, filename);
				messageIntent.putExtra (EXTRA_PLAYLIST_ID, playlist.id);
				broadcaster.sendBroadcast (messageIntent);
			}
			return;
		}
		else if (ACTION_EXPAND.equals (action))
		{
			putStatus (STATUS, status = PlaylistStatus.EXPANDING);

			Playlist playlist;
			// The local variable shadows the static field; from here on, the same object is read
			// through it.
			Playlist currentPlaylist = getCurrentPlaylist ();

			if (currentPlaylist == null)
			{
				putStatus (STATUS, status = PlaylistStatus.ERROR_EXPANDING);
				broadcastError (null, null);
				return;
			}

			String playlistId = currentPlaylist.id;

			// All four extras must name string-array resources; a missing extra gives 0, which
			// getStringArray cannot resolve.
			int filesResId = intent.getIntExtra (EXTRA_FILES_RES_ID, 0);
			int titlesResId = intent.getIntExtra (EXTRA_TITLES_RES_ID, 0);
			int descriptionsResId = intent.getIntExtra (EXTRA_DESCRIPTIONS_RES_ID, 0);
			int trackTypesResId = intent.getIntExtra (EXTRA_TRACK_TYPES_RES_ID, 0);
			String filename = intent.getStringExtra (EXTRA_FILENAME);

			// An empty filename turns saving off. A null filename still passes this check, and
			// savePlaylist then reports ERROR_SAVING.
			boolean saveAfterExpanding = !"".equals (filename) && intent.getBooleanExtra (EXTRA_SAVE_AFTER_EXPANDING, false);

			if (cancelled)
			{
				putStatus (STATUS, status = PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError (null, currentPlaylist.id);
				playlist = null;
				return;
			}
			else if (currentPlaylist == null)
				playlist = null;
			else
			{
				Resources resources = getResources ();
				if (resources == null)
					playlist = null;
				else
				{
					// Seeded with the current playlist's id and name, then given its author,
					// artwork, description and category before the tracks are added.
					expander = new Playlist.PlaylistExpander (currentPlaylist.id, currentPlaylist.name);
					if (expander == null)
						playlist = null;
					else
					{
						String[] filesArray = resources.getStringArray (filesResId);
						String[] titlesArray = resources.getStringArray (titlesResId);
						String[] descriptionsArray = resources.getStringArray (descriptionsResId);
						String[] trackTypesArray = resources.getStringArray (trackTypesResId);
						{
							expander.author = currentPlaylist.author;
							expander.artwork = currentPlaylist.artwork;
							expander.description = currentPlaylist.description;
							expander.category = currentPlaylist.category;
							playlist = expander.addTracks (filesArray, titlesArray, descriptionsArray, trackTypesArray)
							.build ();
						}
					}
				}
			}

			// The cancel check comes after building, because cancel() can arrive from the main
			// thread at any point during expansion.
			if (expander != null && expander.isCancelled ())
			{
				putStatus (STATUS, status = PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError (null, playlistId);
				return;
			}

			if (playlist == null)
			{
				putStatus (STATUS, status = PlaylistStatus.ERROR_EXPANDING);
				broadcastError (null, playlistId);
				return;
			}
			else
			{
				// EXPANDED is stored before AudioService is told and the broadcast goes out; a
				// following save moves status on to SAVING, then SAVED or ERROR_SAVING.
				putStatus (STATUS, status = PlaylistStatus.EXPANDED);

				AudioService.onPlaylistExpanded (playlist);

				if (playlist != null)
				{
					Intent messageIntent = new Intent ();
					messageIntent.setAction (BROADCAST_PLAYLIST_EXPANDED);
					messageIntent.addCategory (Intent.CATEGORY_DEFAULT);
					setCurrentPlaylist (playlist);
					messageIntent.putExtra (EXTRA_PLAYLIST_ID, playlist.id);
					broadcaster.sendBroadcast (messageIntent);
				}

				if (saveAfterExpanding) savePlaylist (playlist, filename);
				return;
			}
		}
		else if (ACTION_SAVE.equals (action))
		{
			// With no current playlist, savePlaylist reports ERROR_SAVING and broadcasts an error.
			putStatus (STATUS, status = PlaylistStatus.SAVING);
			savePlaylist (getCurrentPlaylist (), intent.getStringExtra (EXTRA_FILENAME));
			return;
		}
		else if (ACTION_CANCEL.equals (action))
		{
			// Cancelling is handled in onStartCommand.
		}
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		// onStartCommand runs on the main thread while onHandleIntent may be busy on the worker,
		// so cancelling here takes effect at once instead of waiting in the queue.
		if (intent != null && ACTION_CANCEL.equals (intent.getAction ()))
		{
			cancelled = true;
			if (loader != null) loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			if (expander != null) expander.cancel ();
			stopSelf ();
		}

		// The cancel intent is still passed on and queued, and reaches onHandleIntent, whose
		// CANCEL branch does nothing.
		return super.onStartCommand (intent, flags, startId);
	}
}
