/*
 * Vertical picker that draws adapter items stacked around currentItem, shifted by scrollingOffset
 * pixels, then a highlight band and top and bottom gradient shadows. Drags feed doScroll, which
 * adds up the offset and moves currentItem whenever the offset passes half an item. On release a
 * fast gesture starts a Scroller fling, and a slow one starts justify to snap back to alignment.
 * Animation is stepped by a main-looper Handler that runs computeScroll every 16 ms, feeding
 * Scroller deltas into doScroll until justify and finishScrolling end the session. Changing
 * listeners fire on each currentItem change, and scrolling listeners fire once at a session's
 * start and once at its end.
 */
package com.fenrenex.congxin.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择条目，停止后对齐到最近的条目。
 * 中间条目为当前值，中间带和上下阴影在代码中绘制。
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_ITEM_HEIGHT_DP = 40;
	/**
	 * With TOP_BOTTOM the first colour is at the top edge and BOTTOM_TOP mirrors it, so each
	 * shadow is strongest at the outer edge and fades toward the centre.
	 */
	private static final int[] SHADOWS_COLORS = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached pixel height of one item; 0 means not measured yet, and setViewAdapter resets it so
	 * the next adapter is measured afresh.
	 */
	private int itemHeight = 0;
	private boolean isCyclic = false;
	private WheelViewAdapter viewAdapter;

	// 滚动
	private int scrollingOffset;
	/**
	 * True from startScrolling until finishScrolling, so start and end listeners fire once per
	 * session however many deltas arrive.
	 */
	private boolean isScrollingPerformed;
	private Scroller scroller;
	/**
	 * Last Scroller Y already applied, so computeScroll turns the Scroller's absolute position
	 * into deltas; reset to 0 before each new run because every run starts at y 0.
	 */
	private int lastScrollY;
	/**
	 * Set while a snap animation runs, so the Scroller's finish ends the session instead of
	 * starting another justify.
	 */
	private boolean isJustifying;
	private float lastTouchY;
	private float downY;
	/**
	 * Stays false until the finger moves more than touchSlop from downY, so a tap does not scroll.
	 */
	private boolean moved;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;

	/**
	 * Never attached to the window: it is the parent for inflation and holds reusable item views
	 * by slot; invalidateWheel empties it.
	 */
	private LinearLayout itemsLayout;
	private Paint centerPaint = new Paint();
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		centerPaint.setColor(0x3300A0E9);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置适配器；换适配器时保留当前位置（超出范围时移到最后一条）
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Detaching from the old adapter stops its data changes from invalidating this wheel.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
			int count = viewAdapter.getItemsCount();
			// Keeps the position when possible, else clamps: with 3 items and currentItem 7 the
			// wheel moves to 2; with 0 items currentItem is left as is.
			if (count > 0 && currentItem >= count) {
				currentItem = count - 1;
			}
		}
		itemHeight = 0;
		invalidateWheel();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// A copy lets a listener add listeners during the callback without breaking the loop.
		for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new LinkedList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new LinkedList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}


	public int getCurrentItem() {
		return currentItem;
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 设置当前条目，值改变时立即回调changing监听。
	 * 循环时越界的序号取模，不循环时忽略越界的序号。
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Cyclic wrap: with 5 items, -7 becomes -2, then 3; 12 becomes 2.
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel();
	}

	public void invalidateWheel() {
		itemsLayout.removeAllViews();
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (viewAdapter != null && itemsCount() > 0) {
			// Item 0 is measured unconstrained for its natural height; without a usable view the
			// fallback is 40 dp, for example 80 px at density 2.
			View v = viewAdapter.getItem(0, null, itemsLayout);
			if (v != null) {
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = v.getMeasuredHeight();
			}
		}
		if (itemHeight <= 0) {
			itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The preferred height is one item height per visible item: 80 px by 5 gives 400, cut to
		// 300 under an AT_MOST 300 spec.
		int wanted = getItemHeight() * visibleItems;
		if (heightMode != MeasureSpec.EXACTLY) {
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth();
		}
		setMeasuredDimension(width, height);
	}

	/** 序号转换为有效条目，无效时返回-1 */
	private int validIndex(int index) {
		int count = itemsCount();
		if (count == 0) {
			return -1;
		}
		if (isCyclic) {
			while (index < 0) {
				index += count;
			}
			return index % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int center = getHeight() / 2;
		if (viewAdapter != null && itemsCount() > 0) {
			// One extra slot at each edge keeps partly scrolled-in items drawn: with 5 visible
			// items i runs from -3 to 3, seven slots.
			int half = visibleItems / 2 + 1;
			int pos = 0;
			for (int i = -half; i <= half; i++) {
				int index = validIndex(currentItem + i);
				if (index < 0) {
					continue;
				}
				// pos counts only drawn items, so the child at pos is handed back as convertView
				// for the item in the same slot next time.
				View cached = pos < itemsLayout.getChildCount() ? itemsLayout.getChildAt(pos) : null;
				View item = viewAdapter.getItem(index, cached, itemsLayout);
				if (item == null) {
					continue;
				}
				// When the adapter returned a different view, the cached child at this slot is
				// replaced by it.
				if (item != cached) {
					if (cached != null) {
						itemsLayout.removeViewAt(pos);
					}
					if (item.getParent() == null) {
						itemsLayout.addView(item, pos);
					}
				}
				pos++;
				// itemsLayout never lays its children out, so every item is measured and laid out
				// here at the wheel's width and exactly one item height.
				item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				item.layout(0, 0, getWidth(), h);
				canvas.save();
				// Slot i's top is center - h/2 + i*h + offset: with a 400 px view and h 80, slot 0
				// starts at 160 and slot -1 at 80.
				canvas.translate(0, center - h / 2 + i * h + scrollingOffset);
				item.draw(canvas);
				canvas.restore();
			}
		}
		// 中间选中带
		canvas.drawRect(0, center - h / 2, getWidth(), center + h / 2, centerPaint);
		// 上下阴影
		int shadow = (int) (1.5 * h);
		// Each shadow covers 1.5 item heights at its edge, drawn over the items and the band.
		topShadow.setBounds(0, 0, getWidth(), shadow);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Ignored touches still return true, so the gesture is not passed to views below.
		if (!isEnabled() || viewAdapter == null || itemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops any fling or snap and its pending step; the current offset stays until
			// the next release justifies it.
			scroller.forceFinished(true);
			animationHandler.removeCallbacks(stepper);
			isJustifying = false;
			lastTouchY = event.getY();
			downY = lastTouchY;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!moved && Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			if (moved) {
				startScrolling();
				// A downward move gives a positive delta, which pushes items down and brings
				// earlier items toward the centre.
				doScroll((int) (y - lastTouchY));
				lastTouchY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A plain tap does nothing on UP, but a CANCEL always flings or snaps so the wheel is
			// never left unaligned.
			if (moved || event.getAction() != MotionEvent.ACTION_UP) {
				velocityTracker.computeCurrentVelocity(1000);
				int vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vy) > minFlingVelocity) {
					lastScrollY = 0;
					// The fling starts at 0 with near-unbounded limits; doScroll clamps the ends,
					// and when the fling stops computeScroll calls justify.
					scroller.fling(0, 0, 0, vy, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
					startAnimation();
				} else {
					justify();
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/**
	 * 滚动delta像素，越过半个条目时切换当前条目
	 */
	private void doScroll(int delta) {
		// Example with h 80, currentItem 5 and 10 non-cyclic items: offset 130 gives count 1, pos
		// 4 and remainder 50 above h/2, so pos becomes 3 and count 2, and the offset is re-based
		// to 130 - 160 = -30; item 3 keeps its on-screen place.
		scrollingOffset += delta;
		int h = getItemHeight();
		int count = scrollingOffset / h;
		int pos = currentItem - count;
		int itemCount = itemsCount();
		// Java division and remainder truncate toward zero: -130 gives count -1 and remainder -50.
		int fixPos = scrollingOffset % h;
		if (Math.abs(fixPos) <= h / 2) {
			fixPos = 0;
		}
		if (isCyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			// Past either end, currentItem is clamped to the first or last item, and count is set
			// to the items actually moved, so the rest stays in the offset.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0) {
				pos++;
				count--;
			}
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		// The offset is re-based by the items actually switched, so the drawing does not jump when
		// currentItem changes.
		scrollingOffset = offset - count * h;
		if (!isCyclic) {
			// 不循环时不能拉出两端太远
			if (currentItem == 0 && scrollingOffset > h / 2) {
				scrollingOffset = h / 2;
			} else if (currentItem == itemCount - 1 && scrollingOffset < -h / 2) {
				scrollingOffset = -h / 2;
			}
		}
		invalidate();
	}

	/** 对齐到最近的条目 */
	private void justify() {
		// Example with h 80: offset 30 animates by -30 back to 0 over 200 ms; an offset beyond
		// h/2, such as 50, aims at -30 instead, and doScroll then switches to the neighbour.
		isJustifying = true;
		lastScrollY = 0;
		int offset = scrollingOffset;
		int h = getItemHeight();
		if (Math.abs(offset) > h / 2) {
			offset += offset < 0 ? h : -h;
		}
		if (offset != 0) {
			scroller.startScroll(0, 0, 0, -offset, 200);
			startAnimation();
		} else {
			// Already aligned, so the session ends at once with no animation.
			finishScrolling();
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
	}

	/** 滚动动画的下一步，由主线程消息驱动（不依赖绘制） */
	private final Runnable stepper = new Runnable() {
		@Override
		public void run() {
			computeScroll();
		}
	};
	/**
	 * Posting to the main looper keeps computeScroll and doScroll on the UI thread. Draw passes
	 * also call computeScroll, and lastScrollY makes the extra calls apply nothing twice.
	 */
	private final Handler animationHandler = new Handler(Looper.getMainLooper());

	private void startAnimation() {
		// Removing first keeps at most one step pending.
		animationHandler.removeCallbacks(stepper);
		animationHandler.postDelayed(stepper, 16);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A finished fling leads to justify; a finished snap ends the session.
			if (scroller.isFinished()) {
				if (isJustifying) {
					finishScrolling();
				} else {
					justify();
				}
			} else {
				startAnimation();
			}
		} else if (isJustifying) {
			finishScrolling();
		} else if (isScrollingPerformed && velocityTracker == null) {
			justify();
		}
	}

	/**
	 * 滚动itemsToScroll条
	 */
	public void scroll(int itemsToScroll, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		startScrolling();
		// A negative distance moves later items to the centre, so a positive itemsToScroll
		// advances the index; computeScroll then justifies and ends the session.
		scroller.startScroll(0, 0, 0, -itemsToScroll * getItemHeight(), time);
		isJustifying = false;
		startAnimation();
	}
}
