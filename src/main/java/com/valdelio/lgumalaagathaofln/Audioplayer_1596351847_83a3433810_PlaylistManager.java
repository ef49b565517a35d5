/*
 * Runs playlist jobs one at a time on a background worker: loading a playlist file, saving the
 * cached playlist, and building an expanded playlist from string-array resources. The intent's
 * action picks the branch in onHandleIntent. Results go out as in-process local broadcasts, and
 * each status change is also written to private SharedPreferences so the static helpers at the end
 * can report it from any context. The static cachedPlaylist links the steps: a successful load or
 * expansion stores its result there, and save and expand read from it. Cancel intents are acted on
 * in onStartCommand on the main thread, so they can stop a job already running on the worker.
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

public class Audioplayer_1596351847_83a3433810_PlaylistManager extends IntentService {
	/*
	 * Playlist Manager for AudioPlayer: for loading,
	 * saving and expanding playlists.
	 */

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Replaced on every load and every save, so it refers to whichever job ran last; the main
	 * thread cancels through these two fields while the worker uses them.
	 */
	private volatile Playlist.PlaylistLoader playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;

	private android.support.v4.content.LocalBroadcastManager broadcastManager;

	/**
	 * Set only by a cancel intent in onStartCommand; onHandleIntent checks it after a load returns
	 * and before an expansion starts.
	 */
	private volatile boolean cancelled;

	/**
	 * Static so it outlives a single service instance; getCachedPlaylist and setCachedPlaylist
	 * share it with the rest of the app.
	 */
	private static Playlist cachedPlaylist;

	public Audioplayer_1596351847_83a3433810_PlaylistManager() {
		super("Audioplayer_1596351847_83a3433810_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// The loader is also the object that saves, so while a save is in progress it is not
		// marked cancelled and the save is allowed to finish; an expander is cancelled in every
		// state.
		if (status != PlaylistStatus.SAVING) {
			if (playlistLoader != null
					&& (playlistLoader.isPending() || playlistLoader.isRunning()))
				playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (playlistExpander != null
				&& (playlistExpander.isRunning() || playlistExpander.isPending())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Keeps the field and the stored preference in step; commit writes synchronously, so
	 * readStatus called right afterwards already sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatusPref("STATUS", status);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			//
			// Load the playlist.
			//
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				// Get the playlist filename we're loading.
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// We need a filename to work.
				if (filename == null || "".equals(filename)) {
					// A null or empty filename fails at once; with null the error broadcast
					// carries no filename extra, with an empty string it carries the empty string.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				// Get maximum age a preset playlist before it's too old to trust.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				// Load the playlist
				Playlist pl = loadPlaylist(filename, maxAge);
				// Cancellation is checked separately from a null result.
				if (cancelled
						|| (playlistLoader != null && playlistLoader
								.isCancelled())
						|| (playlistExpander != null && playlistExpander
								.isCancelled())) {
					// Cancellation is tested before the null result, so a load cut short reports
					// CANCELLED_LOADING through an error broadcast rather than a not-loaded
					// broadcast, even though loadPlaylist returned null in that case too.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				} else if (pl == null) {
					// Null result: broadcast that it was not loaded.
					broadcastPlaylistNotLoaded(filename);
				} else
					broadcastPlaylistLoaded(filename, pl);
				return;
			}

			//
			// Save a playlist.
			//
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// The playlist comes from the static cache, so a caller must store it with
				// setCachedPlaylist before sending this action; an empty cache or a missing
				// filename ends in ERROR_SAVING inside savePlaylist.
				savePlaylist(cachedPlaylist,
							intent.getStringExtra(EXTRA_FILENAME));
				return;
			}

			//
			// Expand the current playlist.
			//
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist pl = null;
				// Get the current (cached) playlist.
					Playlist current = cachedPlaylist;
					if (current != null) {
						String playlist_id = current.id;
						// Get resource IDs
						int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
						int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
						int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
						int tracktypes_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
						// Get filename
						String filename = intent.getStringExtra(EXTRA_FILENAME);
						// An empty filename never saves. A null filename with the flag set still
						// gives true here, and savePlaylist then reports ERROR_SAVING.
						boolean save_after_expanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

						if (cancelled) {
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, current.id);
							return;
						}
						else if (current != null) {
							// Get resources
							Resources res = getResources();
							if (res != null) {
								// The expander starts from the cached playlist's id and name, and
								// the lines below copy its other metadata, so the expanded
								// playlist keeps them alongside the tracks added from the four
								// arrays.
								playlistExpander = new Playlist.PlaylistExpander(current.id, current.name);
								if (playlistExpander != null) {
									String[] files = res.getStringArray(files_res_id);
									String[] titles = res.getStringArray(titles_res_id);
									String[] descriptions = res.getStringArray(descriptions_res_id);
									String[] tracktypes = res.getStringArray(tracktypes_res_id);
									playlistExpander.description = current.description;
									playlistExpander.artwork = current.artwork;
									playlistExpander.author = current.author;
									playlistExpander.category = current.category;
									pl = playlistExpander.addTracks(files, titles,
											descriptions, tracktypes).build();
								}
							}
						}

						// Expanding was cancelled.
						if (playlistExpander != null
								&& playlistExpander.isCancelled()) {
							// Checked after build so that a cancel arriving from the main thread
							// during addTracks ends as CANCELLED_EXPANDING and the partly built
							// result is dropped.
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, playlist_id);
							return;
						}
						// Got a playlist to return?
						if (pl != null) {
							// Broadcast the expanded playlist.
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService is told first; broadcastPlaylistExpanded then replaces
							// the cached playlist with the result before any receiver hears of it.
							AudioService.onPlaylistExpanded(pl);
							broadcastPlaylistExpanded(pl);

							// Should we try to save the expanded playlist?
							if (save_after_expanding) {
								savePlaylist(pl, filename);
							}
						}
						else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlist_id);
						}
					}
					else {
						// With no cached playlist there is nothing to expand, so the error
						// broadcast carries neither a filename nor a playlist id.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, null);
					}
				return;
			}

			//
			// Cancelling is handled in onStartCommand.
			//
			else if (ACTION_CANCEL.equals(action)) {

			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// IntentService runs queued intents one after another on its worker, so a cancel
				// waiting in that queue would only be seen once the current job ended; handling it
				// here on the main thread lets it reach the loader or expander while they run.
				cancelled = true;
	            // If loading (or saving), cancel it.
				if (playlistLoader != null)
					playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				// If expanding, cancel it.
				if (playlistExpander != null)
					playlistExpander.cancel();
				// Stop the service.
				stopSelf();
			}
		}
		// The cancel intent is still passed on and queued; it reaches the empty ACTION_CANCEL
		// branch in onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist pl = null;
		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null) {
			try {
				// Load the playlist file.
				long now = System.currentTimeMillis();
				// The time is taken before the load starts, so the age below is measured from the
				// moment loading began.
				playlistLoader.load(this, filename);
				if (playlistLoader.isCancelled()
						|| playlistLoader.hasFailed()) {
					// Error loading the playlist, or canceled loading.
					return pl;
				}
				// Example with the default one-day maxAge of 86,400,000: a timestamp 90,000,000 ms
				// before now gives an age over the limit, and a timestamp after now gives a
				// negative age; both set STALE and return null. A maxAge of 0 skips the check.
				long age = now - playlistLoader.timestamp;
				if (maxAge > 0 && (age < 0 || age > maxAge)) {
					setStatus(PlaylistStatus.STALE);
					return pl;
				}
				pl = playlistLoader.readPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
				// When the loader reports cancelled or failed without throwing, the method returns
				// null with the status left unchanged.
				AudioService.onPlaylistLoaded(pl);
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return pl;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null
				&& filename != null && !"".equals(filename)) {
				// Status is set here as well as by the SAVE branch because the expand branch also
				// calls this method.
				setStatus(PlaylistStatus.SAVING);
				// Save the playlist with a new loader instance.
				playlistLoader = new Playlist.PlaylistLoader(playlist);
				if (playlistLoader != null) {
					try {
						// Save the playlist.
						playlistLoader.save(this, filename);
						setStatus(PlaylistStatus.SAVED);
						// Broadcast that we just saved the playlist.
						broadcastPlaylistSaved(filename);
					} catch (IOException e) {
						e.printStackTrace();
						setStatus(PlaylistStatus.ERROR_SAVING);
						broadcastError(filename,
								null);
					}
				}
		} else {
			// Reached when there is no playlist, or the filename is null or empty.
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Saves the playlist status in a SharedPreferences so that clients of the service can always check
	 * it to see at all times the status of the service.
	 */
	private void saveStatusPref(String key, PlaylistStatus status) {
		final SharedPreferences pref = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596351847_83a3433810.PlaylistManager", MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Broadcast the name of the playlist when it has been saved.
	 */
	private void broadcastPlaylistSaved(String playlist_filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, playlist_filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * Broadcast that the playlist has been expanded.
	 */
	private void broadcastPlaylistExpanded(Playlist expanded_playlist) {
		if (expanded_playlist != null) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// The cache is replaced before sending, so a receiver that calls getCachedPlaylist
			// gets this playlist.
			cachedPlaylist = expanded_playlist;
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded_playlist.id);
			broadcastManager.sendBroadcast(broadcastIntent);
		}
	}

	/**
	 * Broadcast that the playlist was not loaded. Sends the error status, and
	 * the filename loaded.
	 */
	private void broadcastPlaylistNotLoaded(String playlist_filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_NO_LOAD);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status tells receivers why nothing was loaded: NOT_FOUND, STALE, ERROR_LOADING, or
		// LOADING when the loader failed without throwing.
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		broadcastIntent.putExtra(EXTRA_FILENAME, playlist_filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * Broadcast that the playlist was loaded, and cache it.
	 */
	private void broadcastPlaylistLoaded(String playlist_filename,
			Playlist loaded_playlist) {
		if (loaded_playlist != null) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// As in broadcastPlaylistExpanded, the cache is set before the broadcast goes out.
			cachedPlaylist = loaded_playlist;
			broadcastIntent.putExtra(EXTRA_FILENAME, playlist_filename);
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
					loaded_playlist.id);
			broadcastManager.sendBroadcast(broadcastIntent);
		}
	}

	private void broadcastError(String filename, String playlist_id) {
		// Broadcast that canceling has been completed, or that it just plain failed.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status separates a cancel (CANCELLED_LOADING or CANCELLED_EXPANDING) from a failure
		// (ERROR_LOADING, ERROR_EXPANDING, ERROR_SAVING).
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		if (playlist_id != null)
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist_id);
		broadcastManager.sendBroadcast(broadcastIntent);

	}
	
	public static String getActionPrefix() {
		// Actions and broadcasts are built on this prefix; the extras below use their own fixed
		// keys.
		return "com.valdelio.lgumalaagathaofln.Audioplayer_1596351847_83a3433810.PlaylistManager.";
	}
	
	private static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";
	private static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
	private static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
	private static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
	private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
	private static final String BROADCAST_ERROR = getActionPrefix() + "broadcast.ERROR";
	private static final String BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NO_LOAD = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
	
	static Intent createLoadIntent(Context activity, String playlistFile) {
		Intent intent = new Intent(Audioplayer_1596351847_83a3433810_PlaylistManager.ACTION_LOAD,
				null,
				activity,
				Audioplayer_1596351847_83a3433810_PlaylistManager.class);
		intent.putExtra(Audioplayer_1596351847_83a3433810_PlaylistManager.EXTRA_FILENAME,
				playlistFile);
		intent.putExtra(Audioplayer_1596351847_83a3433810_PlaylistManager.EXTRA_MAX_AGE_MILLISECS,
				0L);
		return intent;
	}
	
	static Playlist getCachedPlaylist() {
		return cachedPlaylist;
	}
	
	static void setCachedPlaylist(Playlist playlist) {
		cachedPlaylist = playlist;
	}
	
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596351847_83a3433810.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				// valueOf throws IllegalArgumentException for text that is not a constant name;
				// setStatus, the only writer of this key in this class, stores name().
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}
	
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// EXPANDING also counts as loading here, since both produce a playlist that the rest of
		// the app is waiting for.
		return status == PlaylistStatus.LOADING
			|| status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// EXPANDING counts here too, because an expansion may end with a save when
		// save-after-expanding is requested.
		return status == PlaylistStatus.SAVING
			|| status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

}
