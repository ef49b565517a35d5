/*
 * Tests downloads and the audio cache against an HttpServer on a free local port that serves the
 * same 50000 pattern bytes as an mp3, a slow mp3 and an html page. A LocalBroadcastManager
 * receiver records every FileDownloader and AudioCacheService broadcast, and seen, last and
 * seenNames read that record after idling the main looper. The tests play the host: services the
 * app starts are queued, and each test takes them from the shadow application in order and runs
 * them with runStarted or AppHost. The release latch holds the slow response until a test or
 * tearDown lets it finish.
 */
package com.valdelio.lgumalaagathaofln;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
    /**
     * Prefixes of the extra and broadcast names that FileDownloader uses; the tests build its
     * intents from them directly.
     */
    static final String EXTRA = "com.valdelio.lgumalaagathaofln.extra.";
    static final String DOWNLOADER = "com.valdelio.lgumalaagathaofln.FileDownloader.";
    /**
     * Filled in setUp with each index cast to byte, so the pattern repeats every 256 bytes;
     * assertArrayEquals then catches a missing or misplaced chunk.
     */
    static final byte[] SONG = new byte[50000];

    final Application app = RuntimeEnvironment.getApplication();
    final List<Intent> broadcasts = new ArrayList<>();
    final List<Notification> progressNotifications = new ArrayList<>();
    /**
     * Counted down once by a test or by tearDown; until then a slow response stalls after its
     * first 1000 bytes for at most ten seconds.
     */
    final CountDownLatch release = new CountDownLatch(1);
    final List<ServiceController<AudioCacheService>> services = new ArrayList<>();
    BroadcastReceiver receiver;
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < SONG.length; i++)
            SONG[i] = (byte) i;
        // Port 0 asks the system for a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each path goes through respond with its own Content-Type; only slow.mp3 waits on the
        // latch.
        server.createContext("/song.mp3", exchange -> respond(exchange, "audio/mpeg", false));
        server.createContext("/slow.mp3", exchange -> respond(exchange, "audio/mpeg", true));
        server.createContext("/page.html", exchange -> respond(exchange, "text/html", false));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        IntentFilter filter = new IntentFilter();
        // With CATEGORY_DEFAULT in the filter, broadcasts carrying that category still match; an
        // intent with a category the filter lacks would not.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String action : new String[] {"DOWNLOADING", "PROGRESS", "DOWNLOADED", "CANCELLED", "ERROR"})
            filter.addAction(DOWNLOADER + "broadcast." + action);
        for (String action : new String[] {AudioCacheService.ACTION_DOWNLOADED, AudioCacheService.ACTION_DOWNLOADING,
                AudioCacheService.ACTION_CANCELLED, AudioCacheService.ACTION_ALREADY_IN_CACHE, AudioCacheService.ACTION_DELETED,
                AudioCacheService.ACTION_SAVED, AudioCacheService.ACTION_LOADED, AudioCacheService.ACTION_ERROR,
                AudioCacheService.ACTION_STATUS_CHANGE})
            filter.addAction(action);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
                if (intent.getAction().equals(DOWNLOADER + "broadcast.DOWNLOADED")) {
                    // this receiver runs first: the notification is the one of the last PROGRESS
                    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                    progressNotifications.add(shadowOf(manager).getNotification(R.id.audio_download_notification));
                }
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        // the broadcast manager outlives a test: its receivers go with it
        for (ServiceController<AudioCacheService> service : services)
            service.destroy();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // Frees any slow handler still waiting on the latch before the server is stopped.
        release.countDown();
        server.stop(0);
    }

    private void respond(com.sun.net.httpserver.HttpExchange exchange, String type, boolean slow) throws java.io.IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        // The full length is declared up front, so the client sees a Content-Length of 50000 even
        // while the slow body is paused; one test checks it as the notification's progress
        // maximum.
        exchange.sendResponseHeaders(200, SONG.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // The first 1000 bytes are flushed before the pause, so a slow download can read and
            // report progress on them while the rest waits.
            out.write(SONG, 0, 1000);
            out.flush();
            if (slow)
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
            out.write(SONG, 1000, SONG.length - 1000);
        }
    }

    /** Names of the broadcasts seen since the last call, after the main looper has run. */
    List<String> seen() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Each name is the action's last dotted segment, plus a colon and the status extra when
        // present; a status change with status QUEUED shows as STATUS_CHANGE:QUEUED.
        for (Intent intent : broadcasts)
            names.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1)
                    + (intent.hasExtra(AudioCacheService.EXTRA_STATUS) ? ":" + intent.getStringExtra(AudioCacheService.EXTRA_STATUS) : ""));
        broadcasts.clear();
        return names;
    }

    /**
     * Returns the latest broadcast with exactly this action, or null, without clearing the record,
     * so a later seen call still includes it.
     */
    Intent last(String action) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent found = null;
        for (Intent intent : broadcasts)
            if (intent.getAction().equals(action))
                found = intent;
        return found;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, and returns quietly on timeout; the
     * caller's later assertions catch a broadcast that never came.
     */
    void waitFor(String name) throws InterruptedException {
        for (int i = 0; i < 500 && !seenNames().contains(name); i++)
            Thread.sleep(10);
    }

    /**
     * Full action names, and unlike seen the record is left in place.
     */
    List<String> seenNames() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (Intent intent : broadcasts)
            names.add(intent.getAction());
        return names;
    }

    /** Acts as the host: runs the next service the app started, of the given class, on this thread. */
    Intent runStarted(Class<? extends IntentService> type) throws Exception {
        // Started services are queued in start order and this takes the head, so calls must follow
        // the order in which the app started them.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        AppHost.run(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    Intent download(String uri) {
        return new Intent(AudioCacheService.ACTION_DOWNLOAD).putExtra(AudioCacheService.EXTRA_FROM_URI, uri);
    }

    AudioCacheService cacheService() {
        services.add(Robolectric.buildService(AudioCacheService.class).create());
        return services.get(services.size() - 1).get();
    }

    @Test
    public void fileDownloaderWritesTheFileWithProgress() throws Exception {
        File target = new File(app.getCacheDir(), "song.mp3");
        FileDownloader downloader = Robolectric.buildService(FileDownloader.class).create().get();
        downloader.onHandleIntent(new Intent().putExtra(EXTRA + "FROM_URI", base + "/song.mp3").putExtra(EXTRA + "TO_PATH", target.getPath()));
        // The LinkedHashSet collapses repeated PROGRESS names in first-seen order, so the check is
        // on the sequence of kinds, not on the number of progress steps.
        assertEquals(List.of("DOWNLOADING", "PROGRESS", "DOWNLOADED"), new ArrayList<>(new java.util.LinkedHashSet<>(seen())));
        assertArrayEquals(SONG, Files.readAllBytes(target.toPath()));

        // a folder as destination takes the name from the source
        downloader.onHandleIntent(new Intent().putExtra(EXTRA + "FROM_URI", base + "/song.mp3").putExtra(EXTRA + "TO_PATH", app.getCacheDir().getPath()));
        // The cache dir joined with song.mp3 is the first target again, so both downloads must end
        // at the same path.
        assertEquals(target.getPath(), last(DOWNLOADER + "broadcast.DOWNLOADED").getStringExtra(EXTRA + "TO_PATH"));
    }

    @Test
    public void fileDownloaderReportsErrors() throws Exception {
        FileDownloader downloader = Robolectric.buildService(FileDownloader.class).create().get();
        File target = new File(app.getCacheDir(), "x.mp3");
        List<String> refused = new ArrayList<>();
        refused.add("text/html");
        // The refused list holds text/html, the page's Content-Type, so the request ends in an
        // ERROR naming that type.
        downloader.onHandleIntent(new Intent().putExtra(EXTRA + "FROM_URI", base + "/page.html").putExtra(EXTRA + "TO_PATH", target.getPath())
                .putStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES", new ArrayList<>(refused)));
        assertTrue(last(DOWNLOADER + "broadcast.ERROR").getStringExtra(EXTRA + "ERROR_MESSAGE").contains("text/html"));
        assertFalse(seen().contains("DOWNLOADED"));

        // Port 1 on the loopback is expected to have no listener, so the connection fails and the
        // ERROR carries some message.
        downloader.onHandleIntent(new Intent().putExtra(EXTRA + "FROM_URI", "http://127.0.0.1:1/none.mp3").putExtra(EXTRA + "TO_PATH", target.getPath()));
        assertNotNull(last(DOWNLOADER + "broadcast.ERROR").getStringExtra(EXTRA + "ERROR_MESSAGE"));
        assertFalse(seen().contains("DOWNLOADED"));

        // Without a TO_PATH extra the downloader reports the invalid-parameters string as its
        // error.
        downloader.onHandleIntent(new Intent().putExtra(EXTRA + "FROM_URI", base + "/song.mp3"));
        assertEquals(app.getString(R.string.error_invalid_parameters), last(DOWNLOADER + "broadcast.ERROR").getStringExtra(EXTRA + "ERROR_MESSAGE"));

        // requests without extras: an error, and a cancel of whatever runs
        downloader.onHandleIntent(new Intent());
        assertNotNull(last(DOWNLOADER + "broadcast.ERROR"));
        // A CANCEL goes through onStartCommand rather than onHandleIntent and yields CANCELLED
        // even with nothing running.
        downloader.onStartCommand(new Intent(DOWNLOADER + "action.CANCEL"), 0, 1);
        assertTrue(seen().contains("CANCELLED"));
    }

    @Test
    public void fileDownloaderCancelStopsTheRunningDownload() throws Exception {
        ServiceController<FileDownloader> controller = Robolectric.buildService(FileDownloader.class).create();
        String uri = base + "/slow.mp3";
        File target = new File(app.getCacheDir(), "slow.mp3");
        // onStartCommand hands the intent to the service's worker thread, so the download runs
        // concurrently while this thread waits for its first PROGRESS.
        controller.get().onStartCommand(new Intent().putExtra(EXTRA + "FROM_URI", uri).putExtra(EXTRA + "TO_PATH", target.getPath()), 0, 1);
        waitFor(DOWNLOADER + "broadcast.PROGRESS");
        // The cancel names the same URI; the service is then destroyed and the latch released so
        // the stalled response can end.
        controller.get().onStartCommand(new Intent(DOWNLOADER + "action.CANCEL").putExtra(EXTRA + "FROM_URI", uri), 0, 2);
        controller.destroy();
        release.countDown();
        // Waits up to about five seconds for the partial file to be removed.
        for (int i = 0; i < 500 && target.exists(); i++)
            Thread.sleep(10);
        List<String> names = seen();
        assertTrue(names.toString(), names.contains("CANCELLED"));
        assertFalse(names.contains("DOWNLOADED"));
        assertFalse(target.exists());
    }

    @Test
    public void downloadGoesQueuedDownloadingDownloadedIntoTheCache() throws Exception {
        AudioCacheService service = cacheService();
        String uri = base + "/song.mp3";
        // The cache service starts a FileDownloader rather than downloading itself, and runStarted
        // runs it here on the test thread.
        service.onStartCommand(download(uri), 0, 1);
        Intent request = runStarted(FileDownloader.class);
        List<String> names = seen();
        assertTrue(names.toString(), names.containsAll(List.of("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "STATUS_CHANGE:DOWNLOADED", "DOWNLOADED")));
        // QUEUED must be broadcast before DOWNLOADING.
        assertTrue(names.indexOf("STATUS_CHANGE:QUEUED") < names.indexOf("STATUS_CHANGE:DOWNLOADING"));
        // The downloader was told to write to the path the cache keeps for this URI.
        assertEquals(service.getFilePath(uri), request.getStringExtra(EXTRA + "TO_PATH"));
        assertArrayEquals(SONG, Files.readAllBytes(new File(service.getFilePath(uri)).toPath()));
        assertTrue(service.isCached(uri));
        // The progress maximum must equal the 50000-byte Content-Length declared by respond.
        assertEquals(SONG.length, progressNotifications.get(0).extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        // A second request for a cached URI answers ALREADY_IN_CACHE, starts no service and shows
        // no foreground notification.
        service.onStartCommand(download(uri), 0, 2);
        assertTrue(seen().contains("ALREADY_IN_CACHE"));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void cancelDownloadAndOfflineStartDownload() throws Exception {
        AudioCacheService service = cacheService();
        String uri = base + "/slow.mp3";
        service.onStartCommand(download(uri), 0, 1);
        ServiceController<FileDownloader> downloader = Robolectric.buildService(FileDownloader.class).create();
        // The FileDownloader intent the cache service started is fed to onStartCommand, so it runs
        // on the worker thread instead of this one.
        downloader.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        waitFor(DOWNLOADER + "broadcast.PROGRESS");
        // cancelDownload starts another intent, taken next from the started-service queue and
        // delivered to the same running downloader.
        service.cancelDownload(uri);
        downloader.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        downloader.destroy();
        release.countDown();
        // A fixed 300 ms pause gives the worker time to end after the release.
        Thread.sleep(300);
        List<String> names = seen();
        assertTrue(names.toString(), names.contains("STATUS_CHANGE:CANCELLED"));
        assertFalse(names.contains("DOWNLOADED"));
        assertEquals(CacheItem.CacheStatus.CANCELLED, service.getCacheItem(uri).status);

        // With no active network the device reads as offline, and startDownload must return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(service.startDownload(base + "/song.mp3", false, false, null));
    }

    @Test
    public void deleteRemovesTheCachedFile() throws Exception {
        AudioCacheService service = cacheService();
        String uri = base + "/song.mp3";
        service.onStartCommand(download(uri), 0, 1);
        runStarted(FileDownloader.class);
        File file = new File(service.getFilePath(uri));
        assertTrue(file.exists());
        // Clears the download's broadcasts so the checks below concern only the delete.
        seen();
        service.onStartCommand(new Intent(AudioCacheService.ACTION_DELETE).putExtra(AudioCacheService.EXTRA_FROM_URI, uri), 0, 2);
        // The deletion ends with ACTION_DELETED; the test waits for it before checking the file.
        waitFor(AudioCacheService.ACTION_DELETED);
        assertFalse(file.exists());
        assertFalse(service.isCached(uri));
    }

    @Test
    public void cacheFilesAreSavedLoadedSwitchedAndMerged() throws Exception {
        AudioCacheService service = cacheService();
        // Selecting a file starts an AudioCacheLoader, run here before the download is requested.
        service.selectFile("first.cache");
        runStarted(AudioCacheLoader.class);
        String uri = base + "/song.mp3";
        service.onStartCommand(download(uri), 0, 1);
        runStarted(FileDownloader.class);
        // the finished download saves the changed cache; a change made while it saves is saved next
        Thread.sleep(5);
        service.startDownload(uri, false, false, null);
        runStarted(AudioCacheSaver.class);
        assertTrue(seen().contains("SAVED"));
        service.onStartCommand(new Intent(AudioCacheService.ACTION_SAVE_CACHE).putExtra(AudioCacheService.EXTRA_ONLY_IF_CHANGED, true), 0, 2);
        runStarted(AudioCacheSaver.class);
        assertTrue(seen().contains("SAVED"));

        // a new service reads the file back
        AudioCacheService.registerCacheMap("first.cache", null);
        AudioCacheService reloaded = cacheService();
        reloaded.selectFile("first.cache");
        runStarted(AudioCacheLoader.class);
        assertTrue(seen().contains("LOADED"));
        assertTrue(reloaded.isCached(uri));
        // An explicit ACTION_LOAD_CACHE on the same file must keep the item cached.
        reloaded.onStartCommand(new Intent(AudioCacheService.ACTION_LOAD_CACHE), 0, 1);
        runStarted(AudioCacheLoader.class);
        assertTrue(seen().contains("LOADED"));
        assertTrue(reloaded.isCached(uri));

        // switching saves the named file, then starts on the other one empty
        reloaded.selectFile("second.cache");
        // Saver then loader: runStarted checks each class in the order the switch starts them.
        runStarted(AudioCacheSaver.class);
        runStarted(AudioCacheLoader.class);
        // The second file begins with no items, so the URI is not even present.
        assertFalse(reloaded.isItemPresent(uri));

        // merging takes the first file's items and deletes it; it is never merged again
        reloaded.mergeFile("first.cache");
        runStarted(AudioCacheLoader.class);
        waitFor(AudioCacheService.ACTION_LOADED);
        assertTrue(reloaded.isCached(uri));
        // Polls up to about two seconds, idling the looper each time, until the merged file has
        // been deleted.
        for (int i = 0; i < 200 && app.getFileStreamPath("first.cache").exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(app.getFileStreamPath("first.cache").exists());
        // A second merge of the deleted file starts no service, as the null next-started-service
        // shows.
        reloaded.mergeFile("first.cache");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void downloadForAnotherCacheFileIsRecordedThereByTheUpdater() throws Exception {
        AudioCacheService service = cacheService();
        service.selectFile("other.cache");
        runStarted(AudioCacheLoader.class);
        String uri = base + "/song.mp3";
        service.onStartCommand(download(uri), 0, 1);
        // The downloader intent is held back while the service switches to current.cache, so the
        // download finishes under another selected file.
        Intent request = shadowOf(app).getNextStartedService();
        service.selectFile("current.cache");
        runStarted(AudioCacheSaver.class);
        runStarted(AudioCacheLoader.class);
        seen();

        FileDownloader downloader = Robolectric.buildService(FileDownloader.class).create().get();
        // onHandleIntent runs the held request directly on the test thread.
        downloader.onHandleIntent(request);
        shadowOf(Looper.getMainLooper()).idle();
        // The finished download for other.cache is then recorded by an AudioCacheUpdater started
        // for it.
        runStarted(AudioCacheUpdater.class);
        assertTrue(seen().contains("DOWNLOADED"));
        // The current cache stays without the URI, while other.cache, read back from storage, has
        // it.
        assertFalse(service.isCached(uri));
        assertTrue(AudioCacheLoader.read(app, "other.cache").isCached(uri));
    }
}
