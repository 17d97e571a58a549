/*
 * Base adapter that feeds WheelView with TextView-based items: subclasses give the count and the
 * text for each index. getItem reuses the wheel's convertView or builds a view (a plain TextView
 * for TEXT_VIEW_ITEM_RESOURCE, an inflated layout for a real id, nothing for NO_RESOURCE), finds
 * the TextView inside it and sets the text. Observers come in through the WheelViewAdapter
 * register methods, and notifyDataChangedEvent calls onChanged on each, which the wheel uses to
 * drop its cached item views.
 */
package com.fenrenex.congxin.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮适配器基类：子类只需给出条目数和每条的文字
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 条目就是一个TextView */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** 没有布局资源 */
	protected static final int NO_RESOURCE = 0;
	/**
	 * Applied only by configureTextView, that is only to items created as bare TextViews; inflated
	 * layouts keep their own styling.
	 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/**
	 * setTextSize(float) reads this in scaled pixels (sp).
	 */
	public static final int DEFAULT_TEXT_SIZE = 20;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Stays 0 (NO_RESOURCE) unless a subclass assigns it, in which case getEmptyItem builds
	 * nothing and returns whatever convertView it was given.
	 */
	protected int emptyItemResourceId;
	/**
	 * Created lazily on the first registration, so it is null until an observer registers.
	 */
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 第index条的文字
	 */
	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null; WheelView skips null items, so this is how a slot
		// stays blank.
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = getView(itemResourceId, parent);
			}
			// With itemTextResourceId NO_RESOURCE the item view itself must be the TextView;
			// otherwise the TextView is looked up by id inside the item.
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				// A null text is shown as empty, so a reused view never keeps the previous item's
				// text.
				textView.setText(text == null ? "" : text);
				if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(emptyItemResourceId, parent);
		}
		if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
			configureTextView((TextView) convertView);
		}
		return convertView;
	}

	/**
	 * 默认TextView的样式
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(DEFAULT_TEXT_SIZE);
		view.setLines(1);
	}

	private TextView getTextView(View view, int textResource) {
		TextView text = null;
		try {
			// A non-TextView with NO_RESOURCE yields null, so no text is set; a cast failure for a
			// real id becomes IllegalStateException.
			if (textResource == NO_RESOURCE && view instanceof TextView) {
				text = (TextView) view;
			} else if (textResource != NO_RESOURCE) {
				text = (TextView) view.findViewById(textResource);
			}
		} catch (ClassCastException e) {
			throw new IllegalStateException(
					"AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}
		return text;
	}

	private View getView(int resource, ViewGroup parent) {
		switch (resource) {
		case NO_RESOURCE:
			return null;
		case TEXT_VIEW_ITEM_RESOURCE:
			return new TextView(context);
		default:
			// attachToRoot false gives the view the parent's layout params without adding it; the
			// wheel adds and positions item views itself.
			return inflater.inflate(resource, parent, false);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	/**
	 * 数据变化，通知滚轮重画
	 */
	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			// Iterates over a copy so an observer may unregister inside onChanged without a
			// ConcurrentModificationException.
			for (DataSetObserver observer : new LinkedList<DataSetObserver>(datasetObservers)) {
				observer.onChanged();
			}
		}
	}
}
