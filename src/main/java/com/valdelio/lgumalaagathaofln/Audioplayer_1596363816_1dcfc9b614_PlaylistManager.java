/*
 * Runs playlist jobs as an IntentService: it loads a playlist from a file, expands the current
 * playlist with tracks from string-array resources, and saves the current playlist to a file. Load
 * and expand results replace a static current playlist, which later expand and save jobs read.
 * Each step writes a PlaylistStatus both to a field and to private shared preferences, so other
 * components can poll the status through the static getters. Outcomes go out as local broadcasts.
 * A CANCEL intent is handled on the main thread in onStartCommand, which flags the loader or
 * expander the worker thread is using.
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
 * Jobs run one at a time on the IntentService worker thread, in the order their intents arrive;
 * only onStartCommand and onDestroy touch the fields from the main thread.
 */
public class Audioplayer_1596363816_1dcfc9b614_PlaylistManager extends IntentService
{
  /**
   * Set in onCreate, so every broadcast from the worker thread relies on onCreate having run
   * first.
   */
  private LocalBroadcastManager broadcastManager;
  /**
   * Set from the main thread by a CANCEL intent and read by the worker between steps, hence
   * volatile; nothing in this class clears it again.
   */
  private volatile boolean cancelled;
  /**
   * Static, so it outlives a single service instance: load and expand replace it, and expand and
   * save take their input from it.
   */
  private static Playlist currentPlaylist = null;
  /**
   * The in-memory copy of the value that setStatus also writes to preferences; error and
   * not-loaded broadcasts report its name.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Replaced at the start of each load or save so that a cancel or destroy can mark the operation
   * that is running.
   */
  private volatile Playlist.PlaylistLoader playlistLoader;
  private volatile Playlist.PlaylistExpander playlistExpander;

  public Audioplayer_1596363816_1dcfc9b614_PlaylistManager()
  {
    super("Audioplayer_1596363816_1dcfc9b614_PlaylistManager");
  }

  /**
   * Action and broadcast strings are this prefix followed by "action." or "broadcast." and a name;
   * extra keys use a shorter prefix.
   */
  public static String getActionPrefix()
  {
    return "com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.";
  }

  /**
   * The maximum age of 0 turns off the staleness check, so a load started from this intent accepts
   * a stored playlist however old it is.
   */
  static Intent createLoadIntent(Context context, String fileName)
  {
    Intent intent = new Intent("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.action.LOAD", null, context, Audioplayer_1596363816_1dcfc9b614_PlaylistManager.class);
    intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
    intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }

  /**
   * Returns null whenever no playlist is produced; the status then says why: STALE, NOT_FOUND or
   * ERROR_LOADING, or it is left unchanged if the loader was cancelled or failed.
   */
  private Playlist loadPlaylist(String fileName, long maxAgeMillis)
  {
    Playlist playlist = null;
    this.playlistLoader = new Playlist.PlaylistLoader();
    if (this.playlistLoader != null)
    {
      PlaylistStatus errorStatus;
      try
      {
        // The time is taken before load runs, so a timestamp written during the load gives a
        // negative age.
        long now = System.currentTimeMillis();
        this.playlistLoader.load(this, fileName);
        if ((!this.playlistLoader.isCancelled()) && (!this.playlistLoader.hasFailed()))
        {
          long age = now - this.playlistLoader.timestamp;
          // a non-positive maximum age accepts a playlist of any age
          if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
          {
            setStatus(PlaylistStatus.STALE);
            return playlist;
          }
          playlist = this.playlistLoader.readPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
          // AudioService is told about the new playlist before the caller sends its broadcast.
          AudioService.onPlaylistLoaded(playlist);
        }
        return playlist;
      }
      catch (FileNotFoundException notFoundException)
      {
        errorStatus = PlaylistStatus.NOT_FOUND;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
        errorStatus = PlaylistStatus.ERROR_LOADING;
      }
      // Reached only from the two catch blocks; a successful path has already returned inside the
      // try.
      setStatus(errorStatus);
    }
    return playlist;
  }

  /**
   * A null or empty file name or a null playlist skips saving and goes straight to ERROR_SAVING
   * with an error broadcast; an IOException from save ends in the same place.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.playlistLoader = new Playlist.PlaylistLoader(playlist);
      if (this.playlistLoader == null)
        return;
      try
      {
        this.playlistLoader.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        sendSavedBroadcast(fileName);
        return;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    sendErrorBroadcast(fileName, null);
  }

  /**
   * Every status change goes through here, so the field and the stored preference stay equal.
   */
  private void setStatus(PlaylistStatus newStatus)
  {
    this.status = newStatus;
    saveStatusPreference("STATUS", newStatus);
  }

  private void sendSavedBroadcast(String fileName)
  {
    Intent intent = new Intent();
    intent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
    this.broadcastManager.sendBroadcast(intent);
  }

  /**
   * The status extra is the current field value, so setStatus must be called before this to report
   * the right reason.
   */
  private void sendErrorBroadcast(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
    if (playlistId != null)
      intent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    this.broadcastManager.sendBroadcast(intent);
  }

  private void saveStatusPreference(String key, PlaylistStatus value)
  {
    SharedPreferences sharedPreferences = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager", MODE_PRIVATE);
    if (sharedPreferences != null)
    {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      if (editor != null)
      {
        editor.putString(key, value.name());
        // commit writes synchronously, so the stored status is in place before the worker
        // continues and sends its broadcast.
        editor.commit();
      }
    }
  }

  /**
   * Returns UNKNOWN when nothing has been stored yet; a stored string must be an exact
   * PlaylistStatus name, or valueOf throws IllegalArgumentException.
   */
  static PlaylistStatus getStatus(ContextWrapper wrapper)
  {
    PlaylistStatus result = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPreferences = wrapper.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager", MODE_PRIVATE);
    if (sharedPreferences != null)
    {
      boolean hasStatus = sharedPreferences.contains("STATUS");
      if (hasStatus)
      {
        PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
        String storedStatus = sharedPreferences.getString("STATUS", defaultStatus.name());
        result = PlaylistStatus.valueOf(storedStatus);
      }
    }
    return result;
  }

  static boolean isLoading(ContextWrapper wrapper)
  {
    PlaylistStatus currentStatus = getStatus(wrapper);
    // EXPANDING counts as loading here and also as saving in isSaving.
    return (PlaylistStatus.LOADING == currentStatus) || (PlaylistStatus.EXPANDING == currentStatus);
  }

  static boolean isSaving(ContextWrapper wrapper)
  {
    PlaylistStatus currentStatus = getStatus(wrapper);
    return (PlaylistStatus.SAVING == currentStatus) || (PlaylistStatus.EXPANDING == currentStatus);
  }

  static boolean isExpanding(ContextWrapper wrapper)
  {
    return PlaylistStatus.EXPANDING == getStatus(wrapper);
  }

  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  /**
   * The loader is only marked cancelled when the status is not SAVING, so a save in progress is
   * left to finish while a running expander is still cancelled.
   */
  @Override
  public void onDestroy()
  {
    if (this.status != PlaylistStatus.SAVING)
    {
      if (this.playlistLoader != null)
      {
        boolean loaderRunning = this.playlistLoader.isRunning();
        if ((loaderRunning) || (this.playlistLoader.isPending()))
        {
          this.playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
      }
    }
    if (this.playlistExpander != null)
    {
      boolean expanderRunning = this.playlistExpander.isRunning();
      if ((expanderRunning) || (this.playlistExpander.isPending()))
      {
        this.playlistExpander.cancel();
      }
    }
    super.onDestroy();
  }

  /**
   * After each load, expand or save the outcome is announced with a local broadcast; cancellation
   * is checked only after the long-running step has returned.
   */
  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        Playlist playlist = null;
        String fileName = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
        // When the extra is absent the limit is 86400000 ms, one day; intents from
        // createLoadIntent carry 0 and skip the check.
        long maxAgeMillis = intent.getLongExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((fileName != null) && (!"".equals(fileName)))
        {
          playlist = loadPlaylist(fileName, maxAgeMillis);
          // The flag, the loader and the expander are all checked, because a CANCEL may have
          // reached any of them while loadPlaylist was running.
          if ((this.cancelled) || ((this.playlistLoader != null) && (this.playlistLoader.isCancelled())) || ((this.playlistExpander != null) && (this.playlistExpander.isCancelled())))
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            sendErrorBroadcast(fileName, null);
            return;
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          sendErrorBroadcast(fileName, null);
          return;
        }
        if (playlist != null)
        {
          if (playlist != null)
          {
            Intent loadedIntent = new Intent();
            loadedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.broadcast.PLAYLIST_LOADED");
            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The playlist is stored as current before the broadcast goes out, so receivers that
            // call getCurrentPlaylist see it.
            setCurrentPlaylist(playlist);
            loadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
            loadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            this.broadcastManager.sendBroadcast(loadedIntent);
          }
        }
        else
        {
          Intent notLoadedIntent = new Intent();
          notLoadedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
          notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
          // Carries the status that loadPlaylist left, for example STALE or NOT_FOUND, so
          // receivers can tell why nothing was loaded.
          notLoadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", this.status.name());
          notLoadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", fileName);
          this.broadcastManager.sendBroadcast(notLoadedIntent);
        }
      }
      else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist expandedPlaylist = null;
        Playlist sourcePlaylist = currentPlaylist;
        if (sourcePlaylist == null)
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          sendErrorBroadcast(null, null);
        }
        else
        {
          String playlistId = sourcePlaylist.id;
          int saveAfterExpanding = 0;
          // The four resource ids default to 0 when absent; the arrays are read with
          // getStringArray and passed together to addTracks.
          int filesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
          // A missing file name is not the empty string, so with the flag set the save still runs
          // and savePlaylist then reports ERROR_SAVING.
          if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
          {
            saveAfterExpanding = 1;
          }
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            sendErrorBroadcast(null, sourcePlaylist.id);
            return;
          }
          else if (sourcePlaylist != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              this.playlistExpander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.name);
              if (this.playlistExpander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                Playlist.PlaylistExpander expander = this.playlistExpander;
                // The source playlist's metadata is copied onto the expander before build, so the
                // expanded playlist keeps the same id, name and descriptive fields.
                expander.description = sourcePlaylist.description;
                expander.category = sourcePlaylist.category;
                expander.source = sourcePlaylist.source;
                expander.language = sourcePlaylist.language;
                expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
              }
            }
          }
          if ((this.playlistExpander != null) && (this.playlistExpander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            sendErrorBroadcast(null, playlistId);
            return;
          }
          if (expandedPlaylist != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            // AudioService is notified before the current playlist is replaced and the expanded
            // broadcast is sent.
            AudioService.onPlaylistExpanded(expandedPlaylist);
            if (expandedPlaylist != null)
            {
              Intent expandedIntent = new Intent();
              expandedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
              setCurrentPlaylist(expandedPlaylist);
              expandedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
              this.broadcastManager.sendBroadcast(expandedIntent);
            }
            if (saveAfterExpanding != 0)
            {
              // Saving runs after the expanded broadcast, so the status moves from EXPANDED
              // through SAVING to SAVED or ERROR_SAVING.
              savePlaylist(expandedPlaylist, fileName);
              return;
            }
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            sendErrorBroadcast(null, playlistId);
          }
        }
      }
      else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.action.SAVE".equals(action))
      {
        // Set before savePlaylist runs, so isSaving is true as soon as the job starts.
        setStatus(PlaylistStatus.SAVING);
        Playlist playlist = currentPlaylist;
        String fileName = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
        savePlaylist(playlist, fileName);
      }
      else if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.action.CANCEL".equals(action))
      {
        // cancellation is handled in onStartCommand
      }
    }
  }

  /**
   * Runs on the main thread before the intent is queued, which is how a CANCEL can reach a job the
   * worker thread is busy with; the CANCEL intent is still passed on and later does nothing in
   * onHandleIntent.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ("com.valdelio.lgumalaagathaofln.Audioplayer_1596363816_1dcfc9b614.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.playlistLoader != null)
      {
        Playlist.PlaylistLoader loader = this.playlistLoader;
        Playlist.PlaylistLoader.LoadState cancelledState = Playlist.PlaylistLoader.LoadState.CANCELLED;
        loader.state = cancelledState;
      }
      if (this.playlistExpander != null)
        this.playlistExpander.cancel();
      // stopSelf asks the service to stop, and the loader and expander have already been flagged,
      // so onDestroy finds them cancelled.
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
