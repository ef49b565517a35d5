/*
 * Runs playlist work one intent at a time on the IntentService worker thread. A load intent reads
 * a playlist file through Playlist.PlaylistLoader, an expand intent builds a larger playlist from
 * the current one plus four string-array resources, and a save intent writes the current playlist
 * to a file. Each step records a PlaylistStatus both in a volatile field and in private
 * SharedPreferences, so the static query methods work from any context without a service instance.
 * Results leave as local broadcasts, and loaded or expanded playlists also go to AudioService and
 * into a static field that later intents read.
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
 * Background service that loads, expands and saves playlists and reports the
 * outcome through local broadcasts.
 */

public class Audioplayer_1596368172_569901e97f_PlaylistManager extends IntentService {
  /**
   * SharedPreferences file that keeps the last status under KEY_STATUS, so it can still be read
   * after this service instance is gone.
   */
  private static final String PREFS =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager";
  private static final String KEY_STATUS = "STATUS";

  private static final String ACTION_LOAD =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.action.LOAD";
  private static final String ACTION_EXPAND =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.action.EXPAND";
  private static final String ACTION_SAVE =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.action.SAVE";
  private static final String ACTION_CANCEL =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.action.CANCEL";

  private static final String BROADCAST_PLAYLIST_SAVED =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.broadcast.PLAYLIST_SAVED";
  private static final String BROADCAST_ERROR =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.broadcast.ERROR";
  private static final String BROADCAST_PLAYLIST_LOADED =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.broadcast.PLAYLIST_LOADED";
  private static final String BROADCAST_PLAYLIST_NOT_LOADED =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
  private static final String BROADCAST_PLAYLIST_EXPANDED =
          "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

  private static final String EXTRA_FILENAME =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
  private static final String EXTRA_MAX_AGE_MILLISECS =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";
  private static final String EXTRA_STATUS =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";
  private static final String EXTRA_PLAYLIST_ID =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
  private static final String EXTRA_FILES_RES_ID =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_ID =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING =
          "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  /**
   * Static, so within one process a playlist loaded by one intent is still there for a later
   * expand or save intent, even across service restarts.
   */
  private static Playlist currentPlaylist;

  // Cached status. Not the canonical status if the service gets destroyed
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  private LocalBroadcastManager broadcaster;

  /**
   * Written on the worker thread and read on the main thread by onStartCommand and onDestroy,
   * hence volatile.
   */
  private volatile Playlist.PlaylistLoader loader;

  private volatile Playlist.PlaylistExpander expander;

  /**
   * Set only by a cancel intent and never cleared here, so once true it affects every later load
   * or expand handled by this instance.
   */
  private volatile boolean cancelled;

  public Audioplayer_1596368172_569901e97f_PlaylistManager() {
    super("Audioplayer_1596368172_569901e97f_PlaylistManager");
  }

  /**
   * Builds an explicit intent for this service. Max age 0 makes loadPlaylist accept any timestamp,
   * whereas a load intent without the extra gets a one-day limit in onHandleIntent.
   */
  static Intent createLoadIntent(Context context, String filename) {
    Intent intent = new Intent(
                                       ACTION_LOAD,
                                       null,
                                       context,
                                       Audioplayer_1596368172_569901e97f_PlaylistManager.class);
    intent.putExtra(EXTRA_FILENAME, filename);
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // 0 disables the staleness check
    return intent;
  }

  /**
   * Returns the playlist only when loading succeeds and the data is fresh enough; otherwise
   * returns null and the status tells why. The time is taken before load, so age is measured from
   * when loading began. Example: maxAge 86400000 and a timestamp 90000000 ms before now gives age
   * 90000000 > maxAge, so the status is STALE and null is returned. A timestamp in the future
   * gives a negative age, which also counts as stale.
   */
  private Playlist loadPlaylist(String filename, long maxAge) {
    loader = new Playlist.PlaylistLoader();
    Playlist playlist = null;
    if (loader != null) {
      try {
        final long now = System.currentTimeMillis();
        loader.load(this, filename);
        // On cancellation or failure nothing is set, so the status stays LOADING as set by
        // onHandleIntent.
        if (loader.isCancelled() || loader.hasFailed()) {
        }
        else {
          long age = now - loader.timestamp;
          if (maxAge > 0 && (age < 0 || age > maxAge)) {
            setStatus(PlaylistStatus.STALE);
          }
          else {
            playlist = loader.readPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            // AudioService gets the playlist before onHandleIntent broadcasts it.
            AudioService.onPlaylistLoaded(playlist);
          }
        }
      }
      catch (FileNotFoundException e) {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Reads the persisted status, so it reflects the last setStatus of any instance. valueOf throws
   * on an unknown name, but only setStatus writes this key, and it always stores an enum name().
   */
  static PlaylistStatus getStatus(ContextWrapper context) {
    final PlaylistStatus defaultValue = PlaylistStatus.UNKNOWN;
    final SharedPreferences preferences =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (preferences != null && preferences.contains(KEY_STATUS)) {
      return PlaylistStatus.valueOf(
              preferences.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
    }
    else {
      return defaultValue;
    }
  }

  /**
   * Matches the start of PREFS and of the action and broadcast strings, but not the extra keys,
   * which use a shorter prefix.
   */
  public static String getKeyPrefix() {
    return "com.valdelio.lgumalaagathaofln.Audioplayer_1596368172_569901e97f.PlaylistManager.";
  }

  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

   /**
    * A null playlist, or a null or empty filename, goes straight to ERROR_SAVING. Success returns
    * early, so the error lines below run only for invalid input or an IOException.
    */
   private void savePlaylist(Playlist playlist, String filename) {
     if (playlist != null && filename != null && !("".equals(filename))) {
       setStatus(PlaylistStatus.SAVING);
       loader = new Playlist.PlaylistLoader(playlist);
       if (loader == null) {
         return;
       }
       else {
         try {
           loader.save(this, filename);
           setStatus(PlaylistStatus.SAVED);
           broadcastPlaylistSaved(filename);
           return;
         }
         catch (IOException e) {
           e.printStackTrace();
         }
       }
     }
     // Status must be set before broadcastError, which copies the current status into the message.
     setStatus(PlaylistStatus.ERROR_SAVING);
     broadcastError(filename, null);
  }

   /**
    * Keeps the in-memory field and the persisted copy in step. The persisted value is what the
    * static query methods see.
    */
   private void setStatus(PlaylistStatus newStatus) {
     status = newStatus;
     storeStatus(KEY_STATUS, newStatus);
   }

  private void broadcastPlaylistSaved(String filename) {
    final Intent msg = new Intent();
    msg.setAction(BROADCAST_PLAYLIST_SAVED);
    msg.addCategory(Intent.CATEGORY_DEFAULT);
    msg.putExtra(EXTRA_FILENAME, filename);
    broadcaster.sendBroadcast(msg);
  }

  /**
   * commit writes synchronously, so the status is on disk before the caller goes on to broadcast.
   */
  private void storeStatus(final String key, final PlaylistStatus newStatus) {
    final SharedPreferences preferences =
            getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (preferences != null) {
      final SharedPreferences.Editor prefsEditor = preferences.edit();
      if (prefsEditor != null) {
        prefsEditor.putString(key, newStatus.name());
        prefsEditor.commit();
      }
    }
  }

  /**
   * The status name comes from the field, so callers call setStatus first. Null filename or id
   * extras are left out rather than sent as null.
   */
  private void broadcastError(String filename, final String playlistId) {
    final Intent msg = new Intent();
    msg.setAction(BROADCAST_ERROR);
    msg.addCategory(Intent.CATEGORY_DEFAULT);
    msg.putExtra(EXTRA_STATUS, status.name());
    if (filename != null) {
      msg.putExtra(EXTRA_FILENAME, filename);
    }
    if (playlistId != null) {
      msg.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    }
    broadcaster.sendBroadcast(msg);
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * These checks read the persisted value. A status such as EXPANDING stays stored until the next
   * setStatus, even if no work is still running.
   */
  static boolean isExpanding(ContextWrapper context) {
    return getStatus(context) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoadingOrExpanding(ContextWrapper context) {
    PlaylistStatus playlistStatus = getStatus(context);
    return playlistStatus == PlaylistStatus.LOADING ||
                   playlistStatus == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper context) {
    PlaylistStatus playlistStatus = getStatus(context);
    return playlistStatus == PlaylistStatus.SAVING ||
                   playlistStatus == PlaylistStatus.EXPANDING;
  }

  @Override
  public void onCreate() {
  	super.onCreate();
    // onCreate runs before any onHandleIntent call, so every broadcast in the handlers has a
    // broadcaster.
    broadcaster = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // While status is SAVING the loader is left alone; otherwise a pending or running load is
    // marked CANCELLED, and a pending or running expansion is cancelled either way.
    if (status != PlaylistStatus.SAVING) {
      if (loader != null) {
        if (loader.isPending() || loader.isRunning()) {
          loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
      }
    }
    if (expander != null && (expander.isRunning() || expander.isPending())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) { // run on separate thread
    // Intents arrive here one after another on a single worker thread, so load, expand and save
    // never overlap within one instance.
    if (intent != null) {
      final String action = intent.getAction();
      if (ACTION_LOAD.equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        // Falls back to one day only when the extra is missing; createLoadIntent always supplies
        // 0.
        final long maxAge =
                intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS,
                        86400000L); // one day
        if (filename == null || "".equals(filename)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        }
        Playlist loadedPlaylist = loadPlaylist(filename, maxAge);
        // Cancellation is checked after loading and wins over a result. A playlist that finished
        // loading just as a cancel arrived is discarded, and the outcome is CANCELLED_LOADING.
        if (cancelled || (loader != null && loader.isCancelled()) ||
            (expander != null && expander.isCancelled())) {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
        }
        else if (loadedPlaylist != null) {
          if (loadedPlaylist != null) {
            final Intent msg = new Intent();
            msg.setAction(BROADCAST_PLAYLIST_LOADED);
            msg.addCategory(Intent.CATEGORY_DEFAULT);
            // The static field is set before sending, so receivers that call getCurrentPlaylist
            // see the new playlist.
            setCurrentPlaylist(loadedPlaylist);
            msg.putExtra(EXTRA_FILENAME, filename);
            msg.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
            broadcaster.sendBroadcast(msg);
          }
        }
        else {
          // The status extra tells receivers why: STALE, NOT_FOUND or ERROR_LOADING, or LOADING
          // when the loader was cancelled or failed without throwing.
          final Intent msg = new Intent();
          msg.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
          msg.addCategory(Intent.CATEGORY_DEFAULT);
          msg.putExtra(EXTRA_STATUS, status.name());
          msg.putExtra(EXTRA_FILENAME, filename);
          broadcaster.sendBroadcast(msg);
        }
      }
      else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // Expanding needs a playlist from an earlier load or expand; without one the result is
        // ERROR_EXPANDING with no id.
        final Playlist unexpandedPlaylist = getCurrentPlaylist();
        Playlist expandedPlaylist = null;
        String unexpandedPlaylistId = null;
        int searchPathResId = 0;
        int titlesResId = 0;
        int descriptionsResId = 0;
        int trackTypesResId = 0;
        String filename = null;
        boolean saveAfterExpanding = false;
        if (unexpandedPlaylist != null) {
          unexpandedPlaylistId = unexpandedPlaylist.id;
          // Each missing resource id extra reads as 0.
          searchPathResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
          titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
          descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
          trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
          filename = intent.getStringExtra(EXTRA_FILENAME);
          // A non-empty filename and a true flag are both required. A null filename still passes
          // the empty check, and savePlaylist then reports ERROR_SAVING.
          saveAfterExpanding =
                  !("".equals(filename)) &&
                          intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, unexpandedPlaylist.id);
            return;
          }
          else if (unexpandedPlaylist != null) {
            Resources resources = getResources();
            if (resources != null) {
              expander = new Playlist.PlaylistExpander(
                      unexpandedPlaylist.id,
                      unexpandedPlaylist.name);
              if (expander != null) {
                // The four arrays go to addTracks in this order: search path, titles,
                // descriptions, track types.
                String[] searchPath = resources.getStringArray(searchPathResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                // The expanded playlist takes its location and source fields from the unexpanded
                // one.
                expander.baseUrl = unexpandedPlaylist.baseUrl;
                expander.basePath = unexpandedPlaylist.basePath;
                expander.rootDir = unexpandedPlaylist.rootDir;
                expander.source = unexpandedPlaylist.source;
                expandedPlaylist =
                  expander.addTracks(
                    searchPath, titles, descriptions, trackTypes).build();
              }
            }
          }
          // A cancel from onStartCommand can land while addTracks runs, so expander cancellation
          // is checked before the result is used.
          if (expander != null && expander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, unexpandedPlaylistId);
          }
          else if (expandedPlaylist != null) {
            setStatus(PlaylistStatus.EXPANDED);
            // Order: AudioService, then the broadcast, then the optional save. The stored status
            // therefore ends at SAVED or ERROR_SAVING, not EXPANDED, when saving follows.
            AudioService.onPlaylistExpanded(expandedPlaylist);
            if (expandedPlaylist != null) {
              final Intent msg = new Intent();
              msg.setAction(BROADCAST_PLAYLIST_EXPANDED);
              msg.addCategory(Intent.CATEGORY_DEFAULT);
              setCurrentPlaylist(expandedPlaylist);
              msg.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
              broadcaster.sendBroadcast(msg);
            }
            if (saveAfterExpanding) {
              savePlaylist(expandedPlaylist, filename);
            }
          }
          else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, unexpandedPlaylistId);
          }
        }
        else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if (ACTION_SAVE.equals(action)) {
        // savePlaylist sets SAVING again for valid input, then moves to SAVED or ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        final Playlist playlistToBeSaved = getCurrentPlaylist();
        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        savePlaylist(playlistToBeSaved, filename);
      }
      else if (ACTION_CANCEL.equals(action)) {
        // cancelling is handled in onStartCommand
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      if (ACTION_CANCEL.equals(action)) {
      	// Runs on the main thread before the intent is queued, so it can reach a load or expansion
      	// that is busy on the worker thread. stopSelf then leads to onDestroy, which cancels what
      	// is still running.
      	cancelled = true;
        if (loader != null) {
          loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null) {
          expander.cancel();
        }
        stopSelf();
      }
      // else ignore
    }
    // The cancel intent is still queued by the superclass; its branch in onHandleIntent does
    // nothing.
    return super.onStartCommand(intent, flags, startId);
  }
}
