package com.valdelio.lgumalaagathaofln;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * Downloads a URI to a file over HTTP, reporting progress to a listener that can stop it.
 */
public final class DownloadEngine {
    public interface ProgressListener {
        /** Size of the read buffer; progress is reported after each read. */
        int getBufferSize();

        /** Returns true to stop the download. */
        boolean reportProgress(long bytesDownloaded);

        void setTotalBytes(long totalBytes);
    }

    private DownloadEngine() {
    }

    /**
     * Writes the response body of fromUri to toFile. A failed request, a refused mime type or a
     * broken transfer throws IOException; a stop asked for by the listener returns with the partial
     * file removed.
     */
    public static void download(String fromUri, File toFile, String acceptedMimeTypes,
            Collection<String> unacceptableMimeTypes, ProgressListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
        try {
            if (acceptedMimeTypes != null)
                connection.setRequestProperty("Accept", acceptedMimeTypes);
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 throws. For example, 304 / 100 = 3 is rejected.
            if (code / 100 != 2)
                throw new IOException("HTTP " + code + " for " + fromUri);
            String mimeType = connection.getContentType();
            // Parameters after ';' are dropped and the rest is lowercased, so "text/HTML;
            // charset=utf-8" is checked as "text/html". Entries in the collection must be
            // lowercase to match.
            if (mimeType != null && unacceptableMimeTypes != null
                    && unacceptableMimeTypes.contains(mimeType.split(";")[0].trim().toLowerCase()))
                throw new IOException("Unacceptable mime type " + mimeType + " for " + fromUri);
            // A missing length (-1) is reported as 0.
            listener.setTotalBytes(Math.max(connection.getContentLength(), 0));

            File parent = toFile.getParentFile();
            if (parent != null)
                parent.mkdirs();
            boolean stopped = false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(toFile)) {
                // getBufferSize must be positive. With an empty buffer, read returns 0 and the
                // loop never ends.
                byte[] buffer = new byte[listener.getBufferSize()];
                long total = 0;
                int read;
                // The listener sees the running total after each write. Once it returns true, no
                // further read is made.
                while (!stopped && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    stopped = listener.reportProgress(total);
                }
            } catch (IOException e) {
                // A broken transfer removes the partial file before the exception goes on to the
                // caller.
                toFile.delete();
                throw e;
            }
            // A stop returns without an exception. Only the deleted file shows that the download
            // did not complete.
            if (stopped)
                toFile.delete();
        } finally {
            connection.disconnect();
        }
    }
}
