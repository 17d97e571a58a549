/*
 * Builds an article as a vertical list of blocks and publishes it through API.publishGuiDe. Each
 * block is a FrameLayout in layout holding either a text field (id et) or a picture (id iv). With
 * the "Flag" extra set to 1 the screen edits an existing GuideContentModel: its title, categories
 * and blocks are rebuilt, and its id is sent with the request. Categories come back from
 * PublicMoreCheckActivity (request 10010) as an id-to-name map, and pictures come from the camera
 * (10011) or the gallery (20022), at most three in all. On submit, getViewData walks the blocks in
 * screen order into PublishGuideModel entries, type 0 for text and type 1 for Base64 picture data.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ContentsDetailModel;
import com.fenrenex.congxin.models.GuideContentModel;
import com.fenrenex.congxin.models.PublishGuideModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.photoUtils.FileUtils;
import com.fenrenex.congxin.photoUtils.PhotoUtils;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布指导文章
 *
 */
public class PublishGuideActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout layout;
	/**
	 * Base64 data of pictures loaded in edit mode, keyed by the block's index in the saved content
	 * as a string; getViewData finds it through the Integer tag those picture views carry.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private List<PublishGuideModel> list;
	private PhotoUtils photoUtils;

	private EditText guide_title;
	private GuideContentModel model;
	private TextView guide_type;
	/**
	 * Selected categories, id to name; passed to the picker so it can show the current choice, and
	 * replaced by the map the picker returns.
	 */
	private HashMap<String, String> checkTypeMap = new HashMap<>();
	/**
	 * Comma-joined category ids sent with the request, e.g. ids 3 and 7 give "3,7".
	 */
	private String guideTypeIds;
	/**
	 * Set on the first tap of the finish button. It is cleared on each path that leaves the screen
	 * open (empty title, no content, server refusal, parse or network failure) and on back, so a
	 * tap while a request is pending does nothing.
	 */
	private boolean isSending = false;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish_guide);
		init();
	}

	/**
	 * 初始化对象
	 */
	private void init() {
		setMyTitle("发布文章");
		initBackBtn();
		photoUtils = new PhotoUtils(myActivity);
		layout = (LinearLayout) findViewById(R.id.layout);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		navigation_bar_right_event.setVisibility(View.VISIBLE);
		navigation_right_textview = (TextView) findViewById(R.id.navigation_right_textview);
		navigation_right_textview.setText("完成");
		navigation_right_textview.setVisibility(View.VISIBLE);
		navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
		navigation_right_img.setVisibility(View.GONE);
		navigation_bar_right_event.setOnClickListener(this);
		guide_type = (TextView) findViewById(R.id.guide_type);
		findViewById(R.id.camera_guide).setOnClickListener(this);
		findViewById(R.id.picture).setOnClickListener(this);
		list = new ArrayList<PublishGuideModel>();
		guide_title = (EditText) findViewById(R.id.guide_title);
		guide_type.setOnClickListener(this);
		// A new article starts with one empty text block; an edited one gets its blocks from
		// initData.
		if (getIntent().getIntExtra("Flag", 0) == 1) {   //编辑
			model = (GuideContentModel) getIntent().getSerializableExtra("model");
			setMyTitle("编辑文章");
			initData();
		} else {
			addETView(false, "");
		}

	}

	private void initData() {
		guide_title.setText(Utils.isEmpty(model.getTitle()) ? "" : model.getTitle());
		guideTypeIds = "";
		String guideTypeNames = "";
		// Each category is appended with a trailing comma and the last comma is cut off
		// afterwards, so types (1,A),(2,B) give ids "1,2" and label "A,B"; the map is filled too,
		// so the picker opens with them checked.
		if (model.getTypes().size() > 0) {
			for (int i = 0; i < model.getTypes().size(); i++) {
				guideTypeIds += model.getTypes().get(i).getId() + ",";
				guideTypeNames += model.getTypes().get(i).getName() + ",";
				checkTypeMap.put(model.getTypes().get(i).getId(), model.getTypes().get(i).getName());
			}
			if (!Utils.isEmpty(guideTypeIds)) {
				guideTypeIds = guideTypeIds.substring(0, guideTypeIds.length() - 1);
				guideTypeNames = guideTypeNames.substring(0, guideTypeNames.length() - 1);
				guide_type.setVisibility(View.VISIBLE);
				guide_type.setText(guideTypeNames);
			}
		}

		// Saved blocks are re-created in order: a text block for type 0, and for type 1 a picture
		// tagged with its index i. An empty text block is appended after the last one so the user
		// can keep writing at the end.
		if (model.getContentsDetail() != null && model.getContentsDetail().size() > 0) {
			for (int i = 0; i < model.getContentsDetail().size(); i++) {
				ContentsDetailModel m = model.getContentsDetail().get(i);
				if (m.getType() == 0) {
					addETView(true, m.getContents());
				} else if (m.getType() == 1) {
					addImageView(true, m.getContents(), i);
				}
				if (i == model.getContentsDetail().size() - 1) {
					addETView(false, "");
				}
			}
		} else {
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.guide_type:
				Intent intent = new Intent(myActivity, PublicMoreCheckActivity.class);
				intent.putExtra("TAG", "edit");
				intent.putExtra("Categorys", checkTypeMap);
				startActivityForResult(intent, 10010);
				break;
			case R.id.camera_guide:
				// Counts the picture blocks now on screen, including ones loaded in edit mode, so
				// the three-picture limit also covers saved pictures.
				if (getImagesList().size() >= 3) {
					PublicMethod.showToastMessage(myActivity, "只能选择三张");
				} else {
					photoUtils.startCamera(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image", 10011);
				}

				break;
			case R.id.picture:
				if (getImagesList().size() >= 3) {
					PublicMethod.showToastMessage(myActivity, "只能选择三张");
				} else {
					photoUtils.startGallery(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image", 20022);
				}
				break;
			case R.id.navigation_bar_right_event:
				if (!isSending) {
					isSending = true;
					submit();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns one ToolsModel per picture block, named from the view's tag (a file path for new
	 * pictures, an index for saved ones); only the list size is used, by the picture limit. Every
	 * child of layout is cast to FrameLayout, so layout may only hold the frames added by
	 * addETView and addImageView.
	 */
	private ArrayList<ToolsModel> getImagesList() {
		ArrayList<ToolsModel> imagesList = new ArrayList<ToolsModel>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			FrameLayout view = (FrameLayout) layout.getChildAt(i);
			for (int j = 0; j < view.getChildCount(); j++) {
				View view2 = view.getChildAt(j);
				if (view2.getId() == R.id.iv) {
					ImageView iv = (ImageView) view2;
					ToolsModel model = new ToolsModel();
					model.setName(iv.getTag().toString());
					imagesList.add(model);
				}
			}
		}
		return imagesList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 10010:
					if (data != null) {
						// Ids are cleared first and rebuilt only from the returned map; as a
						// HashMap, its iteration order decides the order of the ids and names.
						guideTypeIds = "";
						String guideTypeNames = "";
						checkTypeMap = (HashMap<String, String>) data.getSerializableExtra("Categorys");
						if (checkTypeMap != null && checkTypeMap.size() > 0) {
							Iterator<Map.Entry<String, String>> iter = checkTypeMap.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
								guideTypeIds += entry.getKey() + ",";
								guideTypeNames += entry.getValue() + ",";
							}
							if (!Utils.isEmpty(guideTypeIds)) {
								guideTypeIds = guideTypeIds.substring(0, guideTypeIds.length() - 1);
								guideTypeNames = guideTypeNames.substring(0, guideTypeNames.length() - 1);
							}
							guide_type.setVisibility(View.VISIBLE);
							guide_type.setText(guideTypeNames);
						}
					}
					break;

				case 10011:
					//调用相机
					addImageView(false, photoUtils.getCPath(), -1);
					addETView(false, "");
					break;
				case 20022:  //相册
					addImageView(false, photoUtils.getGPath(data.getData()), -1);
					addETView(false, "");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 添加EditText
	 *
	 * @param isupdate 是不是编辑
	 * @param content  内容
	 */
	private void addETView(boolean isupdate, String content) {
		// Inflated with no parent and added at the end of layout, so blocks appear in the order
		// they are created. The delete icon stays hidden until MyTextWatcher sees text, and a tap
		// on it removes the whole block.
		final FrameLayout editText = (FrameLayout) getLayoutInflater().inflate(R.layout.publish_guide_edit_text, null);
		final ImageView iv_del = (ImageView) editText.findViewById(R.id.iv_del);
		iv_del.setVisibility(View.GONE);
		if (isupdate) {   //编辑状态下
			EditText et = (EditText) editText.findViewById(R.id.et);
			et.setText(content);
			et.addTextChangedListener(new MyTextWatcher(iv_del));
		} else {
			EditText et = (EditText) editText.findViewById(R.id.et);
			et.setHint("这里可以输入内容（文字）");
			et.addTextChangedListener(new MyTextWatcher(iv_del));
		}

		iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(editText);
			}
		});

		layout.addView(editText);
	}

	/**
	 * 添加ImageView
	 *
	 * @param isupdate 是否是编辑
	 * @param path     图片路径
	 * @param position 位置
	 */
	private void addImageView(boolean isupdate, String path, int position) {
		final FrameLayout imageView = (FrameLayout) getLayoutInflater().inflate(R.layout.publish_guide_image_view, null);
		if (isupdate) {   //编辑状态
			final ImageView iv = (ImageView) imageView.findViewById(R.id.iv);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) iv.getLayoutParams();
			lp.topMargin = 10;
			// Saved pictures are fetched from Config.URL_FILES plus the stored path. Once a
			// picture loads, its bitmap is encoded to Base64 on a separate thread and stored in
			// map under the index, and that entry is what submit sends for this block.
			ImageLoader.getInstance().displayImage(Config.URL_FILES + path, iv, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
					iv.setImageBitmap(bitmap);
					new Thread(new Runnable() {
						@Override
						public void run() {
							map.put(position + "", BitmapUtils.imagePathToBase64(bitmap));
						}
					}).start();

				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
			// An Integer tag marks the picture as saved; getViewData tells the two kinds apart by
			// the tag's class.
			iv.setTag(position);
		} else {
			final ImageView iv = (ImageView) imageView.findViewById(R.id.iv);
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) iv.getLayoutParams();
			lp.topMargin = 10;
			// A String tag holds the local file path, which getViewData reads and encodes only at
			// submit time.
			iv.setTag(path);
			ImageLoader.getInstance().displayImage("file:///" + path, iv);

		}

		final ImageView iv_del = (ImageView) imageView.findViewById(R.id.iv_del);
		iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.removeView(imageView);
				// Removing the last block would leave nothing to type in, so an empty text block
				// is put back.
				if (layout.getChildCount() == 0) {
					addETView(false, "");
				}
			}
		});

		layout.addView(imageView);
	}

	/**
	 * 得到内容
	 */
	private PublishGuideModel[] getViewData() {
		// 每次提交都重新收集，避免重试时内容重复
		list.clear();
		// Walks the blocks top to bottom so the array keeps the on-screen order. Pictures are
		// always added, while text blocks with empty text are skipped. A saved picture whose
		// Base64 is not yet in map is still added, with Contents left unset.
		for (int i = 0; i < layout.getChildCount(); i++) {
			FrameLayout view = (FrameLayout) layout.getChildAt(i);
			for (int j = 0; j < view.getChildCount(); j++) {
				View view2 = view.getChildAt(j);
				if (view2.getId() == R.id.iv) {
					ImageView iv = (ImageView) view2;
					PublishGuideModel model = new PublishGuideModel();
					if (iv.getTag().getClass().equals(Integer.class)) {   //编辑状态
						if (map.containsKey(iv.getTag().toString())) {
							model.Contents = map.get(iv.getTag().toString());
						}
					} else {
						model.Contents = BitmapUtils.imagePathToBase64(iv.getTag().toString());
					}
					model.type = 1;
					list.add(model);
				} else if (view2.getId() == R.id.et) {
					EditText et = (EditText) view2;
					if (et.getText() != null && !"".equals(et.getText().toString())) {
						PublishGuideModel model = new PublishGuideModel();
						model.type = 0;
						model.Contents = et.getText().toString();
						list.add(model);
					}
				}
			}
		}
		for (PublishGuideModel model : list) {
		}
		return list.toArray(new PublishGuideModel[list.size()]);
	}

	/**
	 * 提交
	 */
	private void submit() {
		String title = guide_title.getText().toString();
		// A blank title stops the submit before any dialog or request, and the flag is reset so
		// the button works again.
		if (Utils.isEmpty(title)) {
			isSending = false;
			PublicMethod.showToastMessage(this, "标题不能为空");
		} else {
			PublicMethod.showLoadingDialog(this, "正在提交...");
			PublishGuideModel[] arr = getViewData();
			// An article with no non-empty text and no pictures is refused before any request is
			// made, and the loading dialog shown above is closed again.
			if (arr != null && arr.length != 0) {
				if (!Utils.isEmpty(guideTypeIds)) {
					Utils.print("类别IDs=====" + guideTypeIds);
				}
				// model is set only in edit mode, so an empty id is sent for a new article.
				API.publishGuiDe(this, title, "", guideTypeIds, model == null ? "" : model.getId(), PreferenceUtils.getUser().getUserID(), arr, new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.setContext(myActivity);
						super.onSuccess(statusCode, headers, responseString);
						Utils.print("发布指导==" + responseString);
						PublicMethod.hideLoadingDialog();
						if (statusCode == 200) {
							try {
								JSONObject obj = new JSONObject(responseString);
								int code = obj.optInt("code");
								// Only a code of 1 in the JSON body counts as success; the screen
								// then returns RESULT_OK with no extras and finishes, so isSending
								// stays set.
								if (code == 1) {
									PublicMethod.showToastMessage(PublishGuideActivity.this, "发布成功");
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									Utils.print("RESULT_OK");
									finish();
								} else {
									isSending = false;
									PublicMethod.showToastMessage(PublishGuideActivity.this, "发布失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								isSending = false;
								PublicMethod.showToastMessage(PublishGuideActivity.this, "发布失败");
							}
						} else {
							isSending = false;
							PublicMethod.showToastMessage(PublishGuideActivity.this, "发布失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.setContext(myActivity);
						super.onFailure(statusCode, headers, responseString, throwable);
						// A failed request clears the flag so the user can tap finish again.
						isSending = false;
						PublicMethod.hideLoadingDialog();
					}
				});
			} else {
				isSending = false;
				PublicMethod.hideLoadingDialog();
				PublicMethod.showToastMessage(this, "内容不能为空");
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back resets isSending, then leaves the key itself to the base class.
			isSending = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the picture's rotation, downsizes the picture with revitionImageSize, rotates it when
	 * the angle is non-zero and saves the result as "forum-" plus the current time in
	 * milliseconds. On success it adds a picture block for the original path, not the saved file,
	 * followed by a text block. Any exception returns null, and onPostExecute then shows a
	 * compression-failure toast.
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
				addImageView(false, path, -1);
				addETView(false, "");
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
				int degree = BitmapUtils.getBitmapDegree(path);
				Bitmap bitmap;
				if (degree == 0) {
					bitmap = BitmapUtils.revitionImageSize(path);
				} else {
					Bitmap bitmap2 = BitmapUtils.revitionImageSize(path);
					bitmap = BitmapUtils.rotateBitmapByDegree(bitmap2, degree, path);
				}
				String filename = "forum-" + System.currentTimeMillis();
				// 将bitmap保存为文件
				f = FileUtils.saveBitmap(bitmap, filename);

			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(mContext, "不支持该图片");
				return null;
			}


			return f;
		}
	}

	/**
	 * Shows the given view while the text field has any characters and hides it when the field is
	 * emptied, keeping the delete icon in step with the text.
	 */
	class MyTextWatcher implements TextWatcher {
		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (s.length() == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
