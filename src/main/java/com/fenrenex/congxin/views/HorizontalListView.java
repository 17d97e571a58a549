/*
 * Adapter-backed list that lays children out from left to right and recycles the ones scrolled off
 * either side. Gestures only update the target offset mNextX (drag) or start the Scroller (fling),
 * then request a layout. onLayout clamps the offset to 0..mMaxX, removes children that left the
 * viewport, adds new ones at both ends, and positions them starting from mDisplayOffset. While a
 * fling runs, onLayout posts another layout pass, so the animation advances one layout at a time.
 * Taps are matched against child hit rectangles and reported through performItemClick with the
 * adapter position.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.fenrenex.congxin.R;

import java.util.LinkedList;

/**
 * 横向滚动的列表：子项从左到右排列，可拖动和惯性滑动，点击子项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mDividerWidth;
	private Drawable mDivider;
	private int mScrollX; // 当前滚动位置
	/**
	 * Largest scroll offset; it stays unbounded until fillListRight measures the final item.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	private int mLeftIndex = -1; // 最左边显示的子项位置
	private int mRightIndex = 0; // 最右边显示的子项的下一个位置
	/**
	 * Screen x of the first child's left edge; the children on screen are adapter positions
	 * mLeftIndex+1 through mRightIndex-1.
	 */
	private int mDisplayOffset = 0;
	/**
	 * Target scroll offset written by gestures and the Scroller, applied and clamped on the next
	 * layout.
	 */
	private int mNextX;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views scrolled off either side, handed back to the adapter as convertView.
	 */
	private LinkedList<View> mRemovedViews = new LinkedList<View>();
	/**
	 * Set when the adapter reports a change; the next layout rebuilds the children at the previous
	 * scroll position.
	 */
	private boolean mDataChanged = false;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(1);
		mDividerWidth = a.getDimensionPixelSize(3, 0);
		a.recycle();
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
		setWillNotDraw(false);
	}

	/**
	 * Returns every position to the start; the current children are dropped rather than queued for
	 * reuse.
	 */
	private synchronized void reset() {
		mLeftIndex = -1;
		mRightIndex = 0;
		mDisplayOffset = 0;
		mScrollX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Any adapter swap starts again from offset zero.
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasureChild(View child, int viewPos) {
		// Children without params default to wrap-content width and full height.
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// Height is forced to the list's height. Width is exact when the params give a positive
		// pixel width, otherwise at most the list width, so both MATCH_PARENT and WRAP_CONTENT
		// measure up to one screen.
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// A data change keeps the scroll position: reset empties the list and the old offset
		// becomes the target, so the fill below rebuilds from item 0 and shifts left by that old
		// offset.
		if (mDataChanged) {
			int oldX = mScrollX;
			reset();
			mNextX = oldX;
			mDataChanged = false;
		}
		// computeScrollOffset advances a running fling and returns false once it has finished.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamping at either end also stops the fling.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		// dx is how far the children move in this pass; for example, scrolling from 100 to 130
		// gives dx -30, which shifts every child 30 px left.
		int dx = mScrollX - mNextX;
		// Order matters: removal and filling test the edges as they will be after the shift, and
		// positionItems then applies the shift.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mScrollX = mNextX;
		// A running fling needs another layout pass; posting it avoids requesting a layout from
		// inside onLayout.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		// New right items start one divider past the last child; with no children, both fills
		// start at 0.
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight() + mDividerWidth;
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft() - mDividerWidth;
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Adds items while the right edge, after this pass's shift, is still inside the view.
		while (rightEdge + dx < getWidth() && mRightIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightIndex, mRemovedViews.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth() + mDividerWidth;
			if (mRightIndex == mAdapter.getCount() - 1) {
				// Once the final item is measured, the maximum offset becomes the content width
				// minus the view width, floored at 0; for example, scroll 0, a right edge of 1210
				// including a 10 px divider, and width 480 give 720.
				mMaxX = Math.max(0, mScrollX + rightEdge - mDividerWidth - getWidth());
			}
			mRightIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Adds items before the first child while its shifted left edge is still right of 0, and
		// moves mDisplayOffset left by each added width so positions stay continuous.
		while (leftEdge + dx > 0 && mLeftIndex >= 0) {
			View child = mAdapter.getView(mLeftIndex, mRemovedViews.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth() + mDividerWidth;
			mLeftIndex--;
			mDisplayOffset -= child.getMeasuredWidth() + mDividerWidth;
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A left child leaves once its shifted right edge is at or left of 0; its width plus
		// divider goes into mDisplayOffset so the next child keeps its place.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth() + mDividerWidth;
			mRemovedViews.offer(child);
			removeViewInLayout(child);
			mLeftIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// Right children leave once their shifted left edge reaches the view width; mDisplayOffset
		// is not changed because it tracks only the left side.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViews.offer(child);
			removeViewInLayout(child);
			mRightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int w = child.getMeasuredWidth();
				// Children sit back to back with one divider gap between them, each at its
				// measured height from the top.
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w + mDividerWidth;
			}
		}
	}

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			// Dividers are drawn only in the gaps between children, never after the last one.
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				mDivider.setBounds(new Rect(child.getRight(), 0, child.getRight() + mDividerWidth, getHeight()));
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event even when a child has handled it, so drags that
		// start over clickable children still scroll.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any fling in place.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// Velocity is negated because a leftward fling, which has negative velocity, must
				// increase the offset; the fling stays within 0..mMaxX.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which advances the offset;
				// onLayout does the clamping.
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(viewRect);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// Child index i maps to adapter position mLeftIndex + 1 + i, because
					// mLeftIndex is the position just before the first child.
					int position = mLeftIndex + 1 + i;
					if (getOnItemClickListener() != null) {
						performItemClick(child, position, mAdapter.getItemId(position));
					}
					break;
				}
			}
			return true;
		}
	};
}
