/*
 * Robolectric tests for the player screens: opening a screen, the contents of its track list, the
 * track-info lookup dialog, lookup failures, and menu navigation to every other screen. open
 * builds an activity and then runs the services it started through AppHost.runStartedServices, so
 * the playlist is expanded, saved and loaded before the list is read. tag seeds
 * ShadowMediaMetadataRetriever with tags for a path. pick clicks a row, expects a progress dialog,
 * and polls the main looper until an alert or a toast shows the lookup's outcome. Screen fields
 * such as editingTrack, lookupRunning, dialogArtist and errorMessage are read and set directly.
 */
package com.valdelio.lgumalaagathaofln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * Location of the first track of the expanded playlist. Tests either tag this path or make
     * reading it fail.
     */
    static final String FIRST = "/sdcard/Music/morning_song.mp3";

    static <T extends Activity> T open(Class<T> type) throws Exception {
        T screen = Robolectric.buildActivity(type).setup().get();
        AppHost.runStartedServices();
        return screen;
    }

    static RecyclerView trackList(Activity screen) {
        // Expects the track list to be the first child of the content frame. Any other view there
        // makes the cast fail.
        return (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Sets five tags for the path. Genre and year are seeded too, but the expected dialog texts
     * below include only title, artist and album.
     */
    static void tag(String location) {
        ShadowMediaMetadataRetriever.addMetadata(location, MediaMetadataRetriever.METADATA_KEY_TITLE, "Sunrise");
        ShadowMediaMetadataRetriever.addMetadata(location, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Birds");
        ShadowMediaMetadataRetriever.addMetadata(location, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Dawn");
        ShadowMediaMetadataRetriever.addMetadata(location, MediaMetadataRetriever.METADATA_KEY_GENRE, "Folk");
        ShadowMediaMetadataRetriever.addMetadata(location, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
    }

    /** Picks a track as the user would and waits for the lookup's answer: dialog 2's text, or null. */
    static String pick(AudioPlayerScreen screen, int position) throws Exception {
        // Only rows that have been laid out exist as children, so position must be one of the rows
        // shown.
        trackList(screen).getChildAt(position).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The answer may arrive after more than one idle, so each round idles, checks and then
        // sleeps 10 ms. This runs for at most 500 rounds, about 5 s of sleeping, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ProgressDialog is itself an AlertDialog, so it is excluded, and only a dialog still
            // showing counts as the answer.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing())
                return shadowOf((AlertDialog) dialog).getMessage().toString();
            // A toast is taken as a failed lookup, for which pick returns null.
            if (ShadowToast.getTextOfLatestToast() != null)
                return null;
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to the lookup");
    }

    @Test
    public void openingExpandsAndSavesThePlaylistThenLoadsIt() throws Exception {
        Activity first = open(Audioplayer_Main.class);
        // Opening the screen leaves a playlist file named after the screen class in the app's file
        // storage.
        assertTrue(first.getFileStreamPath("Audioplayer_Main.playlist").exists());
        assertEquals(2, trackList(first).getChildCount());
        assertEquals("Evening Song", ((TextView) trackList(first).getChildAt(1)).getText().toString());

        // A second opening is expected to start exactly one service, after which the status reads
        // FRESH, so the file saved by the first opening is found.
        Robolectric.buildActivity(Audioplayer_Main.class).setup();
        assertEquals(1, AppHost.runStartedServices());
        assertEquals(PlaylistStatus.FRESH, Audioplayer_1596352092_4639d06367_PlaylistManager.getStatus(first));
    }

    @Test
    public void taggedTrackShowsItsInfo() throws Exception {
        tag(FIRST);
        Audioplayer_Main screen = open(Audioplayer_Main.class);
        // The dialog lists location, title, artist, album and type, one per line. The untagged
        // second track shows only its location and type.
        assertEquals(FIRST + "\nSunrise\nThe Birds\nDawn\naudio/mpeg", pick(screen, 0));
        assertTrue(screen.editingTrack);
        assertFalse(screen.lookupRunning);
        assertEquals("/sdcard/Music/evening_song.mp3\naudio/mpeg", pick(screen, 1));
    }

    @Test
    public void untaggedTrackShowsBlankTags() throws Exception {
        Audioplayer_Main screen = open(Audioplayer_Main.class);
        // With no tags, the text holds only location and type, and the artist field is an empty
        // string rather than null.
        assertEquals(FIRST + "\naudio/mpeg", pick(screen, 0));
        assertEquals("", screen.dialogArtist);
    }

    @Test
    public void failedLookupStoresTheMessageAndShowsTheToast() throws Exception {
        // Reading the first track's data source throws, which the screen is expected to report
        // with a toast and keep in errorMessage.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(FIRST), new IllegalArgumentException("unreadable"));
        Audioplayer_Main screen = open(Audioplayer_Main.class);
        assertNull(pick(screen, 0));
        assertEquals(screen.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.errorMessage.contains("unreadable"));

        // Clears the earlier toast so pick does not return at once on it. The message is cleared
        // so the next check proves it was set again.
        ShadowToast.reset();
        screen.errorMessage = null;
        // An empty location is expected to make the lookup fail as well.
        screen.tracks.get(1).location = "";
        assertNull(pick(screen, 1));
        assertNotNull(screen.errorMessage);
    }

    @Test
    public void theMenuOpensEveryOtherScreenWhichListsItsTracksAndShowsTrackInfo() throws Exception {
        tag(FIRST);
        Application app = RuntimeEnvironment.getApplication();
        Activity first = open(Audioplayer_Main.class);
        first.openOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(first).getOptionsMenu();
        // Expects 38 menu items. Each item's title is the simple name of a screen class in the app
        // package.
        assertEquals(38, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
            Intent opened = shadowOf(app).getNextStartedActivity();
            String name = menu.getItem(i).getTitle().toString();
            assertEquals(app.getPackageName() + "." + name, opened.getComponent().getClassName());
            // Builds the started screen from the very intent it was started with, then runs the
            // services that screen started.
            AudioPlayerScreen screen = (AudioPlayerScreen) Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            AppHost.runStartedServices();
            assertEquals(name, 2, trackList(screen).getChildCount());
            // Screens whose newMetadataCallback returns null for the first track skip the lookup
            // checks.
            if (screen.newMetadataCallback(screen.tracks.get(0)) == null)
                continue;
            String shown = pick(screen, 0);
            // Either the seeded artist or the seeded album must appear in the text shown.
            assertTrue(name + ": " + shown, shown.contains("The Birds") || shown.contains("Dawn"));
            assertFalse(name, screen.lookupRunning);
            // This screen is also expected to copy the shown text to the clipboard, for a tagged
            // and an untagged track alike.
            if (screen instanceof Audioplayer_1600227282_04f6f348bb) {
                assertEquals(shown, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
                // an untagged track copies its own info too
                shown = pick(screen, 1);
                assertEquals(shown, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
            }
        }
    }
}
