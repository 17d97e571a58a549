/*
 * Exercises the forum screens through Robolectric against the stub server: posting threads,
 * replying to them as floors, replying to floors as sub-replies, deleting, paging, searching, and
 * the lists of a user's own threads and replies. Records are created either through the screens or
 * directly with the thread and floor helpers, which post to the server and return the new record's
 * id. Screens are built one at a time with open, and when one screen's result matters to another,
 * the test hands it over with receiveResult. Each check waits for asynchronous loads before
 * reading views or the server's store.
 */
package com.fenrenex.congxin.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.BrosePostActivity;
import com.fenrenex.congxin.activitys.CheckImageActivity;
import com.fenrenex.congxin.activitys.ForumMainActivity;
import com.fenrenex.congxin.activitys.ForumSecondActivity;
import com.fenrenex.congxin.activitys.PublicSearchActivity;
import com.fenrenex.congxin.activitys.ReplyForumActivity;
import com.fenrenex.congxin.activitys.SendForumActivity;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.views.AutoSizeGridView;
import com.fenrenex.congxin.views.HorizontalListView;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The forum: threads, floors, sub-replies, my threads and my replies. */
public class ForumTest extends ContentTestCase {

	/**
	 * Posts a thread by that user directly, with an empty Id field and a single text block, and
	 * returns the id from the response.
	 */
	private static String thread(JsonObject user, String title, String text) {
		return post("Contents/FourmInfo/Add", "Title", title, "PublishAddress", "西安", "CreateUser.Id", id(user), "Id", "",
				"ContentsDetail[0].Type", "0", "ContentsDetail[0].Contents", text).get("id").getAsString();
	}

	/**
	 * Posts a floor, a reply to the given thread, with one text block, and returns its id.
	 */
	private static String floor(JsonObject user, String thread, String text) {
		return post("Contents/FourmInfo/AddFollow", "FourmInfoId", thread, "CreateUser.Id", id(user),
				"ContentsDetail[0].Type", "0", "ContentsDetail[0].Contents", text).get("id").getAsString();
	}

	/**
	 * An explicit intent for the screen, to which tests add extras.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * The send screen checks the title first and then the content before posting; the new thread
	 * then heads the forum list.
	 */
	@Test
	public void newThreadIsCheckedPublishedAndListed() {
		loginNewUser("zhangsan", "abc123");
		ForumMainActivity forum = open(ForumMainActivity.class, null);
		PullDownView list = forum.findViewById(R.id.postlist_listview);
		forum.findViewById(R.id.navigation_bar_right_event).performClick();
		Intent send = startedFrom(forum, SendForumActivity.class);
		SendForumActivity s = open(SendForumActivity.class, send);
		s.findViewById(R.id.navigation_bar_right_event).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.forum_title)).setText("周末哪里有零工");
		s.findViewById(R.id.navigation_bar_right_event).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.forum_content)).setText("想找周末的促销工作");
		s.findViewById(R.id.navigation_bar_right_event).performClick();
		waitForFinish(s);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// The forum list reloads on the send screen's result.
		shadowOf(forum).receiveResult(send, Activity.RESULT_OK, new Intent());
		waitFor(() -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals("周末哪里有零工", text(row, R.id.forum_title));
		assertEquals("想找周末的促销工作", text(row, R.id.forum_content));
		assertEquals("zhangsan", text(row, R.id.forum_user));
	}

	/**
	 * Pictures chosen for a new thread are uploaded and stored as the thread's detail entries.
	 */
	@Test
	public void newThreadUploadsItsPictures() throws Exception {
		loginNewUser("zhangsan", "abc123");
		SendForumActivity s = open(SendForumActivity.class, null);
		s.findViewById(R.id.pictureLayout).performClick();
		// The 600 ms idle lets delayed work after opening the picture panel run before the grid is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		HorizontalListView grid = s.findViewById(R.id.image_listview);
		grid.performItemClick(null, 0, 0); // the "@" tile: take a photo or pick from the gallery
		// In the dialog, the gallery choice starts CheckImageActivity for a result.
		shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.cif_check_photo);
		Intent pick = startedFrom(s, CheckImageActivity.class);
		// A result that is not a picture has to be refused before a real pick is tried.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, pickedNotAPicture());
		waitForPictureRefused();
		ArrayList<String> picked = new ArrayList<String>();
		for (String name : new String[] { "a", "b", "c", "d" }) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick-" + name + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			picked.add(f.getAbsolutePath());
		}
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("list", picked));
		TextView count = s.findViewById(R.id.pictureNum);
		// The picture counter shows the number picked: 4.
		waitFor(() -> count.getText().toString().equals("4"));
		((EditText) s.findViewById(R.id.forum_title)).setText("晒晒工作环境");
		s.findViewById(R.id.navigation_bar_right_event).performClick();
		waitForFinish(s);
		JsonObject t = server.store().first("forum", x -> Store.str(x, "Title").equals("晒晒工作环境"));
		assertEquals(4, t.getAsJsonArray("ContentsDetail").size());
		for (JsonElement e : t.getAsJsonArray("ContentsDetail")) {
			String path = e.getAsJsonObject().get("Contents").getAsString();
			// Each entry's Contents must name exactly one uploaded file record.
			assertEquals(1, server.store().select("file", f -> Store.str(f, "Name").equals(path)).size());
		}
		PullDownView list = open(ForumMainActivity.class, null).findViewById(R.id.postlist_listview);
		waitFor(() -> rows(list) == 1);
		// The list row previews the thread's pictures in images_layout.
		ViewGroup thumbs = row(list, 0).findViewById(R.id.images_layout);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, thumbs.getChildAt(i).getVisibility()); // the first three of four
		}
	}

	/**
	 * Twelve threads are created: 4, 8 and 12 by the logged-in user, the rest by lisi.
	 */
	@Test
	public void threadsArePagedSearchedAndMineShown() {
		JsonObject me = loginNewUser("zhangsan", "abc123");
		JsonObject other = addUser("lisi", "abc123");
		for (int i = 1; i <= 12; i++) {
			thread(i % 4 == 0 ? me : other, "帖子" + i, "内容" + i);
		}
		ForumMainActivity forum = open(ForumMainActivity.class, null);
		PullDownView list = forum.findViewById(R.id.postlist_listview);
		// The first page holds ten threads, newest first, so 帖子12 is at row 0.
		waitFor(() -> rows(list) == 10);
		assertEquals("帖子12", text(row(list, 0), R.id.forum_title));
		// onMore loads the next page directly instead of through the footer, adding the last two.
		forum.onMore();
		waitFor(() -> rows(list) == 12);

		forum.findViewById(R.id.navigation_middle_layout).performClick();
		Intent search = startedFrom(forum, PublicSearchActivity.class);
		PublicSearchActivity s = open(PublicSearchActivity.class, search);
		((EditText) s.findViewById(R.id.search_edit)).setText("帖子1");
		// Here the search is confirmed from the navigation bar's right button.
		s.findViewById(R.id.navigation_bar_right_event).performClick();
		shadowOf(forum).receiveResult(search, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		waitFor(() -> rows(list) == 4); // 帖子1, 10, 11, 12

		// Flag 1 turns the same screen into the list of the user's own threads, of which there are
		// three.
		ForumMainActivity mine = open(ForumMainActivity.class, intent(ForumMainActivity.class).putExtra("Flag", 1));
		PullDownView myList = mine.findViewById(R.id.postlist_listview);
		waitFor(() -> rows(myList) == 3);
		// Row 0 opens the thread screen, and its id extra must be the record of 帖子12, the newest
		// of the user's threads.
		row(myList, 0).performClick();
		assertEquals("帖子12", server.store().find("forum",
				startedFrom(mine, BrosePostActivity.class).getStringExtra("id")).get("Title").getAsString());
	}

	/**
	 * Another user's reply to lisi's thread is validated, posted, counted, reported to the author
	 * and deleted.
	 */
	@Test
	public void replyToAThreadIsCheckedPostedAndDeleted() {
		JsonObject author = addUser("lisi", "abc123");
		String t = thread(author, "求推荐兼职", "学生，周末有空");
		loginNewUser("zhangsan", "abc123");
		BrosePostActivity brose = open(BrosePostActivity.class, intent(BrosePostActivity.class).putExtra("id", t));
		PullDownView list = brose.findViewById(R.id.brose_post_listview);
		TextView count = brose.findViewById(R.id.reply_forum_num);
		waitFor(() -> count.getText().toString().equals("已有0条回帖"));

		brose.findViewById(R.id.botom_borse).performClick();
		brose.findViewById(R.id.publish_forum).performClick();
		// An empty reply is refused with a toast.
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		brose.findViewById(R.id.botom_borse).performClick();
		((EditText) brose.findViewById(R.id.edit_forum)).setText("可以去超市做促销");
		brose.findViewById(R.id.publish_forum).performClick();
		waitFor(() -> count.getText().toString().equals("已有1条回帖"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(list));
		JsonObject floor = server.store().first("forumfollow", f -> Store.str(f, "FourmInfoId").equals(t));
		assertEquals("可以去超市做促销", floor.get("Contents").getAsString());
		// Posting the floor leaves a msg record with MsgType 145 whose RecevieUser is the thread's
		// author.
		JsonObject msg = server.store().first("msg", m -> Store.str(m, "MsgType").equals("145"));
		assertEquals(id(author), msg.getAsJsonObject("RecevieUser").get("Id").getAsString());
		// The thread's ReplyNum follows its floors: 1 after posting, 0 after deleting.
		assertEquals(1, server.store().find("forum", t).get("ReplyNum").getAsInt());

		// The row's own delete button removes the floor, so its record is gone and the count drops
		// back.
		row(list, 0).findViewById(R.id.delete).performClick();
		waitFor(() -> rows(list) == 0);
		assertNull(server.store().find("forumfollow", id(floor)));
		assertEquals(0, server.store().find("forum", t).get("ReplyNum").getAsInt());
	}

	/**
	 * Deleting a floor from its own screen finishes that screen, and its result updates the thread
	 * screen.
	 */
	@Test
	public void aFloorDeletedFromItsOwnScreenLeavesTheThread() {
		String t = thread(addUser("lisi", "abc123"), "求推荐兼职", "学生，周末有空");
		// loginNewUser returns the user record, so the floor is posted by the logged-in user.
		floor(loginNewUser("zhangsan", "abc123"), t, "可以去超市做促销");
		BrosePostActivity brose = open(BrosePostActivity.class, intent(BrosePostActivity.class).putExtra("id", t));
		PullDownView list = brose.findViewById(R.id.brose_post_listview);
		TextView count = brose.findViewById(R.id.reply_forum_num);
		// Both the counter and the list must have loaded before the row is tapped.
		waitFor(() -> count.getText().toString().equals("已有1条回帖") && rows(list) == 1);
		row(list, 0).performClick();
		Intent open = startedFrom(brose, ForumSecondActivity.class);
		ForumSecondActivity second = open(ForumSecondActivity.class, open);
		second.findViewById(R.id.delete).performClick();
		waitFor(second::isFinishing);
		// The floor screen's result code and intent are handed to the thread screen, which then
		// drops the row and resets the counter.
		shadowOf(brose).receiveResult(open, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		assertEquals("已有0条回帖", count.getText().toString());
		assertEquals(0, rows(list));
	}

	/**
	 * Covers sub-replies to a floor, their listing under the user's replies, and a reply to a
	 * sub-reply.
	 */
	@Test
	public void floorRepliesAndMyReplies() {
		JsonObject author = addUser("lisi", "abc123");
		String t = thread(author, "面试经验分享", "先投简历");
		JsonObject me = loginNewUser("zhangsan", "abc123");
		String f = floor(me, t, "谢谢分享");

		ForumSecondActivity second = open(ForumSecondActivity.class,
				intent(ForumSecondActivity.class).putExtra("Flag", true).putExtra("id", f));
		ListView subs = second.findViewById(R.id.forum_second_listview);
		// Flag true opens the floor by its id; bottom_publish becomes visible once the floor has
		// loaded.
		waitFor(() -> second.findViewById(R.id.bottom_publish).getVisibility() == View.VISIBLE);
		second.findViewById(R.id.publish_forum).performClick();
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) second.findViewById(R.id.edit_forum)).setText("补充一点：带好证件");
		second.findViewById(R.id.publish_forum).performClick();
		waitFor(() -> adapter(subs).getCount() == 1);
		assertEquals("补充一点：带好证件", text(row(subs, 0), R.id.forum_contents));
		// The stored sub-reply points at the floor through FourmReplayId.
		assertEquals(f, server.store().first("forumreplay", s -> true).get("FourmReplayId").getAsString());

		ReplyForumActivity mine = open(ReplyForumActivity.class, null);
		PullDownView list = mine.findViewById(R.id.postlist_listview);
		// The user's reply list shows two rows, and row 0 names the original thread after the 原帖
		// prefix.
		waitFor(() -> rows(list) == 2);
		assertEquals("原帖：面试经验分享", text(row(list, 0), R.id.replyForum_title));
		// Row 1 reopens the floor screen with the floor's id and Flag true.
		row(list, 1).performClick();
		Intent open = startedFrom(mine, ForumSecondActivity.class);
		assertEquals(f, open.getStringExtra("id"));
		assertTrue(open.getBooleanExtra("Flag", false));

		row(subs, 0).performClick(); // reply to that sub-reply
		((EditText) second.findViewById(R.id.edit_forum)).append("好的");
		second.findViewById(R.id.publish_forum).performClick();
		waitFor(() -> adapter(subs).getCount() == 2);
		JsonObject first = server.store().first("forumreplay", s -> Store.str(s, "Contents").equals("补充一点：带好证件"));
		// The second sub-reply's BeFourmReReplayId is the id of the first sub-reply.
		assertEquals(id(first), server.store().first("forumreplay", s -> Store.str(s, "Contents").startsWith("回复")).get("BeFourmReReplayId").getAsString());
	}

	/**
	 * Opened with ids 999 and 998, each screen shows 帖子已关闭 and then closes itself after a delay.
	 */
	@Test
	public void aDeletedThreadOrFloorClosesItsScreen() {
		loginNewUser("zhangsan", "abc123");
		BrosePostActivity brose = open(BrosePostActivity.class, intent(BrosePostActivity.class).putExtra("id", "999"));
		waitFor(() -> "帖子已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, brose.findViewById(R.id.bottom).getVisibility());
		// Idling 1100 ms lets the delayed finish run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(brose.isFinishing());

		// Toasts are cleared so the second wait cannot pass on the first screen's toast.
		ShadowToast.reset();
		ForumSecondActivity second = open(ForumSecondActivity.class,
				intent(ForumSecondActivity.class).putExtra("Flag", true).putExtra("id", "998"));
		waitFor(() -> "帖子已关闭".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(second.isFinishing());
	}

	/**
	 * A reply with one picture stores that picture as its second detail entry, after the text.
	 */
	@Test
	public void replyUploadsItsPicture() throws Exception {
		String t = thread(addUser("lisi", "abc123"), "工地环境怎么样", "求照片");
		loginNewUser("zhangsan", "abc123");
		BrosePostActivity brose = open(BrosePostActivity.class, intent(BrosePostActivity.class).putExtra("id", t));
		TextView count = brose.findViewById(R.id.reply_forum_num);
		waitFor(() -> count.getText().toString().equals("已有0条回帖"));
		brose.findViewById(R.id.add_pic).performClick();
		AutoSizeGridView grid = brose.findViewById(R.id.forum_grid);
		grid.getAdapter().getView(0, null, grid).performClick(); // the "@" tile
		shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.cif_check_photo);
		Intent pick = startedFrom(brose, CheckImageActivity.class);
		shadowOf(brose).receiveResult(pick, Activity.RESULT_OK, pickedNotAPicture());
		waitForPictureRefused();
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(f.getAbsolutePath());
		shadowOf(brose).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("list", picked));
		waitFor(() -> grid.getAdapter().getCount() == 2); // the picture and the "@" tile
		((EditText) brose.findViewById(R.id.edit_forum)).setText("给你看看");
		brose.findViewById(R.id.publish_forum).performClick();
		waitFor(() -> count.getText().toString().equals("已有1条回帖"));
		JsonObject floor = server.store().first("forumfollow", x -> Store.str(x, "FourmInfoId").equals(t));
		JsonObject photo = floor.getAsJsonArray("ContentsDetail").get(1).getAsJsonObject();
		assertEquals(1, photo.get("Type").getAsInt());
		String path = photo.get("Contents").getAsString();
		// The picture path must match exactly one uploaded file record.
		assertEquals(1, server.store().select("file", x -> Store.str(x, "Name").equals(path)).size());
	}
}
