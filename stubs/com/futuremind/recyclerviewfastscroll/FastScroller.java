// Stand-in for com.futuremind.recyclerviewfastscroll.FastScroller (fastscroll 0.2): a handle
// beside a RecyclerView; dragging it scrolls the list to the same share of its items and shows
// the adapter's section title (if the adapter is a SectionTitleProvider) in a bubble.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastScroller extends LinearLayout {

    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        float density = getResources().getDisplayMetrics().density;
        bubble = new TextView(context);
        // Handle and bubble colours are fixed grey and white here; the library reads its colours
        // and bubble text appearance from its fastscroll__ attributes, which this stub ignores.
        bubble.setBackgroundColor(Color.GRAY);
        bubble.setTextColor(Color.WHITE);
        bubble.setGravity(Gravity.CENTER);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams((int) (40 * density), (int) (40 * density)));
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        addView(handle, new LayoutParams((int) (6 * density), (int) (40 * density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                if (range > 0) {
                    moveTo(rv.computeVerticalScrollOffset() / (float) range);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The bubble hides at once on release, while the library hides it with an animation.
            bubble.setVisibility(INVISIBLE);
            return true;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count > 0) {
            float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            int position = Math.min(count - 1, (int) (fraction * count));
            recyclerView.scrollToPosition(position);
            moveTo(fraction);
            if (recyclerView.getAdapter() instanceof SectionTitleProvider) {
                bubble.setText(((SectionTitleProvider) recyclerView.getAdapter()).getSectionTitle(position));
                bubble.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    private void moveTo(float fraction) {
        float y = fraction * (getHeight() - handle.getHeight());
        handle.setY(y);
        bubble.setY(y);
    }
}
