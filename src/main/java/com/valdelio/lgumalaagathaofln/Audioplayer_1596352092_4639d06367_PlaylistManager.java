/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a local broadcast. The playlist being worked on sits in a static
 * field that a load fills, an expand replaces with its expanded copy, and a save writes out. Every
 * status change is kept in memory and also written to SharedPreferences, so other components can
 * read it through the static status queries without binding to the service. Cancel requests are
 * caught in onStartCommand on the main thread and reach the worker through volatile fields that
 * the handlers check.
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

/**
 * <code>PlaylistManager</code> is an <code>IntentService</code> that manages most aspects of a
 * <code>Playlist</code>. Launch it with an <code>Intent</code> (see <code>createLoadIntent()</code>)
 * carrying the action you wish to carry out. Results are broadcast on
 * <code>android.support.v4.content.LocalBroadcastManager</code>.
 * 
 * @see android.support.v4.content.LocalBroadcastManager
 */
public class Audioplayer_1596352092_4639d06367_PlaylistManager extends IntentService {

	/**
	 * @see android.app.IntentService#IntentService(String)
	 */
	public Audioplayer_1596352092_4639d06367_PlaylistManager() {
		
		// The name passed to IntentService names its worker thread.
		super("Audioplayer_1596352092_4639d06367_PlaylistManager");
	}

	/**
	 * Preferences file that holds the persisted status, stored under PREFS_KEY_STATUS as a
	 * PlaylistStatus enum name.
	 */
	private static final String PREFS_NAME =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596352092_4639d06367.PlaylistManager";
	private static final String PREFS_KEY_STATUS = "STATUS";

	private static final String ACTION_PREFIX =
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596352092_4639d06367.PlaylistManager.";
	
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";	
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	
	/**
	 * Broadcast actions are package-visible so receivers in this package can register filters for
	 * them.
	 */
	static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
	
	static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	
	/**
	 * Every extra key is built from this prefix, for requests and replies alike.
	 */
	private static final String EXTRA_PREFIX = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";	
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	
	/**
	 * Assigned in onCreate, which runs before any intent reaches onHandleIntent.
	 */
	private LocalBroadcastManager broadcaster;
	public static String getActionPrefix() { return ACTION_PREFIX; }
	
	/**
	 * Volatile because onStartCommand writes it on the main thread and onHandleIntent reads it on
	 * the worker thread.
	 */
	private volatile boolean cancelled;
	private volatile Playlist.PlaylistExpander expander;	
	
	/**
	 * Static, so it outlives each service instance and is shared with callers through the getter
	 * and setter below.
	 */
	private static Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	static void setCurrentPlaylist(Playlist p) { currentPlaylist = p; }

	private volatile Playlist.PlaylistLoader loader;

	/**
	 * In-memory copy of the last status; error and not-loaded broadcasts send this value as
	 * EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Returns UNKNOWN when no status has been saved yet. A stored string that is not a
	 * PlaylistStatus name makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(final ContextWrapper context) {

		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {

			if (prefs.contains(PREFS_KEY_STATUS)) {
			
				final String s = prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(s);
			}
		}
		
		return status;
	}
	
	static boolean isExpanding(final ContextWrapper context) {

		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * EXPANDING also counts as loading, because expanding builds a new playlist.
	 */
	static boolean isLoading(final ContextWrapper context) {

		final PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING also counts as saving, because an expand request can end in a save.
	 */
	static boolean isSaving(final ContextWrapper context) {

		final PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Creates an <code>Intent</code> that will cause <code>PlaylistManager</code> to load the
	 * contents of <code>filename</code>.
	 *
	 * @param context
	 * @param filename	The name of the <code>Playlist</code> file
	 * @return			The configured <code>Intent</code>
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		
		// The max age of 0 makes loadPlaylist accept a cached playlist of any age. This overrides
		// the one-day default that onHandleIntent uses when the extra is missing.
		Intent intent = new Intent(ACTION_LOAD, null, context,
				Audioplayer_1596352092_4639d06367_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	/**
	 * Loads the contents of <code>filename</code>. Note that this method blocks until the load
	 * is complete.
	 * 
	 * @param filename	The name of the <code>Playlist</code> file
	 * @param maxAgeMilliSecs	The maximum age of the cached <code>Playlist</code>; 0 or less means any age
	 * @return			The <code>Playlist</code> object after loading, or null
	 */
	private Playlist loadPlaylist(String filename, final long maxAgeMilliSecs) {

		Playlist playlist = null;
		
		// The loader is kept in a field so that onStartCommand and onDestroy can mark it cancelled
		// while load() runs.
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			
			try {
				
				// The time is read before loading, so the age is measured from the start of the
				// request. Example: with a max age of 86400000 and a timestamp 90000000 ms older,
				// the age exceeds the limit and the result is STALE.
				final long currentTimeMilliSecs = System.currentTimeMillis();

				loader.load(this, filename);
				
				// When the loader was cancelled or failed, the method returns null and leaves the
				// status unchanged. onHandleIntent then decides what to broadcast.
				if (!loader.isCancelled() && !loader.hasFailed()) {
					
					final long playlistAgeMilliSecs = currentTimeMilliSecs - 
						loader.timestamp;
					
					// A negative age means the timestamp is later than now, and it also counts as
					// stale. In that case null is returned with status STALE, which onHandleIntent
					// reports as NOT_LOADED.
					if (maxAgeMilliSecs > 0 && (
						playlistAgeMilliSecs < 0 || playlistAgeMilliSecs > maxAgeMilliSecs)) {
					
						setStatus(PlaylistStatus.STALE);
						return playlist;
					}
					
					playlist = loader.readPlaylist(this);
					setStatus(PlaylistStatus.FRESH);

					// AudioService is told about the playlist before onHandleIntent broadcasts the
					// load.
					AudioService.onPlaylistLoaded(playlist);
				}
			}
			catch (FileNotFoundException e) {
				
				// Caught before IOException, which is its superclass, so a missing file gets its
				// own status.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
	
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Broadcasts an error
	 * @param filename	Filename of <code>Playlist</code> being processed
	 * @param playlistId	ID of <code>Playlist</code> being processed
	 */
	private void broadcastError(final String filename, final String playlistId) {
		
		// The reply carries the in-memory status, so callers must call setStatus before calling
		// this.
		final Intent reply = new Intent();
		
		reply.setAction(BROADCAST_ERROR);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) {
			
			reply.putExtra(EXTRA_FILENAME, filename);
		}
		
		if (playlistId != null) {
			
			reply.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcaster.sendBroadcast(reply);
	}	
	
	/**
	 * Broadcasts that the <code>Playlist</code> specified by <code>filename</code> has been saved.
	 * 
	 * @param filename	Filename of <code>Playlist</code> that was saved.
	 */
	private void broadcastPlaylistSaved(final String filename) {
		
		final Intent reply = new Intent();
		
		reply.setAction(BROADCAST_PLAYLIST_SAVED);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra(EXTRA_FILENAME, filename);
	
		broadcaster.sendBroadcast(reply);
	}

	private void putStatus(String key, final PlaylistStatus status) {
		
		// commit() writes synchronously, so the status is stored before any broadcast that follows
		// it.
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
		
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				
				editor.putString(key, status.name());
				editor.commit();
			}	
		}
	}
	
	/**
	 * Sets the current status to <code>value</code> and persists it.
	 * 
	 * @param value
	 */
	private void setStatus(final PlaylistStatus value) {
		
		status = value;
		putStatus(PREFS_KEY_STATUS, value);
	}
		
	/**
	 * Saves <code>playlist</code> to <code>filename</code> and broadcasts the result.
	 * 
	 * @param playlist	The <code>Playlist</code> to save
	 * @param filename	The name of the <code>Playlist</code> file
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		
		// Invalid input is reported as ERROR_SAVING and never reaches the loader.
		if (playlist == null || filename == null || "".equals(filename)) {
			
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		// This replaces the loader field, so a cancel during the save reaches this loader instead
		// of the one used for loading.
		loader = new Playlist.PlaylistLoader(playlist);
		
		if (loader != null) {
			
			try {
				
				loader.save(this, filename);				
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				// Returning here skips the error report below, which is reached only after an
				// IOException.
				return;
			}
			catch (IOException e) {

				e.printStackTrace();
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);		
		broadcastError(filename, null);
	}	
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}	
	
	@Override
	public void onDestroy() {
		
		// During a save the loader is left alone, so destroying the service does not cancel a
		// write in progress. A running expander is cancelled in every case.
		if (status != PlaylistStatus.SAVING) {
		
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}	
		}
		
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			
			expander.cancel();
		}

		super.onDestroy();
	}	
	
	/**
	 * Handles the load, expand and save actions; cancelling is handled in
	 * <code>onStartCommand()</code>.
	 * 
	 * @param intent	<code>Intent</code> carrying the action and its extras
	 */		
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// IntentService delivers intents to this method one at a time on its worker thread.
		if (intent != null) {
			
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// defaults to one day
				final long maxAgeMilliSecs = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, 86400000L);
				
				if (filename == null || "".equals(filename)) {
					
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			
				else {
					
					final Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
					
					// The cancel checks come first, so a cancelled load reports CANCELLED_LOADING
					// even if a playlist was read. In that case currentPlaylist is not replaced.
					if (
						cancelled || (loader != null && loader.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					
					else if (playlist != null) {
						
						if (playlist != null) {
						
							final Intent reply = new Intent();
					
							reply.setAction(BROADCAST_PLAYLIST_LOADED);
							reply.addCategory(Intent.CATEGORY_DEFAULT);
							// currentPlaylist changes only after a load that was not cancelled and
							// returned a playlist.
							currentPlaylist = playlist;
				
							reply.putExtra(EXTRA_FILENAME, filename);
							reply.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		
							broadcaster.sendBroadcast(reply);
						} 
						
					}
					
					else {
						
						// Status here tells receivers why nothing loaded: STALE, NOT_FOUND,
						// ERROR_LOADING, or still LOADING when the loader failed without an
						// exception.
						final Intent reply = new Intent();
						
						reply.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						reply.addCategory(Intent.CATEGORY_DEFAULT);
						reply.putExtra(EXTRA_STATUS, status.name());
						reply.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(reply);
					}
				}
			}
			
			else if (ACTION_EXPAND.equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);

				// Expansion always starts from the playlist the last load or expand left in
				// currentPlaylist.
				final Playlist playlist = currentPlaylist;
				if (playlist != null) {

					final String playlistId = playlist.id;
					
					// A missing extra gives 0, which is not a valid resource id. getStringArray
					// would then throw Resources.NotFoundException, so callers must supply all
					// four ids.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					
					final String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
					
					// A null filename with the flag set still counts as a save. savePlaylist then
					// reports ERROR_SAVING.
					final boolean save =
						!"".equals(saveFilename) &&
						intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					Playlist expandedPlaylist = null;
					
					// A cancel that arrives before this point stops the request before any
					// resources are read.
					if (cancelled) {
						
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					}
				
					else if (playlist != null) {
				
						final Resources resources = getResources();
						if (resources != null) {
						
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
							if (expander != null) {
							
								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions =
									resources.getStringArray(descriptionsResId);
								final String[] types = resources.getStringArray(typesResId);

								// The expander is built from the id and name only, so the
								// remaining metadata is copied across by hand.
								expander.author = playlist.author;
								expander.genre = playlist.genre;
								expander.description = playlist.description;
								expander.artwork = playlist.artwork;
								
								expandedPlaylist = expander.addTracks(files, titles, descriptions, types).build();
							}
						} 				
					}
					
					// A cancel during addTracks or build is detected here, after the work is done.
					// The result is then discarded.
					if (expander != null &&	expander.isCancelled()) {
						
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
				
					else if (expandedPlaylist != null) {
		
						// Order: persist EXPANDED, notify AudioService, replace currentPlaylist,
						// broadcast, then save if asked. The save then moves the status to SAVING
						// and to SAVED or ERROR_SAVING, and sends its own broadcast.
						setStatus(PlaylistStatus.EXPANDED);
						
						AudioService.onPlaylistExpanded(expandedPlaylist);

						if (expandedPlaylist != null) {
							
							final Intent reply = new Intent();
							
							reply.setAction(BROADCAST_PLAYLIST_EXPANDED);				
							reply.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							
							reply.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							
							broadcaster.sendBroadcast(reply);
						}
									
						if (save) {
								
							savePlaylist(expandedPlaylist, saveFilename);
						}
					} 
					
					else {
						
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				
				else {
					
					// With no current playlist there is neither a filename nor an id to report.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}	
			}
		
			else if (ACTION_SAVE.equals(action)) {
				
				setStatus(PlaylistStatus.SAVING);
				
				// Saves whatever is current at this moment, which can be the result of an earlier
				// load or expand.
				final Playlist playlist = currentPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}
			
			else if (ACTION_CANCEL.equals(action)) {				
				// handled in onStartCommand()
			}
		}
	}
	
	/**
	 * This runs on the main thread as soon as the intent arrives, so a cancel takes effect while
	 * the worker is busy with an earlier intent.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {

		if (intent != null) {
			
			final String action = intent.getAction();
			
			if (ACTION_CANCEL.equals(action)) {
				
				cancelled = true;
				if (loader != null) {
					
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				
				if (expander != null) {
			
					expander.cancel();
				}
				
				// stopSelf asks the service to stop, which leads to onDestroy cancelling any
				// pending or running work.
				stopSelf();
			}
		}
		
		// The super call queues every intent, the cancel included, and onHandleIntent does nothing
		// with the cancel.
		return super.onStartCommand(intent, flags, startId);
	}	
}
