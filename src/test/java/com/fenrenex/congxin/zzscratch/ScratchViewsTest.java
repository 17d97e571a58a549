package com.fenrenex.congxin.zzscratch;

import android.app.Activity;
import android.view.LayoutInflater;
import com.fenrenex.congxin.AppTestCase;
import com.fenrenex.congxin.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ScratchViewsTest extends AppTestCase {
	@Test
	public void scratch() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		System.err.println("M1 start");
		new com.fenrenex.congxin.views.PullDownView(a);
		System.err.println("M2 pulldown");
		com.fenrenex.congxin.views.LoadingDialog.showLoadingDialog(a, "x");
		System.err.println("M3 loading");
		new com.fenrenex.congxin.sweetalert.lib.SweetAlertDialog(a, 3).setTitleText("t").show();
		System.err.println("M4 sweet");
		LayoutInflater.from(a).inflate(R.layout.navigation_bar_layout, null);
		System.err.println("M5 nav");
		LayoutInflater.from(a).inflate(R.layout.employ_details_activity, null);
		System.err.println("M6 details");
		LayoutInflater.from(a).inflate(R.layout.fragment_home, null);
		System.err.println("M7 home");
		LayoutInflater.from(a).inflate(R.layout.worklist_item, null);
		System.err.println("M8 worklist_item");
	}
}
