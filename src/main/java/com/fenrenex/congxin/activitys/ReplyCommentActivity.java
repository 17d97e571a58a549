/*
 * Lists reply comments in a pull-down list whose content is built locally from fixed names, dates,
 * texts and image paths instead of being loaded. Pull-to-refresh and pull-for-more both call
 * initData. It appends four comments and hands the whole list to the adapter, then completes the
 * more indicator at once and the refresh indicator after one second. initWidget must run before
 * initData, since it creates the adapter and finds the pull-down view that initData uses.
 */
package com.fenrenex.congxin.activitys;

import android.os.Bundle;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.ReplyCommentAdapter;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.models.Comment;
import com.fenrenex.congxin.views.PullDownView;
import com.fenrenex.congxin.views.ScrollOverListView;

import java.util.ArrayList;

public class ReplyCommentActivity extends BaseActivity{
	
	private ScrollOverListView reply_ListView;
	private ArrayList<Comment> ReplyList = new ArrayList<Comment>();
	private ReplyCommentAdapter adapter;
	private PullDownView pullDownListView;
	private Comment comment;
	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reply);
		
		initWidget();
		initListener();
		initData(true);
	}
	
	private void initData(boolean isRefeash){
		ArrayList<String> lists = new ArrayList<String>();
		lists.add("http://b.hiphotos.baidu.com/image/h%3D360/sign=6260921db6119313d843f9b655390c10/5d6034a85edf8db1fa3020bb0d23dd54574e74d6.jpg");
		lists.add("http://g.hiphotos.baidu.com/image/h%3D360/sign=f0187d289d510fb367197191e932c893/b999a9014c086e060b400cda01087bf40bd1cbb2.jpg");
		comment = new Comment();
		comment.setComment_name("王花花");
		// The first comment gets a copy of the two-path list, so the four paths added below do not
		// reach it. The three later comments share one six-path list.
		comment.setComment_path(new ArrayList<String>(lists));
		comment.setComment_data("2015-12-18  16:00");
		comment.setComment_content("工作非常认真努力");
		ReplyList.add(comment);
		lists.add("http://f.hiphotos.baidu.com/image/h%3D360/sign=f7030d1d1a178a82d13c79a6c602737f/6c224f4a20a446237cd252b39c22720e0df3d7c3.jpg");
		lists.add("http://e.hiphotos.baidu.com/image/h%3D360/sign=b66cd3c508d162d99aee641a21dea950/b7003af33a87e950814e6e6d12385343fbf2b452.jpg");
		lists.add("http://a.hiphotos.baidu.com/image/h%3D360/sign=8ab5fec71c178a82d13c79a6c602737f/6c224f4a20a446230164a1699a22720e0cf3d70a.jpg");
		lists.add("http://a.hiphotos.baidu.com/image/h%3D360/sign=8ab5fec71c178a82d13c79a6c602737f/6c224f4a20a446230164a1699a22720e0cf3d70a.jpg");
		for (int i = 0; i < 3; i++) {
			comment = new Comment();
			comment.setComment_name("王思思");
			comment.setComment_path(lists);
			comment.setComment_data("2015-12-18  16:00");
			comment.setComment_content("劳动方评价内容");
			ReplyList.add(comment);
		}
		// ReplyList is never cleared, so each call, refresh included, grows it by four comments.
		// The isRefeash flag only goes on to the adapter.
		adapter.setData(ReplyList,isRefeash);
		pullDownListView.addFootView();
		// Automatic fetch-more is switched on again after every load.
		pullDownListView.enableAutoFetchMore(true, 1);
		pullDownListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownListView.RefreshComplete();

			}
		}, 1000);
		pullDownListView.notifyDidMore();
	}
	
	private void initListener() {
		
	}

	private void initWidget() {
		setMyTitle("回复评价");
		initBackBtn();
		pullDownListView = (PullDownView) findViewById(R.id.reply_listview);
		reply_ListView = pullDownListView.getListView();
		reply_ListView.setDividerHeight(1);
		adapter = new ReplyCommentAdapter(this, ReplyList);
		reply_ListView.setAdapter(adapter);
		pullDownListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				initData(true);
			}

			@Override
			public void onMore() {
				initData(false);
			}
		});
	}

}
