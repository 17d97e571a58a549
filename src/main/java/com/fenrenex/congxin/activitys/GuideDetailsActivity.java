/*
 * Shows one guide fetched by the "id" Intent extra and lets its publisher list or unlist it, or
 * open it for editing. initData requests the guide. When its publish user type is 0, its HTML
 * contents render in the WebView; otherwise each content block becomes a read-only text or image
 * view in the layout. The loaded model is shared by the click handlers, so the toggle and edit
 * buttons work from the last successful load. isUpdate records any successful toggle or returned
 * edit, so leaving the screen returns RESULT_OK to the caller.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ContentsDetailModel;
import com.fenrenex.congxin.models.GuideContentModel;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * myActivity and navigation_bar_left_event are used below but not declared here; they come from
 * BaseActivity.
 */
public class GuideDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used only for guides whose publish user type is 0, which arrive as a single HTML string.
	 */
	private WebView mWebView;
	/**
	 * Sent with both the fetch and the listing request, and copied into the model before the model
	 * is handed to the editor.
	 */
	private String id;
	// 上架or下架
	private Button guide_up_or_down;
	// 编辑
	private Button edit;
	// 线性布局
	private LinearLayout layout;
	// 指导实体
	private GuideContentModel model;
	// 编辑返回
	public static final int CODE_EDIT = 10010;
	// 是否刷新数据
	private boolean isUpdate = false;
	/**
	 * Order matters: initWidget binds the views that initListener attaches to and initData fills,
	 * so it must run first.
	 */
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide_details);
		initWidget();
		initListener();
		initData();
	}

	private void initWidget() {
		setMyTitle("指导详情");
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		layout = (LinearLayout) findViewById(R.id.layout);
		guide_up_or_down = (Button) findViewById(R.id.guide_up_or_down);
		edit = (Button) findViewById(R.id.edit);
		mWebView = (WebView) findViewById(R.id.mWebView);
	}

	private void initData() {
		// Read again on every call, including the reload after an edit returns.
		id = getIntent().getStringExtra("id");
		// With no connection nothing is requested and no message is shown, so the screen stays
		// empty.
		if (PublicMethod.isNetworkConnection(this)) {
			PublicMethod.showLoadingDialog(this, "数据加载中....");
			API.ContentsGet(this, id, new MyTextHttpResponseHandler() {

				@SuppressLint("SetJavaScriptEnabled")
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// Gives the base handler the activity before it processes the response.
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, responseString);
					PublicMethod.hideLoadingDialog();
					Utils.print("onSuccess==>" + responseString);
					if (statusCode == 200) {
						try {
							JSONObject json = new JSONObject(responseString);
							// A code of 1 means success; any other code shows the server's msg as
							// a toast and leaves the view unchanged.
							if (json.optInt("code") == 1) {
								// Parses the "data" object into the model; the anonymous TypeToken
								// supplies the target type to Gson.
								model = new GsonBuilder().serializeNulls()
										.create()
										.fromJson(json.getString("data"),
												new TypeToken<GuideContentModel>() {
												}.getType());
								// Type 0 means one HTML document shown in the WebView; any other
								// type means a list of blocks built as native views.
								if (model.getPublishUserType() == 0) {
									mWebView.setVisibility(View.VISIBLE);
									// 设置用于渲染网页包括HTML、JavaScript的核心类
									WebSettings settings = mWebView.getSettings();
									// Enabled so scripts inside the guide HTML run; zoom and its
									// controls stay off.
									settings.setJavaScriptEnabled(true);
									settings.setSupportZoom(false);
									settings.setBuiltInZoomControls(false);
									mWebView.setBackgroundResource(R.color.transparent);
									mWebView.setWebViewClient(new MyWebViewClient());
									// Loads the contents string as UTF-8 HTML with no base URL and
									// no history URL.
									mWebView.loadDataWithBaseURL(null,model.getContents(), "text/html", "utf-8", null);
								} else {
									if (model != null) {
										// Cleared first so a reload after an edit replaces the old
										// blocks instead of appending to them.
										layout.removeAllViews();
										// 判断是否显示操作部分
										if (model.getPublishUser().getId().equals(PreferenceUtils.getUser().getUserID())) {
											// Never hidden again in this class, so once shown for
											// the publisher it stays visible across reloads.
											findViewById(R.id.layout_op).setVisibility(View.VISIBLE);
										}
										// Puts the Intent id on the parsed model so the model
										// passed to the editor carries it.
										model.setId(id);
										// 判断上下架
										if (model.getStatus() == 1) {
											// Status 1 means currently listed, so the button
											// offers the opposite action: "下架" takes it down, "上架"
											// lists it.
											guide_up_or_down.setText("下架");
										} else {
											guide_up_or_down.setText("上架");
										}
										// Blocks are added in list order. Type 0 is text, type 1
										// is an image file name, and any other type is skipped;
										// for example, [text, image, text] gives three stacked
										// views.
										if (model.getContentsDetail() != null && model.getContentsDetail().size() > 0) {
											for (int i = 0; i < model.getContentsDetail().size(); i++) {
												ContentsDetailModel detail = model.getContentsDetail().get(i);
												if (detail.getType() == 0) {
													addETView(detail.getContents());
												} else if (detail.getType() == 1) {
													addImageView(detail.getContents());
												}
											}
										}
									}
								}
							} else {
								PublicMethod.showToastMessage(
										GuideDetailsActivity.this,
										json.optString("msg"));
							}
						} catch (JSONException e) {
							// A malformed body or a missing "data" key ends here with a "data
							// request failed" toast.
							e.printStackTrace();
							PublicMethod.showToastMessage(
									GuideDetailsActivity.this,
									"数据请求失败");
						}

					} else {
						// Any success callback with a status other than 200 gets the same failure
						// toast.
						PublicMethod.showToastMessage(GuideDetailsActivity.this,
								"数据请求失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, responseString,
							throwable);
					// The base handler runs first; here only the loading dialog is closed.
					PublicMethod.hideLoadingDialog();
				}
			});
		}

	}

	/**
	 * Must run after initWidget, because it reads the fields that method fills.
	 */
	private void initListener() {
		navigation_bar_left_event.setOnClickListener(this);
		guide_up_or_down.setOnClickListener(this);
		edit.setOnClickListener(this);
	}

	/**
	 * 添加文本编辑视图
	 */
	private void addETView(String text) {
		// Reuses the publishing screen's text block but hides its delete icon and disables the
		// field, making it read-only.
		FrameLayout editText = (FrameLayout) getLayoutInflater().inflate(
				R.layout.publish_guide_edit_text, null);
		editText.findViewById(R.id.iv_del).setVisibility(View.GONE);
		EditText et = (EditText) editText.findViewById(R.id.et);
		et.setText(text);
		et.setFocusable(false);
		et.setEnabled(false);
		et.setClickable(false);
		layout.addView(editText);
	}

	/**
	 * 添加图片视图
	 */
	private void addImageView(String image) {
		Utils.print("图片Base64================="+image);
		FrameLayout imageView = (FrameLayout) getLayoutInflater().inflate(
				R.layout.publish_guide_image_view, null);
		final ImageView iv = (ImageView) imageView.findViewById(R.id.iv);
		// Adds a 10-pixel raw top margin through the inflated FrameLayout params, so images are
		// spaced apart.
		FrameLayout.LayoutParams mly = (FrameLayout.LayoutParams) iv.getLayoutParams();
		mly.topMargin = 10;
		// 加载图片
		ImageLoader.getInstance().loadImage(Config.URL_FILES + image,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					// On failure nothing is set, so the block keeps an empty image view.
					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						// The downloaded bitmap is scaled by BitmapUtils before it is shown.
						Bitmap bm = BitmapUtils.scaleBitmap(arg2);
						iv.setImageBitmap(bm);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
		// The block is added at once and its bitmap arrives later, so block order follows the list
		// and not download order.
		imageView.findViewById(R.id.iv_del).setVisibility(View.GONE);
		layout.addView(imageView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the current status. On code 1 the local status and label flip without a reload;
		// for example, status 1 is sent, success sets it to 0, and the button reads "上架".
		case R.id.guide_up_or_down:
			if (PublicMethod.isNetworkConnection(this)) {
				// The dialog text follows the current status: "下架中" when listed, "上架中" otherwise.
				PublicMethod.showLoadingDialog(this, (model.getStatus() == 1 ? "下架中"
						: "上架中") + "，请稍等...");
				API.guidanceUpOrDown(this, id, model.getStatus(),
						new MyTextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								super.setContext(myActivity);
								super.onSuccess(statusCode, headers,
										responseString);
								PublicMethod.hideLoadingDialog();
								// An empty body is treated as a network anomaly rather than
								// parsed.
								if (Utils.isEmpty(responseString)) {
									PublicMethod.showToastMessage(
											GuideDetailsActivity.this,
											getResources().getString(
													R.string.networ_anomalies));
								} else {
									try {
										JSONObject obj = new JSONObject(
												responseString);
										if (obj.optInt("code") == 1) {
											PublicMethod.showToastMessage(
													GuideDetailsActivity.this,
													"提交成功");
											// Makes leaving return RESULT_OK, so the caller knows
											// the guide changed.
											isUpdate = true;
											// 切换上下架状态
											if (model.getStatus() == 1) {
												model.setStatus(0);
												guide_up_or_down
														.setText("上架");
											} else {
												model.setStatus(1);
												guide_up_or_down
														.setText("下架");
											}
										} else {
											PublicMethod
													.showToastMessage(
															GuideDetailsActivity.this,
															obj.optString("msg"));
										}
									} catch (Exception e) {
										// Any exception while parsing or updating shows the
										// network anomaly message.
										PublicMethod
												.showToastMessage(
														GuideDetailsActivity.this,
														getResources()
																.getString(
																		R.string.networ_anomalies));
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.setContext(myActivity);
								super.onFailure(statusCode, headers,
										responseString, throwable);
								PublicMethod.hideLoadingDialog();
							}
						});
			}
			break;
		// Flag 1 plus the current model opens PublishGuideActivity for editing; the result comes
		// back in onActivityResult under CODE_EDIT.
		case R.id.edit:
			// 跳转
			Intent intent = new Intent(this, PublishGuideActivity.class);
			intent.putExtra("Flag", 1);
			// Compiles only because the model type is Serializable or Parcelable, which putExtra
			// requires.
			intent.putExtra("model", model);
			startActivityForResult(intent, CODE_EDIT);
			break;
		case R.id.navigation_bar_left_event:
			// A result is set only when something changed; otherwise the caller receives the
			// default result.
			if (isUpdate) {
				Intent in = new Intent();
				setResult(RESULT_OK, in);
			}
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an edit that returns RESULT_OK reloads the guide; a cancelled edit keeps the
		// current view.
		if (CODE_EDIT == requestCode) {
			if (resultCode == RESULT_OK) {
				isUpdate = true;
				// 刷新数据
				initData();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with changes sets RESULT_OK before finishing. Without changes, the default back
		// handling runs and no result is set.
		if (keyCode == KeyEvent.KEYCODE_BACK && isUpdate) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 网页加载回调
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is switched on again at both page start and page finish.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Ensures the WebView is visible once the HTML has loaded.
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * 进度条
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}
	
	@Override
	protected void onDestroy() {
		// Drops the guide model when the activity is destroyed.
		model = null;
		super.onDestroy();
	}
}
