/*
 * Dropdown with two sort options that shows itself under the given anchor as soon as it is
 * constructed. The option that matches orderSort is highlighted: null means the intelligent order,
 * and any other value means the newest-published order. Tapping an option dismisses the window and
 * passes null or "a.PublishDate" to the SortButton listener. setSortListener must therefore be
 * called right after construction, before the user can tap.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrenex.congxin.R;

public class SortPopwindow extends PopupWindow {

	private LayoutInflater mInflater;
	private TextView intellOrder,newpublish;
	private SortButton listener;
	
	
	public SortPopwindow(Context mContext,LinearLayout navigation_bar_right_event, String orderSort) {			

		if (this != null && isShowing())
		{		
			dismiss();	
		}
		else
		{ 
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View ops = mInflater.inflate(R.layout.sort_popwindow_item, null);
			setContentView(ops);
			setFocusable(true);
			setOutsideTouchable(true);
			// Fixed width of 300 pixels; the height follows the content.
			setWidth(300);
			setHeight(LayoutParams.WRAP_CONTENT);

			
			
			// Fully transparent background, so only the inflated layout is visible.
			ColorDrawable dw = new ColorDrawable(0x00);
			this.setBackgroundDrawable(dw);
			
			this.setAnimationStyle(R.style.animationPreview);
			intellOrder = (TextView) ops.findViewById(R.id.intellorder);
			newpublish = (TextView) ops.findViewById(R.id.newpublish);
			
			if(orderSort==null)
			{
				intellOrder.setTextColor(mContext.getResources().getColor(R.color.bar_background_color));
			}
			else
			{
				newpublish.setTextColor(mContext.getResources().getColor(R.color.bar_background_color));
			}
			intellOrder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss(); 
					listener.sort(null);
				}
			});		
			
			newpublish.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss(); 
					listener.sort("a.PublishDate");
				}
			});					
			
			showAsDropDown(navigation_bar_right_event);
		} 
	
	}
	
	public interface SortButton
	{
		void sort(String intellorder);
	}
	public void setSortListener(SortButton listener)
	{
		this.listener = listener;
	}

}
