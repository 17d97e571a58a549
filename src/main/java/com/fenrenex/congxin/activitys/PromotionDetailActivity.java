/*
 * Pages through promotion details passed in by the caller, one PromotionFragment per model id,
 * starting at a requested position. init reads the "list" and "index" extras and builds the
 * fragments in list order. It attaches them to the ViewPager through MainPagerAdapter and only
 * then selects index. The back area finishes the activity, and tapping the overlay layout hides
 * it.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.MainPagerAdapter;
import com.fenrenex.congxin.fragment.PromotionFragment;
import com.fenrenex.congxin.models.ToolsModel;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PromotionDetailActivity extends FragmentActivity{

	private ArrayList<ToolsModel> list=new ArrayList<ToolsModel>();
	private ViewPager viewPager;
	private MainPagerAdapter adapter;
	private ArrayList<Fragment> fgList=new ArrayList<Fragment>();
	private int index=0;
	private LinearLayout layout;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// requestWindowFeature has to run before setContentView, because Android refuses window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.promotion_detail);
		init();
	}
	
	private void init() {
		((TextView)findViewById(R.id.navigation_title_textview)).setText("详情信息");
		LinearLayout navigation_bar_left_event=(LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_bar_left_event.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		list=(ArrayList<ToolsModel>) getIntent().getSerializableExtra("list");
		// index falls back to 0, the first page, when the extra is absent.
		index=getIntent().getIntExtra("index", 0);
		
		for (ToolsModel t : list) {
			// Fragments are added in list order, so index selects the same position as in the list
			// the caller passed.
			PromotionFragment f=new PromotionFragment(t.getId());
			fgList.add(f);
		}
		
		viewPager=(ViewPager) findViewById(R.id.pager);
		adapter=new MainPagerAdapter(getSupportFragmentManager(), viewPager, fgList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		layout=(LinearLayout) findViewById(R.id.layout);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overlay is only hidden here, and nothing in this activity shows it again.
				layout.setVisibility(View.GONE);
			}
		});
	}
	
}
