/*
 * Runs playlist work (load, expand, save and cancel) as a queued background service and reports
 * each outcome as a local broadcast. Callers start it with action intents; onHandleIntent handles
 * them one at a time on a worker thread, while onStartCommand sees a cancel request at once on the
 * main thread and flags the active loader or expander. The static currentPlaylist carries the
 * result of one step into the next: a load or expand stores it, and expand and save read it. Every
 * step records its progress in both the status field and a private SharedPreferences entry, so
 * readStatus, isLoading, isExpanding and isBusy can query it without a service instance.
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

public class Audioplayer_1596368367_2134097903_PlaylistManager extends IntentService {

	/**
	 * Static, so it outlives any one service instance; it is set by a successful load or expand
	 * and by setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

    /**
     * Used for saving as well as loading, since savePlaylist replaces it. It is volatile because
     * onStartCommand and onDestroy change it on the main thread while the worker thread is using
     * it.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
	/**
	 * Only onStartCommand sets this, and nothing in this class clears it, so it stays true for the
	 * rest of this instance's life.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Kept equal to the stored preference by setStatus; broadcastError and the not-loaded
	 * broadcast send its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private LocalBroadcastManager broadcaster;

	/**
	 * Each action and broadcast action starts with the string returned by getActionPrefix; the
	 * extra keys below use a shorter prefix.
	 */
	private static final String ACTION_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.action.CANCEL";

	private static final String ACTION_PLAYLIST_LOADED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_PLAYLIST_EXPANDED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_PLAYLIST_SAVED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_ERROR = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.broadcast.ERROR";

	private static final String PREF_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";

	private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

	public Audioplayer_1596368367_2134097903_PlaylistManager() {
		super("Audioplayer_1596368367_2134097903_PlaylistManager");
	}

	public static String getActionPrefix() {
		return "com.valdelio.lgumalaagathaofln.Audioplayer_1596368367_2134097903.PlaylistManager.";
	}

	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist. An intent that lacks this
	 * extra gets 86400000 instead.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596368367_2134097903_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Reads the stored status, so it also works from components that do not hold this service.
	 */
	static boolean isLoading(ContextWrapper cw) {
		PlaylistStatus s = readStatus(cw);
		return (s == PlaylistStatus.LOADING) || (s == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper cw) {
		return (readStatus(cw) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Counts SAVING and EXPANDING but not LOADING, unlike isLoading.
	 */
	static boolean isBusy(ContextWrapper cw) {
		PlaylistStatus s = readStatus(cw);
		return (s == PlaylistStatus.SAVING) || (s == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns UNKNOWN until setStatus has written the key at least once.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings =
				cw.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		if ((null != settings) && settings.contains(PREF_STATUS)) {
			status = PlaylistStatus.valueOf(
					settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * A loader is left alone while SAVING, because that loader belongs to a save in progress
	 * rather than a load.
	 */
	@Override
	public void onDestroy() {
		if ((status != PlaylistStatus.SAVING)
				&& (null != loader)
				&& (loader.isRunning() || loader.isPending())) {
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if ( (null != expander)
				&&(expander.isRunning() || expander.isPending()) ) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService can pass a null intent, so there is nothing to do then.
		if (null == intent) return;
		final String action = intent.getAction();

		if (ACTION_LOAD.equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			String fn = intent.getStringExtra(EXTRA_FILENAME);
			long maxAgeMillis = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, 86400000L
			);
			// An empty or missing filename fails before any loader is made, and the error
			// broadcast sends ERROR_LOADING.
			if ((null == fn) || "".equals(fn)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(fn, null);
				return;
			}
			Playlist playlist = loadPlaylist(fn, maxAgeMillis);

			// Any of the three flags counts as a cancel, including one set by onStartCommand while
			// loadPlaylist was running.
			if (cancelled
						|| ((loader != null) && loader.isCancelled())
						|| ((this.expander != null) && expander.isCancelled()) ) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(fn, null);
			} else if (playlist == null) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_STATUS, status.name());
				broadcastIntent.putExtra(EXTRA_FILENAME, fn);
				broadcaster.sendBroadcast(broadcastIntent);
			} else if (null != playlist) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				currentPlaylist = playlist;
				broadcastIntent.putExtra(EXTRA_FILENAME, fn);
				broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
				broadcaster.sendBroadcast(broadcastIntent);
			}

		} else if (ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			// A local copy of the shared playlist, so all later reads in this step use the same
			// object.
			final Playlist source = currentPlaylist;
			String playlistId = null;
			if (source != null) {
				playlistId = source.id;
			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			// A missing extra gives 0, which is then passed to getStringArray.
			int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descrsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// A null filename passes this test. If the flag is true, savePlaylist then sees the
			// null and reports ERROR_SAVING.
			boolean saveAfter = !"".equals(filename) &&
					intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

			Playlist playlist = null;
			Resources res = null;

			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				return;
			} else if ((source != null)
					&& ((res = getResources()) != null)) {
				// Starts from the source's id and name, copies its description, artist, album and
				// artwork, and then adds the four resource arrays as tracks.
				this.expander = new Playlist.PlaylistExpander(
						source.id, source.name
				);
				if (expander != null) {
					String[] files = res.getStringArray(filesResId);
					String[] titles = res.getStringArray(titlesResId);
					String[] descrs = res.getStringArray(descrsResId);
					String[] trackTypes = res.getStringArray(trackTypesResId);
					expander.description = source.description;
					expander.artist = source.artist;
					expander.album = source.album;
					expander.artwork = source.artwork;
					playlist = expander.addTracks(files, titles, descrs, trackTypes).build();
				}
			}

			// Checks the expander's own cancel flag, because onStartCommand can cancel it while
			// addTracks is running.
			if ((this.expander != null) && expander.isCancelled()) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				return;
			} else if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}

			// AudioService hears about the new playlist before the broadcast goes out and before
			// any save.
			setStatus(PlaylistStatus.EXPANDED);
			AudioService.onPlaylistExpanded(playlist);

			if (playlist != null) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				currentPlaylist = playlist;
				broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
				broadcaster.sendBroadcast(broadcastIntent);
			}
			if (saveAfter) {
				// Saves the expanded playlist, not the shared field, though both hold the same
				// object here.
				savePlaylist(playlist, filename);
			}

		} else if (ACTION_SAVE.equals(action)) {
			// savePlaylist sets SAVING again after its checks pass; a null playlist or filename
			// changes the status to ERROR_SAVING.
			setStatus(PlaylistStatus.SAVING);
			savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

		} else if (ACTION_CANCEL.equals(action)) {
			// cancelling is handled in onStartCommand
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs before the intent is queued, so a cancel reaches the loader or expander that
		// is working now instead of waiting behind it.
		if (null != intent) {
			if (ACTION_CANCEL.equals(intent.getAction())) {
				cancelled = true;
				if (null != loader) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (null != expander) {
					expander.cancel();
				}
				// Stopping the service leads to onDestroy, which also cancels pending work. The
				// cancel intent is still passed to super, and onHandleIntent ignores it.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus(PREF_STATUS, status);
	}

	/**
	 * commit writes at once, so a readStatus call that follows sees the new value.
	 */
	private void saveStatus(String key, PlaylistStatus value) {
		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		if (null == settings) return;
		SharedPreferences.Editor editor = settings.edit();
		if (null == editor) return;
		editor.putString(key, value.name());
		editor.commit();
	}

	/**
	 * Returns null when the load is cancelled, fails, is stale or is not found; the status set
	 * here tells which.
	 */
	private Playlist loadPlaylist(String fn, long maxAgeMillis) {
		loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		if (null != loader) {
			try {
				// The time is taken before load runs, so the time spent loading is not counted in
				// the age.
				long now = System.currentTimeMillis();
				loader.load(this, fn);
				if (loader.isCancelled() || loader.hasFailed()) {
					playlist = null;
				} else {
					long age = now - loader.timestamp;
					// Example: maxAgeMillis 1000 and a timestamp 1500 ms before now give age 1500,
					// which is over 1000, so STALE. A timestamp later than now gives a negative
					// age and is also stale. A maxAgeMillis of 0 skips the check.
					if ((maxAgeMillis > 0)
							&& ((age < 0) || (age > maxAgeMillis))) {
						setStatus(PlaylistStatus.STALE);
						playlist = null;
					} else {
						// Only a fresh load tells AudioService, and it does so before the loaded
						// broadcast in onHandleIntent.
						playlist = loader.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
 					}
				}
			} catch (FileNotFoundException e) {
				playlist = null;
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				playlist = null;
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		if ((null == playlist)
				|| (null == filename)
				|| "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);

		// A new loader wraps the playlist to write it, which replaces any load loader. This is the
		// reason onDestroy checks for SAVING.
		loader = new Playlist.PlaylistLoader(playlist);
		if (null == loader) return;

		try {
			loader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	private void broadcastSaved(String filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(broadcastIntent);
	}

	/**
	 * Sends the current status name; the filename and playlist id are added only when they are not
	 * null, so a receiver must handle either one being absent.
	 */
	private void broadcastError(String fn, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (null != fn)
			broadcastIntent.putExtra(EXTRA_FILENAME, fn);
		if (null != playlistId)
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcaster.sendBroadcast(broadcastIntent);
	}
}
