/*
 * Shows a paged, filterable list of work postings fetched with API.getWorkList into a PullDownView
 * that wraps a ScrollOverListView. Query state lives in fields: page, post id and name, address
 * id, work type, work time, sort order, and the resource key, value and list statuses from the
 * Intent. Changes from the tabs, the sort popup, the search screen or the filter window write that
 * state, set page to 1 and reload through initSelect or refrush. The filter window edits
 * filter_list and select, and onFilrerClick copies the results back. The static FRESH flag makes
 * onResume rebuild and reload the list.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.WorkListAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.location.BaiduLon;
import com.fenrenex.congxin.models.Filter;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.FilterItemWindow;
import com.fenrenex.congxin.views.FilterWindow;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.fenrenex.congxin.views.SortPopwindow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the sort callback through sort() and as the filter callback through onFilrerClick and
 * onFilterItem.
 */
public class WorkListActivity extends BaseActivity implements View.OnClickListener,SortPopwindow.SortButton,FilterItemWindow.FilterItem{
	private WorkListAdapter worklistadapter;
	private ScrollOverListView work_listView;
	private Intent intent;
	private TextView work_search;						//搜索
	private ImageView navigation_right_img;
	private List<Work> list;
	/**
	 * One-based page number; initData treats each page as 10 rows when it decides whether more
	 * pages exist.
	 */
	private int page = 1;
	/**
	 * Request code for SearchPostActivity, checked again in onActivityResult.
	 */
	public static final int SEARCH =800;
	private String postId;
	private String postName;
	private String ResourceKey = "";		//传递过来的参数
	private String ResourceValue = "";
	private TextView work_sort;				//排序
	private TextView work_screen;			//筛选
	private TextView work_post;				
	private TextView work_time;
	private RadioButton radio;
	private ImageView image4;
	private LinearLayout title_rela;
	private boolean flag = true;
	/**
	 * Holds the third slash-separated part of adressId, which is the value sent to the server;
	 * adressId keeps the full id from the filter window.
	 */
	private String adressid = "";		
	private String WorkTypeId = "";
	/**
	 * Default work time id, restored when the filter returns an empty code; onFilrerClick treats
	 * this value as "no time filter" when choosing the screen button colour.
	 */
	private String workTimeid = "73";
	private String SortOrder = "a.PublishDate";//排序
	private ImageView search_clear_image;	//搜索旁边的X
	/**
	 * Indexed by initSelect: 0 is the sort tab, 1 the post tab, 2 the time tab.
	 */
	private TextView[] views = new TextView[3];
	/**
	 * Only the first location callback is used; it is then set to false.
	 */
	private boolean tag = true;				//百度定位开关
	private String locationAddress;			//百度定位地址
	private BaiduLon mBaidu;
	private PullDownView mPullDownView;
	private ArrayList<Filter> filter_list; 		//条件选择datas
	/**
	 * Post selections as "name,id" strings shared with FilterWindow; "全部," is the entry for no
	 * chosen post.
	 */
	private ArrayList<String> select = new ArrayList<String>();
	private FilterWindow filterWindow;
	private Filter filter;
	private String ApplyListStatus;
	private String PublishListStatus;
	/**
	 * Static, so another screen can set it and this activity reloads on its next onResume.
	 */
	public static boolean FRESH = false;	//刷新开关
	private ToolsModel adressModel;
	private String adressName = "全部";
	private String adressId = "";
	private String PostName;
	private ToolsModel Workpost;
	private ToolsModel workTime;
	private ToolsModel workType;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.worklist_activity);
		myActivity = this;	
		// Must run before initWidget, because it creates mPullDownView and work_listView, and
		// initWidget loads data into them.
		initRecource();		
		filter_list = new ArrayList<Filter>();
		initList();
		initBaidu();	//百度定位
		initWidget();
		initListener();
	}
	
	/**
	 * Builds the four filter entries in a fixed order: location, post, time, work type.
	 * onFilrerClick reads them back by index 0 to 3, so the order must not change. locationAddress
	 * is still null here, because initBaidu runs afterwards.
	 */
	private void initList(){
		Filter filter = new Filter();	//位置
		filter.setType("location");//type位置
		adressModel = new ToolsModel();
		adressModel.setId("");
		adressModel.setName("全部");
		filter.setName("位置");	//name 位置
		filter.setToolsModel(adressModel);
		filter.setLocation(locationAddress);	//默认选择位置
		filter_list.add(filter);
		select.add("全部,");
		
		filter = new Filter();
		filter.setName("岗位");
		Workpost = new ToolsModel();
		Workpost.setId("");
		filter.setToolsModel(Workpost);
		filter.setType("post");
		filter_list.add(filter);
		
		filter = new Filter();
		filter.setName("时间");
		workTime = new ToolsModel();
		workTime.setId("73");
		filter.setToolsModel(workTime);
		filter.setType("WorkTime");
		filter_list.add(filter);
		
		filter = new Filter();
		filter.setName("工作类型");
		workType = new ToolsModel();
		workType.setId("");
		filter.setToolsModel(workType);
		filter.setType("WorkType");
		filter_list.add(filter);
		
	}

	private void initBaidu(){
		mBaidu = new BaiduLon(new BaiduLon.CallLocationBack() {
			@Override
			public void callBack(BDLocation mBdLocation) {
					if(tag){
					// Becomes "province,city" only when both parts are present, otherwise null.
					locationAddress = mBdLocation.getProvince()!=null && mBdLocation.getCity()!=null ? mBdLocation.getProvince()+","+mBdLocation.getCity() : null;
					if(locationAddress!=null){
						adressName = mBdLocation.getProvince()+mBdLocation.getCity();
						adressModel.setName(adressName);
					}else{
						// On failure the message is stored as the location text for display.
						locationAddress = "定位失败，请重新定位";
					}
					tag = false;
					// Together with tag = false, this makes later fixes leave the address
					// unchanged.
					mBaidu.stop();
				}
			}
		});
		mBaidu.reLocation();
	}
	
	private void initRecource(){
		if(getIntent().getStringExtra("resourcekey") != null){
			ResourceKey = getIntent().getStringExtra("resourcekey");
			ResourceValue = getIntent().getStringExtra("resourcevalue");
			// A publisher key keeps only the publish status, and an applicant key keeps only the
			// apply status; any other key leaves both null.
			if(ResourceKey.equals("PublishUser.ID")){
				ApplyListStatus = null;
				PublishListStatus = getIntent().getStringExtra("publish");	//我发布的
			}else{
				if(ResourceKey.equals("ApplyUserId")){
					PublishListStatus =null;
					ApplyListStatus = getIntent().getStringExtra("apply");	//哪里进来的
				}
			}
		}
		initListView();
	}
	
	private void initListener() {
		navigation_bar_left_event.setOnClickListener(this);
		navigation_bar_right_event.setOnClickListener(this);
		search_clear_image.setOnClickListener(this);
		navigation_middle_layout.setOnClickListener(this);
		findViewById(R.id.work_sort_relate).setOnClickListener(this);
		findViewById(R.id.work_screen_relate).setOnClickListener(this);
		findViewById(R.id.work_post_relate).setOnClickListener(this);
		findViewById(R.id.work_time_relate).setOnClickListener(this);
		work_listView.setOnItemClickListener(worklisListener);
	}

	private void initWidget() {
		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		navigation_middle_layout = (LinearLayout) findViewById(R.id.navigation_middle_layout);
		findViewById(R.id.search_textview_layout).setVisibility(View.VISIBLE);//中间layout
		findViewById(R.id.search_edit).setVisibility(View.GONE);
		work_search = (TextView)findViewById(R.id.search_edit_textview);//搜索
		work_search.addTextChangedListener(mTextWatcher);		//搜索功能
		work_search.setVisibility(View.VISIBLE);
		search_clear_image = (ImageView)findViewById(R.id.search_clear_image);
		title_rela = (LinearLayout)findViewById(R.id.title_rela);
		navigation_right_img = (ImageView)findViewById(R.id.navigation_right_img);
		navigation_right_textview = (TextView)findViewById(R.id.navigation_right_textview);
		navigation_right_textview.setVisibility(View.VISIBLE);
		navigation_right_textview.setText("排序");
		navigation_right_textview.setTextSize(20);
		navigation_right_img.setVisibility(View.GONE);
		
		work_sort = (TextView)findViewById(R.id.work_sort);
		work_screen = (TextView)findViewById(R.id.work_screen);
		work_post = (TextView)findViewById(R.id.work_post);
		work_time = (TextView)findViewById(R.id.work_time);
		views[0] = work_sort; views[1] = work_post; views[2] = work_time;
		
		image4 = (ImageView)findViewById(R.id.work_screen_Image);
		
		// Loads page 1. refrush then also switches the list header into its loading state and
		// requests page 1 again.
		initData(true);		//初始化数据
		refrush();			//重新绑定
		
		// 下拉刷新监听
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
					@Override
					public void onRefresh() {
						page = 1;
						initData(true);
					}
					@Override
					public void onMore() {
						// Advances before fetching; onFailure steps back for non-refresh loads, so
						// a failed "more" can be retried on the same page.
						page++;
						initData(false);
					}
				});		
	}

	private void initListView() {
		mPullDownView = (PullDownView)findViewById(R.id.worklist_listview);
		work_listView = mPullDownView.getListView();
		work_listView.setDividerHeight(1);
		work_listView.setSelector(R.drawable.listitem_selector_item);
		worklistadapter = new WorkListAdapter(this,false);
		work_listView.setAdapter(worklistadapter);
	}
	
	/**
	 * Sends the current filter fields to the server. The response handler replaces list and hands
	 * it to the adapter together with isRefresh.
	 */
	protected void initData(final boolean isRefresh) {
		if(list!=null){
			list.clear();
		}
		
		// The post name is sent as a keyword only when no post id is set, which is the case for a
		// free-text search result.
		API.getWorkList(myActivity,ResourceKey,ResourceValue, page,adressid, postId, WorkTypeId,Utils.isEmpty(postId)?postName:"",workTimeid,PublishListStatus,ApplyListStatus,SortOrder,new MyTextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,String result) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, result);
				Utils.print("工作列表=="+result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// A code of "0" means failure; any other code is parsed as data.
					if(json.getString("code").equals("0")){
						PublicMethod.showToastMessage(myActivity, "请求数据失败");
					}else{
						// For example, a count of 25 on page 2 gives 25 > 20, so the footer and
						// auto fetch stay on; on page 3, 25 > 30 is false, so they are removed.
						if(json.getInt("count")>page*10){
							mPullDownView.addFootView();
							mPullDownView.enableAutoFetchMore(true, 1);
						}else{
							mPullDownView.removeFootView();
							mPullDownView.enableAutoFetchMore(false, -1);
						}
						Gson gson = new GsonBuilder().serializeNulls().create();
						list = gson.fromJson(json.getString("datas"), new TypeToken<ArrayList<Work>>(){}.getType());
						worklistadapter.setData(list,isRefresh);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Refresh and load-more state are reset on success, on JSON errors and in
				// onFailure.
				mPullDownView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullDownView.RefreshComplete();
					}
				}, 1000);
				mPullDownView.notifyDidMore();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,String content, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, content, throwable);
				if(!isRefresh){
					page--;
				}
				mPullDownView.RefreshComplete();
				mPullDownView.notifyDidMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab stores a one-letter work type code (P, T or S) before reloading. onFilrerClick
		// maps the same codes back to tabs.
		switch (v.getId()) {
		case R.id.work_sort_relate://排序
			WorkTypeId = "P";
			initSelect(0);
			break;
		case R.id.work_post_relate:
			WorkTypeId = "T";
			initSelect(1);
			break;
		case R.id.work_time_relate:
			WorkTypeId = "S";
			initSelect(2);
			break;
		case R.id.work_screen_relate:
			// Receives the live filter_list and select, so the window edits this activity's
			// selection state directly.
			filterWindow = new FilterWindow(myActivity, filter_list,work_screen,WorkTypeId,select);
			filterWindow.setFilterListener(this);
			filterWindow.showPopWindow();
			break;
		case R.id.navigation_bar_left_event:
			finish();
			break;
		case R.id.navigation_middle_layout://搜索
			hodeWindow();
			intent = new Intent(this,SearchPostActivity.class);
			ToolsModel post = new ToolsModel();
			post.setId(Utils.isEmpty(postId)?"":postId);
			post.setName(Utils.isEmpty(postName)?"":postName);
			intent.putExtra("model",post);
			startActivityForResult(intent, SEARCH);
			break;
		case R.id.navigation_bar_right_event:
			// Gets the current order so it can show it; the chosen order comes back through
			// sort().
			SortPopwindow sortpop = new SortPopwindow(myActivity, navigation_bar_right_event,SortOrder);
			sortpop.setSortListener(this);
			break;
		case R.id.search_clear_image://删除搜索内容
			work_search.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Highlights the tab at the given index and reloads page 1 only for that index. Any index
	 * outside 0 to 2, such as 3, just turns all tabs black without a reload.
	 */
	private void initSelect(int tag){
		for(int i=0;i<views.length;i++){
			if(i==tag){
				views[i].setTextColor(myActivity.getResources().getColor(R.color.bar_background_color));
				work_listView.setState(2);
				work_listView.changeHeaderViewByState();
				page = 1;
				initData(true);
			}else{
				views[i].setTextColor(myActivity.getResources().getColor(R.color.black));
			}
		}
	}
	
	private void hodeWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(work_search.getWindowToken(), 0);
	}

	/**
	 * Shows the clear icon only while the search text is not empty.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length()==0){
				search_clear_image.setVisibility(View.GONE);
			}else{
				search_clear_image.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * With no radio set, the screen button is greyed; otherwise it is highlighted and page 1 is
	 * reloaded.
	 */
	protected void init() {
		if(radio==null){
			work_screen.setTextColor(myActivity.getResources().getColor(R.color.black));
			image4.setImageResource(R.drawable.shai_gray);
		}else{
			work_screen.setTextColor(myActivity.getResources().getColor(R.color.bar_background_color));
			image4.setImageResource(R.drawable.shai_blue);
			work_listView.setState(2);
			work_listView.changeHeaderViewByState();
			page = 1;
			initData(true);
		}
	}
	
	protected void radioCheck() {
		radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
	        @Override  
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
	        	if(!isChecked){
	        		radio.setTextColor(getResources().getColor(R.color.black));
	        	}
	        }  
		}); 
	}
	
	private AdapterView.OnItemClickListener worklisListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Shifts the position down by one before passing it to the adapter, to allow for the
			// list's header row.
			worklistadapter.setOnItem(position-1,ResourceKey,PublishListStatus,ApplyListStatus);
		}
	};
	
	/**
	 * Returns true and opens login with request code 500 when no user id is stored;
	 * onActivityResult continues from that code.
	 */
	protected boolean checkLogin() {
		if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			intent = new Intent(myActivity, LoginActivity.class);
			startActivityForResult(intent, 500);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onResume() {
		myActivity = this;
		if(FRESH){
			Utils.print("hahahah");
			// Creates a fresh adapter before reloading, so old rows are dropped.
			initListView();
			work_listView.setState(2);
			work_listView.changeHeaderViewByState();
			page = 1;
			initData(true);
			FRESH = false;
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	/** 登录返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 500 && resultCode == RESULT_OK) {
			// After login, a real-name status of "3" or "1" goes straight to publishing; any other
			// status, including null, opens authentication with request code 600.
			if(PreferenceUtils.getUser().getIsRealName()!= null && (PreferenceUtils.getUser().getIsRealName().equals("3") || PreferenceUtils.getUser().getIsRealName().equals("1"))){
				intent = new Intent(myActivity,PublishWorkActivity.class);
				startActivity(intent);
			}else{
				PublicMethod.showToastMessage(myActivity, "您还没有实名认证,或未通过，请先认证");
				intent = new Intent(myActivity,AuthenticationActivity.class);
				intent.putExtra("Flag", 1);
				startActivityForResult(intent, 600);
			}
		}
		// Authentication signals success with result code 10015, which leads on to publishing.
		if(requestCode == 600 && resultCode == 10015){
				intent = new Intent(myActivity,PublishWorkActivity.class);
				startActivity(intent);
		}
		if(data != null){
			page = 1;
			// RESULT_OK carries a chosen post id and name; result 300 carries only free text, so
			// postId is cleared and initData sends the name as a keyword.
			if(requestCode == SEARCH && resultCode == RESULT_OK){
				postId = data.getStringExtra("postid");
				postName = data.getStringExtra("post");
				work_search.setText(postName);
				refrush();
			}
			if(requestCode == SEARCH && resultCode == 300){
				postName = data.getStringExtra("post");
				postId = "";
				work_search.setText(postName);
				myActivity = this;
				refrush();
			}
		}
	}
	@Override
	public void sort(String OrderSort) {	//排序
		SortOrder = OrderSort;
		refrush();
	}
	
	@Override
	public void onFilterItem(ToolsModel toolsmodel) {
	}
	
	private void refrush(){
		work_listView.setState(2);
		work_listView.changeHeaderViewByState();
		page = 1;
		initData(true);
	}
	
	/**
	 * When confirmed, reads the four entries by index. When cancelled, it writes the last applied
	 * models back into filter_list so the window forgets unconfirmed edits.
	 */
	@Override
	public void onFilrerClick(ArrayList<Filter> list,boolean isConfirm) {
		if(isConfirm){
			adressId = list.get(0).getToolsModel().getId();
			adressName = list.get(0).getToolsModel().getName();
			adressModel = list.get(0).getToolsModel();
		
				if(adressId!=null && !adressId.equals("")){
					// Keeps the third slash-separated part; for example "a/b/c" gives "c". The id
					// must have at least three parts.
					adressid = adressId.split("/")[2];
				}else{
					adressid = "";
				}
			
			postId = list.get(1).getToolsModel().getId();
			PostName = list.get(1).getToolsModel().getName();
			Workpost = list.get(1).getToolsModel();
			
			// Time and work type use the model's code, not its id, as the query value.
			workTimeid = list.get(2).getToolsModel().getCode();
			workTime = list.get(2).getToolsModel();
			
			WorkTypeId =list.get(3).getToolsModel().getCode();
			workType = list.get(3).getToolsModel();
			// Maps the work type code back to its tab; any other or null code runs initSelect(3),
			// which only clears the tab colours.
			if(WorkTypeId != null){
				if(WorkTypeId.equals("P")){
					initSelect(0);
				}else if(WorkTypeId.equals("S")){
					initSelect(2);
				}else if(WorkTypeId.equals("T")){
					initSelect(1);
				}else{
					initSelect(3);
				}
			}else{
				WorkTypeId = "";
				initSelect(3);
			}
			refrush();
		}else{
			Workpost.setId(Utils.isEmpty(postId)?"":postId);
			Workpost.setName(Utils.isEmpty(PostName)?"":PostName);
			resetData();
			adressModel.setId(adressId);
			adressModel.setName(adressName);
			
			filter_list.get(0).setToolsModel(adressModel);
			filter_list.get(1).setToolsModel(Workpost);
			filter_list.get(2).setToolsModel(workTime);
			filter_list.get(3).setToolsModel(workType);
		}
		// Restores the default time id so the colour check below and later queries always have a
		// time value.
		if(Utils.isEmpty(workTimeid)){
			workTimeid = "73";
		}
		// The screen button turns grey only when every filter is at its default; otherwise it is
		// highlighted blue.
		if(Utils.isEmpty(postId) && Utils.isEmpty(adressId) && Utils.isEmpty(WorkTypeId) && workTimeid.equals("73")){
			work_screen.setTextColor(getResources().getColor(R.color.black));
			image4.setImageResource(R.drawable.shai_gray);
		}else{
			work_screen.setTextColor(getResources().getColor(R.color.bar_background_color));
			image4.setImageResource(R.drawable.shai_blue);
		}
	}
	
	
	/**
	 * Rebuilds select from the comma lists of ids and names, paired by position; for example ids
	 * "3,7" and names "A,B" give "A,3" and "B,7". With no post id, it falls back to the single
	 * "全部," entry.
	 */
	private void resetData(){
		if(postId!=null && !postId.equals("")){
			select.clear();
			if(!Utils.isEmpty(postId) && !Utils.isEmpty(PostName)){
				String[] ids = postId.split(",");
				String[] names = PostName.split(",");
				for(int i=0;i<ids.length;i++){
					select.add(names[i]+","+ids[i]);
				}
			}
		}else{
			select.clear();
			select.add("全部,");
		}
	}
	
	@Override
	protected void onStop() {
		// Dismisses any open filter window when the activity stops.
		if(filterWindow != null)
			filterWindow.dismiss();
		super.onStop();
	}
}
