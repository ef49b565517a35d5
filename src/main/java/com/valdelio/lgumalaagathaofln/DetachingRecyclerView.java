package com.valdelio.lgumalaagathaofln;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/*
	A variant of RecyclerView that detaches the adapter when no longer attached to a window.
*/
public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Passing null with removeAndRecycleExistingViews true drops the adapter and recycles its
		// views, so the adapter no longer holds this view after it leaves the window.
		swapAdapter(null, true);
	}
}
