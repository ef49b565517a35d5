/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome through local broadcasts that carry action-specific extras. A static
 * current playlist passes data between requests: a successful load stores it, expand reads it and
 * replaces it with the expanded result, and save writes whatever it holds, so expand and save need
 * an earlier load. Each step records its progress as a PlaylistStatus, both in a field and in
 * private shared preferences, and the static query helpers read that stored value from any
 * context. Cancel requests are acted on in onStartCommand, on the main thread, so they can reach a
 * loader or expander the worker thread is still running.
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

public class Audioplayer_1598595354_beeb250f48_PlaylistManager extends IntentService {

	/**
	 * Comes from getActionPrefix, so every action and broadcast name below shares one namespace;
	 * ACTION_LOAD, for example, is that prefix followed by action.LOAD.
	 */
	private static final String PREFIX = getActionPrefix();
	public static final String ACTION_LOAD = PREFIX + "action.LOAD";
	public static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
	public static final String ACTION_SAVE = PREFIX + "action.SAVE";
	public static final String ACTION_CANCEL = PREFIX + "action.CANCEL";	
	public static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
	/**
	 * Names the shared preferences file that saveStatus and readStatus use; in the shown code it
	 * holds only the status key.
	 */
	private static final String PREF_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595354_beeb250f48.PlaylistManager";
	public static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * A value of zero or below turns off the staleness check in loadPlaylist; createLoadIntent
	 * always sends 0.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
	/**
	 * Honoured only when the filename extra is not the empty string.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String PREF_NAME_STATUS = "STATUS";
	/**
	 * 86400000 ms is 24 hours, used only when a load intent has no max-age extra.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000;

	/**
	 * Static, so the playlist outlives each service instance; load and expand write it on the
	 * worker thread and callers read it through getCurrentPlaylist.
	 */
	private static Playlist sCurrentPlaylist = null;
	
	public static String getActionPrefix() { return "com.valdelio.lgumalaagathaofln.Audioplayer_1598595354_beeb250f48.PlaylistManager."; }
	static Playlist getCurrentPlaylist() { return sCurrentPlaylist; }
	static void setCurrentPlaylist(Playlist playlist) { sCurrentPlaylist = playlist; }
	private LocalBroadcastManager mBroadcastManager;
	/**
	 * Set on the main thread and read on the worker thread, so it is volatile; nothing in this
	 * class sets it back to false.
	 */
	private volatile boolean mCancelled;
	/**
	 * Mirrors the last value given to setStatus; the broadcast status extras are built from it.
	 */
	private volatile PlaylistStatus mStatus = PlaylistStatus.UNKNOWN;
	/**
	 * Kept in fields so that onStartCommand and onDestroy can cancel the running loader or
	 * expander from another thread.
	 */
	private volatile Playlist.PlaylistLoader mLoader;
	private volatile Playlist.PlaylistExpander mProc;

	// The status is kept in shared preferences so that callers can query it without binding to the service
	static PlaylistStatus readStatus(ContextWrapper ctx) {

		// Stays UNKNOWN when no status has been stored yet.
		PlaylistStatus statusVal = PlaylistStatus.UNKNOWN;
		SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		if (null != pref) {
			
			if (pref.contains(PREF_NAME_STATUS)) {
			
				// valueOf throws IllegalArgumentException for a string that is not a constant
				// name; saveStatus stores only status.name(), so stored values round-trip.
				statusVal = PlaylistStatus.valueOf(pref.getString(PREF_NAME_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return statusVal;
	}

	static boolean isExpanding(ContextWrapper ctx) {
		
		return (readStatus(ctx) == PlaylistStatus.EXPANDING);
	}
	

	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		
		PlaylistStatus status = readStatus(ctx);
		
		// True for either status, e.g. EXPANDING; SAVING or FRESH give false.
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	
	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		
		PlaylistStatus status = readStatus(ctx);
		
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}
	
	private void savePlaylist(Playlist currPlaylist, String filename) {
	
		// A missing playlist or an empty filename fails at once with ERROR_SAVING, and the error
		// broadcast may carry no filename.
		if ((currPlaylist == null) || (filename == null) || ("".equals(filename))) {
			
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
    	// With SAVING set, onDestroy leaves the loader alone, so a write in progress is not marked
    	// cancelled.
    	setStatus(PlaylistStatus.SAVING);
        mLoader = new Playlist.PlaylistLoader(currPlaylist);
    	
        if (null == mLoader) {
        	
        	return;
        }
        
        try {

        	mLoader.save(this, filename);
        	// SAVED is stored before the broadcast, so a receiver that calls readStatus sees it;
        	// only IOException is caught here.
        	setStatus(PlaylistStatus.SAVED);
        	broadcastPlaylistSaved(filename);

        } catch (IOException e) {

        	e.printStackTrace();
        	setStatus(PlaylistStatus.ERROR_SAVING);
        	broadcastError(filename, null);
        }
	}

	private void setStatus(PlaylistStatus status) {

		mStatus = status;
		// The field and the stored value are updated together, so the broadcast extras and the
		// static helpers agree.
		saveStatus(PREF_NAME_STATUS, status);
	}
	

	private void saveStatus(String key, PlaylistStatus status) {
		
		SharedPreferences pref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		if (null == pref) {
			
			return;
			
		} else {
			
			SharedPreferences.Editor editor = pref.edit();
			
			if (null != editor) {
			
				editor.putString(key, status.name());
				// commit writes synchronously on the calling thread, so the status is stored
				// before any broadcast that follows.
				editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {

		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Takes the status from mStatus, so callers set the failure status before calling this.
        intent.putExtra(EXTRA_STATUS, mStatus.name());
        
        if (null != filename) {
        	
        	intent.putExtra(EXTRA_FILENAME, filename);
        }
        
        if (null != playlistId) {
        	
        	intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

		// Reaches only receivers registered with LocalBroadcastManager in this process.
		mBroadcastManager.sendBroadcast(intent);		
	}

	private void broadcastPlaylistSaved(String filename) {

		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		mBroadcastManager.sendBroadcast(intent);
	}

	public Audioplayer_1598595354_beeb250f48_PlaylistManager() {
		
		// The name passed to the superclass names its worker thread.
		super("Audioplayer_1598595354_beeb250f48_PlaylistManager");
	}

	static Intent createLoadIntent(Context ctx, String filename) {
		
		Intent intent = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1598595354_beeb250f48_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
    	// A max age of 0 turns off the staleness check, so a saved file of any age is accepted.
    	intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

		return intent;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
        // Created here because every broadcast uses it, and onHandleIntent runs only after
        // onCreate.
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		
        // Unless a save is running, a pending or running load is stopped by setting its state to
        // CANCELLED directly.
        if ((mStatus != PlaylistStatus.SAVING) && (null != mLoader)) {
        	
        	if ((mLoader.isPending()) || (mLoader.isRunning())) {
        	
        		mLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        	}
        }
   		
        if ((null != mProc) && ((mProc.isPending()) || (mProc.isRunning()))) {

        	mProc.cancel();
        }
        
        super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
            final String action = intent.getAction();
            
            // Runs on the main thread while onHandleIntent may still be busy, which is why
            // cancelling happens here; the intent still goes to the superclass and reaches
            // onHandleIntent, where it does nothing.
            if (ACTION_CANCEL.equals(action)) {
            	
            	mCancelled = true;
            	
    			if (mLoader != null) {
    				
    				mLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    			}
    			
    			if (mProc != null) {
    				
    				mProc.cancel();
    			}
    			
    			// Asks the system to stop the service, which leads to onDestroy.
    			stopSelf();
			}
		}
    	
    	return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
            final String action = intent.getAction();
            
            if (ACTION_LOAD.equals(action)) {
            	
            	// LOADING is stored first, so isLoadingOrExpanding reports true while the file is
            	// read.
            	setStatus(PlaylistStatus.LOADING);
            	final String filename = intent.getStringExtra(EXTRA_FILENAME);
            	// The 24-hour default applies only when the extra is missing.
            	long maxAgeInMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
            	
            	if ((filename == null) || "".equals(filename)) {
            		
                	setStatus(PlaylistStatus.ERROR_LOADING);
                	broadcastError(filename, null);
                	return;
            	}
            	
            	Playlist newPlaylist = loadPlaylist(filename, maxAgeInMilliSecs);
            	
            	// Checked before the null result, because a cancelled load also returns null; the
            	// expander check also covers an expand cancelled earlier in this instance.
            	if (mCancelled || ((mLoader != null) && mLoader.isCancelled()) || ((mProc != null)) && mProc.isCancelled()) {
            		
                	setStatus(PlaylistStatus.CANCELLED_LOADING);
                	broadcastError(filename, null);
            		
            	} else if (newPlaylist == null) {

                	// loadPlaylist has already set the status, e.g. a file two days old with a
                	// one-day max age arrives here with STALE; a failed loader returns null
                	// without a new status, so LOADING is sent.
                	Intent broadcastIntent = new Intent();
                	broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                	broadcastIntent.putExtra(EXTRA_STATUS, mStatus.name());
                	broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                	mBroadcastManager.sendBroadcast(broadcastIntent);
            		
                	
                } else {
                	
                	if (newPlaylist != null) {
                		
	                	Intent broadcastIntent = new Intent();
	                	broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
	                	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	                	// Stored before sending, so a receiver that calls getCurrentPlaylist gets
	                	// the new playlist; loadPlaylist has already set FRESH.
	                	sCurrentPlaylist = newPlaylist;
	                	broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	                	broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
						mBroadcastManager.sendBroadcast(broadcastIntent);
                	}
                }
                
            } else if (ACTION_EXPAND.equals(action)) {
            	
            	setStatus(PlaylistStatus.EXPANDING);
            	Playlist playlist = getCurrentPlaylist();
            	Playlist expandedPlaylist = null;
            	String playlistId = null;
            	
            	if (playlist != null) {

            		playlistId = playlist.id;
                	// Each id must name a string-array resource; getStringArray throws
                	// Resources.NotFoundException for an id such as the default 0, and that is not
                	// caught here.
                	int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                	int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                	int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                	int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                	String filename = intent.getStringExtra(EXTRA_FILENAME);
                	// A null filename passes the empty check, so with the flag set the save still
                	// runs and savePlaylist reports ERROR_SAVING.
                	boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                	
                	// A cancel received earlier in this instance stops expansion before any
                	// resources are read.
                	if (mCancelled) {
                		
                    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    	broadcastError(null, playlist.id);
                    	return;
                		
                	} else {
                		
		                if (playlist != null) {
		                	
		                	Resources res = getResources();
		                	
		                	if (res != null) {
			                	mProc = new Playlist.PlaylistExpander(playlist.id, playlist.name);
			
			                	if (mProc != null) {
			                		
				                	String[] tracks = res.getStringArray(filesResId);
				                	String[] titles = res.getStringArray(titlesResId);
				                	String[] descs = res.getStringArray(descsResId);
				                	String[] types = res.getStringArray(typesResId);
				                	// Copies the source playlist's metadata so the expanded
				                	// playlist keeps it.
				                	mProc.artist = playlist.artist;
				                	mProc.artwork = playlist.artwork;
				                	mProc.album = playlist.album;
				                	mProc.genre = playlist.genre;
				                	expandedPlaylist = mProc.addTracks(tracks, titles, descs, types).build();
			                	}
		                	}
		                }
                	}
                	
                	// Cancellation is checked before the result, so a cancelled expander is
                	// reported as CANCELLED_EXPANDING even if build produced a playlist.
                	if ((mProc != null) && (mProc.isCancelled())) {
                		
                    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    	broadcastError(null, playlistId);
                		
                	} else if (expandedPlaylist != null) {
                		
                    	setStatus(PlaylistStatus.EXPANDED);
                    	// AudioService is told before the broadcast goes out and before the
                    	// current playlist is replaced.
                    	AudioService.onPlaylistExpanded(expandedPlaylist);
                    	
	                	if (expandedPlaylist != null) {
	                		
		                	Intent broadcastIntent = new Intent();
		                	broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		                	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		                	sCurrentPlaylist = expandedPlaylist;
		                	broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							mBroadcastManager.sendBroadcast(broadcastIntent);			                	
	                	}
	                	
	                	if (saveAfterExpanding) {
	                		
	                		// Runs on the same worker thread after the broadcast, so the status
	                		// moves from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
	                		savePlaylist(expandedPlaylist, filename);
	                	}
	                	
                	} else {
                		
                    	setStatus(PlaylistStatus.ERROR_EXPANDING);
                    	broadcastError(null, playlistId);
                	}
                	
                } else {
                	
                	// No playlist was loaded, so playlistId is still null and the error broadcast
                	// carries no id.
                	setStatus(PlaylistStatus.ERROR_EXPANDING);
                	broadcastError(null, playlistId);
                }
                
            } else if (ACTION_SAVE.equals(action)) {
               
            	setStatus(PlaylistStatus.SAVING);
            	Playlist currPlaylist = getCurrentPlaylist();
            	final String filename = intent.getStringExtra(EXTRA_FILENAME);
            	// Saves the static current playlist; before any load or expand has set it,
            	// savePlaylist reports ERROR_SAVING.
            	savePlaylist(currPlaylist, filename);
            	
            } else if (ACTION_CANCEL.equals(action)) {
            	// Cancelling is handled in onStartCommand
            }
        }
	}

	/**
	 * Returns the playlist only when it is read and fresh; for every other outcome it returns
	 * null, and the catch blocks and staleness check also set a status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeInMilliSecs) {
		
        mLoader = new Playlist.PlaylistLoader();
    	
        if (null == mLoader) {
        	
        	return null;
        }
        
        try {
        	
            // Taken before loading, so the age is measured from the start of the read.
            long nowInMilliSecs = System.currentTimeMillis();

        	mLoader.load(this, filename);

        	// Returns null without a new status; onHandleIntent tells cancellation apart through
        	// the loader's own flag.
        	if (mLoader.isCancelled() || mLoader.hasFailed()) {
        		
        		return null;
        	}
    		
    		// E.g. now 1,000,000,000 and timestamp 900,000,000 give a delta of 100,000,000, which
    		// is above 86,400,000, so the file is STALE.
    		long timeDelta = nowInMilliSecs - mLoader.timestamp;
            
    		// A timestamp in the future or older than the maximum age makes the file stale
    		if ((maxAgeInMilliSecs > 0) && ((timeDelta < 0) || (timeDelta > maxAgeInMilliSecs))) {
    			
            	setStatus(PlaylistStatus.STALE);
            	return null;
    		}

        	// Reached only after the staleness check passes, and FRESH is stored before
        	// AudioService is told.
        	Playlist newPlaylist = mLoader.readPlaylist(this);
        	setStatus(PlaylistStatus.FRESH);
        	AudioService.onPlaylistLoaded(newPlaylist);
        	return newPlaylist;
        	
        } catch (FileNotFoundException e) {
        	
	        // FileNotFoundException is an IOException, so it must be caught first; it is reported
	        // as NOT_FOUND without a stack trace.
	        setStatus(PlaylistStatus.NOT_FOUND);
	        
        } catch (IOException e) {
        	
        	e.printStackTrace();
	        setStatus(PlaylistStatus.ERROR_LOADING);
        }
        
        return null;
	}
}
