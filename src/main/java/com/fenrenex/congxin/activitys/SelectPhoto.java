/*
 * Lists the device's JPEG and PNG images in a grid. getImages queries MediaStore on a background
 * thread and hands the path list to handler. The handler runs on the main thread, builds the
 * adapter there and sets it on the grid. The finish button only ends the screen with RESULT_OK.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.SelectPhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SelectPhoto extends Activity {
	private GridView photo_grid;
	private TextView select_finish;
	private	SelectPhotoAdapter selectAdapter;
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch the grid.
	 */
	private	Handler handler = new Handler(){
		private ArrayList<String> list;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list = (ArrayList<String>) msg.obj;
				selectAdapter = new SelectPhotoAdapter(SelectPhoto.this, list);
				photo_grid.setAdapter(selectAdapter);
				// Pauses image loading while the grid scrolls and while it flings, then resumes it
				// when scrolling stops.
				photo_grid.setOnScrollListener(new PauseOnScrollListener(ImageLoader
						.getInstance(), true, true));
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		initwidget();
		getImages();
	}
	
	
	/**
	 * 
	 * 方法描述：初始化控件
	 */
	private void initwidget() {
		photo_grid = (GridView) findViewById(R.id.photo_select_gird);
		select_finish = (TextView) findViewById(R.id.select_button);
		select_finish.setOnClickListener(new View.OnClickListener() {
			
			private Intent intent;

			@Override
			public void onClick(View v) {
				// No Intent is attached, so the caller receives only the result code.
				setResult(RESULT_OK);
				finish();
			}
		});
		
	}
	
	
	
	private void getImages() {
		new Thread(new Runnable() {
			private ArrayList<String> list;

			@Override
			public void run() {
				list = new ArrayList<String>();

				Uri imaguri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver resolver = getContentResolver();
				// 只查询jpg和png的图片
				Cursor mcursor = resolver.query(imaguri, null, MediaStore.Images.Media.MIME_TYPE
						+ "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
						"image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				// When the query returns null no message is sent and the grid keeps no adapter.
				if (mcursor != null) {
					while (mcursor.moveToNext()) {
						// 获取图片的路径
						String path = mcursor.getString(mcursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						list.add(path);
					}
					mcursor.close();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					// The list travels as msg.obj; what 1 is the only case handleMessage acts on.
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
}
