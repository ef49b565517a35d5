/*
 * Loads, expands and saves playlists on the IntentService worker thread, driven by action intents,
 * and reports each outcome through local broadcasts. The status is kept in a volatile field and
 * also in private SharedPreferences, so other components can read it through the static query
 * methods without binding to the service. A successful load or expansion replaces the static
 * current playlist, and later expand and save requests read it. Cancel requests are caught in
 * onStartCommand on the main thread, which flags the running loader or expander while the worker
 * is busy.
 */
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

public class Audioplayer_1596351786_06f8590f3b_PlaylistManager extends IntentService {

	/**
	 * Preferences file that holds a single key, "STATUS", written by putStatus and read by
	 * getStatus.
	 */
	private static final String PREFS_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager";
	
	private static final String ACTION_LOAD = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.action.CANCEL";
	
	private static final String BROADCAST_PLAYLIST_LOADED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.broadcast.PLAYLIST_SAVED";

	private static final String BROADCAST_ERROR = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.broadcast.ERROR";
	private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
	
	/**
	 * Used only when a load intent has no max-age extra; createLoadIntent always puts 0, which
	 * turns the age check off.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = DateUtils.DAY_IN_MILLIS;
	
	/**
	 * Static, so it outlives each service instance and is shared between successive intents and
	 * other classes through the getter and setter.
	 */
	private static Playlist currentPlaylist;

	private LocalBroadcastManager broadcastManager;

	/**
	 * Volatile because the worker thread writes it and onDestroy reads it on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * One field serves both loading and saving, so a cancel reaches whichever loader was created
	 * last.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Set only by a cancel request; nothing in this class clears it again.
	 */
	private volatile boolean cancelled;

	/*
	 *  CONSTRUCTORS
	 */
	
	public Audioplayer_1596351786_06f8590f3b_PlaylistManager() {
		super("Audioplayer_1596351786_06f8590f3b_PlaylistManager");
	}
	
	/*
	 *  PRIVATE METHODS
	 */
	
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// The status name tells receivers which stage ended, for example CANCELLED_LOADING versus
		// ERROR_SAVING; filename and id are added only when non-null.
		intent.putExtra(EXTRA_STATUS, status.name());
		
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
			
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastLoaded(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
			
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastExpanded(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// The filename parameter is not sent; receivers get only the id of the expanded playlist.
		intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
			
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_FILENAME, filename);
			
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistNotLoaded(String filename)
	{
		Intent bcast_intent = new Intent();
		bcast_intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        bcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
        
        // Status here is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when the loader
        // failed without throwing.
        bcast_intent.putExtra(EXTRA_STATUS, status.name());
        bcast_intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(bcast_intent);
	}
	
	/**
	 * Returns null unless the file loads and is fresh enough. Age is the start time minus the
	 * stored timestamp: with a one-day limit, a file stamped two hours earlier gives age 7,200,000
	 * and is read. A timestamp in the future gives a negative age and counts as STALE, and a limit
	 * of zero or less accepts any age.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeInMillis) {
		Playlist playlist = null;
		
		loader = new Playlist.PlaylistLoader();
		
		if (loader != null) {
			try {
				long startTime = System.currentTimeMillis();
				
				loader.load(this, filename);
				
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long age = startTime - loader.timestamp;
					
					if (maxAgeInMillis <= 0 || (age >=0 && age <= maxAgeInMillis)) {
						playlist = loader.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						
						// Hand the loaded playlist to the audio service
						AudioService.onPlaylistLoaded(playlist);
					}
					else
						setStatus(PlaylistStatus.STALE);
				}
			}
			catch (FileNotFoundException ex) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	private void putStatus(String key, PlaylistStatus status) {
		// commit writes synchronously, so a status query made right after setStatus returns sees
		// the new value.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}
	
	private void setStatus(PlaylistStatus aStatus) {
		// The field feeds broadcasts and onDestroy, the stored copy feeds the static queries, so
		// both must change together.
		status = aStatus;
		
		putStatus("STATUS", aStatus);
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, goes straight to ERROR_SAVING without
		// creating a loader.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);

			// Replaces any loader left from a load, so a cancel request now targets this save.
			loader = new Playlist.PlaylistLoader(playlist);
			
			if (loader != null) {
				try {
					// Write the playlist to the given file
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					
					broadcastPlaylistSaved(filename);
				}
				catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
}
	
	/*
	 *  STATIC METHODS
	 */
	
	static PlaylistStatus getStatus(ContextWrapper context) {
		// UNKNOWN is returned when the key was never written; otherwise the last stored value is
		// returned even if no service is running. valueOf throws IllegalArgumentException if the
		// stored name is not a constant of the enum.
		PlaylistStatus aStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		if (settings != null && settings.contains("STATUS")) {
			String name = settings.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			
			aStatus = PlaylistStatus.valueOf(name);
		}
		
		return aStatus;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus aStatus = getStatus(context);
		
		// An expansion also counts as loading here.
		return aStatus == PlaylistStatus.LOADING || aStatus == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus aStatus = getStatus(context);
		
		return aStatus == PlaylistStatus.SAVING || aStatus == PlaylistStatus.EXPANDING;
	}

	public static String getPrefix() {
		// Matches the start of the action and broadcast names and of PREFS_NAME, but not of the
		// extra keys, which use a shorter prefix.
		return "com.valdelio.lgumalaagathaofln.Audioplayer_1596351786_06f8590f3b.PlaylistManager.";
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596351786_06f8590f3b_PlaylistManager.class);

		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 makes loadPlaylist accept the file however old it is.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

		return intent;
	}
	
	/*
	 *  OVERRIDDEN METHODS
	 */

	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set before any broadcast; onCreate runs before the first intent reaches
		// onHandleIntent.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// NOTE:
		//	stops a running load, but not while saving, as that cannot be
		//  interrupted and needs to be allowed to finish
		if (status != PlaylistStatus.SAVING) {
			if (loader  != null) {
				if (loader.isRunning() || loader.isPending())
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		
		// The expander is cancelled whatever the status is, unlike the loader above.
		if (expander != null) {
			if (expander.isRunning() || expander.isPending())
				expander.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				Playlist playlist;
				
				// Set before the filename check, so an invalid request still passes through
				// LOADING on its way to ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);
				
				// Filename and max age of the playlist - without a filename an error is reported
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					playlist = loadPlaylist(filename, maxAge);

					// Report a cancellation if the service, the loader or the expander was cancelled
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						// The current playlist is replaced only on success; stale or missing files
						// leave the previous one in place.
						currentPlaylist = playlist;

						broadcastLoaded(filename, playlist.id);
					}
					else
						broadcastPlaylistNotLoaded(filename);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				Playlist playlist = null;
				Playlist current = currentPlaylist;
				String playlistId;
				
				setStatus(PlaylistStatus.EXPANDING);
				
				if (current == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else {
					playlistId = current.id;
					
					// A missing extra gives id 0, for which getStringArray throws
					// Resources.NotFoundException, so all four ids must be supplied.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					
					// See if we're also saving afterwards 
					boolean doSave = false;
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					
					// A null filename passes this test, so doSave can be true and savePlaylist
					// then reports ERROR_SAVING.
					if (!"".equals(filename))
						doSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					// Checked before building, so a cancel that arrived earlier skips the
					// expansion entirely.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, current.id);
						return;
					}
					else if (current != null) {
						Resources resources = getResources();
						
						if (resources != null) {
							// Create instance of expander
							expander = new Playlist.PlaylistExpander(current.id, current.name);
							
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								
								// Carry over fields from the source playlist
								expander.name = current.name;
								expander.artwork = current.artwork;
								expander.description = current.description;
								expander.author = current.author;
								
								// The four arrays are passed in the same order as their resource
								// ids; build returns the expanded playlist.
								playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					// A cancel that hit during addTracks or build takes priority over the built
					// playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else {
						if (playlist != null) {
							setStatus(PlaylistStatus.EXPANDED);

							// The audio service is told before the current playlist is replaced
							// and the broadcast is sent.
							AudioService.onPlaylistExpanded(playlist);

							if (playlist != null) {
								// Set current playlist as the newly expanded one
								currentPlaylist = playlist;
								
								broadcastExpanded(null, playlist.id);
							}
							
							// The save runs after the expanded broadcast, so status moves
							// EXPANDED, then SAVING, then SAVED or ERROR_SAVING.
							if (doSave)
								savePlaylist(playlist, filename);
						}
						else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				
				// Set here and again inside savePlaylist; with no current playlist it moves
				// straight on to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread when the intent arrives, so a cancel can reach a load, save or
		// expansion that the worker is still running.
		if (intent != null) {
			// If this is a request to cancel, just cancel rather than doing anything else
			if (ACTION_CANCEL.equals(intent.getAction())) {
				cancelled = true;
				
				if (loader != null)
					// Cancel any running load or save
					loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;

				if (expander != null)
					// Cancel any running expansion
					expander.cancel();
				
				// Stop playlist manager service
				stopSelf();
			}
		}
		
		// The cancel intent is still passed on and queued, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
}
