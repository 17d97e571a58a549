/*
 * Vertical container around a ScrollOverListView that turns the list's pull callbacks into
 * onRefresh and onMore for one listener. Refresh is driven entirely by the list's header. Loading
 * more starts either from a tap on the footer or, when enabled, from scrolling within
 * mAutoFetchIndex items of the end. Both paths set mIsFetchMoreing and show the loading footer,
 * which blocks further loads until notifyDidMore clears the flag. The footer only triggers while
 * addFootView has marked it shown, so callers switch it per page with addFootView and
 * removeFootView.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrenex.congxin.R;

/**
 * 下拉刷新、上拉（滚动到底部或点击页脚）加载更多的列表容器。
 * 内部创建ScrollOverListView，页脚在设置适配器前就加入列表，之后只切换显示。
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnPullListener {

	/** 刷新和加载更多的回调 */
	public interface OnPullDownListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onMore();
	}

	private ScrollOverListView mListView;
	private View mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterLoadingView;
	private OnPullDownListener mOnPullDownListener;
	/** 是否滚动到底部自动加载 */
	private boolean mEnableAutoFetchMore = false;
	/** 距底部多少条时自动加载 */
	private int mAutoFetchIndex = 1;
	/** 正在加载更多 */
	private boolean mIsFetchMoreing = false;
	/** 页脚是否显示 */
	private boolean mFooterShown = false;

	public PullDownView(Context context) {
		super(context);
		initHeaderViewAndFooterViewAndListView(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderViewAndFooterViewAndListView(context);
	}

	private void initHeaderViewAndFooterViewAndListView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mListView = new ScrollOverListView(context);
		mListView.setOnPullListener(this);
		// 页脚：外层容器始终在列表里，内容按需显示
		LinearLayout footerWrap = new LinearLayout(context);
		// Inflated with the wrapper as parent but not attached, so the layout's own params are
		// applied; the wrapper is what sits in the list.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, footerWrap, false);
		footerWrap.addView(mFooterView);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		// Added as a non-selectable footer; hiding only the inner view later leaves the wrapper in
		// the list.
		mListView.addFooterView(footerWrap, null, false);
		mFooterView.setVisibility(View.GONE);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	/**
	 * 下拉刷新完成，隐藏头部
	 */
	public void RefreshComplete() {
		mListView.onRefreshComplete();
	}

	/**
	 * 加载更多完成，恢复页脚，允许再次加载
	 */
	public void notifyDidMore() {
		mIsFetchMoreing = false;
		mFooterTextView.setText("更多");
		mFooterLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示页脚（还有下一页）
	 */
	public void addFootView() {
		mFooterShown = true;
		mFooterView.setVisibility(View.VISIBLE);
		if (!mIsFetchMoreing) {
			mFooterTextView.setText("更多");
			mFooterLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏页脚（没有下一页）
	 */
	public void removeFootView() {
		mFooterShown = false;
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏页脚，直到再次调用addFootView
	 */
	public void setHideFooter() {
		removeFootView();
	}

	/**
	 * 是否在滚动到底部时自动加载更多
	 *
	 * @param enable 是否自动加载
	 * @param index  距最后多少条时加载
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		// Negative distances are clamped to 0.
		mAutoFetchIndex = index < 0 ? 0 : index;
	}

	private void fetchMore() {
		// Ignored while a load is running or when there is no next page.
		if (mIsFetchMoreing || !mFooterShown) {
			return;
		}
		mIsFetchMoreing = true;
		mFooterTextView.setText("加载中...");
		mFooterLoadingView.setVisibility(View.VISIBLE);
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onMore();
		}
	}

	@Override
	public void onPullRefresh() {
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onRefresh();
		}
	}

	@Override
	public void onScrollToBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mEnableAutoFetchMore || mIsFetchMoreing || !mFooterShown) {
			return;
		}
		// Only data rows count, with headers and footers subtracted, so an empty list never starts
		// a load.
		int dataCount = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
		if (dataCount <= 0 || visibleItemCount <= 0) {
			return;
		}
		// 最后index条数据（不算页脚）已经显示
		int lastVisible = firstVisibleItem + visibleItemCount - 1;
		int lastData = totalItemCount - mListView.getFooterViewsCount() - 1;
		// With 20 data rows, one header and one footer, totalItemCount is 22 and lastData is 20;
		// an index of 1 starts the load once position 20, the last data row, is visible, an index
		// of 3 starts it at 18, and 0 waits for the footer at 21.
		if (lastVisible >= lastData - (mAutoFetchIndex - 1)) {
			// The flag and footer are set at once, so further scroll callbacks before the posted
			// call runs cannot start a second load.
			mIsFetchMoreing = true;
			mFooterTextView.setText("加载中...");
			mFooterLoadingView.setVisibility(View.VISIBLE);
			// 放到下一轮消息里，避免在列表布局过程中回调
			post(new Runnable() {
				@Override
				public void run() {
					if (mOnPullDownListener != null) {
						mOnPullDownListener.onMore();
					}
				}
			});
		}
	}
}
