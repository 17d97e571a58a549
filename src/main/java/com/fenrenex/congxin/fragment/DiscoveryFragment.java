/*
 * Shows a paged, pull-to-refresh list of work posts from API.getWorkList, narrowed by sort order,
 * a three-tab selector, a filter window, a search result and a location fix. Any change of
 * criteria goes through refrush or initSelect, which reset page to 1 and call initData(true) to
 * replace the list; onMore raises page and calls initData(false) to append. Filter state is held
 * twice: as ToolsModel objects inside filter_list, which FilterWindow shows and edits, and as
 * plain string fields sent with the request (adressid, postId, workTimeid, WorkTypeId).
 * onCreateView must run initList before initBaidu, because the location callback writes into
 * adressModel, which initList creates.
 */
package com.fenrenex.congxin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.PublishWorkActivity;
import com.fenrenex.congxin.activitys.SearchPostActivity;
import com.fenrenex.congxin.adapters.WorkListAdapter;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.location.BaiduLon;
import com.fenrenex.congxin.models.Filter;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.CustomPopWindow;
import com.fenrenex.congxin.views.FilterItemWindow;
import com.fenrenex.congxin.views.FilterWindow;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;
import com.fenrenex.congxin.views.SortPopwindow;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryFragment extends Fragment implements
        View.OnClickListener, SortPopwindow.SortButton, FilterItemWindow.FilterItem {
    /**
     * Request code for SearchPostActivity; its result is read in onActivityResult.
     */
    public static final int SEARCH = 800;
    private WorkListAdapter worklistadapter;
    private Activity myActivity;
    private TextView work_sort;
    private TextView work_search;
    private TextView work_screen;
    private TextView work_post;
    private TextView work_time;
    private ScrollOverListView work_listView;
    private Intent intent;
    private ImageView search_clear_image;
    private ImageView navigation_right_img;
    private RadioButton radio;
    private LinearLayout navigation_bar_right_event;
    private LinearLayout navigation_middle_layout;
    private LinearLayout navigation_left_layout;
    private ImageView image4;
    private CustomPopWindow popwindow;
    private List<Work> work_list = new ArrayList<Work>();
    private List<Work> list;
    /**
     * 1-based page number sent to the server; initData assumes ten items per page when deciding
     * whether more pages exist.
     */
    private int page = 1;
    private String ResourceKey = "";
    private String ResourceValue = "";
    private boolean flag = true;
    private String WorkTypeId = "";
    /**
     * Default time filter id; initList writes the same value into workTime, and onFilrerClick
     * treats it as no time filter.
     */
    private String workTimeid = "73";
    private String OrderSort = "a.PublishDate";

    private LinearLayout title_rela;
    private View view;
    /**
     * Tab labels in the order sort, post, time, matching the indices initSelect receives.
     */
    private TextView[] views = new TextView[3];
    private Work work;
    private BaiduLon mBaidu;
    /**
     * True until the first location fix of the current view is handled.
     */
    private boolean tag = true;
    private String locationAddress;
    private PullDownView mPullDownView;
    private LinearLayout navigation_bar_left_event;
    private String postId;
    private String postTitle;
    private String postName;
    /**
     * Post choices handed to FilterWindow, each stored as "name,id"; holds the single entry "全部,"
     * when no post is chosen.
     */
    private ArrayList<String> select = new ArrayList<String>();
    private String[] post2;
    private String[] screen;
    private ArrayList<ToolsModel> data;
    private ArrayList<ToolsModel> mPostData;
    private ArrayList<ToolsModel> mWorkTime;
    private ToolsModel adressModel;
    private ToolsModel Workpost;
    private ToolsModel workTime;
    private ToolsModel workType;
    private String adress;
    private String worktime;
    private String adressid;
    private FilterWindow filterWindow;
    private String shai;
    private String district_list;
    private ArrayList<ToolsModel> mlocationDistrict;
    private TextView navigation_right_textview;
    private ImageView navigation_left_img;
    private String ApplyListStatus;
    private String PublishListStatus;
    private ArrayList<Filter> filter_list;
    private Filter filter;
    private String PostName;
    private BaiduLon mBaiduLon;
    private String adressId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 显示在fragment中的view
        view = LayoutInflater.from(myActivity).inflate(
                R.layout.fragment_discovery, null);
        initList();
        initBaidu();
        initWidget();
        return view;
    }

    /**
     * Starts a location request whose callback fills only the display name of the location filter;
     * its id stays as set elsewhere, so the request parameters do not change.
     */
    private void initBaidu() {
        tag = true;

        mBaidu = new BaiduLon(new BaiduLon.CallLocationBack() {
            @Override
            public void callBack(BDLocation mBdLocation) {
                // Only the first location fix for each created view is applied. After it, updates
                // stop and tag stays false.
                if (tag) {
                    // Built before the null check and replaced by an error message when province
                    // or city is missing.
                    locationAddress = mBdLocation.getProvince() + ","
                            + mBdLocation.getCity();
                    if (mBdLocation.getProvince() != null && mBdLocation.getCity() != null) {
                        // Province and city are joined with no separator; for example "P" and "C"
                        // become "PC".
                        adressName = mBdLocation.getProvince()+mBdLocation.getCity();
                        adressModel.setName(adressName);
                    } else {
                        locationAddress = "定位失败，请重新定位";
                    }
                    // Stopping here and clearing tag keeps later fixes from overwriting a name the
                    // user may have picked in the filter window.
                    mBaidu.stop();
                    tag = false;
                }
            }
        });
        mBaidu.reLocation();

    }

    /**
     * Builds the four filters in the fixed order location, post, time, work type; onFilrerClick
     * reads them back by index 0 to 3, so this order must be kept.
     */
    private void initList() {
        filter_list = new ArrayList<Filter>();
        Filter loFilter = new Filter();
        loFilter.setType("location");
        adressModel = new ToolsModel();
        adressModel.setId("");
        adressName = "全部";
        adressModel.setName(adressName);
        loFilter.setName("位置");
        loFilter.setToolsModel(adressModel);
        loFilter.setLocation(locationAddress);
        filter_list.add(loFilter);
        // select is cleared first so a recreated view does not keep post choices from an earlier
        // one.
        select.clear();
        select.add("全部"+","); //显示的"全部"文字
        Filter postFilter = new Filter();
        postFilter.setName("岗位");
        Workpost = new ToolsModel();
        Workpost.setId("");
        postFilter.setToolsModel(Workpost);
        postFilter.setType("post");
        filter_list.add(postFilter);

        Filter workTimeFilter = new Filter();
        workTimeFilter.setName("时间");
        workTime = new ToolsModel();
        workTime.setId("73");//默认代码值
        workTimeFilter.setToolsModel(workTime);
        workTimeFilter.setType("WorkTime");
        filter_list.add(workTimeFilter);

        Filter workTypeFilter = new Filter();
        workTypeFilter.setName("工作类型");
        workType = new ToolsModel();
        workType.setId("");
        workTypeFilter.setToolsModel(workType);
        workTypeFilter.setType("WorkType");
        filter_list.add(workTypeFilter);
    }

    /**
     * Starts as "全部" and is reset there by initList; later holds the last applied location name,
     * which onFilrerClick restores when the filter window is cancelled.
     */
    private String adressName = "全部";

    private void initWidget() {
        navigation_bar_right_event = (LinearLayout) view
                .findViewById(R.id.navigation_bar_right_event);
        navigation_middle_layout = (LinearLayout) view
                .findViewById(R.id.navigation_middle_layout);
        navigation_middle_layout.setPadding(20, 0, 0, 0);
        navigation_left_layout=(LinearLayout) view
            .findViewById(R.id.navigation_left_layout);
        navigation_left_layout.setVisibility(View.GONE);
        search_clear_image = (ImageView) view
                .findViewById(R.id.search_clear_image);
        navigation_right_img = (ImageView) view
                .findViewById(R.id.navigation_right_img);
        work_search = (TextView) view.findViewById(R.id.search_edit_textview);
        view.findViewById(R.id.search_textview_layout).setVisibility(
                View.VISIBLE);
        view.findViewById(R.id.search_edit).setVisibility(View.GONE);
        work_search.setVisibility(View.VISIBLE);
        navigation_right_textview = (TextView) view
                .findViewById(R.id.navigation_right_textview);
        navigation_right_textview.setVisibility(View.VISIBLE);
        navigation_right_textview.setText("排序");
        navigation_right_textview.setTextSize(20);
        navigation_right_img.setVisibility(View.GONE);

        navigation_left_img = (ImageView) view
                .findViewById(R.id.navigation_left_img);
        navigation_left_img.setVisibility(View.GONE);
        work_sort = (TextView) view.findViewById(R.id.work_sort);
        work_screen = (TextView) view.findViewById(R.id.work_screen);
        work_post = (TextView) view.findViewById(R.id.work_post);
        work_time = (TextView) view.findViewById(R.id.work_time);
        // These indices match the ones onClick and onFilrerClick pass to initSelect.
        views[0] = work_sort;
        views[1] = work_post;
        views[2] = work_time;
        view.findViewById(R.id.work_sort_relate).setOnClickListener(this);
        view.findViewById(R.id.work_screen_relate).setOnClickListener(this);
        view.findViewById(R.id.work_post_relate).setOnClickListener(this);
        view.findViewById(R.id.work_time_relate).setOnClickListener(this);
        navigation_bar_right_event.setOnClickListener(this);
        navigation_middle_layout.setOnClickListener(this);
        image4 = (ImageView) view.findViewById(R.id.work_screen_Image);
        mPullDownView = (PullDownView) view.findViewById(R.id.worklist_listview);
        work_listView = mPullDownView.getListView();
        work_listView.setOnItemClickListener(worklisListener);
        work_listView.setDividerHeight(1);
        title_rela = (LinearLayout) view.findViewById(R.id.title_right_fragment);
        // Starts the first page load once the list view is found.
        refrush();

        worklistadapter = new WorkListAdapter(myActivity, false);
        work_listView.setAdapter(worklistadapter);
        /**
         * 对pulldownview进行配置。
         */
        mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                // A pull-down refresh always starts again from the first page and replaces the
                // list.
                page = 1;
                initData(true);
            }

            @Override
            public void onMore() {
                // After a one-second delay the next page is requested and appended; onFailure
                // lowers page again if that request fails.
                mPullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        initData(false);
                    }
                }, 1000);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before super so inflation, requests and resources can use the activity.
        this.myActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Closes the filter window, if one has been opened, so it does not outlive the visible
        // fragment.
        if (filterWindow != null) {
            filterWindow.dismiss();
        }
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible reloads the first page; becoming hidden closes popwindow if it exists.
        if (isVisibleToUser) {
            page = 1;
            initData(true);
        } else if (popwindow != null) {
            popwindow.dismissPopWindow();
        }
        // For either argument this expression evaluates to true, so the superclass always receives
        // true.
        super.setUserVisibleHint(!isVisibleToUser ? true : isVisibleToUser);
    }

    /**
     * b is true to replace the adapter's data and false to append a further page; b also tells
     * onFailure whether page must be stepped back.
     */
    protected void initData(final boolean b) {
        if (list != null) {
            list.clear();
        }

        API.getWorkList(myActivity, ResourceKey, ResourceValue, page, adressid, postId, WorkTypeId, postTitle,
                workTimeid, PublishListStatus, ApplyListStatus, OrderSort, new MyTextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1,
                                             String arg2) {
                        super.setContext(myActivity);
                        super.onSuccess(arg0, arg1, arg2);
                        try {
                            JSONObject json = new JSONObject(arg2);
                            // A "code" of "0" in the response is shown as a failed request and
                            // leaves the list unchanged.
                            if (json.getString("code").equals("0")) {
                                PublicMethod.showToastMessage(myActivity,
                                        "请求数据失败");
                            } else {
                                // More pages exist while count exceeds page times 10; with count
                                // 25, page 2 gives 25 > 20 and keeps the footer and auto-fetch,
                                // while page 3 gives 25 > 30, false, so both are removed.
                                if (json.getInt("count") > page * 10) {
                                    mPullDownView.addFootView();
                                    mPullDownView.enableAutoFetchMore(true, 1);
                                } else {
                                    mPullDownView.removeFootView();
                                    mPullDownView.enableAutoFetchMore(false, -1);
                                }
                                // The "datas" array is parsed into a list of Work objects and
                                // handed to the adapter along with the replace-or-append flag.
                                list = new GsonBuilder().serializeNulls()
                                        .create()
                                        .fromJson(json.getString("datas"),
                                                new TypeToken<ArrayList<Work>>() {
                                                }.getType());
                                worklistadapter.setData(list, b);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The refresh header is closed after a one-second delay, while the
                        // load-more state is cleared at once; this runs even when parsing failed.
                        mPullDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullDownView.RefreshComplete();
                            }
                        }, 1000);
                        mPullDownView.notifyDidMore();

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                             String arg2, Throwable arg3) {
                        super.setContext(myActivity);
                        super.onFailure(arg0, arg1, arg2, arg3);
                        // Stepping page back after a failed load-more lets the next onMore ask for
                        // the same page again.
                        if (!b) {
                            page--;
                        }
                        mPullDownView.RefreshComplete();
                        mPullDownView.notifyDidMore();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each tab sets a one-letter type code and highlights its own index: P with 0, T with 1, S
        // with 2; onFilrerClick uses the same pairs.
        switch (v.getId()) {
            case R.id.work_sort_relate:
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
                // A new window is built on each click from the current filter_list, type code and
                // post choices, and kept in the field so onStop can close it.
                filterWindow = new FilterWindow(myActivity,
                        filter_list, work_screen, WorkTypeId,
                        select);
                filterWindow.setFilterListener(this);
                filterWindow.showPopWindow();
                break;
            case R.id.navigation_middle_layout:
                // Hides the keyboard before opening search, passing the current post id and title
                // (empty when unset) as the starting model.
                hodeWindow();
                intent = new Intent(myActivity, SearchPostActivity.class);
                ToolsModel model = new ToolsModel();
                model.setId(Utils.isEmpty(postId) ? "" : postId);
                model.setName(Utils.isEmpty(postTitle) ? "" : postTitle);
                intent.putExtra("model", model);
                startActivityForResult(intent, SEARCH);
                break;
            case R.id.navigation_bar_right_event:
                // Opens with the current order so the sort callback can replace it.
                SortPopwindow sortWindow = new SortPopwindow(myActivity,
                        navigation_bar_right_event, OrderSort);
                sortWindow.setSortListener(this);
                break;
            case R.id.search_clear_image:
                work_search.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Only the index equal to tag is highlighted and reloaded; the others turn black. An index
     * outside 0 to 2, such as the 3 passed by onFilrerClick, matches no tab, so all labels go
     * black and no reload happens here.
     */
    private void initSelect(int tag) {
        for (int i = 0; i < views.length; i++) {
            if (i == tag) {
                views[i].setTextColor(myActivity.getResources().getColor(
                        R.color.bar_background_color));
                // Same header state change as refrush, applied before the reload.
                work_listView.setState(2);
                work_listView.changeHeaderViewByState();
                page = 1;
                initData(true);
            } else {
                views[i].setTextColor(myActivity.getResources().getColor(
                        R.color.black));
            }
        }
    }

    private AdapterView.OnItemClickListener worklisListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position 0 is the list header
            worklistadapter.setOnItem(position - 1);
        }
    };

    /**
     * Hides the soft keyboard attached to the search text's window.
     */
    private void hodeWindow() {
        final InputMethodManager imm = (InputMethodManager) myActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(work_search.getWindowToken(), 0);
    }

    /**
     * Returns true and starts LoginActivity with request code 500 when no user id is stored; the
     * login result is handled in onActivityResult.
     */
    protected boolean checkLogin() {
        boolean flag = false;
        if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
            intent = new Intent(myActivity, LoginActivity.class);
            startActivityForResult(intent, 500);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login, IsRealName values "3" or "1" open the publish screen; any
        // other value, or null, shows a toast and starts authentication with request code 600.
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                if (PreferenceUtils.getUser().getIsRealName() != null
                        && (PreferenceUtils.getUser().getIsRealName().equals("3")
                        || PreferenceUtils.getUser().getIsRealName()
                        .equals("1"))) {
                    Utils.print("discovery");
                    intent = new Intent(myActivity,
                            PublishWorkActivity.class);
                    startActivity(intent);
                } else {
                    PublicMethod.showToastMessage(myActivity, "您还没有实名认证,或未通过，请先认证");
                    intent = new Intent(myActivity,
                            AuthenticationActivity.class);
                    intent.putExtra("Flag", 1);
                    startActivityForResult(intent, 600);
                }
            }
        }
        if (requestCode == 600) {
            // Only the result code 10015 from authentication goes on to the publish screen.
            if (resultCode == 10015) {
                intent = new Intent(myActivity, PublishWorkActivity.class);
                startActivity(intent);
            }
        }
        // Search results need data extras; page is reset even when the request code turns out not
        // to be SEARCH.
        if (data != null) {
            page = 1;
            if (requestCode == SEARCH) {
                // RESULT_OK carries both a chosen post title and its id.
                if (resultCode == Activity.RESULT_OK) {
                    postTitle = data.getStringExtra("post");
                    postId = data.getStringExtra("postid");
                    work_post.setText("岗位");
                    work_search.setText(data.getStringExtra("post"));
                    refrush();
                }
            }
            if (requestCode == SEARCH) {
                // Result code 300 carries free text only, so postId is cleared and the search runs
                // by title alone.
                if (resultCode == 300) {
                    postTitle = data.getStringExtra("post");
                    postId = "";
                    work_post.setText("岗位");
                    work_search.setText(postTitle);
                    refrush();
                }
            }
        }
    }

    @Override
    public void sort(String orderSort) {
        this.OrderSort = orderSort;
        refrush();
    }

    @Override
    public void onFilterItem(ToolsModel model) {

    }

    @Override
    public void onFilrerClick(ArrayList<Filter> list, boolean b) {
        if (b) {
            adressId = list.get(0).getToolsModel().getId();
            adressName = list.get(0).getToolsModel().getName();
            adressModel = list.get(0).getToolsModel();
            if (Utils.isEmpty(adressId)) {
                adressid = "";
            } else {
                // Uses the third "/"-separated part of the location id; for example "x/y/z" gives
                // "z", so the id must have at least three parts.
                adressid = adressId.split("/")[2];
            }
            postId = list.get(1).getToolsModel().getId();
            PostName= list.get(1).getToolsModel().getName();
            Workpost =list.get(1).getToolsModel();
            // Time and work type send the model's code, while location and post use its id.
            workTimeid = list.get(2).getToolsModel().getCode();
            workTime = list.get(2).getToolsModel();
            WorkTypeId = list.get(3).getToolsModel().getCode();
            workType = list.get(3).getToolsModel();

            // Maps the type code to its tab; an unknown or null code calls initSelect(3), which
            // clears every tab highlight, and a null code is also stored as "".
            if (WorkTypeId != null) {
                if (WorkTypeId.equals("P")) {
                    initSelect(0);
                } else if (WorkTypeId.equals("S")) {
                    initSelect(2);
                } else if (WorkTypeId.equals("T")) {
                    initSelect(1);
                } else {
                    initSelect(3);
                }
            } else {
                WorkTypeId = "";
                initSelect(3);
            }
            refrush();
        } else {
            // The post model gets back the last applied id and name, and resetData rebuilds the
            // window's post choices from them.
            Workpost.setId(Utils.isEmpty(postId) ? "":postId);
            Workpost.setName(Utils.isEmpty(PostName) ? "":PostName);

            resetData();

            adressModel.setId(adressId);
            adressModel.setName(adressName);
            filter_list.get(0).setToolsModel(adressModel);

            filter_list.get(1).setToolsModel(Workpost);

            filter_list.get(2).setToolsModel(workTime);

            filter_list.get(3).setToolsModel(workType);
        }
        Utils.print("岗位id" + postId + "  地址id" + adressid + "  类型id" + WorkTypeId + "时间id" + workTimeid);

        // An empty time code falls back to the default so the check below and later requests keep
        // a valid value.
        if (Utils.isEmpty(workTimeid)) {
            workTimeid = "73";
        }
        // The filter label and icon turn gray only when no location, post or type is set and the
        // time is the default; any other choice turns them blue.
        if (Utils.isEmpty(postId) && Utils.isEmpty(adressId) && Utils.isEmpty(WorkTypeId) && workTimeid.equals("73")) {
            work_screen.setTextColor(getResources().getColor(R.color.black));
            image4.setImageResource(R.drawable.shai_gray);
        } else {
            work_screen.setTextColor(getResources().getColor(
                    R.color.bar_background_color));
            image4.setImageResource(R.drawable.shai_blue);
        }
    }

    /**
     * 刷新页面，遮盖listview上的headerview
     */
    private void refrush() {
        page = 1;
        work_listView.setState(2);
        work_listView.changeHeaderViewByState();
        initData(true);
    }

    /**
     * 重设岗位
     */
    private void resetData() {
        // Pairs the comma-separated ids in postId with the names in PostName by position; postId
        // "1,2" with PostName "A,B" gives "A,1" and "B,2". If PostName is empty while postId is
        // set, select stays empty.
        if (Utils.isEmpty(postId)) {
            select.clear();
            select.add("全部"+",");

        } else {
            select.clear();
            String[] post = null;
            String[] postId_select;
            if (!Utils.isEmpty(postId) && !Utils.isEmpty(PostName)) {
                postId_select = postId.split(",");
                post = PostName.split(",");
                for (int i = 0; i < postId_select.length; i++) {
                    select.add(post[i] + "," + postId_select[i]);
                }
            }
        }
    }
}
