/*
 * ListView with a pull-to-refresh header that is hidden by negative top padding and pulled into
 * view while the list is at its top. onTouchEvent moves through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING based on half the finger distance, and a release past the
 * header height calls onPullRefresh on the listener; onRefreshComplete returns to DONE. Scroll
 * events go first to the pull listener for end-of-list checks, then to any listener set through
 * setOnScrollListener, which is stored rather than replacing this class's own.
 * changeHeaderViewByState maps each state to the arrow, spinner, text and padding.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrenex.congxin.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带下拉刷新头部的ListView，由PullDownView创建。
 * 列表固定带一个头部（下拉刷新），所以点击位置需减一。
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {
	/** 松开刷新 */
	public final static int RELEASE_TO_REFRESH = 0;
	/** 下拉刷新 */
	public final static int PULL_TO_REFRESH = 1;
	/** 正在刷新 */
	public final static int REFRESHING = 2;
	/** 刷新完成，头部隐藏 */
	public final static int DONE = 3;
	/** 加载中 */
	public final static int LOADING = 4;
	/** 手指移动距离与头部露出距离的比例 */
	private final static int RATIO = 2;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * Measured header height; a top padding of minus this value hides the header fully, and the
	 * same value is the release threshold.
	 */
	private int headContentHeight;
	private int state = DONE;
	/**
	 * True once a start Y has been captured for the current gesture while the list was at its top.
	 */
	private boolean isRecored;
	/**
	 * Set when the pull falls back below the threshold, so the arrow turns back exactly once.
	 */
	private boolean isBack;
	/**
	 * Finger Y where the pull started, in view coordinates.
	 */
	private int startY;

	/** 与PullDownView之间的回调 */
	interface OnPullListener {
		/** 下拉松开，开始刷新 */
		void onPullRefresh();

		/** 滚动到列表底部 */
		void onScrollToBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnPullListener mPullListener;
	private OnScrollListener mOuterScrollListener;

	public ScrollOverListView(Context context) {
		super(context);
		init(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// A zero hint turns off the solid scrolling cache color, so the list's background shows
		// through while scrolling.
		setCacheColorHint(0);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_down_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured by hand because the header is not laid out yet; its height sets both the hidden
		// padding and the threshold.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		// 头部不可点击，避免点击头部时回调条目点击
		addHeaderView(headView, null, false);
		// super is called because this class's own setOnScrollListener only stores an outer
		// listener.
		super.setOnScrollListener(this);

		// The arrow flips 180 degrees around its center when the pull passes the threshold and
		// flips back on return; fill-after keeps the final angle.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		state = DONE;
		changeHeaderViewByState();
	}

	void setOnPullListener(OnPullListener listener) {
		this.mPullListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOuterScrollListener = l;
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(p);
		}
		// With no real parent size, the width spec follows the params against an unspecified
		// parent; the height is exact only for a positive fixed height and otherwise
		// unconstrained, giving the header's natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec = p.height > 0
				? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	public int getState() {
		return state;
	}

	/**
	 * 设置头部状态，之后调用changeHeaderViewByState刷新显示
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 按当前状态重画头部，只改变显示，不触发刷新回调
	 */
	public void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText("下拉刷新");
			break;
		// LOADING draws exactly like REFRESHING: the header at full height with the spinner.
		case REFRESHING:
		case LOADING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextview.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 刷新结束：隐藏头部并更新时间
	 */
	void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Start Y is captured only when the first row is visible; a pull that begins mid-list
			// is captured later, in the MOVE case, once the top is reached.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release during a refresh changes nothing; otherwise a short pull snaps back to
			// DONE, and a pull past the threshold starts the refresh and the callback.
			if (state != REFRESHING && state != LOADING) {
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					if (mPullListener != null) {
						mPullListener.onPullRefresh();
					}
				}
			}
			// Cleared on every release so the next gesture records a new start.
			isRecored = false;
			isBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (state != REFRESHING && state != LOADING && isRecored) {
				// Header exposure is half the finger travel, so with a 60 px header the finger
				// must move 120 px to reach RELEASE_TO_REFRESH.
				int pulled = (tempY - startY) / RATIO;
				if (state == RELEASE_TO_REFRESH) {
					// Pinning to the first row keeps the list from scrolling while the header is
					// being pulled.
					setSelection(0);
					if (pulled < headContentHeight && pulled > 0) {
						state = PULL_TO_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					} else if (pulled <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (pulled >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					} else if (pulled <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == DONE) {
					if (pulled > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				}
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// Top padding runs from -headContentHeight with no pull to positive values
					// past the threshold, so the header follows the finger at half speed.
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
					// 头部正在被拉出时不交给ListView滚动
					return true;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mPullListener != null) {
			// Called on every scroll event, not only at the bottom; PullDownView decides whether
			// the end is near.
			mPullListener.onScrollToBottom(firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
