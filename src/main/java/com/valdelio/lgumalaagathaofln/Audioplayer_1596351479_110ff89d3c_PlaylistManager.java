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
 * Service that loads, expands and saves audio playlist data.
 */
public class Audioplayer_1596351479_110ff89d3c_PlaylistManager extends IntentService {

  /**
   * Current status of the service.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  /**
   * Broadcast manager for sending local broadcast intents.
   */
  private LocalBroadcastManager lbm;

  /**
   * Playlist loader instance.
   */
  private volatile Playlist.PlaylistLoader playlistLoader;

  /**
   * Playlist expander instance.
   */
  private volatile Playlist.PlaylistExpander playlistExpander;

  /**
   * Statically stored copy of the current playlist.
   */
  private static Playlist currentPlaylist;

  /**
   * Prefix of the action and broadcast names of this service.
   */
  private static final String extraPrefix =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.";

  /**
   * Name of the shared preferences in which the status is stored.
   */
  private static final String preferencesName =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager";

  /**
   * Key under which the status is stored in the shared preferences.
   */
  private static final String statusPreferenceKey = "STATUS";

  /**
   * Default maximum age of a playlist before it's considered stale.
   */
  private static final int maxAgeMillis = 24 * 60 * 60 * 1000;

  /**
   * Intent action for loading playlist data.
   */
  private static final String actionLoadPlaylist =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.action.LOAD";

  /**
   * Intent action for saving playlist data.
   */
  private static final String actionSavePlaylist =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.action.SAVE";

  /**
   * Intent action for expanding the
   * current playlist data into full audio playlist data.
   */
  private static final String actionExpandPlaylist =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.action.EXPAND";

  /**
   * Intent action for cancelling the
   * loading or expanding of playlist data.
   */
  private static final String actionCancelPlaylistLoadExpand =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.action.CANCEL";

  /**
   * Local broadcast action for communicating a successful
   * playlist load.
   */
  private static final String broadcastPlaylistLoaded =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.broadcast.PLAYLIST_LOADED";

  /**
   * Local broadcast action for communicating a successful
   * playlist expansion.
   */
  private static final String broadcastPlaylistExpanded =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

  /**
   * Local broadcast action for communicating a successful
   * playlist save.
   */
  private static final String broadcastPlaylistSaved =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.broadcast.PLAYLIST_SAVED";

  /**
   * Local broadcast action for communicating a failed
   * playlist load.
   */
  private static final String broadcastPlaylistNotLoaded =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

  /**
   * Local broadcast action for communicating errors.
   */
  private static final String broadcastError =
    "com.valdelio.lgumalaagathaofln.Audioplayer_1596351479_110ff89d3c.PlaylistManager.broadcast.ERROR";

  /**
   * Flag indicating whether the service was cancelled.
   */
  private volatile boolean cancelled;

  /**
   * Extra containing the filename of the playlist data file.
   */
  private static final String extraFilename =
      "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";

  /**
   * Extra containing the age (in milliseconds) after which a
   * playlist is deemed too old and out of date
   */
  private static final String extraMaxAge =
      "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";

  /**
   * Extra containing the status of the service.
   */
  private static final String extraStatus =
    "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

  /**
   * Extra containing the ID of the loaded, saved or expanded playlist.
   */
  private static final String extraPlaylistId =
    "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";

  /**
   * Extra containing the resource ID of an array of file name/URL strings
   * for the audio files in the playlist being expanded.
   */
  private static final String extraFilesResId =
    "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";

  /**
   * Extra containing the resource ID of an array of title strings
   * for the audio files in the playlist being expanded.
   */
  private static final String extraTitlesResId =
    "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";

  /**
   * Extra containing the resource ID of an array of description strings
   * for the audio files in the playlist being expanded.
   */
  private static final String extraDescriptionsResId =
    "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

  /**
   * Extra containing the resource ID of an array of track type values
   * for the audio files in the playlist being expanded.
   */
  private static final String extraTrackTypesResId =
    "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";

  /**
   * Extra indicating that the expanded playlist should be saved
   * under the filename given in the filename extra.
   */
  private static final String extraSaveAfterExpanding =
    "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  /**
   * Creates a new IntentService.
   */
  public Audioplayer_1596351479_110ff89d3c_PlaylistManager() {
    // The name given to the superclass only labels the worker thread; intents are handled one at a
    // time on that thread, in the order they arrive.
    super("Audioplayer_1596351479_110ff89d3c_PlaylistManager");
  }

  /**
   * Runs on the worker thread. Load, expand and save each record their progress through setStatus
   * and report the outcome with a local broadcast. A cancel intent does nothing here, because
   * onStartCommand has already acted on it.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();

      // If the action is to load a playlist
      if (actionLoadPlaylist.equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra(extraFilename);
        // When the extra is absent, the age limit defaults to 24 * 60 * 60 * 1000 = 86,400,000 ms,
        // which is one day. createLoadIntent passes 0L, and loadPlaylist treats 0 or less as no
        // limit.
        final long maxAge = intent.getLongExtra(extraMaxAge, maxAgeMillis);

        // A null or empty filename fails the request without touching the loader, so the loader
        // from any earlier run is left alone.
        if (filename != null && !"".equals(filename)) {
          Playlist playlist = loadPlaylist(filename, maxAge);
          // Cancellation is checked after the load, through three flags. The loader and expander
          // may be from earlier intents, so a cancelled expander also reports this load as
          // cancelled.
          if (!cancelled && (playlistLoader == null || !playlistLoader.isCancelled())
                  && (playlistExpander == null || !playlistExpander.isCancelled())) {
            if (playlist != null) {
              broadcastPlaylistLoaded(filename, playlist);
            } else {
              // Broadcast the latest status
              broadcastPlaylistNotLoaded(filename);
            }
          } else {
            // Loading was cancelled
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            // A cancelled load is reported as an error broadcast that carries the
            // CANCELLED_LOADING status, not as a not-loaded broadcast.
            broadcastError(filename, null);
          }
        } else {
          // This path sends no playlist ID, and the filename extra is sent only when it is an
          // empty string.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      // If the action is to expand the current playlist into full audio item data
      } else if (actionExpandPlaylist.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);

        Playlist playlist = null;
        String playlistId = null;
        Resources resources = null;
        boolean saveAfterExpanding = false;
        String filename = null;
        // The playlist to expand, read once
        final Playlist sourcePlaylist = currentPlaylist;

        // Check that the current playlist has been set
        if (sourcePlaylist != null) {
          playlistId = sourcePlaylist.id;

          // Obtain the resource IDs for data in string array format
          int filesResId = intent.getIntExtra(extraFilesResId, 0);
          // A missing extra yields 0. Resources.getStringArray throws Resources.NotFoundException
          // for ID 0, so all four IDs must be supplied.
          int titlesResId = intent.getIntExtra(extraTitlesResId, 0);
          int descriptionsResId = intent.getIntExtra(extraDescriptionsResId, 0);
          int trackTypesResId = intent.getIntExtra(extraTrackTypesResId, 0);
          // If it has been requested, get the filename for saving the expanded playlist
          filename = intent.getStringExtra(extraFilename);
          // A null filename passes this test, because only "" is excluded. savePlaylist then
          // rejects the null filename and reports ERROR_SAVING.
          saveAfterExpanding = !"".equals(filename)
                  && intent.getBooleanExtra(extraSaveAfterExpanding, false);

          // This check happens once, before expansion starts. A cancel that arrives during build
          // is caught instead by the isCancelled test below.
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, sourcePlaylist.id);
            return;
          } else if (sourcePlaylist != null) {
            // Obtain the app resources and check that they are valid
            resources = getResources();
            if (resources != null) {
              // Attempt to create a playlist expander
              playlistExpander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.name);
              if (playlistExpander != null) {
                // Get the string array values from the resource IDs
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);

                // Use the original playlist's metadata to populate the expanded playlist's metadata
                playlistExpander.description = sourcePlaylist.description;
                playlistExpander.author = sourcePlaylist.author;
                playlistExpander.category = sourcePlaylist.category;
                playlistExpander.artwork = sourcePlaylist.artwork;

                // Pass in the string array values, and finish the expansion off by calling build
                playlist = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
              }
            }
          }

          // This can also see an expander from an earlier intent if this run never created one. In
          // that case a stale cancellation reports this run as cancelled.
          if (playlistExpander != null && playlistExpander.isCancelled()) {
            // The expansion was cancelled
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          } else {
            // If the playlist was successfully expanded, broadcast the expansion to any listeners
            if (playlist != null) {
              setStatus(PlaylistStatus.EXPANDED);
              AudioService.onPlaylistExpanded(playlist);
              broadcastPlaylistExpanded(filename, playlist);
              // If saving after expanding was requested, save it now
              if (saveAfterExpanding) {
                // Saving happens only after the expanded broadcast, so listeners receive
                // PLAYLIST_EXPANDED before any PLAYLIST_SAVED or error from the save.
                savePlaylist(playlist, filename);
              }
            } else {
              // Unable to create an expanded playlist
              setStatus(PlaylistStatus.ERROR_EXPANDING);
              broadcastError(null, playlistId);
            }
          }
        // The current playlist is not yet loaded so cannot be expanded
        } else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      // If the action is to save a playlist
      } else if (actionSavePlaylist.equals(action)) {
        // savePlaylist sets SAVING again. Setting it here as well covers the moment before that
        // call.
        setStatus(PlaylistStatus.SAVING);
        final String filename = intent.getStringExtra(extraFilename);
        // This saves whatever playlist is current when the intent is handled. If none has been
        // loaded, savePlaylist reports ERROR_SAVING.
        savePlaylist(currentPlaylist, filename);
      } else if (actionCancelPlaylistLoadExpand.equals(action)) {
        // Cancellation is handled in onStartCommand
      }
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Every broadcast helper uses lbm, so it must be set here, before any intent is handled.
    lbm = LocalBroadcastManager.getInstance(this);
  }

  /**
   * Runs once the queue is empty or after stopSelf. A loader that is writing during SAVING is not
   * cancelled, so a save in progress can finish.
   */
  @Override
  public void onDestroy() {
    // Cancel a running loader unless the service is saving, and cancel a running expander.
    if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning())) {
      // Cancel the loader by setting its state
      playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    }
    if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
      playlistExpander.cancel();
    }
    super.onDestroy();
  }

  /**
   * Runs on the main thread before the intent is queued. That lets a cancel reach a load or expand
   * that is running now, instead of waiting behind it in the queue.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // If this is a command to cancel the loading or expanding of playlist,
    // cancel any loader or expander, and stop the service
    if (intent != null) {
      String action = intent.getAction();
      if (actionCancelPlaylistLoadExpand.equals(action)) {
        // The cancelled flag is never reset. Every later load or expand on this service instance
        // will be treated as cancelled until the instance is destroyed.
        cancelled = true;
        if (playlistLoader != null) {
          playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (playlistExpander != null) {
          playlistExpander.cancel();
        }
        stopSelf();
      }
    }
    // The cancel intent is still passed to the superclass, so it also reaches onHandleIntent,
    // which ignores it.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Sets and saves the status of the service.
   *
   * @param status the latest service status.
   */
  private void setStatus(PlaylistStatus status) {
    // The field is updated first, so broadcasts sent right after this call can read the new status
    // from the field.
    this.status = status;
    // The status is written to shared preferences so the static isExpanding-style queries can read
    // it from other components.
    saveStatus(statusPreferenceKey, status);
  }

  /**
   * Loads the audio playlist from the specified file.
   *
   * @param playlistUrl name of the playlist file.
   * @param maxAge maximum age in milliseconds, or 0 or less for no limit.
   * @return the loaded playlist, or null if it was not loaded.
   */
  private Playlist loadPlaylist(String playlistUrl, long maxAge) {

    Playlist playlist = null;
    // The field is overwritten so that onStartCommand and onDestroy can cancel this particular
    // load.
    playlistLoader = new Playlist.PlaylistLoader();
    if (playlistLoader != null) {
      try {
        // The time is taken before open, so the time spent opening does not count toward the
        // playlist's age.
        final long start = System.currentTimeMillis();
        playlistLoader.load(this, playlistUrl);
        // Check that the loader wasn't cancelled and didn't fail
        if (!(playlistLoader.isCancelled() || playlistLoader.hasFailed())) {
          // A negative age means the stored timestamp is in the future. When a limit is set, that
          // playlist is treated as stale. For example, with maxAge 86,400,000 and age 90,000,000,
          // the status is STALE and the method returns null.
          long age = start - playlistLoader.timestamp;
          // Check for a sane age
          if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
            // Load the playlist into memory
            playlist = playlistLoader.readPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
          } else {
            setStatus(PlaylistStatus.STALE);
          }
        }
      } catch (FileNotFoundException fnfex) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException iox) {
        iox.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }

    return playlist;
  }

  /**
   * Saves a playlist to a file.
   *
   * @param playlist the playlist to save.
   * @param friendlyFilename filename for the saved playlist.
   */
  private void savePlaylist(Playlist playlist, String friendlyFilename) {
    if (playlist != null && friendlyFilename != null && !"".equals(friendlyFilename)) {
      setStatus(PlaylistStatus.SAVING);
      // A save replaces the loader field, which means a later cancel acts on this writer and not
      // on an earlier load.
      playlistLoader = new Playlist.PlaylistLoader(playlist);
      if (playlistLoader != null) {
        boolean failedToSave = false;
        try {
          playlistLoader.save(this, friendlyFilename);
        } catch (IOException e) {
          e.printStackTrace();
          failedToSave = true;
        }
        if (!failedToSave) {
          setStatus(PlaylistStatus.SAVED);
          broadcastPlaylistSaved(friendlyFilename);
        } else {
          setStatus(PlaylistStatus.ERROR_SAVING);
          broadcastError(friendlyFilename, null);
        }
      }
    } else {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(friendlyFilename, null);
    }
  }

  /**
   * Broadcasts that a playlist has been successfully loaded.
   *
   * @param filename name of the loaded file.
   * @param playlist object representing the loaded playlist.
   */
  private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
    if (playlist != null) {
      Intent finishedIntent = new Intent();
      finishedIntent.setAction(broadcastPlaylistLoaded);
      finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
      // Set the current playlist before broadcasting so that receivers can use it
      setCurrentPlaylist(playlist);
      finishedIntent.putExtra(extraFilename, filename);
      finishedIntent.putExtra(extraPlaylistId, playlist.id);
      // setCurrentPlaylist above has already run, so the playlist is current before any receiver
      // handles this intent.
      lbm.sendBroadcast(finishedIntent);
    }
  }

  /**
   * Broadcasts that a playlist has been successfully expanded.
   *
   * @param playlist object representing the expanded playlist.
   */
  private void broadcastPlaylistExpanded(String filename, Playlist playlist) {
    if (playlist != null) {
      Intent finishedIntent = new Intent();
      finishedIntent.setAction(broadcastPlaylistExpanded);
      finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
      // Set the current playlist before broadcasting so that receivers can use it
      setCurrentPlaylist(playlist);
      finishedIntent.putExtra(extraPlaylistId, playlist.id);
      lbm.sendBroadcast(finishedIntent);
    }
  }

  /**
   * Broadcasts that a playlist saving operation has taken place successfully.
   *
   * @param filename name of the saved file.
   */
  private void broadcastPlaylistSaved(String filename) {
    Intent finishedIntent = new Intent();
    finishedIntent.setAction(broadcastPlaylistSaved);
    finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    finishedIntent.putExtra(extraFilename, filename);
    lbm.sendBroadcast(finishedIntent);
  }

  /**
   * Broadcasts that a playlist was not loaded, with the latest service status.
   *
   * @param filename name of the file.
   */
  private void broadcastPlaylistNotLoaded(String filename) {
    Intent finishedIntent = new Intent();
    finishedIntent.setAction(broadcastPlaylistNotLoaded);
    finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    // The current field is sent, so whatever status loadPlaylist left (STALE, NOT_FOUND or
    // ERROR_LOADING) explains why the playlist was not loaded.
    finishedIntent.putExtra(extraStatus, status.name());
    finishedIntent.putExtra(extraFilename, filename);
    lbm.sendBroadcast(finishedIntent);
  }

  /**
   * Broadcasts an error intent indicating the exact status of this service.
   *
   * @param filename name of the file, or null if it is unknown.
   * @param playlistId ID of the playlist, or null if it is unknown.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent finishedIntent = new Intent();
    finishedIntent.setAction(broadcastError);
    finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    // Callers set the status before calling this method, because the status sent here is the one
    // that identifies the error.
    finishedIntent.putExtra(extraStatus, status.name());
    if (filename != null) {
      finishedIntent.putExtra(extraFilename, filename);
    }
    if (playlistId != null) {
      finishedIntent.putExtra(extraPlaylistId, playlistId);
    }
    lbm.sendBroadcast(finishedIntent);
  }

  /**
   * Stores the latest service status in shared preferences for access
   * from other components of the app.
   *
   * @param statusKey key by which the status is stored.
   * @param status current service status to be stored.
   */
  private void saveStatus(String statusKey, PlaylistStatus status) {
    // Retrieve access to relevant shared preferences
    final SharedPreferences sp = getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    if (sp != null) {
      final SharedPreferences.Editor e = sp.edit();
      if (e != null) {
        e.putString(statusKey, status.name());
        // commit writes synchronously on the worker thread, so a status read from another
        // component right after this call sees the new value.
        e.commit();
      }
    }
  }

  /**
   * Returns the status stored within shared preferences, if any
   *
   * @return the status stored within shared preferences, or PlaylistStatus#UNKNOWN
   * if no status is stored or available.
   */
  static PlaylistStatus getSavedStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Retrieve access to relevant shared preferences
    final SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    if (sp != null && sp.contains(statusPreferenceKey)) {
      // A stored name that matches no constant makes valueOf throw IllegalArgumentException, so
      // only names written by saveStatus are safe here.
      status = PlaylistStatus.valueOf(sp.getString(statusPreferenceKey, PlaylistStatus.UNKNOWN.name()));
    }

    return status;
  }

  /**
   * Creates an intent that tells the service to load a playlist, without an age limit.
   *
   * @param filename the playlist filename.
   * @return an intent with which to start this service.
   */
  static Intent createLoadIntent(Context context, String filename) {
    // The action is set first so that onHandleIntent sends this intent down the load branch.
    Intent intent =  new Intent(actionLoadPlaylist, null, context, Audioplayer_1596351479_110ff89d3c_PlaylistManager.class);
    intent.putExtra(extraFilename, filename);
    // An age of 0L disables the age check in loadPlaylist.
    intent.putExtra(extraMaxAge, 0L);
    return intent;
  }

  /**
   * Returns the prefix of this service's action and broadcast names.
   *
   * @return the prefix.
   */
  public static String getExtraPrefix() {
    return extraPrefix;
  }

  /**
   * Returns the current playlist.
   *
   * @return the currently set playlist, or null if no playlist has been loaded.
   */
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * Sets the current playlist.
   *
   * @param playlist the current playlist.
   */
  static void setCurrentPlaylist(Playlist playlist) {
    // This is static and not synchronized. It is read on other threads through getCurrentPlaylist
    // and by the expand branch.
    currentPlaylist = playlist;
  }

  /**
   * Returns whether the status retrieved from shared preferences refers to a currently
   * expanding playlist.
   *
   * @return true if the current status indicates an expanding operation, false otherwise.
   */
  static boolean isExpanding(ContextWrapper context) {
    boolean expanding = false;
    PlaylistStatus status = getSavedStatus(context);

    if (status == PlaylistStatus.EXPANDING) {
      expanding = true;
    }
    return expanding;
  }

  /**
   * Returns whether the status retrieved from shared preferences refers to a currently
   * loading or expanding playlist.
   *
   * @return true if the current status indicates a loading or expanding operation, false otherwise.
   */
  static boolean isLoadingOrExpanding(ContextWrapper context) {
    boolean loadingOrExpanding = false;
    PlaylistStatus status = getSavedStatus(context);

    if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
      loadingOrExpanding = true;
    }
    return loadingOrExpanding;
  }

  /**
   * Returns whether the status retrieved from shared preferences refers to
   * a current playlist saving or expanding operation.
   *
   * @return true if the current status indicates a playlist saving or expanding
   * operation, false otherwise.
   */
  static boolean isSavingOrExpanding(ContextWrapper context) {
    boolean savingOrExpanding = false;
    PlaylistStatus status = getSavedStatus(context);

    if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
      savingOrExpanding = true;
    }
    return savingOrExpanding;
  }
}
