/*
 * Runs playlist work on the worker thread of an IntentService. LOAD reads a saved playlist and
 * rejects it when too old, EXPAND adds tracks from string-array resources to the current playlist,
 * and SAVE writes the current playlist to a file. Each outcome goes out as a local broadcast
 * carrying the filename, playlist id or status name. The loaded or expanded playlist sits in a
 * static field read by the static helpers, and every status change is also written to shared
 * preferences for getStatus. CANCEL is caught on the main thread in onStartCommand and flags
 * whichever loader or expander is running.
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

public class Audioplayer_1596351907_51c2e975a9_PlaylistManager
  extends IntentService
{
  /**
   * Static, so it outlives each service instance and is what getPlaylist returns; it is replaced
   * only after a successful load or expansion, or through setPlaylist.
   */
  private static Playlist currentPlaylist;
  private LocalBroadcastManager broadcastManager;
  /**
   * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent uses
   * these fields on the worker thread; the loader is replaced by both loadPlaylist and
   * savePlaylist.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Once set, this flag makes every later LOAD and EXPAND handled by this service instance end as
   * cancelled.
   */
  private volatile boolean cancelled;
  /**
   * In-memory copy of the last status; setStatus keeps it in step with the value stored in shared
   * preferences.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public static String getPrefix()
  {
    return "com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.";
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  /**
   * The SAVING check below means a save in progress is left to run rather than being marked
   * cancelled.
   */
  @Override
  public void onDestroy()
  {
    // Abort any load or save that is still running, unless a save was requested.
    if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isPending()) || (this.loader.isRunning())))
      this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning())))
      this.expander.cancel();
    super.onDestroy();
  }

  /**
   * Runs on the main thread before the intent is queued, so a CANCEL can reach a loader or
   * expander that the worker thread is still running.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.loader != null)
        this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      stopSelf();
    }
    // The CANCEL intent is still queued and later reaches onHandleIntent, which ignores it.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent == null)
      return;
    String action = intent.getAction();
    if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.action.LOAD".equals(action))
    {
      setStatus(PlaylistStatus.LOADING);
      String filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
      // When the extra is absent the limit defaults to 86400000 ms, one day; createLoadIntent
      // passes 0, which turns the age check off.
      long maxAgeMillis = intent.getLongExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
      if ((filename == null) || ("".equals(filename)))
      {
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(filename, null);
        return;
      }
      Playlist playlist = loadPlaylist(filename, maxAgeMillis);
      // A cancel that arrived during loading wins even if a playlist was read, so currentPlaylist
      // is not replaced.
      if ((this.cancelled) || ((this.loader != null) && (this.loader.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled())))
      {
        setStatus(PlaylistStatus.CANCELLED_LOADING);
        broadcastError(filename, null);
        return;
      }
      if (playlist != null)
      {
        Intent loadedIntent = new Intent();
        loadedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.broadcast.PLAYLIST_LOADED");
        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        currentPlaylist = playlist;
        loadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
        loadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
        this.broadcastManager.sendBroadcast(loadedIntent);
        return;
      }
      // The status extra holds whatever loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING, or
      // LOADING when the loader failed without throwing.
      Intent notLoadedIntent = new Intent();
      notLoadedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
      notLoadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", this.status.name());
      notLoadedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
      this.broadcastManager.sendBroadcast(notLoadedIntent);
      return;
    }
    if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.action.EXPAND".equals(action))
    {
      setStatus(PlaylistStatus.EXPANDING);
      // Expansion always starts from the static playlist, so a LOAD or setPlaylist must come first
      // or the request ends as ERROR_EXPANDING.
      Playlist playlist = currentPlaylist;
      if (playlist == null)
      {
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      String playlistId = playlist.id;
      // Any resource id extra that is left out reads as 0.
      int filesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILES_RES_ID", 0);
      int titlesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TITLES_RES_ID", 0);
      int descriptionsResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
      int trackTypesResId = intent.getIntExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
      String filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME");
      // Only an empty filename blocks saving here; a null filename passes this test and
      // savePlaylist then reports ERROR_SAVING.
      boolean saveAfterExpanding = (!"".equals(filename)) && (intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
      Playlist expandedPlaylist = null;
      if (this.cancelled)
      {
        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        broadcastError(null, playlist.id);
        return;
      }
      else
      {
        Resources resources = getResources();
        if (resources != null)
        {
          this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
          if (this.expander != null)
          {
            String[] files = resources.getStringArray(filesResId);
            String[] titles = resources.getStringArray(titlesResId);
            String[] descriptions = resources.getStringArray(descriptionsResId);
            String[] trackTypes = resources.getStringArray(trackTypesResId);
            this.expander.name = playlist.name;
            this.expander.defaultPath = playlist.defaultPath;
            this.expander.defaultType = playlist.defaultType;
            this.expander.defaultFlags = playlist.defaultFlags;
            // The expander copies the name and the default path, type and flags from the current
            // playlist, then adds one track per entry of the four arrays.
            expandedPlaylist = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
          }
        }
      }
      // A CANCEL during addTracks flags the expander, so a built playlist is discarded in that
      // case.
      if ((this.expander != null) && (this.expander.isCancelled()))
      {
        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        broadcastError(null, playlistId);
        return;
      }
      if (expandedPlaylist != null)
      {
        setStatus(PlaylistStatus.EXPANDED);
        // AudioService is told before the static field is replaced and before the broadcast, and
        // saving comes last, after listeners have heard of the expansion.
        AudioService.onPlaylistExpanded(expandedPlaylist);
        Intent expandedIntent = new Intent();
        expandedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        currentPlaylist = expandedPlaylist;
        expandedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
        this.broadcastManager.sendBroadcast(expandedIntent);
        if (saveAfterExpanding)
          savePlaylist(expandedPlaylist, filename);
      }
      else
      {
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, playlistId);
      }
      return;
    }
    if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.action.SAVE".equals(action))
    {
      setStatus(PlaylistStatus.SAVING);
      // Saves whatever playlist is current; a null playlist or filename makes savePlaylist report
      // ERROR_SAVING.
      savePlaylist(currentPlaylist, intent.getStringExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME"));
      return;
    }
    if ("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.action.CANCEL".equals(action))
    {
      // Cancellation is handled in onStartCommand.
    }
  }

  /**
   * Replaces the shared loader with one holding the playlist, so onDestroy sees a loader while
   * status is SAVING and leaves it running. Any failure, including a null argument or an
   * IOException, ends as ERROR_SAVING plus an error broadcast.
   */
  private void savePlaylist(Playlist playlist, String filename)
  {
    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.loader = new Playlist.PlaylistLoader(playlist);
      if (this.loader == null)
        return;
      try
      {
        this.loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(filename);
        return;
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  /**
   * Returns null for a stale, missing, failed or cancelled load; only a fresh playlist is passed
   * to AudioService.onPlaylistLoaded.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillis)
  {
    this.loader = new Playlist.PlaylistLoader();
    if (this.loader == null)
      return null;
    try
    {
      // Taken before load so the age is measured from when loading began.
      long now = System.currentTimeMillis();
      this.loader.load(this, filename);
      Playlist playlist = null;
      if ((!this.loader.isCancelled()) && (!this.loader.hasFailed()))
      {
        long age = now - this.loader.timestamp;
        // Example: timestamp 1000, now 5000 gives age 4000, stale with a 3000 limit; a timestamp
        // later than now gives a negative age, also stale.
        if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
        {
          setStatus(PlaylistStatus.STALE);
          return null;
        }
        playlist = this.loader.readPlaylist(this);
        setStatus(PlaylistStatus.FRESH);
        AudioService.onPlaylistLoaded(playlist);
      }
      return playlist;
    }
    catch (FileNotFoundException exception)
    {
      setStatus(PlaylistStatus.NOT_FOUND);
      return null;
    }
    catch (IOException exception)
    {
      exception.printStackTrace();
      setStatus(PlaylistStatus.ERROR_LOADING);
    }
    return null;
  }

  /**
   * Every change is persisted at once, so the stored value always shows the latest step, even a
   * passing one such as LOADING.
   */
  private void setStatus(PlaylistStatus newStatus)
  {
    this.status = newStatus;
    saveStatus("STATUS", newStatus);
  }

  /**
   * Reads the status field, so callers set the error status before calling this.
   */
  private void broadcastError(String filename, String playlistId)
  {
    Intent errorIntent = new Intent();
    errorIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.broadcast.ERROR");
    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.STATUS", this.status.name());
    if (filename != null)
      errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
    if (playlistId != null)
      errorIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    this.broadcastManager.sendBroadcast(errorIntent);
  }

  private void broadcastPlaylistSaved(String filename)
  {
    Intent savedIntent = new Intent();
    savedIntent.setAction("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.broadcast.PLAYLIST_SAVED");
    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    savedIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
    this.broadcastManager.sendBroadcast(savedIntent);
  }

  private void saveStatus(String key, PlaylistStatus playlistStatus)
  {
    SharedPreferences preferences = getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager", MODE_PRIVATE);
    if (preferences != null)
    {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null)
      {
        editor.putString(key, playlistStatus.name());
        // commit writes synchronously, so a getStatus call from another component right after sees
        // the new value.
        editor.commit();
      }
    }
  }

  static void setPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  static Intent createLoadIntent(Context context, String filename)
  {
    Intent loadIntent = new Intent("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager.action.LOAD", null, context, Audioplayer_1596351907_51c2e975a9_PlaylistManager.class);
    loadIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.FILENAME", filename);
    // 0 disables the age limit, so a playlist of any age is accepted.
    loadIntent.putExtra("com.valdelio.lgumalaagathaofln.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return loadIntent;
  }

  static PlaylistStatus getStatus(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = wrapper.getSharedPreferences("com.valdelio.lgumalaagathaofln.Audioplayer_1596351907_51c2e975a9.PlaylistManager", MODE_PRIVATE);
    if ((preferences != null) && (preferences.contains("STATUS")))
      playlistStatus = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return playlistStatus;
  }

  static Playlist getPlaylist()
  {
    return currentPlaylist;
  }

  static boolean isExpanding(ContextWrapper wrapper)
  {
    return getStatus(wrapper) == PlaylistStatus.EXPANDING;
  }

  /**
   * Reads the persisted status, so the answer reflects the last step of the most recent service
   * run.
   */
  static boolean isLoadingOrExpanding(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = getStatus(wrapper);
    return (playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING);
  }

  static boolean isSavingOrExpanding(ContextWrapper wrapper)
  {
    PlaylistStatus playlistStatus = getStatus(wrapper);
    return (playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING);
  }

  /**
   * The name given to super names the worker thread that runs onHandleIntent.
   */
  public Audioplayer_1596351907_51c2e975a9_PlaylistManager()
  {
    super("Audioplayer_1596351907_51c2e975a9_PlaylistManager");
  }
}
