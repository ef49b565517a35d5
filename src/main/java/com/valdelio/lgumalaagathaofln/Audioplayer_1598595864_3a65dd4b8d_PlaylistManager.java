/*
 * Runs playlist load, expand and save requests as intents handled one at a time on the
 * IntentService worker thread, and reports each outcome as a broadcast that stays inside the app.
 * Every status change goes through setStatus, which keeps it in a volatile field and commits it to
 * private SharedPreferences, so the static readStatus helpers can report progress to other
 * components. The loaded or expanded playlist lives in a static field; EXPAND builds from it, so a
 * LOAD or setCurrentPlaylist must come first. CANCEL is caught in onStartCommand on the main
 * thread and sets flags on the loader and expander, which the worker checks after each step.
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

public class Audioplayer_1598595864_3a65dd4b8d_PlaylistManager extends IntentService {

	/**
	 * Both setStatus and readStatus use this preferences file, so the name must stay the same in
	 * both places.
	 */
	private final static String SHARED_PREFS_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1598595864_3a65dd4b8d.PlaylistManager";
	/**
	 * Static, so the playlist outlives any one service instance; LOAD and EXPAND replace it, and
	 * EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;

	// Broadcasts from this service stay within the application
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Volatile because onStartCommand and onDestroy reach these from the main thread while
	 * onHandleIntent uses them on the worker thread; the loader field is also reused by
	 * savePlaylist.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by a CANCEL intent and checked by the LOAD and EXPAND paths once their work returns.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the stored status; broadcastError reads it for the STATUS extra.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audioplayer_1598595864_3a65dd4b8d_PlaylistManager() {
		super("Audioplayer_1598595864_3a65dd4b8d_PlaylistManager");
	}

	/**
	 * Returns UNKNOWN when the preferences are null or have no STATUS key; otherwise the stored
	 * name is mapped back with valueOf.
	 */
	static PlaylistStatus readStatus(ContextWrapper context){
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs =
			context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs != null){
			if(prefs.contains("STATUS")){
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	/**
	 * Joined with "action.X" for request actions and "broadcast.X" for result actions, so
	 * receivers must build the same strings.
	 */
	public static String getActionPrefix(){
		return "com.valdelio.lgumalaagathaofln.Audioplayer_1598595864_3a65dd4b8d.PlaylistManager.";
	}

	/**
	 * Builds an explicit intent for this service; an intent without the max-age extra falls back
	 * to one day in onHandleIntent.
	 */
	static Intent createLoadIntent(Context context, final String playlistFilename){
		Intent intent = new Intent(getActionPrefix() + "action.LOAD", null, context, Audioplayer_1598595864_3a65dd4b8d_PlaylistManager.class);
		intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", playlistFilename);
		// A maximum age of 0 disables the staleness check
		intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		return intent;
	}

	/**
	 * All three checks read the committed preference, not the field, so they work from any
	 * component with a ContextWrapper.
	 */
	static boolean isExpanding(ContextWrapper context){
		return PlaylistStatus.EXPANDING == readStatus(context);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context){
		PlaylistStatus status = readStatus(context);
		return PlaylistStatus.LOADING == status || PlaylistStatus.EXPANDING == status;
	}

	static boolean isSavingOrExpanding(ContextWrapper context){
		PlaylistStatus status = readStatus(context);
		return PlaylistStatus.SAVING == status || PlaylistStatus.EXPANDING == status;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * A running or pending loader is cancelled unless the status is SAVING, so a save in progress
	 * is left alone; the expander is cancelled whatever the status.
	 */
	@Override
	public void onDestroy(){
		if(PlaylistStatus.SAVING != status && null != loader){
			if(loader.isRunning() || loader.isPending()){
				// Cancel the loader
				loader.state= Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}
		if(null != expander){
			if ((expander.isRunning()) || (expander.isPending())){
				// Cancel the expander
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	//////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onHandleIntent(Intent intent) {
		if (null != intent) {
			final String action = intent.getAction();
			if ((getActionPrefix() + "action.LOAD").equals(action)) {

				// Set before the filename is checked so isLoadingOrExpanding reports true while
				// the file is read.
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
				// Defaults to one day
				final long maxAgeInMilliseconds = intent.getLongExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				// A null or empty filename ends the request with ERROR_LOADING; a null name is
				// left out of the error broadcast.
				if(null == filename || "".equals(filename)){
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename,null);
					return;
				}

				// Load the playlist
				boolean joinedOrFresh = true;
				// loadPlaylist sets FRESH, STALE, NOT_FOUND or ERROR_LOADING itself and returns a
				// playlist only in the FRESH case.
				Playlist playlist = loadPlaylist(filename, maxAgeInMilliseconds);
				// A CANCEL can arrive while loadPlaylist runs, so all three flags are checked, and
				// any of them discards the result.
				if (cancelled || (null != loader && loader.isCancelled()) || (null != expander && expander.isCancelled())) {
					// Cancelled meanwhile: abandon any further processing
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename,null);
					joinedOrFresh = false;
				}
				if(joinedOrFresh){
					if(null != playlist){

						if(null != playlist){
							Intent loadBroadcastIntent = new Intent();
							loadBroadcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
							loadBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers that call
							// getCurrentPlaylist see the new playlist.
							currentPlaylist= playlist;
							loadBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
							loadBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
							localBroadcastManager.sendBroadcast(loadBroadcastIntent);
						}
					}else{
						// The STATUS extra carries whatever loadPlaylist left, such as STALE or
						// NOT_FOUND, so receivers can tell why nothing loaded.
						Intent loadBroadcastIntent = new Intent();
						loadBroadcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
						loadBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						loadBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", status.name());
						loadBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
						localBroadcastManager.sendBroadcast(loadBroadcastIntent);
					}
				}
			} else if ((getActionPrefix() + "action.EXPAND").equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = null;
				// A local copy, so a setCurrentPlaylist call during expansion does not change the
				// playlist in use.
				final Playlist playlistContainer = currentPlaylist;
				if(null != playlistContainer){
					final String playlistId = playlistContainer.id;
					// Each extra names a string-array resource; a missing extra gives 0.
					final int encodedFormDataUriFiles = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
					final int encodedFormDataUriTitles = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int encodedFormDataUriDescriptions = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int encodedFormDataUriTrackTypes = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					// Saving needs SAVE_AFTER_EXPANDING to be true and a filename other than ""; a
					// null filename passes this test, but savePlaylist then rejects it with
					// ERROR_SAVING.
					final boolean saveAfterExpanding = false == "".equals(intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME"))
						&& intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)
					;
					String filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
					if (cancelled) {
						// Cancelled: abandon any further processing
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistContainer.id);
						return;
					}else{
						if(null != playlistContainer){
							Resources resources = getResources();
							if(null != resources){
								// The expander takes the id and name here, copies owner, created,
								// description and expires next, and gets its tracks from the four
								// arrays.
								expander= new Playlist.PlaylistExpander(playlistContainer.id, playlistContainer.name);
								if(null != expander){
									String[] filesList = resources.getStringArray(encodedFormDataUriFiles);
									String[] titlesList = resources.getStringArray(encodedFormDataUriTitles);
									String[] descriptionsList = resources.getStringArray(encodedFormDataUriDescriptions);
									String[] trackTypesList = resources.getStringArray(encodedFormDataUriTrackTypes);
									expander.owner = playlistContainer.owner;
									expander.created = playlistContainer.created;
									expander.description = playlistContainer.description;
									expander.expires = playlistContainer.expires;
									playlist= expander.addTracks(filesList, titlesList, descriptionsList, trackTypesList).build();

								}
							}
						}
					}
					// Checked first, so a cancelled expansion is never published even when build
					// returned a playlist.
					if ((null != expander) && (expander.isCancelled())) {
						// Cancelled meanwhile: abandon any further processing
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (null != playlist) {
						// Order: set EXPANDED, notify AudioService, replace currentPlaylist and
						// broadcast, then save if asked, which moves the status on to SAVING and
						// SAVED.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						if(null != playlist){
							Intent expandBroadcastIntent = new Intent();
							expandBroadcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
							expandBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist= playlist;
							expandBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
							localBroadcastManager.sendBroadcast(expandBroadcastIntent);
						}
						if (saveAfterExpanding){
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}else{
					// With no current playlist, the error broadcast has neither a filename nor a
					// playlist id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ((getActionPrefix() + "action.SAVE").equals(action)) {
				// savePlaylist reports ERROR_SAVING if no playlist is loaded or the filename is
				// missing.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME"));
			} else if ((getActionPrefix() + "action.CANCEL").equals(action)) {
				// Handled in onStartCommand()
			}
		}
    }

	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL takes effect while the
	 * worker is busy; the intent still goes to super and later reaches onHandleIntent, where it
	 * does nothing.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if(null != intent){
			final String action = intent.getAction();
			if ((getActionPrefix() + "action.CANCEL").equals(action)) {
				// Stop any running load or expansion
				cancelled= true;
				if(null != loader){
					loader.state= Playlist.PlaylistLoader.LoadState.CANCELLED;
				}
				if(null != expander){
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
    }

	static Playlist getCurrentPlaylist(){
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist){
		currentPlaylist= playlist;
	}

	private Playlist loadPlaylist(String filename, long maxAgeInMilliseconds){
		loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		if(null != loader) {
			try{
				// The start time is taken before the file is read. Example: timestamp 1000 and
				// start 86402000 give diff 86401000, which is over 86400000, so the status is
				// STALE. A timestamp in the future gives a negative diff and is also STALE when
				// the max age is above 0.
				final long start = System.currentTimeMillis();
				long diff = 0;
				// Read the stored playlist file
				loader.load(this, filename);
				if(loader.isCancelled() || loader.hasFailed()){
					// Cancelled or stopped: nothing is read
				}else{
					// Age of the stored playlist
					diff = start - loader.timestamp;
					if (0 < maxAgeInMilliseconds && (0 > diff || diff > maxAgeInMilliseconds)) {
						// Older than allowed: marked stale and not read
						setStatus(PlaylistStatus.STALE);
					}else{
						// FRESH is set and AudioService notified here, before the caller checks
						// for cancellation, which may then override the status.
						playlist = loader.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException fileNotFoundException){
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e){
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Rejects a null playlist or a null or empty filename before touching the loader field.
	 */
	private void savePlaylist(Playlist playlist, String filename){
		if(null == playlist || null == filename || "".equals(filename)){
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename,null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		// Replaces the loader field; with the status at SAVING, onDestroy leaves this loader
		// running.
		loader = new Playlist.PlaylistLoader(playlist);
		if(null != loader){
			try{
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
			} catch (IOException e){
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename,null);
			}
		}
	}

	/**
	 * The field is set first, then commit() writes the preference synchronously, so readStatus
	 * sees the new value once this returns.
	 */
	private void setStatus(PlaylistStatus status){
		this.status = status;
		saveStatus("STATUS", status);
	}

	private void saveStatus(String key, PlaylistStatus status){
		SharedPreferences prefs =
			getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null){
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	private void broadcastPlaylistSaved(String filename){
		Intent saveBroadcastIntent = new Intent();
		saveBroadcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
		saveBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		saveBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
		localBroadcastManager.sendBroadcast(saveBroadcastIntent);
	}

	/**
	 * STATUS comes from the field, so callers set the status before calling this; a null filename
	 * or id leaves that extra out.
	 */
	private void broadcastError(String filename, String playlistId){
		Intent errorBroadcastIntent = new Intent();
		errorBroadcastIntent.setAction(getActionPrefix() + "broadcast.ERROR");
		errorBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", status.name());
		if(null != filename){
			errorBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
		}
		if(null != playlistId){
			errorBroadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		localBroadcastManager.sendBroadcast(errorBroadcastIntent);
	}
}
