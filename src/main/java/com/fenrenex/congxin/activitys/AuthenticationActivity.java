/*
 * Collects a real-name verification record (a personal or company name, an ID or licence number,
 * and up to three photos) and submits it. On start it either fetches the current record from the
 * server or takes one passed in the Intent, then shows it through setData and setImageSize. Photos
 * the user picks are compressed off the main thread by MyTask and kept as local paths in the three
 * URL fields, and Flag says which slot is being edited. Submitting posts the text fields first. On
 * success, delImage asks the server to delete replaced photos, then upload returns the updated
 * model to the caller and hands local photos to UploadService.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Image;
import com.fenrenex.congxin.models.RealNameModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.photoUtils.FileUtils;
import com.fenrenex.congxin.service.UploadService;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.ClearEditText;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 * */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener{	
	private Activity myActivity;
	private ClearEditText authentication_name_edit,authentication_idcard_num_edit;
	/**
	 * The three picture views show the hand-held, front and back photos. handsDel, positiveDel and
	 * backDel are the delete icons for those slots, shown only while the slot holds a picture.
	 */
	private ImageView authentication_idcard_handspositivepic,authentication_idcard_positivepic,
		authentication_idcard_othersidepic,handsDel,positiveDel,backDel;
	private Button authentication_submit_btn;
	private FrameLayout positiveLayout,othersideLayout;
	private TextView handspositiveWarn,positiveWarn,othersideWarn;
	//标识当前编辑的照片 
	private int Flag=1;
	//编辑照片的 网络链接 
	private String handsPositivepicUrl="",positivepicUrl="",othersidepicUrl="";
	/**
	 * Sent as the result code from upload together with the updated model, so the caller can
	 * refresh its copy.
	 */
	public static final int CODE_AUTH=10015;
	public static final int CODE_FRAGMENTAUTH=10016;
	/**
	 * Holds the record as last known from the server. delImage compares the current URL fields
	 * against its photo names to find replaced files, and upload then overwrites it with the new
	 * values.
	 */
	private RealNameModel mRealNameModel;//回显
	
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.authentication_acitivity);
		myActivity=this;
		initView();
		initEvent();
		initData();
	}
	
	private void initView(){
		navigation_bar_left_event=(LinearLayout)findViewById(R.id.navigation_bar_left_event);
		navigation_title_textview=(TextView)findViewById(R.id.navigation_title_textview);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_title_textview.setText("实名认证");
		
		authentication_name_edit=(ClearEditText)findViewById(R.id.authentication_name_edit);
		authentication_idcard_num_edit=(ClearEditText)findViewById(R.id.authentication_idcard_num_edit);
		
		authentication_idcard_handspositivepic=(ImageView)findViewById(R.id.authentication_idcard_handspositivepic);
		authentication_idcard_positivepic=(ImageView)findViewById(R.id.authentication_idcard_positivepic);
		authentication_idcard_othersidepic=(ImageView)findViewById(R.id.authentication_idcard_othersidepic);
		authentication_submit_btn=(Button)findViewById(R.id.authentication_submit_btn);
		
		authentication_name_edit.setOnFocusChangeListener(mFocusChangeListener);
		authentication_idcard_num_edit.setOnFocusChangeListener(mFocusChangeListener);
		
		handsDel=(ImageView)findViewById(R.id.handspositionDel);
		positiveDel=(ImageView)findViewById(R.id.positiveDel);
		backDel=(ImageView)findViewById(R.id.backDel);
		positiveLayout=(FrameLayout)findViewById(R.id.authentication_idcard_positiveLayout);
		othersideLayout=(FrameLayout)findViewById(R.id.authentication_idcard_othersideLayout);
		
		handspositiveWarn=(TextView)findViewById(R.id.handspositiveWarn);
		positiveWarn=(TextView)findViewById(R.id.positiveWarn);
		othersideWarn=(TextView)findViewById(R.id.othersideWarn);
		
		// Html.fromHtml is used so that the notice in brackets shows in red after the plain label.
		handspositiveWarn.setText(Html.fromHtml("手持身份证正面照或营业执照<font color=red>(图片仅限本网站使用)</font>"));
		positiveWarn.setText(Html.fromHtml("身份证正面照片<font color=red>(图片仅限本网站使用)</font>"));
		othersideWarn.setText(Html.fromHtml("身份证反面照片<font color=red>(图片仅限本网站使用)</font>"));
		
	}
	
	private void initEvent(){
		handsDel.setOnClickListener(this);
		positiveDel.setOnClickListener(this);
		backDel.setOnClickListener(this);
		authentication_submit_btn.setOnClickListener(this);
		navigation_bar_left_event.setOnClickListener(this);
		positiveLayout.setOnClickListener(this);
		othersideLayout.setOnClickListener(this);
		authentication_idcard_handspositivepic.setOnClickListener(this);
		
	}
	
	/**
	 * With extra "Flag" equal to 1 the record is fetched from the server. Otherwise the serialized
	 * "model" extra is used; if it is absent, setData returns and the form stays empty.
	 */
	private void initData(){
		//加载数据  查询  
		if(getIntent().getIntExtra("Flag", 0)==1){
			getMemberRealName();
		}else{
			mRealNameModel=(RealNameModel)getIntent().getSerializableExtra("model");
			setData();
		}
		
	}
	
	/**
	 * Copies a photo name into its URL field and shows that slot's delete icon only when the name
	 * is non-empty. Empty names leave the fields at their initial empty strings. It then fills the
	 * text fields and loads the pictures.
	 */
	private void setData(){
		if(mRealNameModel==null){
			return;
		}
		//获取图片 路径
		if(mRealNameModel.getHandFront()!=null&&!Utils.isEmpty(mRealNameModel.getHandFront().getName())){
			handsPositivepicUrl=mRealNameModel.getHandFront().getName();
			handsDel.setVisibility(View.VISIBLE);
		}
		if(mRealNameModel.getRealNameFront()!=null&&!Utils.isEmpty(mRealNameModel.getRealNameFront().getName())){
			positivepicUrl=mRealNameModel.getRealNameFront().getName();
			positiveDel.setVisibility(View.VISIBLE);
		}
		if(mRealNameModel.getRealNameBack()!=null&&!Utils.isEmpty(mRealNameModel.getRealNameBack().getName())){
			othersidepicUrl=mRealNameModel.getRealNameBack().getName();
			backDel.setVisibility(View.VISIBLE);
		}
		if(mRealNameModel!=null){
			authentication_name_edit.setText(Utils.isEmpty(mRealNameModel.getName())?"":mRealNameModel.getName());
			authentication_idcard_num_edit.setText(Utils.isEmpty(mRealNameModel.getIdCard())?"":mRealNameModel.getIdCard());
			// Filling the text fields programmatically does not move focus, so the clear icons are
			// hidden here and only the focus listener shows them again.
			authentication_name_edit.setClearIconVisible(false);
			authentication_idcard_num_edit.setClearIconVisible(false);
			setImgData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_bar_left_event:
			finish();
			break;
		// The name, the number and the hand-held photo are required. The front and back photos may
		// be left empty, and submitAuth is reached only when the three required checks pass.
		case R.id.authentication_submit_btn:
			String name=authentication_name_edit.getText().toString();
			String idcardnum=authentication_idcard_num_edit.getText().toString();
			if(Utils.isEmpty(name)){
				PublicMethod.showToastMessage(myActivity, "请输入个人姓名或企业名称");
			}else if(Utils.isEmpty(idcardnum)){
				PublicMethod.showToastMessage(myActivity, "请输入身份证号或营业执照号");
			}else if(Utils.isEmpty(handsPositivepicUrl)){
				PublicMethod.showToastMessage(myActivity, "请选择手持身份证正面照或营业执照");
			}else{
				submitAuth();
			}
			break;
		case R.id.authentication_idcard_handspositivepic:
			Flag=1;
			// The same slot number as Flag is also passed to the picker dialog, and its result
			// comes back through onActivityResult.
			ForpApplication.getInstance().mCameraUtils.showDialog(myActivity, true, 1, null, 1);
			break;
		case R.id.authentication_idcard_positiveLayout:
			Flag=2;
			ForpApplication.getInstance().mCameraUtils.showDialog(myActivity, true, 2, null, 1);
			break;
		case R.id.authentication_idcard_othersideLayout:
			Flag=3;
			ForpApplication.getInstance().mCameraUtils.showDialog(myActivity, true, 3, null, 1);
			break;
		// Only the hand-held slot has a separate add button, which is shown again here. Front and
		// back simply fall back to their placeholder drawables.
		case R.id.handspositionDel:
			handsDel.setVisibility(View.GONE);
			findViewById(R.id.add_handspositivepicBtn).setVisibility(View.VISIBLE);
			handsPositivepicUrl=null;
			authentication_idcard_handspositivepic.setImageResource(R.drawable.authentication_image_bg);
			break;
		case R.id.positiveDel:
			positiveDel.setVisibility(View.GONE);
			positivepicUrl=null;
			authentication_idcard_positivepic.setImageResource(R.drawable.id_card_front_bg);
			break;
		case R.id.backDel:
			backDel.setVisibility(View.GONE);
			othersidepicUrl=null;
			authentication_idcard_othersidepic.setImageResource(R.drawable.id_card_back_bg);
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==0){
			return;
		}
		// For this request code the Intent must carry a data Uri. A missing Uri or an empty
		// resolved path shows a failure toast instead of starting a task.
		if(requestCode==20022&&data!=null){
			if(data.getData()!=null){
				Utils.print("defaultStr==============="+data.getData());
				String defaultStr=ForpApplication.getInstance().mCameraUtils.getCheckImagePath(myActivity, data).get(0);
				if(!Utils.isEmpty(defaultStr)){
					new MyTask(defaultStr).execute("");
				}else{
					PublicMethod.showToastMessage(myActivity, "获取图片失败");
				}
			}else {
				PublicMethod.showToastMessage(myActivity, "获取图片失败");
			}
		}
		// This branch also needs RESULT_OK, and an empty path list simply does nothing.
		if(requestCode==10011&&resultCode==Activity.RESULT_OK){
			ArrayList<String> list=ForpApplication.getInstance().mCameraUtils.getCheckImagePath(myActivity, data);
			if(list.size()>0){
				new MyTask(list.get(0)).execute("");
			}
		}
	}
	
	
	/************************************** 接口请求区域  *********************************************************/
	/**
	 *	实名认证 
	 * */
	private void submitAuth(){
		if(PublicMethod.isNetworkConnection(myActivity)){
			PublicMethod.showLoadingDialog(myActivity, "数据提交中...");
			// The existing record id is sent when known, so the server updates that record.
			// Otherwise null is passed and the id from the response is stored afterwards.
			API.postMemberRealNameUpdate(myActivity, authentication_name_edit.getText().toString(), authentication_idcard_num_edit.getText().toString(), 
					(mRealNameModel!=null&&!Utils.isEmpty(mRealNameModel.getId())?mRealNameModel.getId():null), new MyTextHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, result);
					PublicMethod.hideLoadingDialog();
					Utils.print("实名认证修改"+result);
					if(Utils.isEmpty(result)){
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}else{
						try {
							JSONObject obj=new JSONObject(result);
							// Only code 1 counts as success. Any other code shows the server's msg
							// text, and the form stays open for another try.
							if(obj.optInt("code")==1){
								PublicMethod.showToastMessage(myActivity, "数据已提交");
								if(mRealNameModel==null)
									mRealNameModel=new RealNameModel();
								// The id from the response is stored so that upload can send the
								// model back with it, even for a record created just now.
								mRealNameModel.setId(obj.optString("id"));
								//判断是否 有图片 需要删除
								delImage();
							}else{
								PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
							}
						} catch (JSONException e) {
							PublicMethod.hideLoadingDialog();
							e.printStackTrace();
							PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String response, Throwable throwable) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, response, throwable);
					PublicMethod.hideLoadingDialog();
				}
				
			});
		}
	}
	
	/**
	 * Builds a comma-separated list of ids for server photos that are no longer in use. A stored
	 * photo counts as replaced when it has a name and an id and its name differs from the current
	 * URL field. For example, hand id 7 replaced by a local path, front unchanged and back id 9
	 * deleted give "7,9,", which is trimmed to "7,9".
	 */
	private void delImage() {
		String handFrontstr="",frontstr="",backtstr="";
		// Fields cleared by the delete icons are null, and equals is called on them below, so they
		// are turned into empty strings first. An empty field then differs from any stored name
		// and marks that photo for deletion.
		if(Utils.isEmpty(handsPositivepicUrl))
			handsPositivepicUrl="";
		if(Utils.isEmpty(positivepicUrl))
			positivepicUrl="";
		if(Utils.isEmpty(othersidepicUrl))
			othersidepicUrl="";
		if(mRealNameModel!=null&&mRealNameModel.getHandFront()!=null&&!Utils.isEmpty(mRealNameModel.getHandFront().getName())&&
				!handsPositivepicUrl.equals(mRealNameModel.getHandFront().getName())&&
				!Utils.isEmpty(mRealNameModel.getHandFront().getId())){
			handFrontstr=mRealNameModel.getHandFront().getId()+",";
		}
		if(mRealNameModel!=null&&mRealNameModel.getRealNameFront()!=null&&!Utils.isEmpty(mRealNameModel.getRealNameFront().getName())&&
				!positivepicUrl.equals(mRealNameModel.getRealNameFront().getName())&&
				!Utils.isEmpty(mRealNameModel.getRealNameFront().getId())){
			frontstr=mRealNameModel.getRealNameFront().getId()+",";
		}
		if(mRealNameModel!=null&&mRealNameModel.getRealNameBack()!=null&&!Utils.isEmpty(mRealNameModel.getRealNameBack().getName())&&
				!othersidepicUrl.equals(mRealNameModel.getRealNameBack().getName())&&
								!Utils.isEmpty(mRealNameModel.getRealNameBack().getId())){
			backtstr=mRealNameModel.getRealNameBack().getId()+",";
		}
		String str=handFrontstr+frontstr+backtstr.toString();
		Utils.print(str);
		// The last character is always the trailing comma added after each id, so removing it
		// leaves a clean list. When no photo was replaced, the delete request is skipped and
		// upload runs at once.
		if(!Utils.isEmpty(str)){
			str=str.substring(0,str.length()-1);
			API.deleteFiles(myActivity, str, new MyTextHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String response) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, response);
					Utils.print("删除--------------------------"+response);
					// upload is called only from this success callback. If the delete request
					// fails, only the stack trace is printed and the activity stays open.
					upload();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String response, Throwable throwable) {
					super.setContext(myActivity);
					super.onFailure(statusCode, headers, response, throwable);
					throwable.printStackTrace();
				}
				
			});
		}else{
			upload();
		}
	}
	
	/**
	 * mRealNameModel is non-null here because submitAuth creates it before delImage runs. Status
	 * "1" and the current values are written into it, and missing photo models are created so
	 * their names can be set.
	 */
	private void upload() {
		mRealNameModel.setStatus("1");
		if(mRealNameModel.getHandFront()==null)
			mRealNameModel.setHandFront(new ToolsModel());
		mRealNameModel.getHandFront().setName(handsPositivepicUrl);
		if(mRealNameModel.getRealNameFront()==null)
			mRealNameModel.setRealNameFront(new ToolsModel());
		mRealNameModel.getRealNameFront().setName(positivepicUrl);
		if(mRealNameModel.getRealNameBack()==null)
			mRealNameModel.setRealNameBack(new ToolsModel());
		mRealNameModel.getRealNameBack().setName(othersidepicUrl);
		mRealNameModel.setName(authentication_name_edit.getText().toString());
		mRealNameModel.setIdCard(authentication_idcard_num_edit.getText().toString());
		Intent intent1 = new Intent();
		intent1.putExtra("model", mRealNameModel);
		setResult(CODE_AUTH,intent1);
		// finish() only schedules the activity to close. The rest of this method still runs, so
		// the photos are queued for upload after the result has been set.
		finish();
		
		//上传图片
		ArrayList<Image> list=new ArrayList<Image>();
		// Only values that checkUrl accepts, meaning local files produced by MyTask, are uploaded.
		// Server names already stored are left as they are. Each image's resource id is the slot
		// name followed by the logged-in user's id.
		if(!Utils.isEmpty(handsPositivepicUrl)&&checkUrl(handsPositivepicUrl)){
			Image i=new Image();
			i.setActivityName("实名认证");
			i.setFilePath(handsPositivepicUrl);
			i.setResId("HandFront"+PreferenceUtils.getUser().getUserID());
			list.add(i);
		}
		if(!Utils.isEmpty(positivepicUrl)&&checkUrl(positivepicUrl)){
			Image i=new Image();
			i.setActivityName("实名认证");
			i.setFilePath(positivepicUrl);
			i.setResId("RealNameFront"+PreferenceUtils.getUser().getUserID());
			list.add(i);
		}
		if(!Utils.isEmpty(othersidepicUrl)&&checkUrl(othersidepicUrl)){
			Image i=new Image();
			i.setActivityName("实名认证");
			i.setFilePath(othersidepicUrl);
			i.setResId("RealNameBack"+PreferenceUtils.getUser().getUserID());
			list.add(i);
		}
		Intent intent2 = new Intent(this, UploadService.class);
		intent2.putExtra("imageList", list);
		
		// The image list is handed to UploadService so the upload can go on after this activity
		// has finished. The service is started even when the list is empty.
		startService(intent2);		
	}
	
	/******************************************** 私有方法   *****************************************************/
	private void setImgData(){
		if(!Utils.isEmpty(handsPositivepicUrl)){
			setImageSize(handsPositivepicUrl,authentication_idcard_handspositivepic,findViewById(R.id.add_handspositivepicBtn));
		}
		if(!Utils.isEmpty(positivepicUrl)){
			setImageSize(positivepicUrl,authentication_idcard_positivepic,null);
		}
		if(!Utils.isEmpty(othersidepicUrl)){
			setImageSize(othersidepicUrl,authentication_idcard_othersidepic,null);
		}
	}
	
	/**
	 * A value that checkUrl accepts is decoded from disk at once. Any other value is fetched
	 * asynchronously from Config.URL_FILES plus the name, and the view is filled only when loading
	 * completes; a failed load leaves the previous picture. The given view is hidden in both
	 * cases, without waiting for the load.
	 */
	private void setImageSize(String url,final ImageView imageView,View view){
		if(checkUrl(url)){
			imageView.setImageBitmap(BitmapUtils.scaleBitmap(BitmapUtils.revitionImageSize(url)));
		}else{
			ImageLoader.getInstance().loadImage(Config.URL_FILES+url, new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					imageView.setImageBitmap(BitmapUtils.scaleBitmap(loadedImage));
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		if(view!=null){
			view.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Matches any string that contains ".jpg", ".gif", ".bmp" or ".png" anywhere,
	 * case-sensitively. For example, "/x/1-1699.png" gives true, while "abc123" and "a.JPG" give
	 * false. A null url would throw in the matcher.
	 */
	public boolean checkUrl(String url) {
	    String regex = ".*\\.(jpg|gif|bmp|png).*";
	    Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(url);
	    return m.matches();
	}
	
	/**
	 * Runs one picked image through rotation and resizing on a background thread, then puts the
	 * saved file into the current slot on the UI thread.
	 */
	class MyTask extends AsyncTask<String, Integer, File>{
		private String path;
		
		MyTask(String path){
			this.path=path;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// The slot is chosen by Flag as it stands when the task finishes. A null result,
			// caused by an exception during saving, leaves every slot unchanged.
			if(result!=null){
				switch (Flag) {
				case 1:
					handsDel.setVisibility(View.VISIBLE);
					handsPositivepicUrl=result.getPath();
					setImageSize(handsPositivepicUrl,authentication_idcard_handspositivepic,findViewById(R.id.add_handspositivepicBtn));
					break;
				case 2:
					positiveDel.setVisibility(View.VISIBLE);
					positivepicUrl=result.getPath();
					setImageSize(positivepicUrl,authentication_idcard_positivepic,null);
					break;
				case 3:
					backDel.setVisibility(View.VISIBLE);
					othersidepicUrl=result.getPath();
					setImageSize(othersidepicUrl,authentication_idcard_othersidepic,null);
					break;
				default:
					break;
				}
			}else{
				PublicMethod.showToastMessage(myActivity, "图片压缩失败");
			}
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected File doInBackground(String... params) {
			Utils.print("执行过程......");
			File f=null;
			try {
				// When the image has a non-zero orientation, it is rotated by that many degrees
				// after resizing, so the stored copy is upright. The file name is the slot number,
				// a dash and the current time in milliseconds, for example "2-1700000000000".
				int Degree=BitmapUtils.getBitmapDegree(path);
				f=FileUtils.saveBitmap(Degree==0?BitmapUtils.revitionImageSize(path)
						:BitmapUtils.rotateBitmapByDegree(BitmapUtils.revitionImageSize(path), Degree, path),
						Flag+"-"+System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
				PublicMethod.showToastMessage(mContext, "不支持该图片");
			}
			return f;
		}
		
	}
	
	/******************************************* 网络请求   ***************************************************/
	/** 获取当前登录用户实名认证
	 *   
	 * */
	private void getMemberRealName(){
		if(PublicMethod.isNetworkConnection(myActivity)){
			PublicMethod.showLoadingDialog(myActivity, "数据获取中...");
			API.getMemberRealName(myActivity, new MyTextHttpResponseHandler(){
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result) {
					super.setContext(myActivity);
					super.onSuccess(statusCode, headers, result);
					PublicMethod.hideLoadingDialog();
					Utils.print("获取实名认证"+result);
					if(Utils.isEmpty(result)){
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}else{
						try {
							JSONObject obj=new JSONObject(result);
							if(obj.optInt("code")==1){
								// The "data" object is parsed into RealNameModel, and setData runs
								// only when parsing gave a model. A JSON error shows the
								// network-anomaly toast.
								mRealNameModel=new GsonBuilder().serializeNulls().create().fromJson(obj.optString("data"),new TypeToken<RealNameModel>(){}.getType());
								Utils.print("解析实名认证========"+mRealNameModel);
								if(mRealNameModel!=null){
									setData();
								}
							}else{
								PublicMethod.showToastMessage(myActivity, obj.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String response, Throwable throwable) {
					super.setContext(myActivity);
					// On failure only the loading dialog is closed, and the form stays empty.
					super.onFailure(statusCode, headers, response, throwable);
					PublicMethod.hideLoadingDialog();
				}
			});
		}
	}

	/*****************************************  监听控件   *******************************/
	private View.OnFocusChangeListener mFocusChangeListener=new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			switch (view.getId()) {
			case R.id.authentication_name_edit:
				// The clear icon appears only while the field has focus and is non-empty. Losing
				// focus or an empty text hides it.
				if (hasFocus&&!Utils.isEmpty(authentication_name_edit.getText().toString())) {
					authentication_name_edit.setClearIconVisible(true);
				} else {
					authentication_name_edit.setClearIconVisible(false);
				}
				break;
			case R.id.authentication_idcard_num_edit:
				if (hasFocus&&!Utils.isEmpty(authentication_idcard_num_edit.getText().toString())) {
					authentication_idcard_num_edit.setClearIconVisible(true);
				} else {
					authentication_idcard_num_edit.setClearIconVisible(false);
				}
				break;
			default:
				break;
			}
		}
	};
	
}
