/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome through local broadcasts. A load reads a file through a PlaylistLoader and
 * rejects it if it is too old. A loaded playlist is handed to AudioService and kept in the static
 * currentPlaylist. An expand takes that playlist, adds tracks from four string-array resources
 * through a PlaylistExpander, replaces it and can then save it. A cancel request is caught in
 * onStartCommand on the main thread and sets flags that the worker checks. Every status change
 * goes through setStatus, which mirrors it into private SharedPreferences so other components can
 * query it through the static is* helpers.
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

public class Audioplayer_1598596584_15c13e67c8_PlaylistManager extends IntentService {
	
	/**
	 * Shared by every instance of the service and by callers of getPlaylist and setPlaylist; the
	 * expand and save actions read it, and a successful load or expand replaces it.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Name of the private SharedPreferences file whose "STATUS" key mirrors the status field.
	 */
	private static final String PREFS_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1598596584_15c13e67c8.PlaylistManager";
	
	// Intent actions
	private static final String ACTION_PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1598596584_15c13e67c8.PlaylistManager.";
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	public static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	
	// Extra keys
	public static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";	
	private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	
	
	/**
	 * These fields are volatile because onStartCommand and onDestroy write them on the main thread
	 * while onHandleIntent reads them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader playlistStore;
	private volatile Playlist.PlaylistExpander playlistBuilder;
	private volatile boolean cancelled;
	
	/**
	 * Holds the last value passed to setStatus; broadcastError and the not-loaded broadcast send
	 * its name so receivers can tell failures apart.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;	
	private LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1598596584_15c13e67c8_PlaylistManager() {
		super("Audioplayer_1598596584_15c13e67c8_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {	    
		// A pending or running load is marked cancelled when the service is destroyed, except
		// while saving, so a file write in progress is not flagged as cancelled.
		if (status != PlaylistStatus.SAVING && playlistStore != null &&
				(playlistStore.isPending() || playlistStore.isRunning()))
		{
			playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		
		if (playlistBuilder != null && (playlistBuilder.isPending() || playlistBuilder.isRunning()))
			playlistBuilder.cancel();
		
		super.onDestroy();
	}
	
	/**
	 * Creates an intent to be passed to startService() that will load a 
	 * playlist file
	 * @return the intent
	 */
	static Intent createLoadIntent(Context context, String filename) {
		
		final Intent olIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1598596584_15c13e67c8_PlaylistManager.class);
		olIntent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the age check in loadPlaylist; if the extra were missing,
		// onHandleIntent would fall back to one day.
		olIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
	
		return olIntent;
	}	
		
	/**
	 * Loads a playlist from storage
	 * @param filename
	 * @param maxAgeMillisecs the maximum age, in milliseconds, of a playlist; 
	 *                        0 or less disables the check
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		
		// Returns null when the loader is cancelled or fails (status left unchanged), when the
		// file is stale, missing or unreadable (status STALE, NOT_FOUND or ERROR_LOADING), so
		// callers must check the status to learn why.
		Playlist playlist = null;
		
		playlistStore = new Playlist.PlaylistLoader();	
		
		if (playlistStore != null) {
		
			try {
				
				// The time is taken before loading, so the age is measured from when the request
				// began rather than from when the load finished.
				long now = System.currentTimeMillis();
				
				playlistStore.load(this, filename);
				
				if (playlistStore.isCancelled() || playlistStore.hasFailed())
					return playlist;
				
				// Example: with a timestamp 1,000 ms before now and a max age of 86,400,000, the
				// age 1,000 passes; a timestamp after now gives a negative age, which is also
				// treated as stale.
				long ageInMillisecs = now - playlistStore.timestamp;
				
				if (maxAgeMillisecs > 0) 
				{
					if (ageInMillisecs < 0 || ageInMillisecs > maxAgeMillisecs) {
						setStatus(PlaylistStatus.STALE);
						return playlist;
					}		
				}
				
				playlist = playlistStore.readPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
				
				// AudioService is told about the playlist before onHandleIntent stores it in
				// currentPlaylist and sends the loaded broadcast.
				AudioService.onPlaylistLoaded(playlist);
				
			} catch (FileNotFoundException e) { 
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
		
	}
	
	/**
	 * Returns UNKNOWN when no status has been written yet; Enum.valueOf throws
	 * IllegalArgumentException if the stored string is not a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus (ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		if (prefs != null && prefs.contains("STATUS"))		
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		
		return status;
	}
	
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
	
	/**
	 * Lets other components replace the playlist that later save and expand requests will work on.
	 */
	static void setPlaylist (Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	private void savePlaylist (Playlist playlist, String filename) {
		
		// A missing playlist or an empty filename is reported as ERROR_SAVING without any file
		// access.
		if (playlist == null || filename == null || "".equals(filename)) { 
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		playlistStore = new Playlist.PlaylistLoader(playlist);
		
		if (playlistStore != null) {
			try {
				playlistStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				broadcastPlaylistSaved(filename);
				
			} catch (IOException e) {
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			} 
		}
	}
	
	/**
	 * Keeps the field and the stored preference in step so that the broadcasts and readStatus
	 * callers see the same value.
	 */
	private void setStatus (PlaylistStatus status) {
		this.status = status;
		
		writeStatus("STATUS", status);
	}
	
	private void broadcastPlaylistSaved (String filename) {
		
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Audioplayer_1598596584_15c13e67c8_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);			
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * commit writes synchronously on the calling worker thread, so a status read in another
	 * component sees the new value once setStatus has returned.
	 */
	private void writeStatus (String statusName, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null) {
				editor.putString(statusName, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The filename and playlist id extras are added only when they are non-null, so receivers must
	 * handle either one being absent.
	 */
	private void broadcastError (String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		
		broadcastIntent.setAction(Audioplayer_1598596584_15c13e67c8_PlaylistManager.BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		
		if (filename != null)
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		
		if (playlistId != null)
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
			
		broadcastManager.sendBroadcast(broadcastIntent);
	}
		
	/**
	 * Gets the current playlist
	 */
	static Playlist getPlaylist () {
		return currentPlaylist;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		
		if (readStatus(context) == PlaylistStatus.EXPANDING)
			return true;
		
		return false;
	}
	
	/**
	 * EXPANDING counts as loading here, and isSaving also counts it, because an expand may end
	 * with a save.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		
		if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING)
			return true;
		
		return false;
	}
	
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		
		if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING)
			return true;
		
		return false;
	}

	/**
	 * Runs on the worker thread for each queued intent; actions other than LOAD, EXPAND and SAVE
	 * are ignored, including the CANCEL intents that onStartCommand passes on.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action))
			{
				
				setStatus(PlaylistStatus.LOADING);
				
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				
				// The one-day default (86,400,000 ms) applies only when the extra is absent;
				// createLoadIntent always sets 0.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24L * 60L * 60L * 1000L);
				
				// Checks to ensure filename was passed
		        if (filename == null || "".equals(filename)) {
		            setStatus(PlaylistStatus.ERROR_LOADING);
		            broadcastError(filename, null);
		            
		        } else {
		        	
		        	final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
		        	
		        	// Cancellation is checked after the load because a cancel can arrive on the
		        	// main thread during it, and it takes priority over whatever loadPlaylist
		        	// returned.
		        	if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || 
		        			    (playlistBuilder != null && playlistBuilder.isCancelled())) 
		        	{
		        		setStatus(PlaylistStatus.CANCELLED_LOADING);
		        		broadcastError(filename, null);
		        		
		        	} else {
		        		        					        		
		        		// A null result is reported with the current status: STALE, NOT_FOUND,
		        		// ERROR_LOADING, or still LOADING if the loader itself failed.
		        		if (playlist == null) {
		        		
		        			Intent broadcastIntent = new Intent();
		        			broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		        			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		        			broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		        			broadcastIntent.putExtra(EXTRA_FILENAME, filename);			
		        			broadcastManager.sendBroadcast(broadcastIntent);
		        			
		        		} else {
		        			// The playlist is stored before the broadcast so that receivers
		        			// calling getPlaylist get the new playlist.
		        			currentPlaylist = playlist;
		        			
	            			Intent broadcastIntent = new Intent();
	            			broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
	            			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	            			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);			
	            			broadcastManager.sendBroadcast(broadcastIntent);
		        		}
		        		
		        	}
		        }			
			}
			else if (ACTION_EXPAND.equals(action)) 
			{
				setStatus(PlaylistStatus.EXPANDING);
		
				Playlist outPlaylist = null;
				Playlist inPlaylist = currentPlaylist;
				
				if (inPlaylist != null) {
				
					String inPlaylistId = inPlaylist.id;
					
					// Each resource id falls back to 0 when its extra is missing, and that 0 is
					// passed to getStringArray as it is.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test and savePlaylist then rejects it with
					// ERROR_SAVING; an empty one skips saving altogether.
					final boolean saveAfterExpanding = !"".equals(filename) &&  
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					// The cancel flag is checked before any resources are read, so a cancel that
					// arrived earlier ends the expand at once.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, inPlaylist.id);
						return;
						
					} else {
						
						if (inPlaylist != null) {
							
							final Resources resources = getResources();
							
							if (resources != null) {
								
								// The builder takes the input's id and name, and the next lines
								// copy its description, link, artwork and expiry, so only the
								// track list comes from the resources.
								playlistBuilder = new Playlist.PlaylistExpander(inPlaylist.id, inPlaylist.name);
								
								if (playlistBuilder != null) {
									
	                                final String[] fileNames = resources.getStringArray(filesResId);
	                                final String[] titles = resources.getStringArray(titlesResId);
	                                final String[] descriptions = resources.getStringArray(descriptionsResId);
	                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
	                                playlistBuilder.description = inPlaylist.description;
	                                playlistBuilder.link = inPlaylist.link;
	                                playlistBuilder.artwork = inPlaylist.artwork;
	                                playlistBuilder.expires = inPlaylist.expires;
									
	                                outPlaylist = playlistBuilder.addTracks(fileNames, titles, descriptions, trackTypes).build();
								}
							}
						}
					}
					
					// A cancel received during addTracks or build takes priority over any result
					// the builder produced.
					if (playlistBuilder != null && playlistBuilder.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, inPlaylistId);
						
					} else if (outPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						AudioService.onPlaylistExpanded(outPlaylist);
						
						if (outPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = outPlaylist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, outPlaylist.id);			
							broadcastManager.sendBroadcast(broadcastIntent);
						}					
						
						// The save runs after the expanded broadcast, so receivers get
						// PLAYLIST_EXPANDED first and then either PLAYLIST_SAVED or an error.
						if (saveAfterExpanding)
							savePlaylist(outPlaylist, filename);
						
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, inPlaylistId);
					}					
				
				} else {			
					// Without a current playlist there is no id to report, so the error broadcast
					// carries neither extra.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}			
			}
			else if (ACTION_SAVE.equals(action))
			{
				// savePlaylist sets SAVING again, or ERROR_SAVING if its arguments are rejected.
				setStatus(PlaylistStatus.SAVING);			
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				
				cancelled = true;
				
				if (playlistStore != null)
					playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
									
				if (playlistBuilder != null) { 
					playlistBuilder.cancel();
				}
				
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
