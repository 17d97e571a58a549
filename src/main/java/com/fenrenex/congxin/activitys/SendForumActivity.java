/*
 * Runs a forum-post composer: the user enters a title and content, gets a place name from a Baidu
 * location callback, and attaches up to nine images. On publish, check() validates the input, then
 * requestUpload() queues one index/url map per image. A background Consumer thread takes each map
 * and hands it to the main-thread handler, which calls upload(). Each successful upload lowers
 * qsize and stores its response, and when qsize reaches zero requestData() sends the post. Failed
 * uploads go back on the queue until three failures in total end the attempt.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.HorizontalGridAdapter;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.location.BaiduLon;
import com.fenrenex.congxin.models.PublishGuideModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.photoUtils.FileUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared by the UI thread, the Consumer thread (through sharedQueue only) and the
 * HTTP callbacks, which update qsize, uploadResponse and isSending.
 */
public class SendForumActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private HorizontalGridAdapter imageAdapter;
	private TextView forum_address; // 地址
	private EditText forum_title, forum_content; // 标题、内容
	private LinearLayout checkImageLayout;
	private RelativeLayout pictureLayout;
	private HorizontalListView gridImage;
	private TextView pictureNum;
	/**
	 * Sent as the address when no location callback has succeeded, and replaced by each successful
	 * fix.
	 */
	private String PublishAddress = "陕西西安";
	private static BaiduLon mBaiduLon;
	private Activity myActivity;
	/**
	 * Holds the picked images plus, while there are fewer than nine, a trailing entry named "@"
	 * that the grid shows as the add tile. getImageList() removes that entry before upload.
	 */
	private ArrayList<ToolsModel> imagesUrls = new ArrayList<ToolsModel>();
	/**
	 * Blocks a second publish while one is running. Every failure path and the back key set it
	 * false again.
	 */
	private boolean isSending = false;
	/**
	 * The "en" strings from successful uploads, in the order the uploads finished. getViewData()
	 * turns each one into an image block.
	 */
	private ArrayList<String> uploadResponse = new ArrayList<String>();
	/**
	 * Work items with keys "index" and "url". requestUpload() and setSharedQueue() fill it and
	 * Consumer drains it.
	 */
	private LinkedBlockingQueue<HashMap<String, String>> sharedQueue = new LinkedBlockingQueue<HashMap<String, String>>();
	/**
	 * Number of images that still need a successful upload. Reaching zero triggers requestData().
	 */
	private int qsize = 0;
	/**
	 * A single consumer thread for the activity's lifetime, started by the first publish that has
	 * images.
	 */
	Thread mThread = new Thread(new Consumer(sharedQueue));
	/**
	 * Counts failures across the whole publish attempt, not per image.
	 */
	private int requestFailNum = 0;
	private List<PublishGuideModel> list;
	private LinearLayout layout;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// initView() must run before initEvent(), which sets listeners on the views it looks up.
		// initData() then starts location, which writes to forum_address.
		setContentView(R.layout.activity_send_forum);
		myActivity = this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		navigation_bar_left_event  = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event  = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_bar_right_event.setVisibility(View.VISIBLE);
		navigation_right_textview  = (TextView)findViewById(R.id.navigation_right_textview);
		navigation_title_textview  = (TextView)findViewById(R.id.navigation_title_textview);
		
		navigation_title_textview.setText("发帖");
		navigation_right_textview.setText("发表");
		navigation_right_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		navigation_right_textview.setVisibility(View.VISIBLE);
		navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
		navigation_right_img.setVisibility(View.GONE);
		
		findViewById(R.id.position).setOnClickListener(this);
		findViewById(R.id.pictureLayout).setOnClickListener(this);
		forum_title = (EditText) findViewById(R.id.forum_title); // 标题
		forum_content = (EditText) findViewById(R.id.forum_content); // 内容
		forum_address = (TextView) findViewById(R.id.forum_address);
		checkImageLayout = (LinearLayout) findViewById(R.id.checkImageLayout);
		gridImage = (HorizontalListView) findViewById(R.id.image_listview);
		pictureNum = (TextView) findViewById(R.id.pictureNum);
	}

	private void initData() {
		initLocation();
	}

	private void initLocation() {
		mBaiduLon = new BaiduLon(new BaiduLon.CallLocationBack() {
			@Override
			public void callBack(BDLocation mBdLocation) {
				// A null result only changes the label to a retry prompt, so PublishAddress keeps
				// its last value.
				if (mBdLocation == null) {
					forum_address.setText("定位失败点击重新定位");
				} else {
					PublishAddress = mBdLocation.getAddrStr();
					forum_address.setText(mBdLocation.getAddrStr());
				}
			}
		});
		mBaiduLon.reLocation();
	}

	private void initEvent() {
		forum_title.setOnClickListener(this);
		forum_content.setOnClickListener(this);
		navigation_bar_left_event.setOnClickListener(this);
		navigation_bar_right_event.setOnClickListener(this);
		gridImage.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navigation_bar_left_event:
			finish();
			break;
		case R.id.navigation_bar_right_event:
			// Publishing starts only when validation passes and no send is already running.
			if (check() && isSending == false) {
				isSending = true;
				requestUpload();
			}
			break;
		case R.id.forum_title:
		case R.id.forum_content:
			// Tapping either text field closes the picture panel.
			checkImageLayout.setVisibility(View.GONE);
			break;
		case R.id.pictureLayout:
			if (checkImageLayout.getVisibility() == View.VISIBLE) {
				checkImageLayout.setVisibility(View.GONE);
			} else {
				InputMethodManager imm = (InputMethodManager) SendForumActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first and the panel shown 500 ms later, so the two do not
				// appear at once.
				imm.hideSoftInputFromWindow(forum_title.getWindowToken(), 0); // 强制隐藏键盘
				checkImageLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkImageLayout.setVisibility(View.VISIBLE);		
						// The adapter is built only the first time. The list is seeded with the
						// "@" add tile, and 9 is the image limit passed to the adapter.
						if (imageAdapter == null) {
							gridImage.post(new Runnable() {
								@Override
								public void run() {
									ToolsModel m = new ToolsModel();
									m.setName("@");
									imagesUrls.add(m);

									imageAdapter = new HorizontalGridAdapter(
											myActivity, imagesUrls, gridImage,
											pictureNum, 9);
									gridImage.setAdapter(imageAdapter);
								}
							});
						}
					
					}
				}, 500);
				
			}
			break;
		case R.id.position:
			forum_address.setText("定位中...");
			// The callback set in initLocation() replaces "定位中..." with the result.
			mBaiduLon.reLocation();
			break;
		default:
			break;
		}
	}

	private boolean check() {
		boolean _return = false;
		// A title is always required. The content may be empty only when at least one image is
		// attached.
		if (Utils.isEmpty(forum_title.getText().toString())) {
			PublicMethod.showToastMessage(myActivity, "请输入标题");
		} else if (getImageList().size() == 0
				&& Utils.isEmpty(forum_content.getText().toString())) {
			PublicMethod.showToastMessage(myActivity, "请输入内容");
		} else {
			_return = true;
		}
		return _return;
	}

	private void requestUpload() {
		// Resets per-attempt state so that a retry after a failure starts from scratch.
		requestFailNum = 0;
		sharedQueue.clear();
		uploadResponse.clear();
		PublicMethod.showLoadingDialog(this, "正在提交...");
		for (int i = 0; i < getImageList().size(); i++) {
			HashMap<String, String> mapQueue = new HashMap<String, String>();
			// Indexes are 1-based; three images give "1", "2" and "3", which are passed to the
			// upload API with each path.
			mapQueue.put("index", (i + 1) + "");
			mapQueue.put("url", getImageList().get(i).getName());
			sharedQueue.add(mapQueue);
		}
		qsize = getImageList().size();
		// A post with no images skips uploading and is sent directly.
		if (qsize == 0) {
			requestData();
		} else {
			// Once running, the consumer stays blocked on take(), so items queued by later
			// attempts are picked up without restarting it.
			if (mThread.getState() == Thread.State.TERMINATED) {
				mThread.start();
			} else if (!mThread.isAlive()) {
				mThread.start();
			}
		}
	}

	/**
	 * Only moves queue items to the handler; the upload request itself is issued on the main
	 * thread.
	 */
	class Consumer implements Runnable {

		private final BlockingQueue<HashMap<String, String>> sharedQueue;

		public Consumer(BlockingQueue<HashMap<String, String>> sharedQueue) {
			this.sharedQueue = sharedQueue;
		}

		@Override
		public void run() {
			while (true) {
				try {
					// take() blocks until an item arrives, and the 500 ms sleep spaces out
					// successive uploads.
					HashMap<String, String> mapQueue = sharedQueue.take();
					Thread.sleep(500);
					Utils.print("======================线程=================="
							+ mapQueue.get("index"));
					Utils.print("=======================线程================="
							+ mapQueue.get("url"));
					handler.obtainMessage(1, mapQueue).sendToTarget();
				} catch (InterruptedException ex) {
					// The interrupt from onDestroy() ends the loop here.
					return;
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any other exception sends message 0, which aborts the attempt.
					handler.obtainMessage(0, "").sendToTarget();
				}
			}
		}
	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage() runs there and can
	 * touch views and the shared lists.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 carries a queue map to upload. Any other message ends the attempt: it
			// hides the dialog, shows "发表失败" and empties the queue.
			if (msg.what == 1) {
				upload(((HashMap<String, String>) msg.obj).get("index"),
						((HashMap<String, String>) msg.obj).get("url"));
			} else {
				isSending = false;
				PublicMethod.hideLoadingDialog();
				PublicMethod.showToastMessage(myActivity, "发表失败");
				sharedQueue.clear();
			}
		}
	};

	/**
	 * An upload counts as successful only when the body is non-empty, parses as JSON and has code
	 * 1. HTTP failure, another code or unparsable JSON re-queues the image through
	 * setSharedQueue().
	 */
	private void upload(final String index, final String url) {
		API.postUploadFiles(myActivity, "FourmInfo", url, index,
				new MyTextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						arg3.printStackTrace();
						super.setContext(myActivity);
						super.onFailure(arg0, arg1, arg2, arg3);
						setSharedQueue(index, url);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						super.setContext(myActivity);
						super.onSuccess(arg0, arg1, arg2);
						Utils.print("上传图片返回====" + arg2);
						// An empty response body is treated as a failure and re-queues the
						// image.
						if (!Utils.isEmpty(arg2)) {
							try {
								JSONObject obj = new JSONObject(arg2);
								if (obj.optInt("code") == 1) {
									// With three images qsize starts at 3, and the third success
									// brings it to 0 and sends the post.
									qsize = qsize - 1;
									Utils.print("SharedQueue================num"
											+ qsize);
									uploadResponse.add(obj.optString("en")); // 创建返回值列表
									if (qsize == 0) {
										requestData();

									}
								} else {
									setSharedQueue(index, url);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								setSharedQueue(index, url);
							}
						} else {
							setSharedQueue(index, url);
						}
					}
				});
	}

	/**
	 * Because the count is shared, the attempt ends on the third failure overall. For example,
	 * image 1 failing twice and image 2 once is enough. The abort hides the dialog and clears the
	 * queue without showing a toast.
	 */
	private void setSharedQueue(String index, String url) {
		requestFailNum = requestFailNum + 1;
		if (requestFailNum == 3) {
			PublicMethod.hideLoadingDialog();
			requestFailNum = 0;
			isSending = false;
			sharedQueue.clear();
		} else {
			Utils.print("失败================="
					+ "index"
					+ index
					+ "==================="
					+ url);
			HashMap<String, String> mapQueue = new HashMap<String, String>();
			mapQueue.put("index", index);
			mapQueue.put("url", url);
			// A retried item goes to the tail of the queue, behind any images still waiting.
			sharedQueue.add(mapQueue);
		}
	}

	/**
	 * Builds a new list on each call that leaves out entries with empty names and the "@" add
	 * tile.
	 */
	private ArrayList<ToolsModel> getImageList() {
		ArrayList<ToolsModel> imgs = new ArrayList<ToolsModel>();
		for (int i = 0; i < imagesUrls.size(); i++) {
			if (!Utils.isEmpty(imagesUrls.get(i).getName())
					&& !imagesUrls.get(i).getName().equalsIgnoreCase("@")) {
				imgs.add(imagesUrls.get(i));
			}
		}
		return imgs;
	}

	/**
	 * Resizes the image and corrects its rotation in the background, saving the result to a new
	 * file. onPostExecute() uses a non-null file only as the success signal and adds the
	 * constructor's path.
	 */
	class MyTask extends AsyncTask<String, Integer, File> {
		private String path;

		MyTask(String path) {
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null) {
				addImageUrl(path);
			} else {
				PublicMethod.showToastMessage(myActivity, "图片压缩失败");
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected File doInBackground(String... params) {
			Utils.print("执行过程......");
			File f = null;
			try {
				// A degree of 0 saves the resized bitmap as it is; any other value rotates it
				// first. Both name the file "forum-" plus the current millisecond time.
				int Degree = BitmapUtils.getBitmapDegree(path); // 角度
				if (Degree == 0) {
					f = FileUtils.saveBitmap(BitmapUtils
							.revitionImageSize(path), "forum-"
							+ System.currentTimeMillis());
				} else {
					// 旋转图片
					Bitmap m = BitmapUtils.rotateBitmapByDegree(
							BitmapUtils.revitionImageSize(path), Degree, path);
					f = FileUtils.saveBitmap(m, "forum-"
							+ System.currentTimeMillis());
				}
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(mContext, "不支持该图片");
			}
			return f;
		}
	}

	/**
	 * Sends the title, address and content blocks. Success requires HTTP 200 and code 1, after
	 * which the activity returns RESULT_OK and closes; every other outcome resets isSending.
	 */
	private void requestData() {
		PublishGuideModel[] m = getViewData();
		API.requestForumAdd(myActivity, "", forum_title.getText().toString(),
				"", PublishAddress, m, new MyTextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						super.setContext(myActivity);
						super.onSuccess(arg0, arg1, arg2);
						Utils.print("发布结果===" + arg2);
						PublicMethod.hideLoadingDialog();
						if (arg0 == 200) {
							try {
								JSONObject obj = new JSONObject(arg2);
								if (obj.optInt("code") == 1) {
									PublicMethod.showToastMessage(myActivity,
											"发布成功");
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
								} else {
									isSending = false;
									PublicMethod.showToastMessage(myActivity,
											"发布失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								isSending = false;
								PublicMethod.showToastMessage(myActivity,	"发布失败");
							}
						} else {
							isSending = false;
							PublicMethod.showToastMessage(myActivity,	"发布失败");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						super.setContext(myActivity);
						super.onFailure(arg0, arg1, arg2, arg3);
						isSending = false;
						PublicMethod.hideLoadingDialog();
					}
				});

	}

	/**
	 * The first block is always the text content (type 0), followed by one type 1 block per upload
	 * response. Two uploads give three blocks, and a response missing FileId, FileUrl, Width or
	 * Height is skipped.
	 */
	private PublishGuideModel[] getViewData() {
		list = new ArrayList<PublishGuideModel>();
		PublishGuideModel model = new PublishGuideModel();
		model.type = 0;
		model.Contents = forum_content.getText().toString();
		list.add(model);
		for (int i = 0; i < uploadResponse.size(); i++) {
			try {
				JSONObject obj = new JSONObject(uploadResponse.get(i));
				PublishGuideModel model1 = new PublishGuideModel();
				model1.type = 1;
				model1.FileId = obj.getString("FileId");
				model1.Contents = obj.getString("FileUrl");
				model1.Width = obj.getString("Width");
				model1.Height = obj.getString("Height");
				list.add(model1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list.toArray(new PublishGuideModel[list.size()]);
	}

	// 拍照返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Only the first path returned by the camera utility is compressed and added.
			case 10011:
				if (resultCode == SendForumActivity.RESULT_OK) {
					ArrayList<String> listpath = ForpApplication.getInstance().mCameraUtils
							.getCheckImagePath(myActivity, new Intent());
					if (listpath.size() > 0) {
						new MyTask(listpath.get(0)).execute("");
					}
				}
				break;
			case 20022:
				ArrayList<String> images = (ArrayList<String>) data
						.getSerializableExtra("list");
				// A non-empty selection replaces the whole list, including the add tile. Each
				// existing file is then compressed and added back one by one; missing files are
				// skipped.
				if (images != null && images.size() > 0) {
					imagesUrls.clear();
					imageAdapter.updateList(imagesUrls);
				}
				for (String path : images) {
					Utils.print("选择照片===============>" + path);
					if (new File(path).exists()) {
						new MyTask(path).execute("");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Drops the last entry, expected to be the add tile, appends the image and re-adds the tile
	 * while below nine entries. Eight images plus "@" becomes nine images with no tile.
	 */
	private void addImageUrl(String path) {
		if (imagesUrls.size() > 0) {
			imagesUrls.remove(imagesUrls.size() - 1);
		}
		ToolsModel model = new ToolsModel();
		model.setPath(path);
		model.setName(path);
		imagesUrls.add(model);
		if (imagesUrls.size() < 9) {
			ToolsModel m = new ToolsModel();
			m.setName("@");
			imagesUrls.add(m);
		}
		imageAdapter.updateList(imagesUrls);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position indexes imagesUrls directly. An image opens the viewer with every image
		// name and the tapped position; the add tile opens the picker with a limit of 9.
		ToolsModel m = imagesUrls.get(arg2);
		if (!m.getName().equals("@")) {
			ArrayList<String> arrList = new ArrayList<String>();
			for (ToolsModel model : imagesUrls) {
				if (!model.getName().equalsIgnoreCase("@")) { // 添加
					arrList.add(model.getName());
				}
			}
			Intent intent = new Intent(mContext, ImageShowerActivity.class);
			intent.putExtra("imageUrls", arrList);
			intent.putExtra("nowPage", arg2);
			mContext.startActivity(intent);
			return;
		} else {// 跳转相册
			ForpApplication.getInstance().mCameraUtils.showDialog(myActivity,
					false, 1, imagesUrls, 9);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pressing back while sending clears the flag.
			isSending = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The interrupt wakes the consumer from take() or sleep() so that its thread ends.
		mThread.interrupt();
		mThread = null;
		sharedQueue.clear();
		super.onDestroy();
	}
}
