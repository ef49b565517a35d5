/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * reporting each outcome as a local broadcast and each state change as a PlaylistStatus written to
 * shared preferences. Callers build intents, for example with newLoadIntent, and check progress
 * through the static readStatus helpers without holding the service. A loaded or expanded playlist
 * is kept in a static field, so expand and save requests work on whatever the last load or expand
 * produced. Cancellation arrives through onStartCommand on the main thread and reaches the worker
 * through volatile fields and the cancel state of the current loader or expander.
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

public class AudioplayerPlaylistManager extends IntentService {
	/**
	 * Each action name starts with the string getPrefix returns, while the extra keys below use a
	 * shorter prefix without that segment.
	 */
	private static final String ACTION_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351048_a81b0e1bfd.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351048_a81b0e1bfd.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351048_a81b0e1bfd.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351048_a81b0e1bfd.PlaylistManager.action.CANCEL";

	private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Outcome broadcasts go only through LocalBroadcastManager, so only receivers registered in
	 * this process get them.
	 */
	private static final String BROADCAST_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351048_a81b0e1bfd.PlaylistManager.broadcast.";
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

	/**
	 * Preferences file holding the last status under PREF_STATUS, readable by readStatus from any
	 * ContextWrapper.
	 */
	private static final String PREFS_FILENAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351048_a81b0e1bfd.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";

	/**
	 * Written on the worker thread in setStatus and read in onDestroy on the main thread, hence
	 * volatile; error and not-loaded broadcasts carry its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by a cancel intent and never reset on this instance, so every later request this
	 * instance handles sees it.
	 */
	private volatile boolean cancelled;
	/**
	 * Loader of the latest load or save, kept so the main-thread cancel paths can mark it
	 * CANCELLED.
	 */
	private volatile Playlist.PlaylistLoader storage;
	private volatile Playlist.PlaylistExpander expander;
	private LocalBroadcastManager broadcastManager;

	/**
	 * Static, so it is shared by every instance and by static callers; it is replaced when a load
	 * or expand succeeds, or through setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	public AudioplayerPlaylistManager() {
		super("Audioplayer_1596351048_a81b0e1bfd_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * A loader is marked cancelled only when the status is not SAVING, so a save still writing
	 * keeps its state; a pending or running expander is cancelled whatever the status.
	 */
	@Override
	public void onDestroy() {
		if(status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning()))
			storage.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		if(expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}

	/**
	 * Runs on the main thread before the intent is queued, so a cancel reaches a request that
	 * onHandleIntent is still working on; super still queues the cancel intent, and if it is
	 * handled it does nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if(storage != null)
				storage.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			if(expander != null)
				expander.cancel();
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent == null)
			return;
		final String action = intent.getAction();
		if(ACTION_LOAD.equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// defaults to one day
			final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
			// A null or empty name fails at once with ERROR_LOADING; broadcastError leaves out the
			// filename extra when it is null.
			if(filename == null || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
			}
			else {
				Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				// Cancellation is checked before the result, so an interrupted load is reported as
				// CANCELLED_LOADING even if a playlist was read.
				if(cancelled || storage != null && storage.isCancelled() || expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
				else if(playlist != null)
					broadcastPlaylistLoaded(playlist, filename);
				else {
					// A null playlist without cancellation goes out as PLAYLIST_NOT_LOADED with
					// the status loadPlaylist left, such as STALE, NOT_FOUND or ERROR_LOADING.
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
			}
		}
		else if(ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			// Expansion needs an earlier successful load or expand, or a call to
			// setCurrentPlaylist, since it starts from the static current playlist.
			final Playlist playlist = getCurrentPlaylist();
			if(playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
			}
			else {
				final String playlistId = playlist.id;
				// Each id is passed to Resources.getStringArray, so each must name a string array
				// resource.
				final int tracksRes = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesRes = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descRes = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int typesRes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Only an empty filename turns saving off; a null filename still reads the flag
				// and then fails in savePlaylist with ERROR_SAVING.
				boolean saveAfterExpanding = false;
				if(!"".equals(filename))
					saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				Playlist expandedPlaylist = null;
				// A cancel received before the expander is built ends the request here with
				// CANCELLED_EXPANDING.
				if(cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id);
					return;
				}
				else if(playlist != null) {
					final Resources r = getResources();
					if(r != null) {
						expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
						if(expander != null) {
							String[] tracks = r.getStringArray(tracksRes);
							String[] titles = r.getStringArray(titlesRes);
							String[] descriptions = r.getStringArray(descRes);
							String[] trackTypes = r.getStringArray(typesRes);
							// The expanded playlist keeps the id, name, description, artwork,
							// author and creation time of the current one and takes its tracks
							// from the four arrays.
							expander.description = playlist.description;
							expander.artwork = playlist.artwork;
							expander.author = playlist.author;
							expander.created = playlist.created;
							expandedPlaylist = expander.addTracks(tracks, titles, descriptions, trackTypes).build();
						}
					}
				}
				// The expander's cancel state is checked before the result, so a cancelled
				// expansion is reported as cancelled rather than as an error.
				if(expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}
				else if(expandedPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
				else {
					// AudioService is notified first, then the broadcast stores the expanded
					// playlist as current, and the optional save runs last with its own saved or
					// error broadcast.
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(expandedPlaylist);
					broadcastExpandedPlaylistBroadcast(expandedPlaylist);
					if(saveAfterExpanding)
						savePlaylist(expandedPlaylist, filename);
				}
			}
		}
		else if(ACTION_SAVE.equals(action)) {
			// Saves whatever playlist is current; a null current playlist or filename ends in
			// ERROR_SAVING.
			setStatus(PlaylistStatus.SAVING);
			savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
		}
		else if(ACTION_CANCEL.equals(action)) {
			// cancellation is handled in onStartCommand()
		}
	}

	/**
	 * Builds a load request with the age check turned off, so a stored playlist of any age is
	 * read.
	 */
	static Intent newLoadIntent(Context context, String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context, AudioplayerPlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// 0 disables the age check
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * These read the persisted status, so they report the last status written even after the
	 * service has stopped.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		final PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		final PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Status is stored by enum name, and valueOf throws IllegalArgumentException for a name that
	 * is no PlaylistStatus constant, so renaming a constant breaks values already stored.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		final PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
		if(prefs != null && prefs.contains(PREF_STATUS))
			return PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		return defaultStatus;
	}

	/**
	 * Returns the leading part shared by the action names, the broadcast names and the preferences
	 * file name with a dot added.
	 */
	public static String getPrefix() {
		return "com.valdelio.lgumalaagathaofln.Audioplayer_1596351048_a81b0e1bfd.PlaylistManager.";
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Sets FRESH, STALE, NOT_FOUND or ERROR_LOADING and returns a playlist only when FRESH; a
	 * cancelled or failed load that throws nothing leaves the status unchanged and returns null.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		storage = new Playlist.PlaylistLoader();
		// The time is taken before loading, so loading time does not count toward the stored
		// playlist's age.
		final long now = System.currentTimeMillis();
		if(storage != null) {
			try {
				storage.load(this, filename);
				if(!storage.isCancelled() && !storage.hasFailed()) {
					final long age = now - storage.timestamp;
					// Example: with a limit of 86400000 and a timestamp 90000000 ms old, age
					// exceeds the limit and the result is STALE; a future timestamp gives a
					// negative age and is stale too, and a limit of 0 or less skips the check.
					if(maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
						return playlist;
					}
					playlist = storage.readPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				}
			} catch(FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch(IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// Bad input broadcasts an error at once; a successful write sends PLAYLIST_SAVED with the
		// filename.
		if(playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			// Storage now points at the loader wrapping this playlist, so the cancel paths target
			// the save, though onDestroy leaves it alone while the status is SAVING.
			storage = new Playlist.PlaylistLoader(playlist);
			if(storage != null) {
				try {
					storage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				} catch(IOException ex) {
					ex.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Every change is also persisted, so readStatus in other components follows each step.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatusPref(PREF_STATUS, status);
	}

	private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
		if(playlist == null)
			return;
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The current playlist is set before sending, so a receiver calling getCurrentPlaylist
		// gets this playlist.
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastExpandedPlaylistBroadcast(Playlist playlist) {
		if(playlist == null)
			return;
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Same ordering as for a loaded playlist: current first, then the broadcast.
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistSaved(String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * The status name tells receivers which step failed, such as ERROR_SAVING or
	 * CANCELLED_EXPANDING; filename and playlist id are added only when not null.
	 */
	private void broadcastError(String filename, String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if(filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if(playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(intent);
	}

	private void saveStatusPref(String keyName, PlaylistStatus valueEnum) {
		final SharedPreferences prefs = this.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
		if(prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putString(keyName, valueEnum.name());
				// commit writes synchronously on the worker thread, so the status is on disk
				// before the next step or broadcast.
				editor.commit();
			}
		}
	}
}
