/*
 * Builds the launcher activity, lets AppHost run every service it started, then prints the screen
 * title and the text of each track row, expecting exactly two rows.
 */
package com.valdelio.lgumalaagathaofln;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher screen under Robolectric and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Audioplayer_Main screen = Robolectric.buildActivity(Audioplayer_Main.class).setup().get();
        AppHost.runStartedServices();
        // The RecyclerView is taken as the first child of the content view, and each of its
        // children is cast to a TextView when printed.
        RecyclerView tracks = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Screen: " + screen.getTitle());
        for (int i = 0; i < tracks.getChildCount(); i++)
            System.out.println("  track " + (i + 1) + ": " + ((TextView) tracks.getChildAt(i)).getText());
        assertEquals(2, tracks.getChildCount());
    }
}
