/*
 * Adapter changes only set mDataChanged and request a layout. onLayout then rebinds the visible
 * items, fills the view from mOffset to the right and the left, clamps the offset once the last
 * item has been seen, recycles items out of view, and places the rest. Dragging only changes
 * mOffset and requests a layout, so every scroll goes through the same onLayout path. Items are
 * measured once, when added, and all content positions are sums of those measured widths.
 */
package global.blurphotoeditor.Subfile;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Adapter-backed list whose items sit side by side from left to right and scroll by dragging.
 * Only the items in view are children. They are contiguous positions starting at mFirstPosition,
 * whose left edge is mFirstLeft in content coordinates; the view shows content from mOffset on.
 * A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Children removed from the list; they are offered back to the adapter as convertViews, oldest
     * first.
     */
    private final ArrayList<View> mRecycled = new ArrayList<View>();
    private int mFirstPosition;
    /**
     * mFirstLeft and mOffset are content coordinates, where item 0 starts at 0; an item's x on
     * screen is its content x minus mOffset.
     */
    private int mFirstLeft;
    private int mOffset;
    // Not known until the last item has been laid out.
    private int mMaxOffset = Integer.MAX_VALUE;
    /**
     * Set by the observer; the next onLayout rebinds every visible item when it sees it.
     */
    private boolean mDataChanged;

    /**
     * Distance the finger must move before a drag starts, so small jitters still count as taps.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks the data stale; rebinding waits for the next layout pass.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data is handled like a change.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers layouts.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        // Recycled views belong to the old adapter and are dropped; scrolling restarts at the left
        // with the end unknown.
        mRecycled.clear();
        mFirstPosition = 0;
        mFirstLeft = 0;
        mOffset = 0;
        mMaxOffset = Integer.MAX_VALUE;
        mDataChanged = false;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    // AdapterView's own versions read its field, which this list does not keep.
    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this gives mFirstPosition - 1.
        return mFirstPosition + getChildCount() - 1;
    }

    /**
     * A fixed size from the item's layout params is used as it is. Otherwise the width is at most
     * the list's width and the height fills (match_parent) or is at most the list's height.
     */
    private void measureItem(View child, int availableWidth, int availableHeight) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int widthSpec;
        // E.g. a width of 120 is measured at exactly 120, while wrap_content or match_parent is
        // measured at most the list's width.
        if (lp != null && lp.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else if (availableWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
        } else {
            // Before the first layout the list width is 0, so the item chooses its own width.
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int heightSpec;
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Gets the view for a position, re-using a removed child as convertView, and adds it at index
     * (-1 for the end).
     */
    private View addItem(int position, int index) {
        // Takes the oldest recycled view, if any, and lets the adapter bind it for this position.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(0);
        View child = mAdapter.getView(position, convertView, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A view without params gets the view group's defaults before it is added.
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        // Passing true skips requestLayout, since this runs from within onLayout.
        addViewInLayout(child, index, lp, true);
        // The available height is the list height less vertical padding, matching the area where
        // onLayout places children.
        measureItem(child, getWidth(), getHeight() - getPaddingTop() - getPaddingBottom());
        return child;
    }

    private void recycleChild(View child) {
        removeViewInLayout(child);
        mRecycled.add(child);
    }

    /**
     * The right edge of the last child in content coordinates: mFirstLeft plus every child's
     * measured width.
     */
    private int childrenRight() {
        int right = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        return right;
    }

    /** Adds items until the visible range [mOffset, mOffset + width) is covered. */
    private void fill() {
        int count = mAdapter.getCount();
        int width = getWidth();
        int right = childrenRight();
        int next = mFirstPosition + getChildCount();
        // Appends items on the right until the right edge passes mOffset + width or the adapter
        // runs out.
        while (right < mOffset + width && next < count) {
            right += addItem(next, -1).getMeasuredWidth();
            next++;
        }
        // Prepends items while the first child starts right of mOffset, as after scrolling back or
        // after the offset is lowered.
        while (mFirstLeft > mOffset && mFirstPosition > 0) {
            mFirstPosition--;
            mFirstLeft -= addItem(mFirstPosition, 0).getMeasuredWidth();
        }
        // The last item is now a child, so its right edge gives the largest offset: ten items 100
        // wide in a 350-wide list give 650, and content narrower than the list gives 0.
        if (next == count) {
            mMaxOffset = Math.max(0, right - width);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            removeAllViewsInLayout();
            return;
        }
        if (mDataChanged) {
            mDataChanged = false;
            // Every visible item is bound again; the old children serve as convertViews.
            while (getChildCount() > 0) {
                recycleChild(getChildAt(0));
            }
            // A list that shrank below the first visible position starts over from the left.
            if (mFirstPosition >= mAdapter.getCount()) {
                mFirstPosition = 0;
                mFirstLeft = 0;
                mOffset = 0;
            }
            // Items may now have other widths, so the end must be found again.
            mMaxOffset = Integer.MAX_VALUE;
        }

        fill();
        // After a data change the offset can lie past the end; lowering it may expose items on the
        // left, hence the second fill.
        if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
            fill();
        }

        // Items wholly out of view are dropped.
        int width = getWidth();
        // A first child whose right edge is at or left of mOffset is hidden; the left edge
        // advances past it before it is recycled.
        while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mOffset) {
            View child = getChildAt(0);
            mFirstLeft += child.getMeasuredWidth();
            mFirstPosition++;
            recycleChild(child);
        }
        int childRight = childrenRight();
        while (getChildCount() > 0) {
            View child = getChildAt(getChildCount() - 1);
            int childLeft = childRight - child.getMeasuredWidth();
            // Trailing children are dropped while their left edge is at or past mOffset + width.
            if (childLeft < mOffset + width) {
                break;
            }
            childRight = childLeft;
            recycleChild(child);
        }

        // Children sit at the top padding with their measured height, shifted left by mOffset.
        int childLeft = mFirstLeft - mOffset;
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
    }

    private void scrollList(float dx) {
        // dx is positive when the finger moves left, which raises the offset; e.g. mLastX 200 and
        // x 170 scroll 30 pixels on. The result stays between 0 and mMaxOffset, which has no limit
        // until the last item is laid out.
        int offset = mOffset + Math.round(dx);
        if (offset > mMaxOffset) {
            offset = mMaxOffset;
        }
        if (offset < 0) {
            offset = 0;
        }
        // No layout is requested when clamping leaves the offset unchanged.
        if (offset != mOffset) {
            mOffset = offset;
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Children get the gesture until the finger passes the slop; returning true after
                // that takes it from them.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDrag() {
        mDragging = true;
        if (getParent() != null) {
            // Keeps an enclosing scrolling parent from taking the gesture once this list is
            // dragging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mLastX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    startDrag();
                }
                if (mDragging) {
                    // After an intercept, mLastX still holds the down point, so the first scroll
                    // covers the distance moved since touch-down.
                    scrollList(mLastX - x);
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reached only when no child handled the gesture; a release without a drag counts
                // as a tap.
                if (!mDragging && mAdapter != null) {
                    performTap((int) x, (int) event.getY());
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void performTap(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds are in this view's coordinates, the same as the event's; a tap between
            // or beyond the children does nothing.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = mFirstPosition + i;
                // performItemClick passes the tapped view, its adapter position and its id to the
                // OnItemClickListener.
                performItemClick(child, position, mAdapter.getItemId(position));
                return;
            }
        }
    }
}
