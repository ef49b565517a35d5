/*
 * Grid layout manager that, on large screens, raises the column count so each column comes close
 * to the width it would have when the full screen is split into the given count. On attach it
 * keeps a weak reference to the RecyclerView and recomputes the count. If the view has no width
 * yet, a one-shot global layout listener repeats the computation after layout. setSpanCount is
 * overridden so the spanCount field holds the count last applied, which is the starting point of
 * the next computation.
 */
package com.valdelio.lgumalaagathaofln;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
 {
     /**
      * Weak so the manager does not keep a detached view alive; emptied again on detach, which
      * makes computeSpanCount return its input.
      */
     protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	 /**
	  * Shadows GridLayoutManager's own count; filled through setSpanCount, which the
	  * GridLayoutManager constructor also calls.
	  */
	 protected int spanCount;

     public ColumnGridLayoutManager(Context context, int spanCount) 
	 {
	     super(context, spanCount);
	 }

	 @Override
    public void onAttachedToWindow(RecyclerView recyclerView)
	 {
	     super.onAttachedToWindow(recyclerView);            
		 recyclerViewRef = new WeakReference<>(recyclerView);
	     setSpanCount(computeSpanCount(spanCount));
	 }

    @Override
	public void onDetachedFromWindow(final RecyclerView recyclerView, final RecyclerView.Recycler recycler) 
	{
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<>(null);	        
	}
	 
	/**
	 * Returns the input unchanged when detached, not yet laid out or not on a large screen;
	 * candidates run from spanCount to spanCount + 8, and spanCount must be positive since it
	 * divides widths.
	 */
	protected final int computeSpanCount(int spanCount)
	{
         int newSpanCount = spanCount;
		 RecyclerView recyclerView = recyclerViewRef.get();
         if (recyclerView == null)
		 {
             return newSpanCount;
         }	         
         if (recyclerView.getWidth() == 0) 
		 {
             // not laid out yet; recompute once the layout pass is done
             recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
         }
		 else
         {
             Context context = recyclerView.getContext();
             if (ScreenUtils.isLargeScreen(context))
             {
                 final int recyclerWidth = recyclerView.getWidth();                    
                 // Example: a 1200 px screen and spanCount 3 give an ideal width of 400; with a
                 // 1600 px view the candidates 3, 4 and 5 give columns of 533, 400 and 320
                 // (deviations 133, 0, 80), so 4 is kept and the loop stops at 5.
                 final int idealColumnWidth = ScreenUtils.getScreenWidth(context) / spanCount;
                 final int spanCountIncrements = 9;
                 int lastSpanCountDeviation = Integer.MAX_VALUE;
                 int bestSpanCount = spanCount;
                 int lowestSpanCountDeviation = Integer.MAX_VALUE;
                 // try growing span counts and keep the one whose column width is closest
                 // to the ideal width; stop as soon as the deviation starts to increase
                 for (int i = 0; i < spanCountIncrements; i++)
                 {
                     int candidateSpanCount = spanCount + i;
                     int columnWidth = recyclerWidth / candidateSpanCount;
                     final int deviation = Math.abs(columnWidth - idealColumnWidth);
                     if (deviation < lowestSpanCountDeviation)
                     {
                         lowestSpanCountDeviation = deviation;
                         bestSpanCount = candidateSpanCount;
                     }
                     else if (deviation > lastSpanCountDeviation)
                     {
                         break;
                     }
                     lastSpanCountDeviation = deviation;
                 }

                 newSpanCount = bestSpanCount;
             } 
			 else
             {
                 recyclerView.getWidth();                                	
             }
         }
		 
         return newSpanCount;
	}

	@Override
	public void setSpanCount(int spanCount)
	{
	    super.setSpanCount(spanCount);
		
        this.spanCount = spanCount;
	}
	 
	 /**
	  * Removes itself on the first layout pass so the count is recomputed once; the pre-Jelly Bean
	  * branch uses the older method name because removeOnGlobalLayoutListener appeared in API 16.
	  */
	 protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener
     {
          private RecyclerView recyclerView;
    
         public SpanUpdateListener(RecyclerView recyclerView)
         {
             this.recyclerView = recyclerView;
         }
    
        @Override
        public final void onGlobalLayout()
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
             {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
             else
             {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
			 GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
			 // computeSpanCount reads the view through recyclerViewRef, not this listener's field,
			 // so after a detach it returns the current count unchanged.
			 layoutManager.setSpanCount(computeSpanCount(spanCount));
	     }
	 }

}
