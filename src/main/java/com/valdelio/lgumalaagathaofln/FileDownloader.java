package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
	/**
	 * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
	 * thread, hence volatile.
	 */
	private volatile boolean cancelled;

	private volatile long timestamp;
	private volatile String fromUri;
	ProgressReporter progress;
	LocalBroadcastManager broadcastManager;

	public FileDownloader() {
		super("FileDownloader");
	}

	private File downloadFile(String fromUri, String toPath, String acceptedMimeTypes,
		Collection<String> unacceptableMimeTypes, boolean overwrite, Intent originalIntent) {
		// Validate parameters
		if (fromUri == null || toPath == null)
			return null;

		// Check if destination is a directory, and add it a filename, if missing (this won't
		// guarantee a proper extension, but it's better than nothing)
		File toFile = new File(toPath);
		if (toFile.isDirectory()) {
			// The name is guessed from the source URI.
			String filename = URLUtil.guessFileName(fromUri, null, null);
			if (filename == null)
				throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));

			toFile = new File(toFile, filename);
		}

		// If we're not forced to overwrite it, check if file already exists
		if (!overwrite && toFile.exists())
			return toFile;

		// Obtain a WiFi lock to keep the WiFi radio on while we're downloading stuff
		WifiManager.WifiLock wifiLock =
			((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "Andromo-FileDownloader");

		try {
			if (wifiLock != null) {
				// Ensure it's not reference-counted, and try to acquire
				wifiLock.setReferenceCounted(false);

				try {
					wifiLock.acquire();
				} catch (UnsupportedOperationException e) {
					// Acquisition may be unsupported; go on without the lock
					e.printStackTrace();
				}
			}

			// Notify download process initiated
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.DOWNLOADING");
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			if (originalIntent != null)
				broadcastIntent.putExtras(originalIntent.getExtras());

			broadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.FROM_URI", fromUri);
			broadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.TO_PATH", toFile.getAbsolutePath());
			broadcastManager.sendBroadcast(broadcastIntent);

			// Create a new progress reporter, and perform downloading
			progress = new ProgressReporter(fromUri, new Intent(originalIntent));
			// When this returns after a cancel, the caller checks the cancelled flag before
			// treating the file as downloaded.
			DownloadEngine.download(fromUri, toFile, acceptedMimeTypes, unacceptableMimeTypes, progress);
		} catch (IOException e) {
			// Just print stacktrace and notify listeners in case of error
			e.printStackTrace();
			// Only IOException is reported as ERROR, and callers treat the null return as failure.
			sendError(fromUri, e.getMessage(), originalIntent);
			return null;
		} finally {
			// Release WiFi lock, if necessary
			if (wifiLock != null && wifiLock.isHeld())
				wifiLock.release();
		}

		return toFile;
	}

	private void sendCancelled(String fromUri, Intent originalIntent) {
		// Build a broadcast intent notifying listeners that the process was cancelled
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.CANCELLED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		if (originalIntent != null)
			broadcastIntent.putExtras(originalIntent);

		broadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.FROM_URI", fromUri);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	private void sendError(String fromUri, String errorMessage, Intent originalIntent) {
		// Build a broadcast intent notifying listeners that an error has occurred
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		if (originalIntent != null)
			broadcastIntent.putExtras(originalIntent);

		broadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.FROM_URI", fromUri);
		broadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.ERROR_MESSAGE",
			errorMessage);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Marking cancelled here makes an ongoing download stop at its next progress report when
		// the service is torn down.
		cancelled = true;
		if (progress != null)
			progress.cancelled = true;

		super.onDestroy();
	}

	/*
		Get the file URL from the intent, builds a path for the file based on the passed parameters,
		calls the download method and sends back a broadcast intent with the results.
	*/
	@Override
	protected void onHandleIntent(Intent intent) {
		// Get action parameters
		fromUri = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.FROM_URI");
		// A missing timestamp reads as 0, which makes the cancel check skip the timestamp
		// comparison.
		timestamp = intent.getLongExtra("com.valdelio.lgumalaagathaofln.extra.TIMESTAMP", 0L);

		String toPath = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.TO_PATH");
		String acceptedMimeTypes = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableMimeTypes =
			intent.getStringArrayListExtra("com.valdelio.lgumalaagathaofln.extra.UNACCEPTABLE_MIME_TYPES");
		// Overwrite defaults to true, so an existing file is replaced unless the caller asks
		// otherwise.
		boolean overwrite = intent.getBooleanExtra("com.valdelio.lgumalaagathaofln.extra.OVERWRITE", true);

		if (fromUri == null || toPath == null) {
			sendError(fromUri, getString(R.string.error_invalid_parameters), intent);
			return;
		}

		// Start download process
		File toFile = downloadFile(fromUri, toPath, acceptedMimeTypes, unacceptableMimeTypes,
			overwrite, intent);

		// If we were cancelled, broadcast a cancelled intent, and ignore everything else
		if (cancelled) {
			// Cancellation takes precedence even if a file was returned, so DOWNLOADED is never
			// sent after a cancel.
			sendCancelled(fromUri, intent);
			return;
		}

		// If we're still OK, send a broadcast telling everybody who might be
		// listening that the file was downloaded
		if (toFile != null) {
			// Build a broadcast intent notifying listeners that the process successfully
			// downloaded a file
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.DOWNLOADED");
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			if (intent != null)
				broadcastIntent.putExtras(intent.getExtras());

			broadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.FROM_URI", fromUri);
			broadcastIntent.putExtra("com.valdelio.lgumalaagathaofln.extra.TO_PATH",
				toFile.getAbsolutePath());
			broadcastManager.sendBroadcast(broadcastIntent);
		}
	}

	/*
		Triggers the stop of an ongoing download on a CANCEL action, then passes the intent
		on to the default implementation.
	*/
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If we got an intent specifying a cancellation request, check the URI and the
		// timestamp, and cancel the current download process if necessary
		if (intent != null) {
			String action = intent.getAction();
			if (action != null
				&& action.equals("com.valdelio.lgumalaagathaofln.FileDownloader.action.CANCEL")) {
				// Check the incoming passed URL against the one we're working on
				String fromUri = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.FROM_URI");

				// Cancel if the request did not pass a URI, or if its URI matches the current one
				// and its timestamp (when both are set) is not earlier than the current process's
				long cancelTimestamp = intent.getLongExtra("com.valdelio.lgumalaagathaofln.extra.TIMESTAMP", 0L);
				// A zero on either side means that timestamp was not supplied, so only two real
				// timestamps can block the cancel; e.g. cancel 1500 against current 2000 is
				// ignored.
				boolean timestampOk = (cancelTimestamp == 0L || timestamp == 0L || cancelTimestamp >= timestamp);

				// A missing URI cancels whatever is running, while an empty URI never matches
				// anything.
				if (fromUri == null || (fromUri.length() > 0 && fromUri.equals(this.fromUri)
					&& timestampOk)) {
					// Signal cancellation and progress - note that the actual cancellation will occur
					// the next time the download process calls our listener's reportProgress()
					// callback
					cancelled = true;
					// The reporter keeps its own flag because the engine only learns of
					// cancellation through the return value of reportProgress().
					if (progress != null)
						progress.cancelled = true;
					
					// Notify cancellation
					sendCancelled(this.fromUri, intent);
					
					// Ask to stop service immediately
					stopSelf ();
				}
			}
		}

		// Pass on to the default implementation
		return super.onStartCommand(intent, flags, startId);
	}

	// Implement DownloadEngine's progress listener just to broadcast progress events
	final class ProgressReporter implements DownloadEngine.ProgressListener {
		boolean cancelled;
		private Intent originalIntent;
		private String fromUri;
		private long totalBytes;

		ProgressReporter(String fromUri, Intent originalIntent) {
			this.fromUri = fromUri;
			this.originalIntent = originalIntent;
		}

		@Override
		public final int getBufferSize() {
			// The buffer is 5% of the total size but never below 2 MiB, e.g. 100 MB total gives 5
			// MB, and an unknown total of 0 gives 2 MiB.
			return Math.max((int) (totalBytes * 0.05), 2*1024*1024);
		}

		/*
			Broadcast a PROGRESS intent unless cancelled, and return whether the download
			was cancelled.
		*/
		@Override
		public final boolean reportProgress(long bytesDownloaded) {
			if (!cancelled) {
				// Build broadcast intent
				Intent intent = new Intent();
				intent.setAction("com.valdelio.lgumalaagathaofln.FileDownloader.broadcast.PROGRESS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				if (originalIntent != null)
					intent.putExtras(originalIntent.getExtras());

				intent.putExtra("com.valdelio.lgumalaagathaofln.extra.FROM_URI", fromUri);
				intent.putExtra("com.valdelio.lgumalaagathaofln.extra.PROGRESS_BYTES", bytesDownloaded);
				intent.putExtra("com.valdelio.lgumalaagathaofln.extra.TOTAL_BYTES", totalBytes);
				broadcastManager.sendBroadcast(intent);
			}

			// Returning true tells the engine to stop, and no PROGRESS broadcast is sent once
			// cancelled.
			return cancelled;
		}

		@Override
		public final void setTotalBytes(long totalBytes) {
			this.totalBytes = totalBytes;
		}
	}
}
