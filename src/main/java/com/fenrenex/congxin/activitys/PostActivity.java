/*
 * Shows a letter-indexed list of posts fetched from the server and returns the chosen one to the
 * caller. initWidget sets up the title bar, the "完成" action and the side letter bar, then initdata
 * requests the "post" list. On success, filledData copies each item with a sort letter, the list
 * is sorted with PinyinComparator and handed to a new SortAdapter. The side bar jumps to the first
 * row for a touched letter once that adapter exists. Tapping "完成" reads the static
 * SortAdapter.select, splits its joined string and returns name and id through setResult before
 * finishing.
 */
package com.fenrenex.congxin.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Recources;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.sortlistview.CharacterParser;
import com.fenrenex.congxin.sortlistview.PinyinComparator;
import com.fenrenex.congxin.sortlistview.SideBar;
import com.fenrenex.congxin.sortlistview.SortAdapter;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

public class PostActivity extends BaseActivity implements View.OnClickListener {

    // 悬浮标签
    /**
     * 显示当前英文字母的TextView
     */
    private TextView dialog;
    /**
     * 列表的适配器
     */
    private SortAdapter adapter;

    /**
     * 岗位所在的listView
     */
    private ListView post_listView;
    /**
     * 右侧字母索引的组件
     */
    private SideBar sideBar;

    /**
     * 数据源集合
     */
    private ArrayList<ToolsModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据
     */
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;

    private ArrayList<ToolsModel> model = new ArrayList<ToolsModel>();
    private Intent intent;
    private boolean tag;
    private TextView navigation_right_textview;
    public static final int LOCATION = 0;
    public static final int POST = 1;

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.select_location);
        // myActivity is assigned before the helpers run because initdata and both response
        // callbacks pass it as the context for dialogs and the request.
        myActivity=this;
        initWidget();
        initdata();
    }

    private void initdata() {
        // Without a connection no request is made and no loading dialog appears, so the adapter
        // stays null and the list stays empty.
        if (PublicMethod.isNetworkConnection(myActivity)) {
            PublicMethod.showLoadingDialog(myActivity, "数据获取中...");
            // LOCATION (0) is passed as the numeric argument next to the "post" type key.
            API.SelectPost(myActivity, "post", LOCATION, new MyTextHttpResponseHandler() {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, String result) {
                    // Both callbacks give the activity to the base handler before calling its
                    // implementation, then close the loading dialog opened above.
                    super.setContext(myActivity);
                    super.onSuccess(statusCode, headers, result);
                    PublicMethod.hideLoadingDialog();
                    Utils.print(result);
                    Gson gson = new Gson();
                    Recources post = gson.fromJson(result, Recources.class);
                    ArrayList<ToolsModel> staff = post.getDatas();
                    // Only the copied models from filledData are shown, ordered by
                    // PinyinComparator so that rows are grouped by sort letter.
                    SourceDateList = filledData(staff);
                    Collections.sort(SourceDateList, pinyinComparator);
                    // Each successful response builds a new adapter, passing the tag read from the
                    // intent.
                    adapter = new SortAdapter(myActivity, SourceDateList, tag);
                    post_listView.setAdapter(adapter);
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    super.setContext(myActivity);
                    super.onFailure(statusCode, headers, responseString, throwable);
                    PublicMethod.hideLoadingDialog();
                }
            });
        }
    }

    private void initWidget() {
        navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
        navigation_title_textview.setText("选择岗位");
        navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
        navigation_right_img=(ImageView) findViewById(R.id.navigation_right_img);
        navigation_bar_right_event.setVisibility(View.VISIBLE);
        navigation_right_textview=(TextView) findViewById(R.id.navigation_right_textview);
        navigation_right_img.setVisibility(View.GONE);
        navigation_right_textview.setVisibility(View.VISIBLE);
        navigation_right_textview.setText("完成");
        navigation_right_textview.setOnClickListener(this);
        initBackBtn();
        // tag is false when the caller supplies no "boolean" extra.
        tag = getIntent().getBooleanExtra("boolean", false);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        post_listView = (ListView) findViewById(R.id.post_lvcountry);

        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Letters can be touched before the asynchronous request finishes, and there is no
                // adapter to search until then, so the touch is ignored.
                if (adapter == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that letter, so the list is left where it is.
                if (position != -1) {
                    post_listView.setSelection(position);
                }

            }
        });
    }

    /**
     * 为ListView填充数据
     * 
     * @param data
     */
    private ArrayList<ToolsModel> filledData(ArrayList<ToolsModel> data) {
        // A new list is built instead of changing the input, and only name and id are copied from
        // each source item.
        ArrayList<ToolsModel> mSortList = new ArrayList<ToolsModel>();

        for (int i = 0; i < data.size(); i++) {
            ToolsModel sortModel = new ToolsModel();
            sortModel.setName(data.get(i).getName());
            sortModel.setId(data.get(i).getId());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i).getName());
            // Example: if the pinyin begins with "k", sortString is "K", which matches [A-Z] and
            // becomes the sort letter. A first character such as "3" fails the match and the item
            // gets "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_right_textview:
                // SortAdapter.select is a static member, so the selection made in the adapter is
                // read here without a reference to the adapter instance.
                Utils.print("SortAdapter.select"+SortAdapter.select.size());
                String post=Utils.getString(SortAdapter.select);
                Utils.print(post);
                intent=new Intent();
                // An empty joined selection still returns both keys, as empty strings, with
                // RESULT_OK.
                if(post.equals("")){
                    intent.putExtra("post", "");
                    intent.putExtra("postId", "");
                }else{
                    // The first colon-separated piece becomes "post" and the second becomes
                    // "postId". For example, "Sales:7" gives post "Sales" and postId "7".
                    String[] data=post.split(":");
                    Utils.print(data[0]);
                    intent.putExtra("post", data[0]);
                    intent.putExtra("postId", data[1]);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
