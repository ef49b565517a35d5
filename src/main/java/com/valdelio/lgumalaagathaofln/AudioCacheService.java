/*
 * Keeps the in-memory audio cache map for the selected cache file and manages downloading,
 * loading, saving and merging of cache files by handing each job to another service through an
 * intent. Callers either bind to it or send action intents to onStartCommand. Results come back as
 * local broadcasts to four inner receivers registered in onCreate, which update currentCache,
 * pendingDownloads and foregroundCount and then send this service's own ACTION_* broadcasts. The
 * static cacheMaps registry hands maps over by file name. A cache counts as unsaved while
 * lastUpdateTime is later than lastSaveTime. Each download that starts enters the foreground and
 * raises foregroundCount, and each end lowers it; when the count reaches zero, unsaved changes are
 * saved and the foreground notification is removed.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioCacheService extends Service implements AudioCacheInterface {
    /**
     * Registry of cache maps keyed by cache file name, shared by all instances because it is
     * static. It is created lazily by registerCacheMap and stays null until the first
     * registration, so getCacheMap returns null before then.
     */
    private static Map<String, AudioCacheMap> cacheMaps;

    /**
     * Passed as the first constructor argument of every new AudioCacheMap this service creates,
     * through getDefaultCacheSize.
     */
    private static final int DEFAULT_CACHE_SIZE = 1024;
    /**
     * Shared by startForeground and by the progress notify call. Because both use the same id,
     * progress updates replace the foreground notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = R.id.audio_download_notification;
    /**
     * The first six actions are requests handled in onStartCommand.
     */
    public static final String ACTION_START = "com.valdelio.lgumalaagathaofln.AudioCache.action.START";
    public static final String ACTION_SAVE_CACHE = "com.valdelio.lgumalaagathaofln.AudioCache.action.SAVE_CACHE";
    public static final String ACTION_LOAD_CACHE = "com.valdelio.lgumalaagathaofln.AudioCache.action.LOAD_CACHE";
    public static final String ACTION_DELETE = "com.valdelio.lgumalaagathaofln.AudioCache.action.DELETE";
    public static final String ACTION_SET_ITEM = "com.valdelio.lgumalaagathaofln.AudioCache.action.SET_ITEM";
    public static final String ACTION_DOWNLOAD = "com.valdelio.lgumalaagathaofln.AudioCache.action.DOWNLOAD";
    /**
     * The remaining actions are results this service sends through the local broadcast manager to
     * listeners in the same process.
     */
    public static final String ACTION_DOWNLOADED = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.DOWNLOADED";
    public static final String ACTION_DOWNLOADING = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.DOWNLOADING";
    public static final String ACTION_CANCELLED = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.CANCELLED";
    public static final String ACTION_ALREADY_IN_CACHE = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.ALREADY_IN_CACHE";
    public static final String ACTION_DELETED = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.DELETED";
    public static final String ACTION_SAVED = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.SAVED";
    public static final String ACTION_LOADED = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.LOADED";
    public static final String ACTION_ERROR = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.ERROR";
    public static final String ACTION_STATUS_CHANGE = "com.valdelio.lgumalaagathaofln.AudioCache.broadcast.STATUS_CHANGE";
    /**
     * Extra keys used both in the requests this service sends to the worker services and in the
     * broadcasts it sends out.
     */
    public static final String EXTRA_ERROR_MESSAGE = "com.valdelio.lgumalaagathaofln.extra.ERROR_MESSAGE";
    public static final String EXTRA_FROM_URI = "com.valdelio.lgumalaagathaofln.extra.FROM_URI";
    public static final String EXTRA_TO_PATH = "com.valdelio.lgumalaagathaofln.extra.TO_PATH";
    public static final String EXTRA_AUTOPLAY = "com.valdelio.lgumalaagathaofln.extra.AUTOPLAY";
    public static final String EXTRA_AUTOPLAY_INTENT = "com.valdelio.lgumalaagathaofln.extra.AUTOPLAY_INTENT";
    public static final String EXTRA_AUDIO_CACHE_FILENAME = "com.valdelio.lgumalaagathaofln.extra.AUDIO_CACHE_FILENAME";
    public static final String EXTRA_FILENAME = "com.valdelio.lgumalaagathaofln.extra.FILENAME";
    public static final String EXTRA_STATUS = "com.valdelio.lgumalaagathaofln.extra.STATUS";
    public static final String EXTRA_FILE = "com.valdelio.lgumalaagathaofln.extra.FILE";
    public static final String EXTRA_ONLY_IF_CHANGED = "com.valdelio.lgumalaagathaofln.extra.ONLY_IF_CHANGED";

    /**
     * Name of the cache file whose map is currentCache; empty means no file is selected.
     * switchToFile sets it, and the downloader receiver compares incoming broadcasts against it.
     */
    private String currentFileName = "";
    /**
     * Name of the save in progress, or empty. startSaving refuses to start a second save under the
     * same name. The saver receiver acts only on results that match this name, then clears it.
     */
    private String savingFileName;
    /**
     * Name of the load in progress, or empty. loadFile ignores a request for this same name. The
     * loader receiver matches cancel and error results against it.
     */
    private String loadingFileName;
    /**
     * When non-empty, any end of a save (saved, cancelled or error) calls loadFile with this name
     * and then clears it.
     */
    private String pendingFileName = "";
    /**
     * Attached to every cache map this service uses. It turns a map's delete result into a DELETED
     * broadcast, or into an ERROR broadcast with a message naming the path.
     */
    private AudioCacheMap.FileDeleteListener fileDeleteListener = new AudioCacheMap.FileDeleteListener() {
        @Override
        public void onFileDeleted(String fileName, String path, boolean success) {
            if (success)
                broadcastDeleted(fileName, path);
            else
                broadcastErrorMessage(fileName, getString(R.string.unable_to_delete_file, path));
        }
    };
    /**
     * Created while the object is being built. onCreate keeps it unless it is null or the EMPTY
     * sentinel.
     */
    private AudioCacheMap currentCache = new AudioCacheMap(getDefaultCacheSize(), fileDeleteListener);
    /**
     * Both times are in milliseconds. hasUnsavedChanges compares them, and only a SAVED result
     * from the saver advances this one.
     */
    private long lastSaveTime;
    /**
     * Raised by every item status change, by a completed load and by a completed merge.
     */
    private long lastUpdateTime;
    /**
     * Time the current save started. It is copied into lastSaveTime on success, so changes made
     * during the save are not lost.
     */
    private long savingStartTime;
    /**
     * Number of started downloads that have not yet ended. It is raised in
     * startForegroundNotification and lowered by the end handlers, never below zero.
     */
    private int foregroundCount;
    /**
     * URIs of downloads in flight. It is reset to null as soon as it becomes empty, so every
     * access checks for null first; isPending does this for callers.
     */
    private Set<String> pendingDownloads;
    /**
     * Obtained in onCreate; every broadcast, registration and unregistration goes through it.
     */
    LocalBroadcastManager localBroadcastManager;
    /**
     * Optional listener that receives every status change after the STATUS_CHANGE broadcast; it is
     * checked for null before each use.
     */
    private StatusListener externalListener;
    /**
     * Each receiver field is null while the receiver is not registered, and the register methods
     * skip registration when the field is already set.
     */
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;
    private NotificationManager notificationManager;
    /**
     * Built once and reused, so each progress update only changes the text and progress of the
     * same builder.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new ServiceBinder wrapping this service instance, through which clients
        // reach the AudioCacheInterface methods.
        return new ServiceBinder<>(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks Android to call onRebind when clients bind again after all of them
        // have unbound.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Local broadcasts stay inside this process and are delivered on the main thread.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O onward. The channel id here must match
        // the id used in getNotificationBuilder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("audio_cache",
                    getString(R.string.audio_manager_notification_channel), NotificationManager.IMPORTANCE_LOW);
            // Low importance with no lockscreen content, badge, lights or vibration, so the
            // frequent progress updates stay silent.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        // Replaces a map that onDestroy nulled or that was left as the EMPTY sentinel.
        if ((currentCache == null) || (currentCache == AudioCacheMap.EMPTY))
            currentCache = new AudioCacheMap(getDefaultCacheSize(), fileDeleteListener);
        // statusChangeListener is declared after currentCache, so it is still null while the field
        // initializers run. Assigning it here is what links item status changes to lastUpdateTime
        // and the STATUS_CHANGE broadcast.
        currentCache.statusListener = statusChangeListener;

        // Receivers are registered before any start command can arrive, so results for requests
        // made from onStartCommand are never missed.
        registerFileDownloaderReceiver();
        registerAudioCacheSaverReceiver();
        registerAudioCacheLoaderReceiver();
        registerAudioCacheUpdaterReceiver();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Receivers are unregistered first so that no late result touches the map while it is
        // being torn down. Unregistering the saver also clears savingFileName, so the save below
        // is not refused as a duplicate.
        unregisterFileDownloaderReceiver();
        unregisterAudioCacheSaverReceiver();
        unregisterAudioCacheLoaderReceiver();
        unregisterAudioCacheUpdaterReceiver();

        // startSaving registers the current map in the static registry, so the saver can still
        // read it after this service drops its reference.
        saveIfChanged();

        // The map may outlive this service in cacheMaps, so its listeners are detached to stop it
        // from calling back into a destroyed service.
        if (currentCache != null) {
            currentCache.statusListener = null;
            currentCache.fileDeleteListener = null;
        }
        currentCache = null;

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command is dispatched by its action. A START intent does nothing beyond
        // creating the service, which runs onCreate and registers the receivers.
        String action = intent.getAction();

        if (action.equals(ACTION_START)) {
        } else if (action.equals(ACTION_LOAD_CACHE)) {
            // A missing or empty name falls back to the current file when one is set; otherwise
            // loadFile receives the null or empty name and ignores it.
            String fileName = intent.getStringExtra(EXTRA_FILENAME);
            if (((fileName == null) || (fileName.length() == 0)) &&
                (currentFileName != null) && (currentFileName.length() > 0))
                fileName = currentFileName;
            loadFile(fileName);
        } else if (action.equals(ACTION_SAVE_CACHE)) {
            String fileName = intent.getStringExtra(EXTRA_FILENAME);
            if (((fileName == null) || (fileName.length() == 0)) &&
                (currentFileName != null) && (currentFileName.length() > 0))
                fileName = currentFileName;
            // Without ONLY_IF_CHANGED the save always runs. With it, for example, lastUpdateTime
            // 500 and lastSaveTime 400 saves, while 400 and 400 skips.
            if (!intent.getBooleanExtra(EXTRA_ONLY_IF_CHANGED, false) || hasUnsavedChanges())
                saveFile(fileName);
        } else if (action.equals(ACTION_DOWNLOAD)) {
            // The OVERWRITE extra becomes the override argument, which bypasses the already-cached
            // check in startDownload.
            startDownload(
                intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI),
                intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.extra.OVERWRITE", false),
                intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false),
                intent.getParcelableExtra(AudioCacheService.EXTRA_AUTOPLAY_INTENT)
            );
        } else if (action.equals(ACTION_DELETE)) {
            deleteFile(intent.getStringExtra(EXTRA_FROM_URI));
        } else if (action.equals(ACTION_SET_ITEM)) {
        }

        // If the process is killed, Android does not restart the service until it is started again
        // explicitly.
        return START_NOT_STICKY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Register the receiver for download-related events broadcast by the
     * FileDownloader.
     */
    private void registerFileDownloaderReceiver() {
        // The filter covers all five FileDownloader result actions, and the null check prevents a
        // double registration.
        if (downloaderReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.ERROR");
            // An intent matches only if every category it carries is in the filter, so adding
            // DEFAULT lets intents that carry that category through.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver();

            if (downloaderReceiver != null)
                localBroadcastManager.registerReceiver(downloaderReceiver, filter);
        }
    }

    /**
     * Unregister the receiver for download-related events broadcast by the
     * FileDownloader.
     */
    private void unregisterFileDownloaderReceiver() {
        if (downloaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
    }

    /**
     * Register the receiver for save-related events broadcast by the
     * AudioCacheSaver.
     */
    private void registerAudioCacheSaverReceiver() {
        if (saverReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.valdelio.lgumalaagathaofln.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.valdelio.lgumalaagathaofln.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.valdelio.lgumalaagathaofln.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver();

            if (saverReceiver != null) {
                localBroadcastManager.registerReceiver(saverReceiver, filter);
                // A new registration starts with no save awaited, so a stale name cannot match a
                // later result.
                savingFileName = "";
            }
        }
    }

    /**
     * Register the receiver for load-related events broadcast by the
     * AudioCacheLoader.
     */
    private void registerAudioCacheLoaderReceiver() {
        if (loaderReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            filter.addAction("com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver();

            if (loaderReceiver != null) {
                localBroadcastManager.registerReceiver(loaderReceiver, filter);
                // A new registration starts with no load awaited.
                loadingFileName = "";
            }
        }
    }

    /**
     * Unregister the receiver for load-related events broadcast by the
     * AudioCacheLoader.
     */
    private void unregisterAudioCacheLoaderReceiver() {
        if (loaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            // Clearing the name lets a later loadFile of the same file start instead of being
            // ignored as a duplicate.
            loadingFileName = "";
        }
    }

    /**
     * Represents a receiver that receives broadcasts from the AudioCacheUpdater.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The updater has recorded a download in a cache file other than the current one. KEY
            // holds the URI and PATH holds the local file path.
            if ("com.valdelio.lgumalaagathaofln.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                String filename;

                if (((filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.KEY")) != null) &&
                    (filename.length() > 0)) {
                    String path = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.PATH");

                    // The autoplay PendingIntent is sent only when both the flag and the intent
                    // are present; a PendingIntent that was already cancelled is ignored.
                    if (intent.getBooleanExtra(EXTRA_AUTOPLAY, false)) {
                        PendingIntent autoplayIntent = intent.getParcelableExtra(EXTRA_AUTOPLAY_INTENT);
                        if (autoplayIntent != null) {
                            try {
                                autoplayIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                //
                            }
                        }
                    }

                    // Only downloads still in pendingDownloads lower the count. For example, with
                    // two pending downloads the count is 2: the first SAVED lowers it to 1 and the
                    // service stays in the foreground; the second lowers it to 0, saves if changed
                    // and removes the notification.
                    if (isPending(filename)) {
                        pendingDownloads.remove(filename);
                        if (pendingDownloads.isEmpty())
                            pendingDownloads = null;

                        broadcastDownloaded(filename, path);
                        // Clamping at zero keeps extra end events from driving the count negative.
                        foregroundCount -= 1;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    } else
                        broadcastDownloaded(filename, path);
                }
            } else if ("com.valdelio.lgumalaagathaofln.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                String filename;

                // A cancel from the updater only releases the pending entry and the foreground
                // count; nothing is broadcast.
                if (((filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.KEY")) != null) &&
                    (filename.length() > 0) && isPending(filename)) {
                    pendingDownloads.remove(filename);
                    if (pendingDownloads.isEmpty())
                        pendingDownloads = null;

                    foregroundCount -= 1;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            } else if ("com.valdelio.lgumalaagathaofln.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                String filename;

                // An updater error is handled like a cancel: the pending entry and the foreground
                // count are released, and no error is broadcast.
                if (((filename = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.KEY")) != null) &&
                    (filename.length() > 0) && isPending(filename)) {
                    pendingDownloads.remove(filename);
                    if (pendingDownloads.isEmpty())
                        pendingDownloads = null;

                    foregroundCount -= 1;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            }
        }
    }

    /**
     * Register the receiver for update-related events broadcast by the
     * AudioCacheUpdater.
     */
    private void registerAudioCacheUpdaterReceiver() {
        if (updaterReceiver == null) {
            // Covers the three updater result actions that AudioCacheUpdaterReceiver handles.
            final IntentFilter filter = new IntentFilter("com.valdelio.lgumalaagathaofln.AudioCacheUpdater.broadcast.SAVED");
            filter.addAction("com.valdelio.lgumalaagathaofln.AudioCacheUpdater.broadcast.CANCELLED");
            filter.addAction("com.valdelio.lgumalaagathaofln.AudioCacheUpdater.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            updaterReceiver = new AudioCacheUpdaterReceiver();

            if (updaterReceiver != null)
                localBroadcastManager.registerReceiver(updaterReceiver, filter);
        }
    }

    /**
     * Unregister the receiver for update-related events broadcast by the
     * AudioCacheUpdater.
     */
    private void unregisterAudioCacheUpdaterReceiver() {
        // The null check makes repeated unregistration harmless.
        if (updaterReceiver != null) {
            localBroadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }
    }

    /**
     * Unregister the receiver for save-related events broadcast by the
     * AudioCacheSaver.
     */
    private void unregisterAudioCacheSaverReceiver() {
        // Clearing savingFileName means results for a save started earlier are ignored after
        // re-registration.
        if (saverReceiver != null) {
            localBroadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFileName = "";
        }
    }

    /**
     * Returns the present default cache size.
     */
    static int getDefaultCacheSize() {
        // Static so the field initializer and onCreate can both use it before any instance state
        // exists.
        return DEFAULT_CACHE_SIZE;
    }

    /**
     * Represents a receiver that receives broadcasts from the AudioCacheSaver.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.valdelio.lgumalaagathaofln.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String filename;

                // Only the result of the save this service started is handled. For example, if the
                // save starts at 100, a status change at 150 sets lastUpdateTime to 150 and the
                // save ends at 200, then lastSaveTime becomes 100 and the data stays unsaved.
                if (((filename = intent.getStringExtra(EXTRA_FILENAME)) != null) &&
                    filename.equals(savingFileName)) {
                    // Stamped with the time the save started, so a status change made while it
                    // was saving still counts as unsaved.
                    lastSaveTime = savingStartTime;

                    // The result is sent out again as ACTION_SAVED with the same file name.
                    Intent savedIntent = new Intent();
                    savedIntent.setAction(ACTION_SAVED);
                    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    savedIntent.putExtra(EXTRA_FILENAME, filename);
                    localBroadcastManager.sendBroadcast(savedIntent);
                    // Cleared so that the next startSaving for this name is not refused as a
                    // duplicate.
                    savingFileName = "";

                    // A deferred load waits until the save has ended in any way, then runs and is
                    // cleared.
                    if ((pendingFileName != null) && (pendingFileName.length() > 0)) {
                        loadFile(pendingFileName);
                        pendingFileName = "";
                    }
                }
            } else if ("com.valdelio.lgumalaagathaofln.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String filename;

                if (((filename = intent.getStringExtra(EXTRA_FILENAME)) != null) &&
                    filename.equals(savingFileName)) {
                    // A cancelled save leaves lastSaveTime unchanged, so the changes still count
                    // as unsaved and the next saveIfChanged tries again.
                    broadcastCancelled(filename);
                    savingFileName = "";
                    if ((pendingFileName != null) && (pendingFileName.length() > 0)) {
                        loadFile(pendingFileName);
                        pendingFileName = "";
                    }
                }
            } else if ("com.valdelio.lgumalaagathaofln.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String filename;

                if (((filename = intent.getStringExtra(EXTRA_FILENAME)) != null) &&
                    filename.equals(savingFileName)) {
                    // A failed save sends the generic error with an empty EXTRA_FILE, and
                    // lastSaveTime stays unchanged.
                    broadcastError();
                    savingFileName = "";
                    if ((pendingFileName != null) && (pendingFileName.length() > 0)) {
                        loadFile(pendingFileName);
                        pendingFileName = "";
                    }
                }
            }
        }
    };

    /**
     * Represents a receiver that receives broadcasts from the AudioCacheLoader.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String filename;

                // A LOADED result without a file name is ignored in both the merge and the normal
                // path.
                if (((filename = intent.getStringExtra(EXTRA_FILENAME)) == null) ||
                    (filename.length() == 0))
                    return;

                // This is the result of mergeFile. The loaded map is expected in cacheMaps under
                // the merged file's name.
                if (intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.extra.MERGE_AND_DELETE", false)) {
                    // Merging the current file into itself is skipped.
                    if ((filename == null) || (filename.length() == 0) ||
                        filename.equals(currentFileName))
                        return;

                    // If no map is registered under the merged name, there is nothing to merge and
                    // the result is dropped.
                    AudioCacheMap loadedMap = getCacheMap(filename);
                    if (loadedMap == null)
                        return;

                    // The loaded map is about to become the current one, so it takes over both
                    // listeners.
                    loadedMap.fileDeleteListener = fileDeleteListener;
                    loadedMap.statusListener = statusChangeListener;

                    // Items from the map in use are merged into the loaded map, and the loaded map
                    // then takes its place.
                    if ((loadedMap != currentCache) && (currentCache != null))
                        loadedMap.mergeFrom(currentCache);
                    // The merged map keeps the current file name; it is registered under
                    // currentFileName, not under the merged file's name.
                    currentCache = loadedMap;
                    registerCacheMap(currentFileName, currentCache);

                    // The merged cache file is deleted afterwards.
                    File cacheFile = getFileStreamPath(filename);
                    // The merged file's stream file in private storage is deleted in the
                    // background, and the outcome is not checked.
                    String cacheFilePath = cacheFile.getAbsolutePath();
                    if (cacheFile.exists())
                        new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
                            @Override
                            public void onDeleted(boolean success) {
                                // Result is ignored.
                            }
                        }).execute(new String[] { cacheFilePath });
                    // Marking the file as not found makes later mergeFile calls skip it, and its
                    // registry entry under the merged name is dropped.
                    AudioCacheService.markFileNotFound(AudioCacheService.this, filename);
                    if ((filename != null) && (filename.length() > 0) && (cacheMaps != null))
                        cacheMaps.remove(filename);

                    // Counts as a change, so the next saveIfChanged writes the merged map under
                    // the current name.
                    lastUpdateTime = System.currentTimeMillis();
                    broadcastLoaded(filename);
                    return;
                }

                // A normal load is applied only if the file is still current. With loaded set to
                // true, switchToFile merges the items of the map used during loading into the
                // loaded map; if no map is registered under the name, it starts another load
                // instead.
                if (filename.equals(currentFileName)) {
                    switchToFile(filename, true);

                    // This is the same pending load, so it must not run again after a save.
                    if (filename.equals(pendingFileName))
                        pendingFileName = "";
                    // Marks the result as unsaved, so the next saveIfChanged writes it back.
                    lastUpdateTime = System.currentTimeMillis();
                    broadcastLoaded(filename);
                    loadingFileName = "";
                }
            } else if ("com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String filename;
                // Only a cancel of the load in progress is broadcast.
                if (((filename = intent.getStringExtra(EXTRA_FILENAME)) != null) &&
                    filename.equals(loadingFileName)) {
                    broadcastCancelled(filename);
                    loadingFileName = "";
                }
            } else if ("com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // When a merge file is missing it is marked so that mergeFile never requests it
                // again, and nothing is broadcast.
                if (intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.extra.MERGE_AND_DELETE", false)) {
                    AudioCacheService.markFileNotFound(AudioCacheService.this, filename);
                    return;
                }

                // A missing file for a normal load sends the generic error; the empty map that
                // switchToFile installed stays in use.
                if ((filename != null) && filename.equals(loadingFileName)) {
                    broadcastError();
                    loadingFileName = "";
                }
            } else if ("com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A failed merge is silent and is not marked, so a later mergeFile tries it again.
                if (intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.extra.MERGE_AND_DELETE", false))
                    return;

                if ((filename != null) && filename.equals(loadingFileName)) {
                    broadcastError();
                    loadingFileName = "";
                }
            }
        }
    };

    /**
     * Represents a receiver that receives broadcasts from the FileDownloader.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // startDownload records the cache file name that was current when the download began.
            // For example, a download started under "a" finishes after a switch to "b": it is not
            // for the current file, so it goes to the updater unless the current map also holds
            // the URI.
            String cacheFilename = intent.getStringExtra(EXTRA_AUDIO_CACHE_FILENAME);
            boolean isForCurrentFile = (cacheFilename != null) && cacheFilename.equals(AudioCacheService.this.currentFileName);

            if ("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fileUri = intent.getStringExtra(EXTRA_FROM_URI);
                // Progress for a URI neither started under the current file nor held in the
                // current map is ignored.
                if ((fileUri == null) || (fileUri.length() <= 0) ||
                    !(isForCurrentFile ||
                      currentCache.containsItem(fileUri)))
                    return;

                String toFile = intent.getStringExtra(EXTRA_TO_PATH);
                // Setting the status bumps lastUpdateTime through the status listener.
                currentCache.setItemStatus(fileUri, CacheItem.CacheStatus.DOWNLOADING);
                // The pending set holds each URI once, so adding a URI that startDownload already
                // added has no effect.
                addPendingDownload(fileUri);
                // The event is forwarded to in-process listeners as ACTION_DOWNLOADING, with the
                // source URI and the target path.
                Intent downloadingIntent = new Intent();
                downloadingIntent.setAction(ACTION_DOWNLOADING);
                downloadingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                downloadingIntent.putExtra(EXTRA_FROM_URI, fileUri);
                downloadingIntent.putExtra(EXTRA_TO_PATH, toFile);
                localBroadcastManager.sendBroadcast(downloadingIntent);
            }

            // Handles a finished download: the current map is updated if it holds the item, and
            // the updater is asked when the download belongs to another cache file.
            if ("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fileUri = intent.getStringExtra(EXTRA_FROM_URI);
                if ((fileUri == null) || (fileUri.length() <= 0))
                    return;

                // When the download was started under another file but the current map also holds
                // the URI, this block and the updater hand-off below both run.
                if (isForCurrentFile || currentCache.containsItem(fileUri)) {
                    String toFile = intent.getStringExtra(EXTRA_TO_PATH);
                    // Sets the item flag to true; deleteFile sets it back to false after removing
                    // the file.
                    currentCache.setItemFlag(fileUri, true);
                    currentCache.setItemStatus(fileUri, CacheItem.CacheStatus.DOWNLOADED);

                    if (intent.getBooleanExtra(EXTRA_AUTOPLAY, false)) {
                        PendingIntent autoplayIntent = intent.getParcelableExtra(EXTRA_AUTOPLAY_INTENT);
                        if (autoplayIntent != null) {
                            try {
                                autoplayIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                //
                            }
                        }
                    }

                    // Checked before the removal below, because after the removal isPending would
                    // always be false.
                    boolean fileIsPending = isForCurrentFile || isPending(fileUri);

                    // pendingDownloads may already be null, because it is reset whenever it
                    // becomes empty.
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(fileUri);
                        if (pendingDownloads.isEmpty())
                            pendingDownloads = null;
                    }

                    broadcastDownloaded(fileUri, toFile);
                    // Only a download this service is counting lowers foregroundCount, so a
                    // finished download that was never counted cannot stop the foreground early.
                    if (fileIsPending) {
                        foregroundCount -= 1;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }

                // The cache file name, the URI and the target path must all be non-empty, or the
                // updater gets nothing.
                if (!isForCurrentFile) {
                    String toFile = intent.getStringExtra(EXTRA_TO_PATH);
                    // Without all three values the updater could not locate the item, so the
                    // hand-off is skipped.
                    if ((cacheFilename == null) || cacheFilename.isEmpty() ||
                        (fileUri == null) || fileUri.isEmpty() ||
                        (toFile == null) || toFile.isEmpty())
                        return;

                    // The download belongs to another cache file; let the
                    // updater record it there.
                    Intent updaterIntent = new Intent("com.valdelio.lgumalaagathaofln.AudioCacheUpdater.action.SET_DOWNLOADED", null, getApplicationContext(), AudioCacheUpdater.class);
                    // Extras from the originating intent
                    if (intent != null)
                        updaterIntent.putExtras(intent.getExtras());
                    // The copied extras come first, and the key, path and cache file name are then
                    // set explicitly over them.
                    updaterIntent.putExtra(EXTRA_AUDIO_CACHE_FILENAME, cacheFilename);
                    updaterIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.KEY", fileUri);
                    updaterIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.PATH", toFile);

                    // The updater is started as a foreground service, so on Android O and later it
                    // must call startForeground soon after it starts.
                    ContextCompat.startForegroundService(AudioCacheService.this, updaterIntent);
                }
            } else if ("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.PROGRESS".equals(action)) {
                // Progress is shown only in the notification; no broadcast is sent.
                String fileUri = intent.getStringExtra(EXTRA_FROM_URI);
                if ((fileUri != null) && (fileUri.length() > 0) &&
                    (isForCurrentFile ||
                     currentCache.containsItem(fileUri))) {
                    long downloaded = intent.getLongExtra("com.valdelio.lgumalaagathaofln.extra.PROGRESS_BYTES", 0);
                    long total = intent.getLongExtra("com.valdelio.lgumalaagathaofln.extra.TOTAL_BYTES", 0);
                    String filePath = intent.getStringExtra(EXTRA_TO_PATH);
                    // Only the last path segment is shown. For example, "/data/cache/song.mp3"
                    // shows as "song.mp3", and a path with no separator is shown whole.
                    String fileName = "";
                    if (filePath != null) {
                        fileName = filePath;
                        int pos;

                        pos = fileName.lastIndexOf('/');
                        if (pos < 0)
                            pos = fileName.lastIndexOf('\\');
                        if (pos >= 0)
                            fileName = fileName.substring(pos + 1);
                    }
                    // Both byte counts are narrowed to int for the progress bar, and the bar is
                    // determinate.
                    Notification notification = getNotificationBuilder()
                            .setContentText(fileName)
                            .setProgress((int) total, (int) downloaded, false)
                            .build();
                    // The same id as startForeground, so this updates the existing notification.
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            } else if ("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fileUri = intent.getStringExtra(EXTRA_FROM_URI);
                if ((fileUri != null) && (fileUri.length() > 0) &&
                    (isForCurrentFile ||
                     currentCache.containsItem(fileUri))) {
                    // A cancelled download marks the item CANCELLED, then releases its pending
                    // entry and foreground slot when the service is counting it.
                    currentCache.setItemStatus(fileUri, CacheItem.CacheStatus.CANCELLED);

                    // Cancels for downloads the service is not counting leave foregroundCount
                    // untouched.
                    if (isForCurrentFile || isPending(fileUri)) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fileUri);
                            if (pendingDownloads.isEmpty())
                                pendingDownloads = null;
                        }

                        foregroundCount -= 1;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            } else if ("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.ERROR".equals(action)) {
                String fileUri = intent.getStringExtra(EXTRA_FROM_URI);
                if ((fileUri != null) && (fileUri.length() > 0) &&
                    (isForCurrentFile ||
                     currentCache.containsItem(fileUri))) {
                    // A failed download marks the item ERROR before the error is broadcast.
                    currentCache.setItemStatus(fileUri, CacheItem.CacheStatus.ERROR);
                    // A downloader message is sent in EXTRA_FILE rather than EXTRA_ERROR_MESSAGE;
                    // without a message the generic error is sent.
                    String errorMsg = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                    if ((errorMsg != null) && (errorMsg.length() > 0)) {
                        Intent errorIntent = new Intent();
                        errorIntent.setAction(ACTION_ERROR);
                        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        errorIntent.putExtra(EXTRA_FILE, errorMsg);
                        localBroadcastManager.sendBroadcast(errorIntent);
                    } else
                        broadcastError();

                    if (isForCurrentFile || isPending(fileUri)) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fileUri);
                            if (pendingDownloads.isEmpty())
                                pendingDownloads = null;
                        }

                        foregroundCount -= 1;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Registers the cache map so that other components of this module, such
     * as the AudioCacheSaver, can access it by file name. A null cache
     * removes the registration.
     */
    public static void registerCacheMap(String filename, AudioCacheMap cache) {
        // Calls with a null or empty name are ignored.
        if ((filename != null) && (filename.length() > 0)) {
            // A ConcurrentHashMap can be read and written from different threads without extra
            // locking.
            if (cacheMaps == null)
                cacheMaps = new ConcurrentHashMap<String, AudioCacheMap>();

            if (cacheMaps != null) {
                // ConcurrentHashMap rejects null values, so a null cache removes the entry instead
                // of storing null.
                if (cache == null) {
                    cacheMaps.remove(filename);
                } else
                    cacheMaps.put(filename, cache);
            }
        }
    }

    /**
     * Returns the registered cache map.
     * @param filename The filename of the registered cache map
     */
    public static AudioCacheMap getCacheMap(String filename) {
        // Returns null for a null or empty name, before any registration, or when nothing is
        // registered under the name.
        if ((filename != null) && (filename.length() > 0) && (cacheMaps != null)) {
            return cacheMaps.get(filename);
        }

        return null;
    }

    /**
     * Makes sure the cache map with the specified file name will not be loaded
     * from file in the future.
     * @param filename The filename of the cache map
     */
    private static void markFileNotFound(Context context, String filename) {
        // The flag is stored under "notfound_" plus the file name, which is the key mergeFile
        // reads back.
        if ((filename != null) && (filename.length() > 0)) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("AudioCacheService", MODE_PRIVATE);
            if (sharedPrefs != null) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                if (editor != null) {
                    // The flag is only ever set to true here, so once a file is marked it stays
                    // marked.
                    editor.putBoolean("notfound_" + filename, true);
                    // apply writes in the background and returns without waiting.
                    editor.apply();
                }
            }
        }
    }

    /**
     * Saves the given cache map with the specified file name.
     * @param filename The filename to save the cache map to
     */
    private void startSaving(String filename, AudioCacheMap cache) {
        // savingFileName holds a single name, so save results are matched only against the most
        // recent save started.
        if ((filename == null) || (filename.length() <= 0) || (cache == null) ||
            filename.equals(savingFileName))
            return;

        Intent intent = new Intent(this, AudioCacheSaver.class);
        // The map is registered before the saver starts, so the saver can find it by file name.
        registerCacheMap(filename, cache);
        intent.putExtra(EXTRA_FILENAME, filename);
        savingFileName = filename;
        // Recorded as the moment of saving; it becomes lastSaveTime only when the save succeeds.
        savingStartTime = System.currentTimeMillis();
        // Started as a foreground service, so the saver must call startForeground soon after it
        // starts on Android O and later.
        ContextCompat.startForegroundService(this, intent);
    }

    private boolean hasUnsavedChanges() {
        // True only when a change came after the last successful save. For example, update 300 and
        // save 200 returns true; update 200 and save 200 returns false.
        return lastUpdateTime > lastSaveTime;
    }

    /**
     * Always saves the current map under the current name; when that name is empty, startSaving
     * does nothing.
     */
    private void saveIfChanged() {
        if (hasUnsavedChanges())
            startSaving(currentFileName, currentCache);
    }

    @Override
    public final void selectFile(String filename) {
        // An empty name leaves the selection unchanged.
        if (filename.length() <= 0)
            return;

        // Selecting the file that is already current does nothing.
        if (currentCache != null) {
            if (filename.equals(currentFileName))
                return;
            // When a named file is current, its map is registered and saved before the switch, and
            // the next map is not merged with it.
            if ((currentFileName != null) && (currentFileName.length() > 0)) {
                registerCacheMap(currentFileName, currentCache);
                saveFile(currentFileName);
            } else {
                // When the current name is empty, loaded is true, so the items gathered so far are
                // merged into the target's map if that map is already registered.
                switchToFile(filename, true);
                return;
            }
        }
        // Reached with no current map, or after saving the previous named file.
        switchToFile(filename, false);
    }

    private void switchToFile(String filename, boolean loaded) {
        // A registered map is reused directly. Otherwise an empty placeholder is installed and a
        // load is started, and the LOADED result calls this method again.
        AudioCacheMap loadedMap = getCacheMap(filename);
        // The placeholder is registered under the name before the load starts.
        if (loadedMap == null) {
            currentCache = new AudioCacheMap(getDefaultCacheSize(), fileDeleteListener);
            currentCache.statusListener = statusChangeListener;
            registerCacheMap(filename, currentCache);
            loadFile(filename);
        } else {
            // A map taken from the static registry may have had its listeners cleared by an
            // earlier onDestroy, so they are attached again.
            loadedMap.fileDeleteListener = fileDeleteListener;
            loadedMap.statusListener = statusChangeListener;

            // Merging happens only after a load and only between two different maps.
            if (loaded && (currentCache != null) && (loadedMap != currentCache))
                loadedMap.mergeFrom(currentCache);
            currentCache = loadedMap;
        }
        // The name is updated last, after the load request, and the LOADED handler compares
        // against this name.
        currentFileName = filename;
    }

    final void loadFile(String filename) {
        // A load for the file already loading is ignored, as is a null or empty name.
        if ((filename != null) && (filename.length() > 0) && !filename.equals(loadingFileName)) {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra(EXTRA_FILENAME, filename);
            loadingFileName = filename;
            // The loader is started as a plain service, not a foreground one; its result arrives
            // at the loader receiver.
            startService(intent);

            if (filename.equals(pendingFileName))
                pendingFileName = "";
        }
    }

    @Override
    public final void mergeFile(String filename) {
        // A file marked not found is skipped, and so is the current file, because the merge
        // handler would refuse it anyway.
        if (filename.length() > 0) {
            boolean markedNotFound = false;

            if (filename.length() > 0) {
                SharedPreferences sharedPrefs = getSharedPreferences("AudioCacheService", MODE_PRIVATE);
                // A file marked not found is skipped.
                if (sharedPrefs != null)
                    markedNotFound = sharedPrefs.getBoolean("notfound_" + filename, false);
            }

            // The loader returns its result as LOADED with MERGE_AND_DELETE set, which the loader
            // receiver merges into the current map.
            if (!markedNotFound && !filename.equals(currentFileName)) {
                Intent intent = new Intent(this, AudioCacheLoader.class);
                intent.putExtra(EXTRA_FILENAME, filename);
                // The flag routes the loader's result to the merge path of the loader receiver.
                intent.putExtra("com.valdelio.lgumalaagathaofln.extra.MERGE_AND_DELETE", true);
                startService(intent);
            }
        }
    }

    private void saveFile(String filename) {
        // Always saves the current map, even when the name given is not the current file.
        startSaving(filename, currentCache);
    }

    private void addPendingDownload(String fileUri) {
        // Created on demand because the set is reset to null whenever it becomes empty.
        if (pendingDownloads == null)
            pendingDownloads = new ArraySet<String>();
        pendingDownloads.add(fileUri);
    }

    final boolean isPending(String fileUri) {
        // Null-safe for both the set and the URI.
        return (pendingDownloads != null) && (fileUri != null) && pendingDownloads.contains(fileUri);
    }

    @Override
    public final String getCacheDirectory() {
        // Returns an empty string when there is no current map.
        if (currentCache != null)
            return currentCache.getDirectory();

        return "";
    }

    private StatusListener statusChangeListener = new StatusListener() {
        @Override
        public void onStatusChanged(String fileUri, CacheItem.CacheStatus status) {
            // Every status change counts as an unsaved change, including changes made while a save
            // is running.
            lastUpdateTime = System.currentTimeMillis();
            Intent intent = new Intent();
            intent.setAction(ACTION_STATUS_CHANGE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The status is sent by its enum name and the URI in EXTRA_FILE.
            intent.putExtra(EXTRA_STATUS, status.name());
            intent.putExtra(EXTRA_FILE, fileUri);
            localBroadcastManager.sendBroadcast(intent);

            // The external listener is called after the broadcast has been sent.
            if (externalListener != null)
                externalListener.onStatusChanged(fileUri, status);
        }
    };

    @Override
    public final boolean startDownload(String fileUri, boolean override, boolean autoplay, PendingIntent autoplayIntent) {
        // A second request for a URI that is already downloading succeeds without starting a new
        // download.
        if (isPending(fileUri))
            return true;

        if ((currentCache != null) && (fileUri != null) && (fileUri.length() > 0)) {
            // override skips this check. An item that is recorded as cached but whose file is gone
            // falls through and is downloaded again.
            if (!override && currentCache.isCached(fileUri)) {
                String filePath = currentCache.getFilePath(fileUri);
                // getFilePath's result is read straight from the cache entry and wrapped in a File
                // to test that the file exists.
                if (new File(filePath).exists()) {
                    currentCache.setItemStatus(fileUri, CacheItem.CacheStatus.READY);
                    broadcastAlreadyInCache(fileUri, filePath);
                    return true;
                }
            }

            // The network is checked before entering the foreground, so an offline request leaves
            // foregroundCount unchanged.
            if (NetworkUtil.isOnline()) {
                // The service enters the foreground and raises foregroundCount only for a download
                // that starts, which lowers it again when it ends.
                startForegroundNotification(
                        getNotificationBuilder()
                            .setContentText("")
                            .build()
                );
                // The item is set to QUEUED before the downloader starts; its DOWNLOADING
                // broadcast later moves it to DOWNLOADING.
                currentCache.setItemStatus(fileUri, CacheItem.CacheStatus.QUEUED);
                // Make sure the cache directory is available.
                new File(currentCache.getDirectory()).mkdirs();
                // Assign a temporary file path for the item.
                String tempFile = currentCache.createTempFilePath(fileUri);
                // The temporary path is stored on the item, and the downloader receives the final
                // path from getFilePath.
                currentCache.setTempFilePath(fileUri, tempFile);
                Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra(EXTRA_FROM_URI, fileUri);
                // Both the final path and the source URI travel with the request, and the
                // downloader's broadcasts carry them back in EXTRA_TO_PATH and EXTRA_FROM_URI.
                intent.putExtra(EXTRA_TO_PATH, currentCache.getFilePath(fileUri));
                // The downloader is asked for audio and told that text/html responses are
                // unacceptable.
                intent.putExtra("com.valdelio.lgumalaagathaofln.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoplay);
                // Lets the downloader receiver tell whether the finished download still belongs to
                // the selected cache file.
                intent.putExtra(AudioCacheService.EXTRA_AUDIO_CACHE_FILENAME, currentFileName);
                intent.putExtra("com.valdelio.lgumalaagathaofln.extra.TIMESTAMP", System.currentTimeMillis());
                if (autoplayIntent != null)
                    intent.putExtra(EXTRA_AUTOPLAY_INTENT, autoplayIntent);

                intent.putExtra("com.valdelio.lgumalaagathaofln.extra.OVERWRITE", false);
                // The list holds a single MIME type and is sent as a string ArrayList extra.
                ArrayList<String> badMimeTypes = new ArrayList<String>();
                badMimeTypes.add("text/html");
                intent.putStringArrayListExtra("com.valdelio.lgumalaagathaofln.extra.UNACCEPTABLE_MIME_TYPES", badMimeTypes);
                startService(intent);

                // Added after the request is sent; the later DOWNLOADING broadcast adds the same
                // URI again without effect.
                addPendingDownload(fileUri);
                return true;
            }
        }

        // Reached with no map, with a null or empty URI, or when offline, and no download is
        // started.
        return false;
    }

    @Override
    public final boolean deleteFile(final String fileUri) {
        // Deletion needs a map, a non-empty URI, a network connection and an item recorded as
        // cached; otherwise it returns false and nothing changes.
        if ((currentCache != null) && (fileUri != null) && (fileUri.length() > 0) && NetworkUtil.isOnline() && currentCache.isCached(fileUri)) {
            final String path = currentCache.getFilePath(fileUri);
            if ((path != null) && (path.length() > 0)) {
                File file = new File(path);
                if (file.exists()) {
                    // The file is deleted in the background, and the callback resets the item and
                    // reports DELETED or an error.
                    new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
                        @Override
                        public void onDeleted(boolean success) {
                            if (success) {
                                currentCache.setItemFlag(fileUri, false);
                                currentCache.setItemStatus(fileUri, CacheItem.CacheStatus.READY);
                                broadcastDeleted(fileUri, path);
                            } else
                                broadcastErrorMessage(fileUri, getString(R.string.unable_to_delete_file, path));
                        }
                    }).execute(new String[]{path});
                } else {
                    // The file is already gone; only reset the item.
                    currentCache.setItemFlag(fileUri, false);
                    currentCache.setItemStatus(fileUri, CacheItem.CacheStatus.READY);
                }
            }

            // Returns true once the request is accepted, even when the path is empty or before the
            // background delete has finished.
            return true;
        }

        return false;
    }

    /**
     * Returns the cache item for the specified file URI.
     * @param fileUri The unique identifier of the cache item
     */
    @Override
    public final CacheItem getCacheItem(String fileUri) {
        // Returns CacheItem.empty() instead of null when there is no current map.
        if (currentCache != null)
            return currentCache.getItem(fileUri);

        return CacheItem.empty();
    }

    @Override
    public final boolean isItemPresent(String key) {
        // False when there is no current map.
        return (currentCache != null) ? currentCache.containsItem(key) : false;
    }

    /**
     * Checks whether the file with the specified file URI is already cached.
     * @param fileUri The file URI of the audio file
     */
    public final boolean isCached(String fileUri) {
        if (currentCache != null)
            return currentCache.isCached(fileUri);
        return false;
    }

    @Override
    public final String getFilePath(String fileUri) {
        // Returns an empty string when there is no current map; getTempFilePath below follows the
        // same rule.
        if (currentCache != null)
            return currentCache.getFilePath(fileUri);

        return "";
    }

    @Override
    public final String getTempFilePath(String fileUri) {
        if (currentCache != null)
            return currentCache.getTempFilePath(fileUri);

        return "";
    }

    @Override
    public final void setItemSize(String fileUri, int size) {
        // This setter and the ones below quietly do nothing while there is no current map.
        if (currentCache != null)
            currentCache.setItemSize(fileUri, size);
    }

    @Override
    public final void setItemSizeAndStatus(String fileUri, int size, CacheItem.CacheStatus status) {
        if (currentCache != null)
            currentCache.setItemSizeAndStatus(fileUri, size, status);
    }

    @Override
    public final void setItemStatus(String fileUri, CacheItem.CacheStatus status) {
        if (currentCache != null)
            currentCache.setItemStatus(fileUri, status);
    }

    @Override
    public final void setItemFlag(String fileUri, boolean flagged) {
        if (currentCache != null)
            currentCache.setItemFlag(fileUri, flagged);
    }

    @Override
    public final boolean downloadFile(String fileUri) {
        // A plain download without override or autoplay.
        return startDownload(fileUri, false, false, null);
    }

    public final void cancelDownload(String fileUri) {
        if ((currentCache != null) && (fileUri != null) && (fileUri.length() > 0)) {
            // Only a QUEUED or DOWNLOADING item can be cancelled; for any other status nothing is
            // sent.
            CacheItem.CacheStatus status = currentCache.getItemStatus(fileUri);
            if ((status == CacheItem.CacheStatus.QUEUED) || (status == CacheItem.CacheStatus.DOWNLOADING)) {
                // The downloader answers with a CANCELLED broadcast, which the downloader receiver
                // uses to release the pending entry and the foreground slot.
                Intent intent = new Intent("com.valdelio.lgumalaagathaofln.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                intent.putExtra(EXTRA_FROM_URI, fileUri);
                intent.putExtra("com.valdelio.lgumalaagathaofln.extra.TIMESTAMP", System.currentTimeMillis());
                intent.putExtra(EXTRA_AUDIO_CACHE_FILENAME, currentFileName);
                startService(intent);
            }
        }
    }

    private void broadcastAlreadyInCache(String fileUri, String path) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ALREADY_IN_CACHE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FROM_URI, fileUri);
        intent.putExtra(EXTRA_TO_PATH, path);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Used both for downloads into the current map and for downloads recorded by the updater in
     * another cache file.
     */
    final void broadcastDownloaded(String fileUri, String path) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DOWNLOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FROM_URI, fileUri);
        intent.putExtra(EXTRA_TO_PATH, path);
        localBroadcastManager.sendBroadcast(intent);
    }

    final void broadcastDeleted(String fileUri, String path) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DELETED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FROM_URI, fileUri);
        intent.putExtra(EXTRA_TO_PATH, path);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The generic error carries an empty EXTRA_FILE and no message.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILE, "");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Carries the message in EXTRA_ERROR_MESSAGE and the affected file or URI in EXTRA_FILE.
     */
    final void broadcastErrorMessage(String file, String message) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_ERROR_MESSAGE, message);
        intent.putExtra(EXTRA_FILE, file);
        localBroadcastManager.sendBroadcast(intent);
    }

    final void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Used for cancelled saves and cancelled loads, which listeners can tell apart only by the
     * file name.
     */
    final void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CANCELLED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void startForegroundNotification(Notification notification) {
        // Each increment is matched by one decrement in an end handler. Calling startForeground
        // again with the same id only updates the notification.
        foregroundCount += 1;
        startForeground(NOTIFICATION_ID, notification);
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            // Uses the same channel id as onCreate. The notification is ongoing and alerts only
            // once, so later progress updates stay quiet.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true).setOngoing(true).setShowWhen(false);
        }

        return notificationBuilder;
    }

}
