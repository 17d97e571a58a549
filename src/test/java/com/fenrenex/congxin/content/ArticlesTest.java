/*
 * Drives the news list, career-guide screens and promotion pager end to end through Robolectric
 * against the stub server, using the open, row, tapRow and startedFrom helpers of ContentTestCase.
 * Screens are built one at a time, and when one screen's result matters to another, the test hands
 * it over by hand with receiveResult and the finished screen's result intent. Checks cover both
 * what the screens show and what the server's store holds afterwards. Loads are asynchronous, so
 * most checks first wait with waitFor until the views have changed.
 */
package com.fenrenex.congxin.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.CarGuideListActivity;
import com.fenrenex.congxin.activitys.GuideDetailsActivity;
import com.fenrenex.congxin.activitys.NewsDetailActivity;
import com.fenrenex.congxin.activitys.NewsListActivity;
import com.fenrenex.congxin.activitys.PromotionDetailActivity;
import com.fenrenex.congxin.activitys.PublicMoreCheckActivity;
import com.fenrenex.congxin.activitys.PublicSearchActivity;
import com.fenrenex.congxin.activitys.PublishGuideActivity;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.stub.server.Store;
import com.fenrenex.congxin.views.PullDownView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;

/** News, career guides and promotions against the stub server's seeded and published articles. */
public class ArticlesTest extends ContentTestCase {

	/**
	 * Three seeded news articles are listed. The test then sorts them by views, runs a keyword
	 * search and opens the single match, ending with that article's stored view count.
	 */
	@Test
	public void newsListSortsSearchesAndOpensTheArticle() {
		NewsListActivity news = open(NewsListActivity.class, null);
		PullDownView list = news.findViewById(R.id.guide_listview);
		// rows counts the wrapped adapter, so the pull-down header and footer are not included;
		// three is the number of seeded news articles.
		waitFor(() -> rows(list) == 3);
		assertEquals("灵活用工新规解读", text(row(list, 1), R.id.guide_content)); // newest first

		news.findViewById(R.id.guide_sort_relate).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.screen_listview_item)).performItemClick(null, 1, 1);
		waitFor(() -> text(row(list, 1), R.id.guide_content).equals("平台上线留言功能")); // by views
		assertEquals("浏览次数", ((TextView) news.findViewById(R.id.guide_sort)).getText().toString());

		news.findViewById(R.id.navigation_middle_layout).performClick();
		// startedFrom asserts that the last started intent targets the search screen; the same
		// intent object is reused below so that receiveResult can match it.
		Intent search = startedFrom(news, PublicSearchActivity.class);
		PublicSearchActivity s = open(PublicSearchActivity.class, search);
		s.findViewById(R.id.search_btn).performClick();
		// An empty keyword is refused with a toast and the search screen stays open.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.search_edit)).setText("新规");
		s.findViewById(R.id.search_btn).performClick();
		// With a keyword, the search screen finishes at once and leaves its result intent for the
		// caller.
		assertTrue(s.isFinishing());
		// The finished screen's result intent is handed to the news list, which reloads with the
		// keyword.
		shadowOf(news).receiveResult(search, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		// Only one of the three articles matches 新规, and the keyword then shows in the list's
		// search bar.
		waitFor(() -> rows(list) == 1);
		assertEquals("新规", ((TextView) news.findViewById(R.id.search_edit_textview)).getText().toString());

		// tapRow adds one for the header, so this taps list position 1, the single result.
		tapRow(list, 0);
		NewsDetailActivity detail = open(NewsDetailActivity.class, startedFrom(news, NewsDetailActivity.class));
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.title).equals("灵活用工新规解读"));
		assertEquals("从心编辑部", text(detail.getWindow().getDecorView(), R.id.editor));
		// The record is read back from the store after the detail screen has loaded; once the
		// detail was opened, its ViewCounts is expected to be 46.
		JsonObject stored = server.store().first("contents", a -> Store.str(a, "Title").equals("灵活用工新规解读"));
		assertEquals(46, stored.get("ViewCounts").getAsInt());
	}

	/**
	 * Twelve articles make the list span two pages: three seeded plus nine copies.
	 */
	@Test
	public void cancelledSortReloadsTheFirstPageOfNews() {
		JsonObject seeded = server.store().first("contents", a -> Store.str(a, "Title").equals("平台上线留言功能"));
		for (int i = 1; i <= 9; i++) {
			// Each copy drops its ID before insert, so it goes in as a separate record with its
			// own title.
			JsonObject n = seeded.deepCopy();
			n.remove("ID");
			n.addProperty("Title", "旧闻" + i);
			server.store().insert("contents", n);
		}
		NewsListActivity news = open(NewsListActivity.class, null);
		PullDownView list = news.findViewById(R.id.guide_listview);
		// Only the first page of ten arrives when the screen opens.
		waitFor(() -> rows(list) == 10);
		((View) list.findViewById(R.id.pulldown_footer_text).getParent()).performClick(); // "更多"
		// The footer tap loads the remaining two, giving 12.
		waitFor(() -> rows(list) == 12);
		news.findViewById(R.id.guide_sort_relate).performClick();
		// Cancelling the sort popup reloads from the first page, so the list falls back from 12
		// rows to 10 instead of keeping the second page.
		latestPopup().getContentView().findViewById(R.id.cancle).performClick();
		// settle runs pending work so the reload has landed before the count is checked.
		settle();
		assertEquals(10, rows(list));
	}

	/**
	 * Two guides are seeded; the hot filter, and then a type filter on its own, each narrow the
	 * list to one.
	 */
	@Test
	public void guideListFiltersByHotAndByType() {
		CarGuideListActivity guides = open(CarGuideListActivity.class, null);
		PullDownView list = guides.findViewById(R.id.guide_listview);
		waitFor(() -> rows(list) == 2);

		guides.findViewById(R.id.guide_screen_relate).performClick();
		View panel = latestPopup().getContentView();
		// Marking hot takes effect only when confirm is tapped.
		panel.findViewById(R.id.ishotLayout).performClick();
		panel.findViewById(R.id.confirm).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("面试前要准备什么", text(row(list, 0), R.id.guide_content));

		guides.findViewById(R.id.guide_screen_relate).performClick();
		panel = latestPopup().getContentView();
		// clear_select drops the hot mark before a type is chosen, so the type filter below is
		// checked alone.
		panel.findViewById(R.id.clear_select).performClick();
		panel.findViewById(R.id.document_sort).performClick();
		// The type list is shown in a newer popup, so latestPopup is read again until it holds
		// document_listview.
		waitFor(() -> latestPopup().getContentView().findViewById(R.id.document_listview) != null);
		ListView types = latestPopup().getContentView().findViewById(R.id.document_listview);
		// The types load asynchronously; four are expected.
		waitFor(() -> adapter(types).getCount() == 4);
		row(types, 2).performClick(); // 职场故事
		latestPopup().getContentView().findViewById(R.id.document_confirm).performClick();
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.guide_content).equals("如何写一份好简历"));
	}

	/**
	 * The logged-in user publishes a guide with text and a photo, then takes it down and edits its
	 * title, and each step is checked in the store.
	 */
	@Test
	public void publishedGuideIsListedUnlistedAndEdited() throws Exception {
		JsonObject me = loginNewUser("zhangsan", "abc123");
		CarGuideListActivity guides = open(CarGuideListActivity.class, null);
		PullDownView list = guides.findViewById(R.id.guide_listview);
		waitFor(() -> rows(list) == 2);

		guides.findViewById(R.id.navigation_bar_right_event).performClick();
		Intent publishIntent = startedFrom(guides, PublishGuideActivity.class);
		PublishGuideActivity publish = open(PublishGuideActivity.class, publishIntent);
		publish.findViewById(R.id.navigation_bar_right_event).performClick();
		// Publishing an empty form is refused with the title toast.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

		publish.findViewById(R.id.guide_type).performClick();
		Intent pick = startedFrom(publish, PublicMoreCheckActivity.class);
		PublicMoreCheckActivity check = open(PublicMoreCheckActivity.class, pick);
		ListView types = check.findViewById(R.id.listView);
		waitFor(() -> adapter(types).getCount() == 4);
		check.findViewById(R.id.navigation_bar_right_event).performClick();
		// Confirming with no type checked shows a toast instead of finishing.
		assertEquals("您还没有选择分类", ShadowToast.getTextOfLatestToast());
		row(types, 0).performClick();
		check.findViewById(R.id.navigation_bar_right_event).performClick();
		// Row 0, 求职指南, is passed back to the publish screen, which shows it as the guide's type.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(check).getResultIntent());
		assertEquals("求职指南", ((TextView) publish.findViewById(R.id.guide_type)).getText().toString());

		((EditText) publish.findViewById(R.id.guide_title)).setText("第一次打零工");
		// The content blocks sit in this layout, and child 0 is the first text block.
		LinearLayout blocks = publish.findViewById(R.id.layout);
		((EditText) blocks.getChildAt(0).findViewById(R.id.et)).setText("准时到岗，听从安排。");
		publish.findViewById(R.id.camera_guide).performClick();
		Intent camera = shadowOf(publish).getNextStartedActivity();
		// The camera intent names its output file with EXTRA_OUTPUT; the 40×30 PNG written there
		// is what the publish screen reads once the result arrives.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(3, blocks.getChildCount()); // the text, the photo, a new text block
		publish.findViewById(R.id.navigation_bar_right_event).performClick();
		waitForFinish(publish);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject article = server.store().first("contents", a -> Store.str(a, "Title").equals("第一次打零工"));
		// The stored article carries the chosen type, the publisher's ID and the photo as detail
		// entry 1 with Type 1.
		assertEquals("求职指南", article.getAsJsonArray("Types").get(0).getAsJsonObject().get("Name").getAsString());
		assertEquals(id(me), article.getAsJsonObject("PublishUser").get("Id").getAsString());
		JsonObject photo = article.getAsJsonArray("ContentsDetail").get(1).getAsJsonObject();
		assertEquals(1, photo.get("Type").getAsInt());
		// The photo's Contents, past its first eight characters, must be the id of a record in
		// contentfile.
		assertTrue(server.store().find("contentfile", photo.get("Contents").getAsString().substring(8)) != null);

		// The guide list reloads on the publish result: the two seeded guides plus the new one,
		// which is row 0.
		shadowOf(guides).receiveResult(publishIntent, Activity.RESULT_OK, new Intent());
		waitFor(() -> rows(list) == 3);
		tapRow(list, 0);
		Intent detailIntent = startedFrom(guides, GuideDetailsActivity.class);
		GuideDetailsActivity detail = open(GuideDetailsActivity.class, detailIntent);
		// layout_op holds the listing buttons and becomes visible once the detail has loaded for
		// the guide's publisher.
		waitFor(() -> detail.findViewById(R.id.layout_op).getVisibility() == View.VISIBLE);
		// Two blocks are shown, the text and the photo; the empty third block from the publish
		// screen is not among them.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.layout)).getChildCount());
		TextView upDown = detail.findViewById(R.id.guide_up_or_down);
		assertEquals("下架", upDown.getText().toString());
		upDown.performClick();
		waitFor(() -> "上架".equals(upDown.getText().toString()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// article is the JsonObject fetched from the store earlier, so this reads the status as
		// the store changed it in place: 0 after taking down.
		assertEquals(0, article.get("Status").getAsInt());

		detail.findViewById(R.id.edit).performClick();
		Intent editIntent = startedFrom(detail, PublishGuideActivity.class);
		// The edit screen is the publish screen opened with the detail's intent, and it comes
		// prefilled with the stored title.
		PublishGuideActivity edit = open(PublishGuideActivity.class, editIntent);
		EditText title = edit.findViewById(R.id.guide_title);
		assertEquals("第一次打零工", title.getText().toString());
		title.setText("第一次打零工（修订）");
		edit.findViewById(R.id.navigation_bar_right_event).performClick();
		waitForFinish(edit);
		assertEquals("第一次打零工（修订）", article.get("Title").getAsString());
		assertEquals(2, article.getAsJsonArray("ContentsDetail").size()); // the photo is kept
		// Editing must not add a record: three contents have Classics Id 1, matching the three
		// guides listed before.
		assertEquals(3, server.store().select("contents", a -> Store.str(a.getAsJsonObject("Classics"), "Id").equals("1")).size());
	}

	/**
	 * A guide saved directly on the server by one user is opened by another, who sees its text but
	 * not the listing buttons.
	 */
	@Test
	public void othersSeeNeitherTheListingButtonsNorATakenDownGuide() {
		JsonObject author = addUser("lisi", "abc123");
		// post sends form fields straight to the stub server; PublishUser.ID lands in the stored
		// PublishUser object.
		JsonObject saved = post("Contents/Contents/Save", "Title", "李四的心得", "PublishUser.ID", id(author),
				"ContentsDetail[0].Type", "0", "ContentsDetail[0].Contents", "多问多学");
		loginNewUser("wangwu", "abc123");
		// The detail screen looks the guide up by the id extra, taken from the save response's
		// data.
		Intent i = new Intent().putExtra("id", saved.getAsJsonObject("data").get("ID").getAsString());
		GuideDetailsActivity detail = open(GuideDetailsActivity.class, i.setClass(RuntimeEnvironment.getApplication(), GuideDetailsActivity.class));
		LinearLayout blocks = detail.findViewById(R.id.layout);
		waitFor(() -> blocks.getChildCount() == 1);
		assertEquals("多问多学", ((EditText) blocks.getChildAt(0).findViewById(R.id.et)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_op).getVisibility());

		// After its author takes the guide down, wangwu's list shows only the two seeded guides.
		post("Contents/Contents/Down", "Id", saved.getAsJsonObject("data").get("ID").getAsString(), "userid", id(author));
		CarGuideListActivity guides = open(CarGuideListActivity.class, null);
		PullDownView list = guides.findViewById(R.id.guide_listview);
		waitFor(() -> rows(list) == 2); // a guide taken down is listed for its publisher only
	}

	/**
	 * The promotion ids come from the server's list, and the pager gets them as ToolsModel extras
	 * starting at index 1.
	 */
	@Test
	public void promotionPagesShowEachPromotion() {
		ArrayList<ToolsModel> list = new ArrayList<ToolsModel>();
		for (JsonElement e : post("Contents/Promotion/List").getAsJsonArray("datas")) {
			ToolsModel t = new ToolsModel();
			t.setId(e.getAsJsonObject().get("id").getAsString());
			list.add(t);
		}
		Intent i = new Intent().putExtra("list", list).putExtra("index", 1);
		PromotionDetailActivity promo = open(PromotionDetailActivity.class,
				i.setClass(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class));
		ViewPager pager = promo.findViewById(R.id.pager);
		// Three promotions are paged, and the pager starts on the second one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Pages fill in asynchronously, so the pager's view tree is searched until the expected
		// text appears.
		waitFor(() -> hasText(pager, "邀请好友领红包"));
		View overlay = promo.findViewById(R.id.layout);
		overlay.performClick();
		assertFalse(overlay.getVisibility() == View.VISIBLE);
	}

	/**
	 * Searches the view tree depth-first for a TextView whose text equals s exactly, returning at
	 * the first match and false when the tree has none.
	 */
	private static boolean hasText(View v, String s) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (hasText(g.getChildAt(i), s)) {
					return true;
				}
			}
		}
		return false;
	}
}
