/*
 * Loads one news item chosen by the "id" intent extra and shows its title, creation date,
 * publisher name and HTML body. The request is sent from onMainCreate after the views are bound.
 * On status 200 with code 1, "data" is parsed by Gson into GuideContentModel and written into the
 * views. A non-200 status or malformed JSON shows a failure toast, and any other code leaves the
 * views empty.
 */
package com.fenrenex.congxin.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.GuideContentModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity  {
	
	private String id;
	
	private TextView title,date,editor;
	private WebView content;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.news_detail);
		setMyTitle("新闻详情");
		initBackBtn();
		title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		editor = (TextView) findViewById(R.id.editor);
		content = (WebView) findViewById(R.id.content);
		
		// This is null when the intent has no "id" extra, and it is passed to the API as it is.
		id = getIntent().getStringExtra("id");
		
		API.ContentsGet(this, id, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, responseString);
				if(statusCode == 200){
					try {
						JSONObject object = new JSONObject(responseString);
						if(object.optInt("code")==1){
							Gson gson = new GsonBuilder().serializeNulls().create();
							GuideContentModel model = gson.fromJson(object.getString("data"), new TypeToken<GuideContentModel>() {
							}.getType());
							title.setText(model.getTitle());
							if (Utils.isEmpty(model.getCreateDate())){
								date.setText("");
							}else{
								// Replaces the "T" separator with a space and keeps the first 16
								// characters, the date plus hours and minutes, so the value must
								// be at least 16 characters long.
								date.setText(model.getCreateDate().replace("T"," ").substring(0, 16));
							}
							editor.setText(model.getPublishUser().getName());
							// The viewport meta tag is put before the body so the WebView starts
							// at scale 1 and does not allow user zoom.
							content.loadDataWithBaseURL(null, "<meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\">"+model.getContents(),"text/html", "utf-8", null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						PublicMethod.showToastMessage(NewsDetailActivity.this, "数据请求失败");
					}
				}else{
					PublicMethod.showToastMessage(NewsDetailActivity.this, "数据请求失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.setContext(myActivity);
				// A failure only goes to the base handler, and no toast is shown here.
				super.onFailure(statusCode, headers, responseString, throwable);
				
			}
		});
	}
	
	
}
