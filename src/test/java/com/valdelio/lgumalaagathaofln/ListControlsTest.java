/*
 * Robolectric tests for the column-grid layout manager's span count on two screen sizes, for a
 * RecyclerView subclass that lets go of its adapter and children once removed from its parent, and
 * for the decode format Glide ends up with. showGrid builds an activity, sets a
 * DetachingRecyclerView with a two-column ColumnGridLayoutManager as its content, and idles the
 * main looper so a layout pass runs before the span count is read.
 */
package com.valdelio.lgumalaagathaofln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ListControlsTest {
    /**
     * Starts the manager at a span count of 2. Tests read whatever count it holds after the layout
     * pass triggered by attaching the list.
     */
    private static ColumnGridLayoutManager showGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new DetachingRecyclerView(activity);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
        list.setLayoutManager(layoutManager);
        activity.setContentView(list);
        // Runs the pending layout on the main looper, so the assertions see the span count as it
        // stands after layout.
        shadowOf(Looper.getMainLooper()).idle();
        return layoutManager;
    }

    @Test
    @Config(qualifiers = "w640dp-h960dp-large-xhdpi")
    public void largeScreenGrowsSpanCountTowardsIdealColumnWidth() {
        // 1280 px wide, ideal column 640dp / 2 = 320: four columns of 320 px
        assertEquals(4, showGrid().getSpanCount());
    }

    /**
     * At xhdpi, 320dp is 640 px wide, and the starting count of 2 is expected to be kept.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp-normal-xhdpi")
    public void normalScreenKeepsSpanCount() {
        assertEquals(2, showGrid().getSpanCount());
    }

    @Test
    public void detachingRecyclerViewDropsAdapterWhenLeavingWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RecyclerView list = new DetachingRecyclerView(activity);
        list.setLayoutManager(new ColumnGridLayoutManager(activity, 1));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("track " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // A fixed 400 by 400 px parent is enough for all three single-column rows, so three
        // children are laid out and counted below.
        root.addView(list, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        // Keeps a reference to the first row so the test can check it was detached once the list
        // leaves the window.
        View first = list.getChildAt(0);

        // Removing the list from its parent detaches it from the window, which is the event the
        // subclass reacts to.
        root.removeView(list);

        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
        assertNull(first.getParent());
    }

    @Test
    public void glideAppliesArgb8888FromManifestModule() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // decodeFormat is a private field of Glide, so it is read through reflection with
        // setAccessible.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertNotNull(glide);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(glide));
    }
}
