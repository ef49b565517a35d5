package com.valdelio.lgumalaagathaofln;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * What every player screen does: it has its PlaylistManager load the screen's playlist (or expand
 * it from the sample arrays and save it, the first time), lists the tracks, and on a pick looks up
 * the track's tags, showing progress in dialog 3 and the info in dialog 2; its options menu opens
 * the app's other screens. Each screen holds the fields, steps and callbacks of its own.
 */
public abstract class AudioPlayerScreen extends Activity {
    /**
     * Each extra sent to the manager is this prefix plus a name, e.g. EXTRA + "FILENAME".
     */
    static final String EXTRA = "com.valdelio.lgumalaagathaofln.PlaylistManager.extra.";

    final List<AudioItem> tracks = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new TrackAdapter();
    /** The lines dialog 2 shows. */
    String[] trackInfo = {};
    /**
     * Set by pickTrack; cleared only when a screen's callback calls endLookup.
     */
    boolean lookupRunning;
    private String prefix;

    private final BroadcastReceiver playlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are prefix + "broadcast." + name, and only the three registered names
            // arrive, so a suffix match is enough.
            if (intent.getAction().endsWith("PLAYLIST_NOT_LOADED")) {
                // The new playlist's id is the class's simple name and its title is the screen
                // title; it becomes current before EXPAND is requested.
                setCurrentPlaylist(new Playlist(getClass().getSimpleName(), getTitle().toString()));
                // The four resource arrays are parallel, one entry per track.
                startService(managerIntent("EXPAND")
                        .putExtra(EXTRA + "FILES_RES_ID", R.array.playlist_files)
                        .putExtra(EXTRA + "TITLES_RES_ID", R.array.playlist_titles)
                        .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.playlist_descriptions)
                        .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.playlist_track_types)
                        .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
            } else if (getCurrentPlaylist() != null) {
                // LocalBroadcastManager delivers on the main thread, so tracks and the adapter are
                // touched only there.
                tracks.clear();
                tracks.addAll(getCurrentPlaylist().tracks);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** The screen's PlaylistManager service. */
    protected abstract Class<?> playlistManager();

    /** The prefix of the manager's actions and broadcasts. */
    protected abstract String playlistManagerPrefix();

    protected abstract void setCurrentPlaylist(Playlist playlist);

    protected abstract Playlist getCurrentPlaylist();

    /** Told of the lookup's result on its worker thread. */
    protected AudioCallbacks.DownloadListener newTrackListener(AudioItem item) {
        return null;
    }

    /** Shows the track's tags; null where the screen has no track info. */
    protected MetadataCallback newMetadataCallback(AudioItem item) {
        return null;
    }

    /** Shows a track that has no tags. */
    protected Runnable newNoTagsRunnable(AudioItem item) {
        return null;
    }

    /** Tells that the lookup failed. */
    protected Runnable newFailureRunnable() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new DetachingRecyclerView(this);
        list.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        list.setAdapter(adapter);
        setContentView(list);

        // Must be set before the filter is built and before managerIntent is first used.
        prefix = playlistManagerPrefix();
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String name : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED"})
            filter.addAction(prefix + "broadcast." + name);
        // Registered before LOAD is started, so the manager's reply cannot arrive unheard.
        LocalBroadcastManager.getInstance(this).registerReceiver(playlistReceiver, filter);
        startService(managerIntent("LOAD"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playlistReceiver);
        super.onDestroy();
    }

    /** Lists the app's other player screens; picking one opens it. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Every activity declared in the package except this class is added, titled by its
            // simple name, e.g. "com.x.Foo" gives "Foo".
            for (ActivityInfo screen : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities)
                if (!screen.name.equals(getClass().getName()))
                    menu.add(screen.name.substring(screen.name.lastIndexOf('.') + 1))
                            .setIntent(new Intent().setClassName(this, screen.name));
        } catch (PackageManager.NameNotFoundException e) {
            // Returning false shows no menu.
            return false;
        }
        return super.onCreateOptionsMenu(menu);
    }

    private Intent managerIntent(String action) {
        // E.g. action prefix + "action.LOAD" with file "AudioplayerActivity.playlist", so each
        // screen keeps a file of its own.
        return new Intent(prefix + "action." + action, null, this, playlistManager())
                .putExtra(EXTRA + "FILENAME", getClass().getSimpleName() + ".playlist");
    }

    /** Looks up the tags of a picked track. */
    void pickTrack(AudioItem item) {
        // A screen with no metadata callback ignores picks: no dialog, no lookup. The instance
        // made here is only a test; onTrackResult makes another.
        if (newMetadataCallback(item) == null)
            return;
        // Set before dialog 3 is shown, and cleared only by the screen's callbacks.
        lookupRunning = true;
        // Discards the previous info dialog, so it is rebuilt for this track.
        removeDialog(2);
        showDialog(3);
        TrackLoader.load(item.location, newTrackListener(item));
    }

    /** Posts the callback that fits the result to the main thread. */
    void onTrackResult(final AudioItem item, final TrackResult result) {
        // Runs on the worker thread; every branch posts to the main thread. A null or failed
        // result goes to the failure runnable, and a result without info to the no-tags one.
        if (result == null || result.hasFailed())
            runOnUiThread(newFailureRunnable());
        else if (result.info == null)
            runOnUiThread(newNoTagsRunnable(item));
        else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newMetadataCallback(item).onTrackInfo(result.info);
                }
            });
    }

    /** Clears the info shown before. */
    void clearTrackInfo() {
        // A zero-length array rather than null, so trackInfoText can always iterate it.
        trackInfo = new String[0];
    }

    /** The fields dialog 2 shows. */
    void showTrackInfo(String... fields) {
        // The fields are stored in the given order; the varargs array is kept as it is.
        trackInfo = fields;
    }

    /** The lookup is over. */
    void endLookup() {
        lookupRunning = false;
    }

    /**
     * Null and empty fields are skipped, e.g. {"Song", "", "Artist", null} gives "Song\nArtist".
     */
    String trackInfoText() {
        List<String> lines = new ArrayList<>();
        for (String field : trackInfo)
            if (!TextUtils.isEmpty(field))
                lines.add(field);
        return TextUtils.join("\n", lines);
    }

    void copyTrackInfo() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.track_info), trackInfoText()));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 3 is the progress dialog shown while a lookup runs.
        if (id == 3) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.loading_track_info));
            return progress;
        }
        if (id == 2)
            return new AlertDialog.Builder(this).setTitle(R.string.track_info).setMessage("")
                    .setPositiveButton(android.R.string.ok, null).create();
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // onPrepareDialog runs on every showDialog, so a reopened dialog 2 shows the current info.
        if (id == 2)
            ((AlertDialog) dialog).setMessage(trackInfoText());
    }

    private class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setPadding(24, 24, 24, 24);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(tracks.get(position).title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not bind time, so the right track is
                    // taken after the list changes.
                    pickTrack(tracks.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }
    }
}
