package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This <code>IntentService</code> component loads, expands and saves playlists on demand,
 * servicing the requests from intents in the background.
 *
 */
public class Audioplayer_1596363932_ae7edb89e6_PlaylistManager extends IntentService {

	/**
	 * Constant to name the load action
	 */
	static final String ACTION_LOAD =
		getActionPrefix() + "action.LOAD";

	/**
	 * Consant to name the expand action
	 */
	static final String ACTION_EXPAND =
		getActionPrefix() + "action.EXPAND";

	/**
	 * Constant to name the save action
	 */
	static final String ACTION_SAVE =
		getActionPrefix() + "action.SAVE";

	/**
	 * Constant to name the cancel action;
	 * stop the service and stop the loader and expander that may
	 * be running.
	 */
	static final String ACTION_CANCEL =
		getActionPrefix() + "action.CANCEL";

	/*
	 * BROADCAST NAMES
	 */
	/**
	 * Constant to name the intent broadcast when a playlist is loaded
	 */
	static final String BROADCAST_PLAYLIST_LOADED =
		getActionPrefix() + "broadcast.PLAYLIST_LOADED";

	/**
	 * Constant to name the intent broadcast when a playlist could not be loaded
	 */
	static final String BROADCAST_PLAYLIST_NOT_LOADED =
		getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * Constant to name the intent broadcast when a playlist is expanded
	 */
	static final String BROADCAST_PLAYLIST_EXPANDED =
		getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";

	/**
	 * Constant to name the intent broadcast when a playlist is saved
	 */
	static final String BROADCAST_PLAYLIST_SAVED =
		getActionPrefix() + "broadcast.PLAYLIST_SAVED";

	/**
	 * Constant to name the intent broadcast when an error occurs
	 * in loading, expanding or saving a playlist
	 */
	static final String BROADCAST_ERROR =
		getActionPrefix() + "broadcast.ERROR";

	/*
	 * INTENT EXTRA PARAMETERS
	 */
	/**
	 * Extra field name for the playlist file name;
	 * used by the load, expand and save operations.
	 */
	static final String EXTRA_FILENAME =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";

	/**
	 * Extra field name for the resource to read for the files;
	 * used by the expand operation.
	 */
	static final String EXTRA_FILES_RES_ID =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";

	/**
	 * Extra field name for the resource to read for the titles;
	 * used by the expand operation.
	 */
	static final String EXTRA_TITLES_RES_ID =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";

	/**
	 * Extra field name for the resource to read for the descriptions;
	 * used by the expand operation.
	 */
	static final String EXTRA_DESCRIPTIONS_RES_ID =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/**
	 * Extra field name for the resource to read for the track types;
	 * used by the expand operation.
	 */
	static final String EXTRA_TRACK_TYPES_RES_ID =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Extra field name for specifying whether to save or not on the expand operation.
	 */
	static final String EXTRA_SAVE_AFTER_EXPANDING =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Extra field name for listing the status message; it is returned on error
	 * and not-loaded broadcasts.
	 */
	static final String EXTRA_STATUS =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

	/**
	 * Extra field name for specifying the maximum age in milliseconds for the loaded
	 * playlist data. If it exceeds this age, the playlist is reported as stale.
	 */
	static final String EXTRA_MAX_AGE_MILLISECS =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * Extra field name for returning the playlist ID.
	 */
	static final String EXTRA_PLAYLIST_ID =
		"com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Memoizer for the playlist loaded by this service.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Keeps track of the progress of loading, expanding or saving the playlist.
	 * The same status is also stored in the shared preferences and can be read
	 * with {@link #getStatus(ContextWrapper)}.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Used to talk to other components via broadcast.
	 */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

	/**
	 * The component that does the work of loading and saving the playlist.
	 */
	private volatile Playlist.PlaylistLoader loader;

	/**
	 * The component that does the work of expanding the playlist
	 * into its tracks from the resource arrays.
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Tracks if services started were cancelled by the client via the activity
	 * that started this service in the first place. 
	 */
	private volatile boolean cancelled;

	/**
	 * Creates a new instance of the <code>PlaylistManager</code> service.
	 * This is instantiated by the Android platform and started using the
	 * intents supplied by the <strong>CLIENTS</strong> of the component.
	 *
	 */
	public Audioplayer_1596363932_ae7edb89e6_PlaylistManager() {
		// The string names the worker thread that IntentService creates; all intents are handled
		// one at a time on that thread.
		super("Audioplayer_1596363932_ae7edb89e6_PlaylistManager");
	}

	/**
	 * Creates an intent that loads the given playlist file without an age limit.
	 */
	static Intent createLoadIntent(
			Context packageContext, String filename) {
		Intent result = new Intent(
			/* action */ ACTION_LOAD,
			/* data */   null,
			/* packageContext */ packageContext,
			/* cls */ Audioplayer_1596363932_ae7edb89e6_PlaylistManager.class);
		result.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the age check in loadPlaylist, because it only applies when
		// maxAge > 0.
		result.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
		return result;
	}

	/**
	 * Returns the playlist only when loading completed and the data passed the age check.
	 * Otherwise it returns null, and status holds the reason: STALE, NOT_FOUND or ERROR_LOADING.
	 * Status is left unchanged when loading was cancelled or failed without an exception.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist result = null;
		// The loader is kept in a field so that onStartCommand and onDestroy can mark it cancelled
		// while load() is running.
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The time is taken before load() runs, so the time spent loading does not count
				// toward the playlist's age.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.isCancelled()
						|| loader.hasFailed()) {
					// loading was cancelled or did not complete
				} else {
					// Discard old playlist when requested
					long age = (now - loader.timestamp);
					// A negative age means the stored timestamp is later than now; it is treated
					// as stale as well. With maxAge 86400000 (24 h), data saved 25 h ago gives age
					// 90000000, which is stale.
					if (maxAge > 0
							&& (age < 0
							|| age > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						result = loader.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService is told about the playlist before the caller stores it in
						// currentPlaylist and broadcasts it.
						AudioService.onPlaylistLoaded(result);
					}
				}
			} catch (FileNotFoundException fileNotFoundEx) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	/**
	 * Reads the last status stored by the PlaylistManager.
	 * 
	 * @param packageContext the context of the application
	 * @return the stored status, or UNKNOWN when none is stored
	 */
	static PlaylistStatus getStatus(ContextWrapper packageContext) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		// This must be the same preference file and key that putStatus writes to, or the stored
		// status cannot be read back.
		SharedPreferences pref = packageContext.getSharedPreferences(
			"com.valdelio.lgumalaagathaofln.Audioplayer_1596363932_ae7edb89e6.PlaylistManager", 0);
		if (pref != null
			&& pref.contains("STATUS")) {
			// valueOf throws if the stored name is not a constant of PlaylistStatus, so renaming a
			// constant breaks values that were already saved.
			result = PlaylistStatus.valueOf(pref.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	/**
	 * @return the actionPrefix
	 */
	public static String getActionPrefix() {
		// Every action and broadcast name is built from this prefix, and the static constants call
		// it while the class initialises. It must therefore stay free of instance state.
		return "com.valdelio.lgumalaagathaofln.Audioplayer_1596363932_ae7edb89e6"
			 + ".PlaylistManager.";
	}

	/**
	 * @param playlist the currentPlaylist to set
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1596363932_ae7edb89e6_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * A null playlist, or a null or empty filename, skips saving and falls through to ERROR_SAVING
	 * plus an error broadcast. Only a successful save returns early with SAVED.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null
				&& filename != null
				&& !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				// This return stops a successful save from reaching the error path below.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * The volatile field gives the status of this instance. The preference copy lets other
	 * components read it through the static is* helpers.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		putStatus("STATUS", status);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	    broadcast.putExtra(EXTRA_FILENAME, filename);
		// Broadcasts the Intent to receivers in this application.
		broadcastManager.sendBroadcast(broadcast);		
	}

	/**
	 * commit() writes synchronously, so the status is on disk before the next step of the request
	 * runs.
	 */
	private void putStatus(String key, PlaylistStatus status) {
		SharedPreferences pref = getSharedPreferences(
				"com.valdelio.lgumalaagathaofln.Audioplayer_1596363932_ae7edb89e6.PlaylistManager", 0);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// The status is read from the field, so callers must call setStatus before broadcastError.
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		// Broadcasts the Intent to receivers in this application.
		broadcastManager.sendBroadcast(broadcast);
	}

	/**
	 * Returns the memoized <code>Playlist</code> that was loaded or expanded by
	 * this <code>Audioplayer_1596363932_ae7edb89e6_PlaylistManager</code> component.
	 * 
	 * @return the currentPlaylist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns <code>true</code> when the PlaylistManager is expanding
	 * the current playlist.
	 * 
	 * This is used by other components to discover if the Audioplayer_1596363932_ae7edb89e6_PlaylistManager
	 * is working on expanding the current playlist.
	 * 
	 * @param packageContext the context of the application
	 * @return true when expansion of playlist is currently in progress
	 */
	static boolean isExpanding(ContextWrapper packageContext) {
		return (getStatus(packageContext) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns <code>true</code> when the PlaylistManager component
	 * is either loading or expanding the current playlist.
	 * 
	 * This is used by activities/services that wish to know
	 * the status of the PlaylistManager component.
	 * 
	 * @param packageContext the context of the application
	 * @return <code>true</code> when either the PlaylistManager
	 * 		is loading or expanding the currentPlaylist
	 */
	static boolean isLoadingOrExpanding(ContextWrapper packageContext) {
		PlaylistStatus status = getStatus(packageContext);
		return (status == PlaylistStatus.LOADING)
			|| (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns <code>true</code> if the playlist manager is
	 * either saving or expanding the playlist.
	 * 
	 * @param packageContext the context of the application
	 */
	static boolean isSavingOrExpanding(ContextWrapper packageContext) {
		PlaylistStatus status = getStatus(packageContext);
		return (status == PlaylistStatus.SAVING)
				|| (status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Stop a loader that is still busy when the service shuts down,
		// unless the playlist is being saved
		if (this.status != PlaylistStatus.SAVING
				&& this.loader != null
				&& (loader.isPending()
				|| loader.isRunning())) {
			this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}

		if (this.expander != null
				&& (this.expander.isPending()
				|| this.expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * This is where the PlaylistManager processes the requests
	 * from the clients to load, save and expand the currently requested
	 * playlist.
	 * 
	 * To call to load the playlist, a valid filename is required;
	 * the maximum age is optional.
	 * 
	 * To call to expand the already loaded playlist, the resource ids
	 * of the files, titles, descriptions and track types are read.
	 * 
	 * Status information verifies how data was loaded. If the status
	 * is PlaylistStatus.FRESH, the playlist was loaded within the
	 * requested max age. If the status is PlaylistStatus.STALE, the
	 * requested playlist went beyond the specified max age and was not returned.
	 */
	@Override
	protected void onHandleIntent(
			Intent intent) {
		// Intents arrive here one at a time on the worker thread. A cancel intent is handled
		// earlier, in onStartCommand on the main thread, so that it can interrupt the work done
		// here.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// maximum age in miliseconds
				long maxAge = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (filename == null || "".equals(filename)) {
					// filename MUST be supplied
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					// we have a valid filename to work on.
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result. A playlist that was loaded
					// successfully is still discarded if a cancel arrived in the meantime.
					if (cancelled
							|| (loader != null
								&& loader.isCancelled())
							|| (expander != null
							    && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// loading the playlist was successful. broadcast this to the listeners.
			  			Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// currentPlaylist is replaced only after a successful, uncancelled load.
						currentPlaylist = playlist;
					    broadcast.putExtra(EXTRA_FILENAME, filename);
						broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						// Broadcasts the Intent to receivers in this application.
						broadcastManager.sendBroadcast(broadcast);
					} else {
						// loading was a failure for some reason
						Intent broadcast = new Intent();
		  				broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		  				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		  			    // The status set inside loadPlaylist is sent, so receivers can tell STALE
		  			    // from NOT_FOUND or ERROR_LOADING.
		  			    broadcast.putExtra(EXTRA_STATUS, status.name());
					    broadcast.putExtra(EXTRA_FILENAME, filename);
		  				// Broadcasts the Intent to receivers in this application.
		  				broadcastManager.sendBroadcast(broadcast);
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
	      		Playlist playlist = currentPlaylist;
				if (playlist != null) {

					String playlistId = playlist.id;

					// Missing extras default to resource id 0.
					int filesResId = intent.getIntExtra(
							EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID, 0);

					String filename = intent.getStringExtra(EXTRA_FILENAME);
					
			      	// A null filename counts as valid here. saveAfterExpanding still depends on
			      	// the boolean extra, and savePlaylist rejects null later.
			      	boolean validFilename = (!("".equals(filename)));

			      	boolean saveAfterExpanding = validFilename
						&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					Playlist expanded = null;
			      	if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
			      	} else if (playlist != null) {
			    		Resources res = this.getResources();
						if (res != null) {
			    	        this.expander = new Playlist.PlaylistExpander(playlist.id /* playlist id */,
							    								 playlist.name /* playlist name */);
			    	        if (this.expander != null) {
			    	    		// All four arrays are read from resources, and the expander
			    	    		// receives them together.
			    	    		String[] files = res.getStringArray(filesResId);
			    	    		String[] titles = res.getStringArray(titlesResId);
			    	    		String[] descriptions = res.getStringArray(descriptionsResId);
			    	    		String[] trackTypes = res.getStringArray(trackTypesResId);
			        	        expander.description = playlist.description;
			        	        expander.author = playlist.author;
			        			expander.category = playlist.category;
			        			expander.artwork = playlist.artwork;
			    	    		expanded = expander.addTracks(files, titles, descriptions, trackTypes).build();
			    	        }
						}
			      	}
					// An expander left over from an earlier request also counts here, because the
					// field is only replaced when a new expander is created.
					if (expander != null
							&& expander.isCancelled()) {
						// expanding the playlist was cancelled by the client.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expanded != null) {

						// expanding the playlist was successful. broadcast this to the listeners.
						setStatus(PlaylistStatus.EXPANDED);
			  			AudioService.onPlaylistExpanded(expanded);
			  			
						if (expanded != null) {
	  						Intent broadcast = new Intent();
	  						broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
	  						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	  						currentPlaylist = expanded;
	  					    broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
	  						// Broadcasts the Intent to receivers in this application.
	  						broadcastManager.sendBroadcast(broadcast);
						}

						// Saving runs after the expanded broadcast has gone out. A failed save
						// produces a separate error broadcast.
						if (saveAfterExpanding) {
				  			savePlaylist(expanded, filename);
						}
					} else {
						// expanding was a failure for some reason
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// there is no playlist to expand
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// SAVING is set here and again inside savePlaylist, so the status reads SAVING
				// from the start of the request.
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(EXTRA_FILENAME);
	  			savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// This flag is never reset. Once a cancel has arrived, later load and expand
				// intents on the same instance also report cancellation.
				cancelled = true;
				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf() leads to onDestroy, which cancels the loader and expander again if
				// they are still pending or running.
				stopSelf();
			}
		}
		// The superclass queues the intent for onHandleIntent, so a cancel intent also reaches
		// onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
