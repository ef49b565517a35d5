/*
 * An IntentService that loads, expands and saves playlists one queued intent at a time on its
 * worker thread, and reports each outcome through local broadcasts. Every status change goes both
 * to a volatile field, which broadcasts read, and to private SharedPreferences under "STATUS",
 * which the static is…/readStatus helpers read without needing a service instance. The static
 * currentPlaylist links the steps: load and expand broadcasts set it, and expand and save read it,
 * so a playlist must be loaded or set before those actions. Cancel intents are caught in
 * onStartCommand on the main thread and raise flags that the worker checks.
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

public class Audioplayer_1596351535_03721f0df7_PlaylistManager extends IntentService {
  private static final String SERVICE_NAME = "Audioplayer_1596351535_03721f0df7_PlaylistManager";
  
  private static final String BASE_NAME = "com.valdelio.lgumalaagathaofln.Audioplayer_1596351535_03721f0df7.PlaylistManager";
  
  private static final String ACTION_LOAD = BASE_NAME + ".action.LOAD";
  
  private static final String ACTION_EXPAND = BASE_NAME + ".action.EXPAND";
  
  private static final String ACTION_CANCEL = BASE_NAME + ".action.CANCEL";
  
  private static final String ACTION_SAVE = BASE_NAME + ".action.SAVE";
  
  private static final String BROADCAST_PLAYLIST_LOADED = BASE_NAME + ".broadcast.PLAYLIST_LOADED";
  
  private static final String BROADCAST_PLAYLIST_NOT_LOADED = BASE_NAME + ".broadcast.PLAYLIST_NOT_LOADED";
  
  private static final String BROADCAST_PLAYLIST_EXPANDED = BASE_NAME + ".broadcast.PLAYLIST_EXPANDED";
  
  private static final String BROADCAST_PLAYLIST_SAVED = BASE_NAME + ".broadcast.PLAYLIST_SAVED";
  
  private static final String BROADCAST_ERROR = BASE_NAME + ".broadcast.ERROR";
  
  private static final String EXTRA_PREFIX = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.";
  
  private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
  
  private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
  
  private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
  
  private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
  
  private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
  
  private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
  
  private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
  
  private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
  
  private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
  
  /**
   * Static, so it outlives any one service instance; it changes only through setCurrentPlaylist or
   * when a loaded or expanded broadcast is sent.
   */
  private static Playlist currentPlaylist;
  
  /**
   * Volatile because onStartCommand and onDestroy run on the main thread and cancel this while
   * onHandleIntent is still using it on the worker thread.
   */
  private volatile Playlist.PlaylistExpander expander;
  
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  
  private LocalBroadcastManager broadcastManager;
  
  /**
   * Never cleared once set, so any intents already queued in this instance report cancellation
   * until the service is destroyed.
   */
  private volatile boolean cancelled;
  
  private volatile Playlist.PlaylistLoader loader;
  
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }
  
  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }
  
  /**
   * Reads the persisted status, so the answer reflects the last setStatus from any service
   * instance, even one that has stopped.
   */
  static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
    PlaylistStatus playlistStatus = readStatus(contextWrapper);
    return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
  }
  
  static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
    PlaylistStatus playlistStatus = readStatus(contextWrapper);
    return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
  }
  
  static boolean isExpanding(ContextWrapper contextWrapper) {
    return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
  }
  
  /**
   * A max age of 0 turns off the staleness check in loadPlaylist; the one-day default in
   * onHandleIntent applies only to load intents that lack this extra.
   */
  static Intent createLoadIntent(Context context, String filename) {
    Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1596351535_03721f0df7_PlaylistManager.class);
    intent.putExtra(EXTRA_FILENAME, filename);
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    return intent;
  }
  
  /**
   * A stored value that is not a PlaylistStatus constant name makes valueOf throw
   * IllegalArgumentException; a missing key yields UNKNOWN.
   */
  static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
    PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(BASE_NAME, MODE_PRIVATE);
    if (sharedPreferences != null && sharedPreferences.contains("STATUS"))
      playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())); 
    return playlistStatus;
  }
  
  /**
   * Every action and broadcast name starts with this prefix, so receivers can match on it.
   */
  public static String getActionPrefix() {
    return BASE_NAME + ".";
  }
  
  public Audioplayer_1596351535_03721f0df7_PlaylistManager() {
    super(SERVICE_NAME);
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }
  
  /**
   * A loader that is still running is marked cancelled unless a save is in progress, so destroying
   * the service does not interrupt a save; an unfinished expander is always cancelled.
   */
  @Override
  public void onDestroy() {
    if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning() || this.loader.isPending()))
      this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED; 
    if (this.expander != null && (this.expander.isRunning() || this.expander.isPending()))
      this.expander.cancel(); 
    super.onDestroy();
  }
  
  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      // LOADING is persisted first so isLoadingOrExpanding is true while the file is read.
      if (ACTION_LOAD.equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra(EXTRA_FILENAME);
        long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
        if (filename == null || "".equals(filename)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        } 
        // A null result with status still LOADING means the loader failed; the not-loaded
        // broadcast then carries LOADING, while STALE, NOT_FOUND or ERROR_LOADING come from
        // loadPlaylist.
        Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
        // Cancellation takes priority, so a playlist that loaded fully is still dropped with
        // CANCELLED_LOADING if a cancel arrived meanwhile.
        if (isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
          return;
        } 
        if (playlist != null) {
          broadcastPlaylistLoaded(filename, playlist);
        } else {
          broadcastPlaylistNotLoaded(filename);
        } 
      } else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist playlist = currentPlaylist;
        if (playlist != null) {
          String id = playlist.id;
          boolean saveAfterExpanding = false;
          // Missing ids default to 0, so the caller has to supply all four array resources for
          // getStringArray to find them.
          int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
          int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
          int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
          int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
          String filename = intent.getStringExtra(EXTRA_FILENAME);
          // A null filename passes this test, so saving can be requested with no name;
          // savePlaylist then reports ERROR_SAVING.
          if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
            saveAfterExpanding = true; 
          Playlist expanded = expandPlaylist(playlist, filesResId, titlesResId, descriptionsResId, trackTypesResId);
          // Catches a cancel that reached the expander while it was building tracks.
          if (this.expander != null && this.expander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, id);
            return;
          } 
          // expandPlaylist has already reported a cancel that came before it started.
          if (expanded == null && this.cancelled)
            return;
          if (expanded != null) {
            setStatus(PlaylistStatus.EXPANDED);
            // AudioService gets the expanded playlist before receivers hear of it, and the save,
            // if requested, runs only after both.
            AudioService.onPlaylistExpanded(expanded);
            broadcastPlaylistExpanded(expanded);
            if (saveAfterExpanding)
              savePlaylist(expanded, filename); 
          } else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, id);
          } 
        } else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        } 
      } else if (ACTION_SAVE.equals(action)) {
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
      } else {
        // The result is discarded: cancel intents do nothing here because onStartCommand already
        // acted on them, and unknown actions are ignored.
        ACTION_CANCEL.equals(action);
      } 
    } 
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Cancellation is handled here because onHandleIntent runs queued on the worker thread
    if (intent != null && ACTION_CANCEL
      .equals(intent.getAction())) {
      this.cancelled = true;
      if (this.loader != null)
        this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED; 
      if (this.expander != null)
        this.expander.cancel(); 
      // The cancel intent still goes to super, which queues it, so it reaches onHandleIntent and
      // is ignored there.
      stopSelf();
    } 
    return super.onStartCommand(intent, flags, startId);
  }
  
  /**
   * True if the service-wide flag is set or if either worker was cancelled directly.
   */
  private boolean isCancelled() {
    return this.cancelled
      || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled());
  }
  
  /**
   * Returns null, leaving the reason in the status field, whenever no usable playlist results.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
    Playlist playlist = null;
    this.loader = new Playlist.PlaylistLoader();
    if (this.loader != null)
      try {
        // Taken before load so the time spent reading does not count toward the file's age; for
        // example, with a one-day limit, a timestamp 25 hours old gives age 90,000,000 ms, above
        // 86,400,000, so the playlist is reported STALE.
        long now = System.currentTimeMillis();
        this.loader.load(this, filename);
        // Cancelled or failed loads return without changing the status, leaving it at LOADING for
        // the caller.
        if (this.loader.isCancelled())
          return null; 
        if (this.loader.hasFailed())
          return null; 
        // A positive maximum age marks older (or future-dated) files as stale
        long age = now - this.loader.timestamp;
        if (maxAgeMillisecs > 0L && (age < 0L || age > maxAgeMillisecs)) {
          setStatus(PlaylistStatus.STALE);
          return playlist;
        } 
        playlist = this.loader.readPlaylist(this);
        // FRESH is set here, but currentPlaylist is replaced only later, by
        // broadcastPlaylistLoaded.
        setStatus(PlaylistStatus.FRESH);
        AudioService.onPlaylistLoaded(playlist);
      } catch (FileNotFoundException e) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }  
    return playlist;
  }
  
  private Playlist expandPlaylist(Playlist playlist, int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId) {
    // A set cancel flag reports the error here; the caller then reports nothing more, and an
    // expander left from an earlier intent is dropped so the caller does not report it again.
    if (this.cancelled) {
      setStatus(PlaylistStatus.CANCELLED_EXPANDING);
      broadcastError(null, playlist.id);
      this.expander = null;
      return null;
    } 
    if (playlist == null)
      return null; 
    Resources resources = getResources();
    if (resources == null)
      return null; 
    // Kept in a field so onStartCommand and onDestroy can cancel the build from the main thread.
    this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
    if (this.expander == null)
      return null; 
    // The four arrays go to addTracks in this order; the playlist's metadata is then copied so the
    // expanded playlist keeps it.
    String[] files = resources.getStringArray(filesResId);
    String[] titles = resources.getStringArray(titlesResId);
    String[] descriptions = resources.getStringArray(descriptionsResId);
    String[] trackTypes = resources.getStringArray(trackTypesResId);
    this.expander.description = playlist.description;
    this.expander.album = playlist.album;
    this.expander.artist = playlist.artist;
    this.expander.artwork = playlist.artwork;
    return this.expander.addTracks(files, titles, descriptions, trackTypes).build();
  }
  
  /**
   * Invalid input is reported as ERROR_SAVING before any loader is made.
   */
  private void savePlaylist(Playlist playlist, String filename) {
    if (playlist == null || filename == null || "".equals(filename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
      return;
    } 
    // Set again because the expand path calls this while the status is EXPANDED; SAVING also stops
    // onDestroy from cancelling the new loader.
    setStatus(PlaylistStatus.SAVING);
    // Replaces the loader field, so a later cancel affects this save loader instead of any earlier
    // load.
    this.loader = new Playlist.PlaylistLoader(playlist);
    if (this.loader != null)
      try {
        this.loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(filename);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
      }  
  }
  
  private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
    if (playlist != null) {
      Intent intent = new Intent();
      intent.setAction(BROADCAST_PLAYLIST_LOADED);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // currentPlaylist is updated only when a playlist is reported, so receivers and
      // getCurrentPlaylist agree.
      currentPlaylist = playlist;
      intent.putExtra(EXTRA_FILENAME, filename);
      intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
      this.broadcastManager.sendBroadcast(intent);
    } 
  }
  
  private void broadcastPlaylistExpanded(Playlist playlist) {
    if (playlist != null) {
      Intent intent = new Intent();
      intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // The expanded playlist replaces the one it was built from as the shared current playlist.
      currentPlaylist = playlist;
      intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
      this.broadcastManager.sendBroadcast(intent);
    } 
  }
  
  private void broadcastPlaylistSaved(String filename) {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_PLAYLIST_SAVED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_FILENAME, filename);
    this.broadcastManager.sendBroadcast(intent);
  }
  
  private void broadcastPlaylistNotLoaded(String filename) {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // The status name tells receivers why nothing was loaded, such as STALE or NOT_FOUND.
    intent.putExtra(EXTRA_STATUS, this.status
        .name());
    intent.putExtra(EXTRA_FILENAME, filename);
    this.broadcastManager.sendBroadcast(intent);
  }
  
  /**
   * Either the filename or the playlist id may be null; each extra is added only when present,
   * while the status is always sent.
   */
  private void broadcastError(String filename, String playlistId) {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_ERROR);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_STATUS, this.status.name());
    if (filename != null)
      intent.putExtra(EXTRA_FILENAME, filename); 
    if (playlistId != null)
      intent.putExtra(EXTRA_PLAYLIST_ID, playlistId); 
    this.broadcastManager.sendBroadcast(intent);
  }
  
  /**
   * The field feeds the status extras in broadcasts, and the preference feeds readStatus in other
   * components.
   */
  private void setStatus(PlaylistStatus playlistStatus) {
    this.status = playlistStatus;
    saveStatus("STATUS", playlistStatus);
  }
  
  private void saveStatus(String key, PlaylistStatus playlistStatus) {
    SharedPreferences sharedPreferences = getSharedPreferences(BASE_NAME, MODE_PRIVATE);
    if (sharedPreferences != null) {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      if (editor != null) {
        editor.putString(key, playlistStatus.name());
        // commit writes synchronously, so the new status is stored before the broadcast that
        // follows it.
        editor.commit();
      } 
    } 
  }
}
