/*
 * Shows one promotion. The id comes from the constructor or from the fragment arguments, and
 * onCreateView binds the views and requests the detail. The response then fills in the title, the
 * date, an optional image and the HTML body.
 */
package com.fenrenex.congxin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.PromotionModel;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 一条推广的详情：标题、时间、图片和内容（HTML）
 */
public class PromotionFragment extends Fragment {
	private String id;
	private View view;
	private TextView tv_title;
	private TextView datetime;
	private ImageView testImg;
	private WebView webView;

	public PromotionFragment() {
	}

	/**
	 * The id is also put in the arguments, because the system recreates fragments through the
	 * no-argument constructor and restores only their arguments.
	 */
	public PromotionFragment(String id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After such a recreation the field is still null, so the id is restored from the
		// arguments.
		if (id == null && getArguments() != null) {
			id = getArguments().getString("id");
		}
		view = inflater.inflate(R.layout.promotion_detail_item, container, false);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		datetime = (TextView) view.findViewById(R.id.datetime);
		testImg = (ImageView) view.findViewById(R.id.testImg);
		webView = (WebView) view.findViewById(R.id.webView);
		initData();
		return view;
	}

	private void initData() {
		API.getPromotionDetail(getActivity(), id, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.setContext(getActivity());
				super.onSuccess(statusCode, headers, responseString);
				Utils.print("推广详情：" + responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.optInt("code") == 1) {
						// getString throws when data is missing; the catch below then prints a
						// stack trace and nothing is shown.
						String data = json.getString("data");
						PromotionModel model = new GsonBuilder().serializeNulls().create()
								.fromJson(data, PromotionModel.class);
						show(model);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.setContext(getActivity());
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	private void show(PromotionModel model) {
		// Gson can return null for a null data value, so a missing model leaves the views blank.
		if (model == null || view == null) {
			return;
		}
		tv_title.setText(model.getTitle());
		String date = model.getCreateDate() == null ? "" : model.getCreateDate().replace("T", " ");
		// Keeps at most 16 characters, so a value shaped like yyyy-MM-ddTHH:mm:ss becomes
		// yyyy-MM-dd HH:mm; shorter values show whole.
		datetime.setText(date.length() > 16 ? date.substring(0, 16) : date);
		if (Utils.isEmpty(model.getFilesUrl())) {
			testImg.setVisibility(View.GONE);
		} else {
			testImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Config.URL_FILES + model.getFilesUrl(), testImg);
		}
		// With a null base URL, relative links in the HTML have nothing to resolve against. Null
		// contents load an empty page.
		webView.loadDataWithBaseURL(null, model.getContents() == null ? "" : model.getContents(),
				"text/html", "utf-8", null);
	}
}
