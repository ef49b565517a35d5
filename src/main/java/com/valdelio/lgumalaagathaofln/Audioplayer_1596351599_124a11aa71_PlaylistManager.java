/*
 * Loads, expands and saves a playlist on the IntentService worker thread, one queued intent at a
 * time, and reports each outcome as a local broadcast. Every status change goes to the volatile
 * status field and is also written to shared preferences, so static helpers such as getStatus can
 * read progress from any context without a service instance. The loaded or expanded playlist is
 * kept in a static field, and expand and save read their source from it, so they need an earlier
 * successful load or a setCurrentPlaylist call. Cancel intents are handled in onStartCommand,
 * which flags the running loader and expander so the worker thread notices.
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

public class Audioplayer_1596351599_124a11aa71_PlaylistManager extends IntentService {
	
	/**
	 * Each action selects a branch of onHandleIntent; ACTION_CANCEL takes effect in onStartCommand
	 * instead.
	 */
	private static final String ACTION_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.action.CANCEL";
	
	/**
	 * When the max age extra is absent, onHandleIntent falls back to 86400000 ms, which is one
	 * day.
	 */
	private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	
	/**
	 * Resource ids of the string arrays used by expand; an absent extra reads as 0.
	 */
	private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	private static final String BROADCAST_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_NOT_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_EXPANDED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_SAVE = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.broadcast.ERROR";
	
	private static final String PREFS_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager";
	private static final String PREFS_STATUS_KEY = "STATUS";
	
	private static final String PREFS_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351599_124a11aa71.PlaylistManager.";
	
	/**
	 * Static, so the playlist outlives each service instance and is shared with static callers.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and change loader and
	 * expander state while the worker thread reads it.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a cancel intent, and checked after a load and before an expansion.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1596351599_124a11aa71_PlaylistManager() {
		super("Audioplayer_1596351599_124a11aa71_PlaylistManager");
	}
	
	/**
	 * A max age of 0 turns off the freshness check, because loadPlaylist only compares ages when
	 * the limit is above zero.
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596351599_124a11aa71_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	/**
	 * Returns UNKNOWN when no status has been stored; saveStatus only stores enum names, so
	 * valueOf can parse what it reads.
	 */
	static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (preferences != null && preferences.contains(PREFS_STATUS_KEY)) {
			status = PlaylistStatus.valueOf(preferences.getString(PREFS_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	public static String getPrefix() {
		return PREFS_PREFIX;
	}
	
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Returns null and leaves the status at LOADING when the loader reports cancelled or failed.
	 * The age is the current time minus loader.timestamp. For example, with a limit of 86400000, a
	 * time of 100000000 and a timestamp of 10000000, the age is 90000000, so the result is STALE.
	 * A timestamp later than now gives a negative age and is also treated as STALE.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMilliSecs) {
		Playlist result = null;
		// Assigning the field lets onStartCommand and onDestroy reach this loader to cancel it.
		loader = new Playlist.PlaylistLoader();
		
		if (loader != null) {
			try {
				long before = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.isCancelled() || loader.hasFailed()) {
					result = null;
				}
				else {
					long after = loader.timestamp;
					if (maxAgeMilliSecs > 0L && (before - after < 0L || before - after > maxAgeMilliSecs)) {
						result = null;
						setStatus(PlaylistStatus.STALE);
					}
					else {
						result = loader.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService learns of the playlist before the caller sends the loaded
						// broadcast.
						AudioService.onPlaylistLoaded(result);
					}
				}
			} catch (final FileNotFoundException e) {
				result = null;
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				result = null;
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}
	
	/**
	 * Rejects a null playlist or a null or empty filename with ERROR_SAVING and an error
	 * broadcast. Otherwise it wraps the playlist in a new loader, which replaces any loader left
	 * in the field by a load.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		boolean saveFailed = false;
		
		if (playlist == null || filename == null || "".equals(filename)) {
			saveFailed = true;
		}
		
		if (!saveFailed) {
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);
			
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(filename);
				} catch (final IOException e) {
					e.printStackTrace();
					saveFailed = true;
				}
			}
			
			// Only an IOException from save gets here; a successful save has already broadcast the
			// saved event.
			if (saveFailed) {
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
		else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * commit writes synchronously, so a getStatus call made right after this returns sees the new
	 * value.
	 */
	private void saveStatus(final String key, final PlaylistStatus status) {
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor preferencesEditor = preferences.edit();
			if (preferencesEditor != null) {
				preferencesEditor.putString(key, status.name());
				preferencesEditor.commit();
			}
		}
	}
	
	/**
	 * The field is updated first, so broadcastError can send this status in its extra.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		saveStatus(PREFS_STATUS_KEY, status);
	}
	
	private void broadcastSaved(final String filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_SAVE);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * The current status goes with every error, so receivers can tell which step failed; null
	 * filename or id extras are left out.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static boolean isExpanding(final ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Like the other helpers, this reads the persisted status rather than the instance field.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Every broadcast helper uses this manager, so it has to exist before any intent is
		// handled.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// Don't cancel loading if just saving.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(final Intent intent) {
		Playlist playlist = null;
		
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// createLoadIntent always sets 0 here, so the one-day default applies only to
				// intents built some other way.
				final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					// Check if still expected to run.
					playlist = loadPlaylist(filename, maxAgeMilliSecs);
					// Cancellation is checked even when the load succeeded, so a cancelled run
					// never becomes the current playlist.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							// Broadcast that loaded.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_LOAD);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The playlist is stored before the broadcast, so a receiver that
							// calls getCurrentPlaylist sees the new one.
							setCurrentPlaylist(playlist);
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
					else {
						// Playlist not loaded.
						// Broadcast that playlist not loaded.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_NOT_LOAD);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The status is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when
						// the loader failed without an exception.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				final Playlist sourcePlaylist = getCurrentPlaylist();
				if (sourcePlaylist != null) {
					final String playlistId = sourcePlaylist.id;
					
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Only an empty string turns saving off; a null filename passes this test, and
					// savePlaylist then rejects it with ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;
					
					// Check if still expected to run.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourcePlaylist.id);
						return;
					}
					else if (sourcePlaylist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// The expander starts from the source playlist's id and name, and the
							// other metadata is copied below before tracks are added.
							expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.name);
							if (expander != null) {
								final String[] audio = resources.getStringArray(filesResId);
								final String[] title = resources.getStringArray(titlesResId);
								final String[] description = resources.getStringArray(descriptionsResId);
								final String[] trackType = resources.getStringArray(trackTypesResId);
								expander.description = sourcePlaylist.description;
								expander.artwork = sourcePlaylist.artwork;
								expander.author = sourcePlaylist.author;
								expander.category = sourcePlaylist.category;
								// The four resource arrays go to addTracks, and build produces the
								// new playlist that replaces the current one.
								playlist = expander.addTracks(audio, title, description, trackType).build();
							}
							else playlist = null;
						}
						else playlist = null;
					}
					
					// Check if still expected to run.
					if ((expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						// AudioService is told before the broadcast, just as loading does it.
						AudioService.onPlaylistExpanded(playlist);
						// Broadcast that expanded.
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(playlist);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
						
						// The save runs after the expanded broadcast, so the status then moves on
						// to SAVING and then to SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again when its inputs are valid; with invalid inputs it
				// goes straight to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(getCurrentPlaylist(), filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand.
			}
		}
	}
	
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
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
		
		// The cancel intent is still queued through super, and its branch in onHandleIntent does
		// nothing.
		return super.onStartCommand(intent, flags, startId);
	}

}
