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
 * PlaylistManager is the abstraction that exposes functionality to load,
 * expand or save specified playlists asynchronously.
 */
public class Audioplayer_1596368481_6e1cf87a21_PlaylistManager extends IntentService {
	/** Requested status: Loads playlist, asynchronously. */
	private static final String ACTION_LOAD =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.action.LOAD";
	
	/** Requested status: Expands playlist, asynchronously. */
	private static final String ACTION_EXPAND =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.action.EXPAND";

	/** Requested status: Saves playlist, asynchronously. */
	private static final String ACTION_SAVE =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.action.SAVE";

	/** Requested status: Cancel tasks and stop the service. */
	private static final String ACTION_CANCEL =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.action.CANCEL";

	/** Broadcast action that signals loading is complete. */
	private static final String PLAYLIST_LOADED =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/** Broadcast action that signals the playlist could not be loaded. */
	private static final String PLAYLIST_NOT_LOADED =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/** Broadcast action that signals saving is complete. */
	private static final String PLAYLIST_SAVED =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/** Broadcast action that signals expanding is complete. */
	private static final String PLAYLIST_EXPANDED =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/** Broadcast action that signals a failed or cancelled task. */
	private static final String ERROR =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager.broadcast.ERROR";

	/**
	 * Filename the load, save and expand actions act on; it is echoed back in the result
	 * broadcasts so receivers can match them to a request.
	 */
	private static final String EXTRA_FILENAME =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";

	/**
	 * Long extra; onHandleIntent defaults it to A_DAY when absent, while createLoadIntent always
	 * sets 0 so any age is accepted.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * Int resource id of a string array; a missing extra reads as 0, which is passed to
	 * getStringArray unchanged.
	 */
	private static final String EXTRA_FILES_RES_ID =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";

	/**
	 * Int resource id of the titles string array for ACTION_EXPAND. A missing extra reads as 0.
	 */
	private static final String EXTRA_TITLES_RES_ID =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";

	/**
	 * Int resource id of the descriptions string array for ACTION_EXPAND. A missing extra reads as
	 * 0.
	 */
	private static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/**
	 * Int resource id of the track types string array for ACTION_EXPAND. A missing extra reads as
	 * 0.
	 */
	private static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Id of the playlist a broadcast refers to; left out of error broadcasts when no playlist id
	 * is known.
	 */
	private static final String EXTRA_PLAYLIST_ID =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Name of a PlaylistStatus constant, taken from the status field at the time the broadcast is
	 * built.
	 */
	private static final String EXTRA_STATUS =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

	/**
	 * Only read when the expand intent's filename is not the empty string.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/** 1 day in milliseconds. */
	private static final long A_DAY = 1000*60*60*24;

	/**
	 * SharedPreferences file that holds the persisted status; getPrefix derives its prefix from
	 * this same name.
	 */
	private static final String PREFERENCES_FILENAME =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596368481_6e1cf87a21.PlaylistManager";

	/** The key for the {@link PlaylistStatus} value. */
	private static final String STATUS_KEY = "STATUS";
	
	/**
	 * Static, so it is shared by every instance and by the static accessors, and it outlives one
	 * service run.
	 */
	private static Playlist currentPlaylist;

	/** The broadcaster. */
	private LocalBroadcastManager broadcaster;

/** The expander, if any. */
private volatile Playlist.PlaylistExpander expander;

/** The loader used for loading and saving, if any. */
private volatile Playlist.PlaylistLoader loader;

/** The status of the playlist. */
private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

/** Will be set when ACTION_CANCEL is received. */
private volatile boolean cancelled;

/**
 * IntentService runs onHandleIntent on one worker thread, so load, expand and save requests are
 * handled one at a time in arrival order.
 */
public Audioplayer_1596368481_6e1cf87a21_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super("Audioplayer_1596368481_6e1cf87a21_PlaylistManager");
	}

	/**
	 * Creates an {@link #ACTION_LOAD} intent.
	 * 
	 * @param context
	 *            the context.
	 * @param locationRelativeToApk
	 *            the playlist file name.
	 * @return the intent.
	 */
	static Intent createLoadIntent(Context context, String locationRelativeToApk) {
		// Explicit intent naming this service class, so only this service receives it.
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596368481_6e1cf87a21_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, locationRelativeToApk);
		// A max age of 0 turns off the staleness check in loadPlaylist, so an explicit load
		// accepts a file of any age.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Loads the playlist from the specified file.
	 * 
	 * @param locationRelativeToApk
	 *            the playlist file name.
	 * @param maxAge
	 *            the maximum age in milliseconds; 0 or less accepts any age.
	 * @return the loaded playlist, or null if it is stale, missing or could not be read.
	 */
	private Playlist loadPlaylist(String locationRelativeToApk, long maxAge) {
		Playlist playlist = null;

		// Each call makes a new loader and replaces the field, so onDestroy and cancel act on the
		// latest one.
		loader = new Playlist.PlaylistLoader();

		if (loader != null) {
			try {
				// Captured before load, so the age is measured against the moment the load began.
				long now = System.currentTimeMillis();
				// load may throw FileNotFoundException or another IOException; each maps to its
				// own status below.
				loader.load(this, locationRelativeToApk);

				// A cancelled or failed loader returns null and sets no status here, so LOADING
				// from onHandleIntent remains.
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long age = now - loader.timestamp;
					// A negative age means the timestamp lies in the future; with a positive
					// maxAge that counts as stale too. Example: maxAge 86400000 and age 90000000
					// gives STALE.
					if (maxAge > 0 && (age < 0 || age > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						// Read only when maxAge is 0 or less or the file is young enough.
						playlist = loader.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// The audio service is notified before the caller broadcasts
						// PLAYLIST_LOADED.
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file is not logged; other read errors print a stack trace.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException iof) {
				iof.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		// Null on a stale, cancelled, failed or missing file; the status field tells which of
		// these happened.
		return playlist;
	}

	/**
	 * Reads the status of the playlist stored in {@link SharedPreferences}.
	 * 
	 * @param contextWrapper
	 *            the context (typically 'this').
	 * @return the status as a {@link PlaylistStatus}.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		// Static, so other components can check the persisted status without a running service.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFERENCES_FILENAME,
				ContextWrapper.MODE_PRIVATE);

		// Without the key the result stays UNKNOWN. A stored name that is not a PlaylistStatus
		// constant makes valueOf throw IllegalArgumentException.
		if ((prefs != null) && prefs.contains(STATUS_KEY)) {
			// The default is only used if the key disappears between contains and getString.
			String statusName = prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusName);
		}

		return status;
	}

	/**
	 * Gets the prefix of this playlist manager.
	 * 
	 * @return the prefix.
	 */
	public static String getPrefix() {
		return PREFERENCES_FILENAME + ".";
	}

	/**
	 * Sets the current playlist.
	 * 
	 * @param playlist
	 *            the playlist.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Saves the specified playlist.
	 * 
	 * @param playlist
	 *            the playlist to save.
	 * @param locationRelativeToApk
	 *            the playlist file name.
	 */
	private void savePlaylist(Playlist playlist, String locationRelativeToApk) {
		// A null playlist or a null or empty filename falls through to ERROR_SAVING and an error
		// broadcast.
		if ((playlist != null) && (locationRelativeToApk != null) && !"".equals(locationRelativeToApk)) {

			// Set again here because the expand-then-save path arrives with EXPANDED, not SAVING.
			setStatus(PlaylistStatus.SAVING);

			// Replaces the field, so onDestroy sees this loader while the status is SAVING and
			// leaves it running.
			loader = new Playlist.PlaylistLoader(playlist);

			if (loader == null) {
				return;
			}

			try {
				loader.save(this, locationRelativeToApk);
				// SAVED is stored before PLAYLIST_SAVED is sent.
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(locationRelativeToApk);
				return;
			} catch (IOException iox) {
				iox.printStackTrace();
			}
		}

		// Only reached when the guard fails or save throws; the success path returns early.
		setStatus(PlaylistStatus.ERROR_SAVING);
		// The error broadcast carries the filename when it is non-null, and never a playlist id.
		broadcastError(locationRelativeToApk, null);
	}

	/**
	 * Sets the specified {@link PlaylistStatus} in the member variable +
	 * {@link SharedPreferences}.
	 * 
	 * @param status
	 *            the status.
	 */
	private void setStatus(PlaylistStatus status) {
		// The field is set first so broadcasts built right after read the new value, and the value
		// is then persisted for readStatus in other components.
		this.status = status;
		saveStatus(STATUS_KEY, status);
	}

	/**
	 * Broadcasts {@link #PLAYLIST_SAVED}.
	 * 
	 * @param locationRelativeToApk
	 *            the file location.
	 */
	private void broadcastSaved(String locationRelativeToApk) {
		// PLAYLIST_SAVED carries only the filename, with no status or id.
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, locationRelativeToApk);
		broadcaster.sendBroadcast(intent);
	}

	/**
	 * Saves the current status of the playlist in {@link SharedPreferences}.
	 * 
	 * @param key
	 *            the key designating the property.
	 * @param status
	 *            the status.
	 */
	private void saveStatus(String key, PlaylistStatus status) {
		// The same preferences file readStatus reads.
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_FILENAME, ContextWrapper.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if (prefsEditor != null) {
				// Stored by enum name, the form readStatus passes to valueOf.
				prefsEditor.putString(key, status.name());
				// commit writes synchronously, so readStatus sees the new value once this returns.
				prefsEditor.commit();
			}
		}
	}

	/**
	 * Broadcasts {@link #ERROR}.
	 * 
	 * @param locationRelativeToApk
	 *            the file location.
	 * @param playlistId
	 *            the playlist id.
	 */
	private void broadcastError(String locationRelativeToApk, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Every error broadcast carries the current status name, so setStatus must come before
		// broadcastError.
		intent.putExtra(EXTRA_STATUS, status.name());

		// A null filename or id is left out rather than put as an extra.
		if (locationRelativeToApk != null) {
			intent.putExtra(EXTRA_FILENAME, locationRelativeToApk);
		}

		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcaster.sendBroadcast(intent);
	}

	/**
	 * Gets the current playlist (the last loaded or expanded).
	 * 
	 * @return the current playlist.
	 */
	static Playlist getCurrentPlaylist() {
		// Null until a load or expand has set it, or setCurrentPlaylist was called.
		return currentPlaylist;
	}

	/**
	 * Gets whether the playlist is currently being expanded.
	 * 
	 * This is high-level information. For more details, use readStatus() and
	 * look for the available constants.
	 * 
	 * @return whether the playlist is being expanded.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		// Reads the persisted value, so it reflects the last setStatus of any instance.
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Determines whether the playlist is currently expanding or loading.
	 * 
	 * @return whether the playlist is currently expanding or loading.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	/**
	 * Determines whether the playlist is currently expanding or saving.
	 * 
	 * @return whether the playlist is currently expanding or saving.
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Every broadcast path relies on this; onCreate runs before onStartCommand and
		// onHandleIntent.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {

		// A save in progress is left to run to completion; only loading or saving outside SAVING
		// status is marked cancelled.
		if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning())) {

			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}

		// The expander is cancelled whatever the status is.
		if ((expander != null) && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent does nothing.
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				// Stored before the filename is checked, so a bad request moves from LOADING to
				// ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);

				String locationRelativeToApk = intent.getStringExtra(EXTRA_FILENAME);
				// A_DAY applies only when the extra is missing.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, A_DAY);

				// A null or empty filename skips loading and reports ERROR_LOADING.
				if ((locationRelativeToApk != null) && !"".equals(locationRelativeToApk)) {

					Playlist playlist = loadPlaylist(locationRelativeToApk, maxAge);

					// A cancel flag from onStartCommand, the loader or a leftover expander all
					// report the load as cancelled, even if a playlist was read.
					if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled())) {

						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(locationRelativeToApk, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast so receivers calling getCurrentPlaylist see
							// the new playlist.
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, locationRelativeToApk);
							// PLAYLIST_LOADED carries the filename and playlist id but no status.
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

							broadcaster.sendBroadcast(broadcastIntent);
						}
					} else {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The status tells receivers the reason: STALE, NOT_FOUND, ERROR_LOADING
						// or another status left by the loader.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, locationRelativeToApk);
						broadcaster.sendBroadcast(broadcastIntent);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(locationRelativeToApk, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				// Stored first, so isExpanding and the combined checks report it while resources
				// are read.
				setStatus(PlaylistStatus.EXPANDING);

				// Expansion works on whatever was last loaded or expanded; with none, the request
				// fails with ERROR_EXPANDING and no id.
				Playlist toExpand = currentPlaylist;

				if (toExpand != null) {
					String[] filesName, titlesName, descriptionsName, trackTypesName;

					Playlist result = null;
					Resources res = null;
					boolean doSave = false;
					// Captured up front so error broadcasts can still name the source playlist.
					String playlistId = toExpand.id;

					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String locationRelativeToApk = intent.getStringExtra(EXTRA_FILENAME);

					// A null filename also passes this check, in which case savePlaylist later
					// reports ERROR_SAVING.
					if (!"".equals(locationRelativeToApk)) {
						doSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}

					// A cancel before expansion stops here, naming the source playlist's id and
					// reading no resources.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, toExpand.id);
						return;
					} else {
						res = getResources();

						if (res != null) {
							// The expander keeps the source id and name; the broadcast later
							// carries the id of the built result.
							expander = new Playlist.PlaylistExpander(toExpand.id, toExpand.name);

							if (expander != null) {
								filesName = res.getStringArray(filesResId);
								titlesName = res.getStringArray(titlesResId);
								descriptionsName = res.getStringArray(descriptionsResId);
								trackTypesName = res.getStringArray(trackTypesResId);

								// The expanded playlist takes over the source playlist's mode,
								// flags, options and extras.
								expander.mode = toExpand.mode;
								expander.flags = toExpand.flags;
								expander.options = toExpand.options;
								expander.extras = toExpand.extras;

								// The four arrays go in the same order: files, titles,
								// descriptions, track types.
								result = expander.addTracks(filesName, titlesName, descriptionsName, trackTypesName).build();
							}
						}
					}

					// A cancel during addTracks takes precedence over a built result.
					if ((expander != null) && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (result != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(result);

						if (result != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before saving so a later ACTION_SAVE writes the expanded
							// playlist.
							currentPlaylist = result;
							// PLAYLIST_EXPANDED carries only the new id, with no filename.
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);

							broadcaster.sendBroadcast(broadcastIntent);
						}

						// With doSave, a save failure sends its own ERROR broadcast after
						// PLAYLIST_EXPANDED.
						if (doSave) {
							savePlaylist(result, locationRelativeToApk);
						}
					} else {
						// A null result, for example when Resources is null, ends here with the
						// source id.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					// No source playlist, so both filename and id are left out.
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again and reports a null current playlist as
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// Handled in onStartCommand.
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancel has to act here on the main thread: onHandleIntent runs queued intents one at a
		// time, so it could not stop the task now running.
		if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
			// The field is volatile, so the worker thread sees this write.
			cancelled = true;

			// Only a task that has started is touched; a null loader or expander means none has.
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}

			if (expander != null) {
				expander.cancel();
			}

			// The cancel intent is still passed to super and queued; onHandleIntent ignores it.
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
