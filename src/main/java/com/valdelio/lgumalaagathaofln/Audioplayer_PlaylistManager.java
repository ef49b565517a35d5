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

/**
 * PlaylistManager extends IntentService and allows UI activities to 
 * save a playlist object to a file, load a playlist object from a file
 * and expand a playlist. The requests to save or load a playlist can be queued,
 * but requests occur and execute sequentially until all queued requests are completed. 
 * <p>All requests are of the intent type, and the service is, as needed, created
 * and started up as the result an UI activity issuing an intent and subsequently 
 * stopped and destroyed once a thread has finished executing all the work 
 * occurring for each queued intent. In other words, all playlist loading
 * and saving occurs on a background thread and when that work is done,
 * the thread and the service created to do the work is shut down.
 */
public class Audioplayer_PlaylistManager extends IntentService {
	/**
	 * Action, extra and broadcast names are built from these prefixes; receivers must match the
	 * exact strings, so changing a prefix changes every intent name at once.
	 */
	private static final String APP_PACKAGE = "com.valdelio.lgumalaagathaofln";
	private static final String PACKAGE_NAME = APP_PACKAGE + ".Audioplayer_1596363756_17dc21b7a7";
	private static final String CLASS_NAME = PACKAGE_NAME + ".PlaylistManager";	
	/**
	 * Key under which the last status is persisted; readStatus and writeStatus must use the same
	 * key and the preferences file named CLASS_NAME.
	 */
	private static final String SP_STATUS = "STATUS";
	// Actions
	private static final String ACTION_LOAD_PLAYLIST = PACKAGE_NAME + ".PlaylistManager.action" + ".LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = PACKAGE_NAME + ".PlaylistManager.action" + ".EXPAND";	
	private static final String ACTION_SAVE_PLAYLIST = PACKAGE_NAME + ".PlaylistManager.action" + ".SAVE";
	private static final String ACTION_ABORT = PACKAGE_NAME + ".PlaylistManager.action" + ".CANCEL";
	// Extras
	private static final String EXTRA_FILENAME = APP_PACKAGE + ".PlaylistManager.extra" + ".FILENAME";
	/**
	 * A value of 0 turns the age check off; when the extra is absent, onHandleIntent falls back to
	 * 24 hours.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = APP_PACKAGE + ".PlaylistManager.extra" + ".MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = APP_PACKAGE + ".PlaylistManager.extra" + ".FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = APP_PACKAGE + ".PlaylistManager.extra" + ".TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = APP_PACKAGE + ".PlaylistManager.extra" + ".DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = APP_PACKAGE + ".PlaylistManager.extra" + ".TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = APP_PACKAGE + ".PlaylistManager.extra" + ".SAVE_AFTER_EXPANDING";
	// Broadcast extras
	private static final String EXTRA_STATUS = APP_PACKAGE + ".PlaylistManager.extra" + ".STATUS";
	private static final String EXTRA_PLAYLIST_ID = APP_PACKAGE + ".PlaylistManager.extra" + ".PLAYLIST_ID";
	// Broadcasts
	private static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_NAME + ".PlaylistManager.broadcast" + ".PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_NAME + ".PlaylistManager.broadcast" + ".PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_NAME + ".PlaylistManager.broadcast" + ".PLAYLIST_EXPANDED";	
	private static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_NAME + ".PlaylistManager.broadcast" + ".PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = PACKAGE_NAME + ".PlaylistManager.broadcast" + ".ERROR";
	// Default expiration time (24 hours)
	private static final long DEFAULT_PLAYLIST_AGE_MILLISECS = DateUtils.HOUR_IN_MILLIS * 24;

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and cancel these
	 * objects while onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Once set by an abort request it is never reset in the shown code, so every later load or
	 * expand on this instance reports cancellation.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Static so that the playlist survives between service instances; expand and save read it, and
	 * load and expand replace it.
	 */
	private static Playlist currentPlaylist;
	
	public Audioplayer_PlaylistManager() {
		super("Audioplayer_1596363756_17dc21b7a7_PlaylistManager");
	}
	
	/**
	 * Creates an intent to initiate loading playlist.
	 * @param context- the context of the intent.
	 * @param filename- the name of the file where 
	 * playlist is saved.
	 * @return the created intent.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent;

		intent = new Intent(ACTION_LOAD_PLAYLIST, null, context, Audioplayer_PlaylistManager.class);
		// Add the filename (cannot be empty) to be used as the 
		// source of the playlist to load.
		intent.putExtra(EXTRA_FILENAME, filename);
		// A maximum age of 0 disables the playlist age check.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

		return intent;
	}
	/**
	 * Returns null when the file is missing, reading fails, the load is cancelled or the file is
	 * stale; the reason is left in status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist;	    	
		long currentTimeMillisecs, deltaMillisecs;
		
		playlist = null;
		
		// Create a loader object
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				currentTimeMillisecs = System.currentTimeMillis();
				
				// Try to load the specified playlist
				loader.load(this, filename);

				if (!loader.isCancelled() && !loader.hasFailed()) {
					// Example: a file stamped at 1000 ms that is read at 5000 ms gives a delta of
					// 4000 ms.
					deltaMillisecs = currentTimeMillisecs - loader.timestamp;

					// If the playlist is
					// too old, request a reload and return
					if ((maxAgeMillisecs > 0) && ((deltaMillisecs < 0) || ( deltaMillisecs > maxAgeMillisecs))) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.readPlaylist(this);

						// Record that the playlist is fresh
						setStatus(PlaylistStatus.FRESH);

						// Notify the running Android application components (UI, background service, etc)
						// so that they can setup themselves to play the selected playlist
						AudioService.onPlaylistLoaded(playlist);
					}				
				}
			} catch (FileNotFoundException fileNotFoundException) {
				// The requested file was not found
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioException) {
				// Some other IO exception occurred
				ioException.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}				
		}

		return playlist;
	}
	/**
	 * Returns cached status of the last action performed (i.e. loading, 
	 * expanding, save, etc) by the PlaylistManager. It reads the persistent
	 * shared SharedPreferences where the cached status is kept.  
	 * @param context- the calling context (private).
	 * @return a status code indicating the last activity performed; 
	 * never null, but PlaylistStatus.UNKNOWN value is returned if there is 
	 * no status stored in the SharedPreferences.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus value;
		SharedPreferences sharedPreferences;

		value = PlaylistStatus.UNKNOWN;
		sharedPreferences = context.getSharedPreferences(CLASS_NAME, ContextWrapper.MODE_PRIVATE);
		if (sharedPreferences != null) {
			if (sharedPreferences.contains(SP_STATUS)) {
				// valueOf throws if the stored text is not a PlaylistStatus name, so renaming an
				// enum constant breaks status that was already persisted.
				value = PlaylistStatus.valueOf(sharedPreferences.getString(SP_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}

		return value;
	}	
	/**
	 * Returns the prefix shared by the playlist actions and broadcasts.
	 * @return a constant string representing the prefix of the actions' intents. 
	 */
	public static String getActionPrefix() {
		return CLASS_NAME + ".";
	}
	/**
	 * Sets the current playlist.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	/**
	 * Try to write the given playlist to the file with the given name.
	 * Playlist status is updated during the operation.
	 * The playlist to be saved must not be null and the filename 
	 * must not be null or a blank string. If failed, broadcast an error
	 * and return.
	 * @param playlist- the playlist to be saved.
	 * @param filename- the name of the file to write.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// Playlist must not be blank and filename must be valid
		if ((playlist == null) || (filename == null) || ("".equals(filename))) {				
			setStatus(PlaylistStatus.ERROR_SAVING);
			// A null filename is passed through, and broadcastError then leaves out the filename
			// extra.
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			
			// Create a loader object
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				} catch (IOException ioException) {
					// Some IO exception occurred
					ioException.printStackTrace();

					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}				
			}				
		}		
	}
	/**
	 * Updates in-memory cache and persist the status. 
	 * @param value- the status value.
	 */
	private void setStatus(PlaylistStatus value) {
		// The in-memory copy feeds the status extra of broadcasts; the persisted copy is what the
		// static isLoading, isSaving and isExpanding read.
		status = value;
		// Update persistent cache
		writeStatus(SP_STATUS, value);
	}	
	private void broadcastPlaylistSaved(String filename) {
		Intent intent;

		intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);		
		broadcastManager.sendBroadcast(intent);
	}	
	/**
	 * Stores status value in the service's SharedPreferences.  
	 * @param key- the key under which the value is stored.
	 * @param value- the status value to be stored.
	 */
	private void writeStatus(String key, PlaylistStatus value) {
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;

		sharedPreferences = getSharedPreferences(CLASS_NAME, ContextWrapper.MODE_PRIVATE);
		if (sharedPreferences != null) {
			editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				// commit writes synchronously, which is acceptable here because setStatus runs on
				// the worker thread in onHandleIntent.
				editor.commit();
			}
		}
	}
	private void broadcastError(String filename, String playlistName) {
		Intent intent;

		intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// status must be set before calling, since the broadcast reports the current status rather
		// than taking it as a parameter.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistName != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistName);
		}
		broadcastManager.sendBroadcast(intent);
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status;
		
		status = readStatus(context);
		// EXPANDING counts as loading and also as saving, because an expand may end with a save.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}	
	
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status;
		
		status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}	

	@Override
	public void onCreate() {
		super.onCreate();
		// Initialize the broadcast manager (singleton) so listeners can be be notified
		// (broadcasted) that playlist initialization operations have finished.
		broadcastManager = LocalBroadcastManager.getInstance(this);		
	}
	@Override
	public void onDestroy() {
		// A save in progress is left alone so that the file is not cut off partway.
		if (status != PlaylistStatus.SAVING) {
			// Stop loading operation
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		// Stop expanding operation
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}	
	/**
	 * Handles the specified intent on the worker thread.
	 * @param intent- the intent to be executed. 
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String action, filename, playlistName;
		long playlistMaxAgeMillisecs;
		Playlist playlist;

		if (intent != null) {
			action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				playlistMaxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_PLAYLIST_AGE_MILLISECS);
				// Filename must not be blank
				if ((filename == null) || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					playlist = loadPlaylist(filename, playlistMaxAgeMillisecs);
						
					// If cancelling or still cancelling, update status and get out of here
					if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// Notify the response intent listeners that the playlist is loaded
						broadcastPlaylistLoaded(filename, playlist);
					} else {
						// Notify the response intent listeners that the playlist is NOT loaded;
						broadcastPlaylistNotLoaded(filename);							
					}
				}
			} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				playlist = null;
				
				// Expanding needs a playlist that a previous load or expand has already set.
				Playlist sourcePlaylist = getCurrentPlaylist();
				if (sourcePlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					playlistName = sourcePlaylist.id;
					int filesResId, titlesResId, descriptionsResId, typesResId, save;
					String[] files, titles, descriptions, trackTypes;
					Resources resources;

					// A resource id of 0 is the default; getStringArray would throw for it, so
					// callers must supply every array id.
					filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, but savePlaylist then rejects it with
					// ERROR_SAVING.
					if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
						save = 1;
					} else {
						save = 0;
					}
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourcePlaylist.id);
						return;
					} else if (sourcePlaylist != null) {
						resources = getResources();
						if (resources != null) {
							expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.name);
							if (expander != null) {
								files = resources.getStringArray(filesResId);
								titles = resources.getStringArray(titlesResId);
								descriptions = resources.getStringArray(descriptionsResId);
								trackTypes = resources.getStringArray(typesResId);
							
								expander.details = sourcePlaylist.details; 
								expander.settings = sourcePlaylist.settings; 
								expander.extras = sourcePlaylist.extras; 
								expander.metadata = sourcePlaylist.metadata;
								playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistName);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Notify the audio service that the playlist has been expanded
						AudioService.onPlaylistExpanded(playlist);

						// Broadcast the playlist object
						broadcastPlaylistExpanded(playlist);
						// The save happens only after the expanded broadcast, so listeners see
						// EXPANDED and later SAVED or an error.
						if (save == 1) {
							savePlaylist(playlist, filename);
						}						
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistName);
					}
				}
			} else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(getCurrentPlaylist(), filename);
			} else if (ACTION_ABORT.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * This is the first method called by the system at each command sent.
	 * @param intent- the Intent supplied to startService(Intent), as given. This may 
	 * be null if the service is being restarted after its process has gone away, 
	 * and it had previously returned anything except START_STICKY_COMPATIBILITY.
	 * @param flags- additional data about this request. Currently either 0, 
	 * START_FLAG_REDELIVERY, or START_FLAG_RETRY.
	 * @param startId- a unique integer representing this specific command (identifies each
	 * start request). Use with stopSelfResult(int) to indicate when all work based on this
	 * initiating intent is done. 
	 * @return the value to return from onStartCommand(Intent, int, int).
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action;

		if (intent != null) {
			action = intent.getAction();
			if (ACTION_ABORT.equals(action)) {
				// This runs on the main thread right away, not queued behind pending work, so it
				// can interrupt the intent currently being handled.
				cancelled = true;
				// If an operation is in progress, cancel it!
				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				// Stop expanding operation
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf ends the service after the current intent, so any intents still queued
				// are dropped.
				stopSelf();
			}
		}		
		
		// The abort intent is still queued for onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
		Intent intent;
		
		intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// currentPlaylist is replaced only when a load succeeds, so later expand and save requests
		// act on this playlist.
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}
	private void broadcastPlaylistNotLoaded(String filename) {
		Intent intent;

		intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	private void broadcastPlaylistExpanded(Playlist playlist) {
		Intent intent;

		intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}
}
