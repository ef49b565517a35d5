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
 * An {@link IntentService} subclass for handling various background tasks relating to the management of playlists.
 */
public class Audioplayer_1596368429_74b0dbd5a7_PlaylistManager extends IntentService
{

  /**
   * Actions that this service can handle
   */
  private static final String PREFIX = "com.valdelio.lgumalaagathaofln.Audioplayer_1596368429_74b0dbd5a7.PlaylistManager.";

  /**
   * Load playlist DTO from file
   */
  private static final String ACTION_LOAD = PREFIX + "action.LOAD";
  /**
   * Read only by the LOAD action. The max-age extra holds milliseconds, and a value of 0 or less
   * turns the age check off.
   */
  private static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME";
  private static final String EXTRA_MAX_AGE_MILLISECS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS";

  /**
   * Expand playlist
   */
  private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
  /**
   * The four resource-id extras default to 0 when they are absent. Each id is passed straight to
   * Resources.getStringArray.
   */
  private static final String EXTRA_FILES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  /**
   * This flag is honoured only when the FILENAME extra is not an empty string.
   */
  private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  /**
   * Save playlist DTO to file
   */
  private static final String ACTION_SAVE = PREFIX + "action.SAVE";

  /**
   * Attempts to cancel a playlist load or expand job in progress
   */
  private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";

  /**
   * Action for broadcasts
   */
  private static final String BROADCAST_PREFIX = PREFIX + "broadcast.";
  private static final String ACTION_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
  private static final String ACTION_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
  private static final String ACTION_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
  private static final String ACTION_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
  private static final String ACTION_ERROR = BROADCAST_PREFIX + "ERROR";
  private static final String EXTRA_PLAYLIST_ID = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID";
  private static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS";

  /**
   * Current playlist being managed. There should only be one!
   */
  private static Playlist currentPlaylist;

  /**
   * Status updates
   */
  private static final String STATUS = "STATUS";
  /**
   * Holds the last status set by this instance. setStatus also copies it into the shared
   * preferences, and the static getStatus reads it back from there.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  /**
   * Playlist loader. Also for saving playlist to file.
   */
  private volatile Playlist.PlaylistLoader loader;

  /**
   * Playlist expander. This is used to expand playlists from ones loaded from playlist file to include default values
   * (i.e. default track type, file resource, etc).
   */
  private volatile Playlist.PlaylistExpander expander;

  /**
   * Indicator on if a loading or expand operation was cancelled
   */
  private volatile boolean cancelled;

  /**
   * Broadcast local manager
   */
  private LocalBroadcastManager broadcastManager;

  public Audioplayer_1596368429_74b0dbd5a7_PlaylistManager()
  {
    super("Audioplayer_1596368429_74b0dbd5a7_PlaylistManager");
  }

  /**
   * Factory method to create an intent for loading the playlist from file
   *
   * @param context  context used to construct the intent
   * @param filename filename of playlist file
   * @return an intent that can be used to initiate the loading of the playlist
   */
  static Intent createLoadIntent(Context context,
                                 String filename)
  {
    // An explicit intent, so the action is delivered only to this service.
    Intent retval = new Intent(ACTION_LOAD, null, context, Audioplayer_1596368429_74b0dbd5a7_PlaylistManager.class);

    retval.putExtra(EXTRA_FILENAME, filename);
    // A max age of 0 means loadPlaylist accepts a stored playlist of any age.
    retval.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

    return retval;
  }

  /**
   * Gets the playlist status cached in the specified context wrapper
   *
   * @param context context wrapper
   * @return the current status of the playlist as cached in the device's storage
   */
  static PlaylistStatus getStatus(ContextWrapper context)
  {
    // Falls back to UNKNOWN when nothing has been stored yet.
    PlaylistStatus retval = PlaylistStatus.UNKNOWN;
    String statusStr;

    // This preferences name must match the one used in saveStatus, or status reads and writes go
    // to different files.
    SharedPreferences prefs = context.getSharedPreferences(
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368429_74b0dbd5a7.PlaylistManager",
            Context.MODE_PRIVATE);

    if (prefs != null)
    {
      if (prefs.contains(STATUS))
      {
        statusStr = prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name());
        // valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
        // name.
        retval = PlaylistStatus.valueOf(statusStr);
      }
    }

    return retval;
  }

  /**
   * Gets the prefix of this service's actions
   *
   * @return action prefix
   */
  public static String getPrefix()
  {
    return PREFIX;
  }

  /**
   * Sets the specified playlist as the current playlist being managed. The manager only stores the current playlist in
   * memory
   *
   * @param playlist playlist to be managed
   */
  static void setCurrentPlaylist(Playlist playlist)
  {
    // The playlist is held in a static field, so it is shared by every instance of this service.
    currentPlaylist = playlist;
  }

  /**
   * Indicates if an expand operation is in progress for the specified {@link ContextWrapper}
   *
   * @param context context wrapper whose preferences stores a cached value indicating the status of the playlist
   *                being managed
   * @return true if EXPANDING, false otherwise
   */
  static boolean isExpanding(ContextWrapper context)
  {
    return getStatus(context) == PlaylistStatus.EXPANDING;
  }

  /**
   * Indicates if a loading or expand operation is in progress for the specified {@link ContextWrapper}
   *
   * @param context context wrapper whose preferences stores a cached value indicating the status of the playlist
   *                being managed
   * @return true if LOADING or EXPANDING, false otherwise
   */
  static boolean isLoading(ContextWrapper context)
  {
    PlaylistStatus status = getStatus(context);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  /**
   * Indicates if a saving or expand operation is in progress for the specified {@link ContextWrapper}
   *
   * @param context context wrapper whose preferences stores a cached value indicating the status of the playlist
   *                being managed
   * @return true if SAVING or EXPANDING, false otherwise
   */
  static boolean isSavingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = getStatus(context);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  /**
   * Sets the playlist status and caches it in this service's preferences
   *
   * @param status new status
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    // Committed synchronously, so a static getStatus call made right after this sees the new
    // value.
    saveStatus(STATUS, status);
  }

  /**
   * Gets the current playlist being managed
   *
   * @return the current playlist being managed
   */
  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  /**
   * Broadcasts an action to indicate an error or a cancelled operation
   */
  private void broadcastError(String filename,
                              String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction(ACTION_ERROR);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // Carries the status at the moment of the call, which tells receivers whether the operation
    // failed or was cancelled.
    intent.putExtra(EXTRA_STATUS, status.name());
    if (filename != null)
    {
      intent.putExtra(EXTRA_FILENAME, filename);
    }
    if (playlistId != null)
    {
      intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    }
    broadcastManager.sendBroadcast(intent);
  }

  /**
   * Broadcasts an action to indicate a playlist was successfully saved
   */
  private void broadcastSaved(String filename)
  {
    Intent intent = new Intent();
    intent.setAction(ACTION_PLAYLIST_SAVED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_FILENAME, filename);
    broadcastManager.sendBroadcast(intent);
  }

  /**
   * This is overridden to assign value to the {@code broadcastManager} field.
   */
  @Override
  public void onCreate()
  {
    super.onCreate();
    // Must run before onHandleIntent, because every broadcast goes through this manager.
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  /**
   * Destroys the service
   */
  @Override
  public void onDestroy()
  {
    // Cancel any operation still in progress, unless the playlist is being saved
    if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
    {
      // A save keeps running while the service is destroyed, so the file write is not cut short.
      loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    }
    if (expander != null && (expander.isPending() || expander.isRunning()))
    {
      expander.cancel();
    }
    super.onDestroy();
  }

  /**
   * Handles a request to load, expand or save the playlist
   */
  @Override
  protected void onHandleIntent(Intent workIntent)
  {
    if (workIntent != null)
    {
      Playlist playlist = null;
      String action = workIntent.getAction();

      // Each action is checked in its own if, so exactly one branch runs for a given action
      // string.
      String filename;
      final long maxAgeMillis;

      // Handle action to load playlist
      if (ACTION_LOAD.equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        filename = workIntent.getStringExtra(EXTRA_FILENAME);
        // The default of one day applies only when the extra is absent. Intents built by
        // createLoadIntent always pass 0.
        maxAgeMillis = workIntent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

        if (filename != null && !"".equals(filename))
        {
          // A CANCEL intent delivered during this call sets the flags that the next check reads.
          playlist = loadPlaylist(filename, maxAgeMillis);

          // Check to see if any stopping requests were issued during this working time
          if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
          {
            // A cancellation overrides the load result, so no LOADED or NOT_LOADED broadcast is
            // sent.
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          }
          else
          {
            // Broadcast whether the playlist was loaded
            if (playlist != null)
            {
              broadcastPlaylist(ACTION_PLAYLIST_LOADED, filename, playlist);
            }
            else
            {
              Intent intent = new Intent();
              intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
              intent.addCategory(Intent.CATEGORY_DEFAULT);
              // The status here was set by loadPlaylist and is one of STALE, NOT_FOUND or
              // ERROR_LOADING, or LOADING if the loader reported an error.
              intent.putExtra(EXTRA_STATUS, status.name());
              intent.putExtra(EXTRA_FILENAME, filename);
              broadcastManager.sendBroadcast(intent);
            }
          }
        }
        else
        {
          // A null or empty filename fails at once, without creating a loader.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      }
      // Handle action to expand playlist
      if (ACTION_EXPAND.equals(action))
      {
        String saveFilename;
        boolean saveAfterExpanding = false;

        setStatus(PlaylistStatus.EXPANDING);
        playlist = currentPlaylist;

        if (playlist != null)
        {
          // Keep the original playlist and its id, as the expanded result replaces it
          final Playlist source = playlist;
          // The id is captured before the expansion replaces the playlist, so error broadcasts can
          // still name it.
          final String playlistId = source.id;

          final int filesResId = workIntent.getIntExtra(EXTRA_FILES_RES_ID, 0);
          final int titlesResId = workIntent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
          final int descriptionsResId = workIntent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
          final int trackTypesResId = workIntent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

          saveFilename = workIntent.getStringExtra(EXTRA_FILENAME);
          // A null filename passes this check, and savePlaylist then reports ERROR_SAVING for it.
          saveAfterExpanding =
                  !"".equals(saveFilename) && workIntent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

          if (cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, source.id);
            playlist = null;
            return;
          }
          else
          {
            if (playlist != null)
            {
              Resources resources = getResources();

              if (resources != null)
              {
                expander = new Playlist.PlaylistExpander(source.id, source.name);

                if (expander != null)
                {
                  // With a resource id of 0 (extra absent), getStringArray throws
                  // Resources.NotFoundException.
                  String[] files = resources.getStringArray(filesResId);
                  String[] titles = resources.getStringArray(titlesResId);
                  String[] descriptions = resources.getStringArray(descriptionsResId);
                  String[] trackTypes = resources.getStringArray(trackTypesResId);

                  expander.filePath = source.filePath;
                  expander.description = source.description;
                  expander.name = source.name;
                  expander.album = source.album;
                  // The expanded result has a new identity. broadcastPlaylist later stores it as
                  // currentPlaylist.
                  playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                }
                else
                {
                  playlist = null;
                }
              }
              else
              {
                playlist = null;
              }
            }
          }

          // Check whether the expansion was cancelled
          if (expander == null || !expander.isCancelled())
          {
            if (playlist != null)
            {
              setStatus(PlaylistStatus.EXPANDED);
              AudioService.onPlaylistExpanded(playlist);
              broadcastPlaylist(ACTION_PLAYLIST_EXPANDED, null, playlist);

              // Save expanded playlist if requested to do so
              if (saveAfterExpanding)
              {
                savePlaylist(playlist, saveFilename);
              }
            }
            else
            {
              setStatus(PlaylistStatus.ERROR_EXPANDING);
              broadcastError(null, playlistId);
            }
          }
          else
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      // Handle action to save playlist
      if (ACTION_SAVE.equals(action))
      {
        setStatus(PlaylistStatus.SAVING);
        filename = workIntent.getStringExtra(EXTRA_FILENAME);
        // If nothing is loaded yet, currentPlaylist is null and the save fails with ERROR_SAVING.
        savePlaylist(currentPlaylist, filename);
      }
      if (ACTION_CANCEL.equals(action))
      {
        // Cancellation is handled in onStartCommand
      }
    }
  }

  /**
   * Handles the intent for cancelling a running operation. When this service is notified to cancel, this method sets
   * the cancelled flag, cancels the loader and expander and stops this service.
   */
  @Override
  public int onStartCommand(Intent intent,
                            int flags,
                            int startId)
  {
    if (intent != null)
    {
      if (ACTION_CANCEL.equals(intent.getAction()))
      {
        // Set on the main thread and read by the worker thread, which is why these fields are
        // volatile.
        this.cancelled = true;
        if (loader != null)
        {
          loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null)
        {
          expander.cancel();
        }
        // stopSelf leads to onDestroy, which cancels any remaining loader or expander work.
        stopSelf();
      }
    }
    // The CANCEL intent is still queued by the superclass, where onHandleIntent treats it as a
    // no-op.
    return super.onStartCommand(intent, flags, startId);
  }

  private Playlist loadPlaylist(String filename,
                                long maxAgeMillis)
  {
    Playlist playlist = null;

    loader = new Playlist.PlaylistLoader();
    if (loader != null)
    {
      try
      {
        // The timestamp is taken before load, so the time spent reading does not count toward the
        // age.
        long loadStart = System.currentTimeMillis();
        loader.load(this, filename);

        if (!loader.isCancelled() && !loader.hasFailed())
        {
          // Example: a load that starts at 10,000 ms with a file timestamp of 4,000 ms gives an
          // age of 6,000 ms. A negative age means a future timestamp, and that is treated as
          // stale.
          long ageMillis = loadStart - loader.timestamp;

          if (maxAgeMillis <= 0 || (ageMillis >= 0 && ageMillis <= maxAgeMillis))
          {
            // A playlist is created only when it is FRESH. A STALE or failed load returns null.
            playlist = loader.readPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
          }
          else
          {
            setStatus(PlaylistStatus.STALE);
          }
        }
      }
      catch (FileNotFoundException e)
      {
        // FileNotFoundException must be caught before IOException, because it is a subclass of it.
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }

    return playlist;
  }

  /**
   * Every path ends in exactly one broadcast: SAVED on success, or ERROR otherwise.
   */
  private void savePlaylist(Playlist playlist,
                            String filename)
  {
    if (playlist != null && filename != null && !"".equals(filename))
    {
      setStatus(PlaylistStatus.SAVING);
      // This replaces the loader field, so a later cancel refers to this save, which onDestroy
      // leaves alone.
      loader = new Playlist.PlaylistLoader(playlist);
      if (loader != null)
      {
        try
        {
          loader.save(this, filename);
          setStatus(PlaylistStatus.SAVED);
          broadcastSaved(filename);
          // Returning here skips the shared error path below.
          return;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  /**
   * Stores the playlist as the current one and broadcasts the given action for it
   */
  private void broadcastPlaylist(String action,
                                 String filename,
                                 Playlist playlist)
  {
    if (playlist != null)
    {
      Intent intent = new Intent();
      intent.setAction(action);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // Every successful load or expand replaces the shared current playlist.
      currentPlaylist = playlist;
      if (filename != null)
      {
        intent.putExtra(EXTRA_FILENAME, filename);
      }
      intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
      broadcastManager.sendBroadcast(intent);
    }
  }

  private void saveStatus(String key,
                          PlaylistStatus newStatus)
  {
    SharedPreferences prefs = getSharedPreferences(
            "com.valdelio.lgumalaagathaofln.Audioplayer_1596368429_74b0dbd5a7.PlaylistManager",
            Context.MODE_PRIVATE);
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null)
      {
        editor.putString(key, newStatus.name());
        // commit() blocks until the value is written. That is acceptable here because this runs on
        // the worker thread.
        editor.commit();
      }
    }
  }
}
