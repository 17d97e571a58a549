package com.fenrenex.congxin.stub.server;

import static com.fenrenex.congxin.stub.server.Store.empty;
import static com.fenrenex.congxin.stub.server.Store.ref;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the app's backend (the "cxwl" API server): the stub server's routes for
 * promotions, news/guides (Contents), the forum (FourmInfo), messages and leave-words.
 *
 * <p>For the other area classes: {@link #message(Store, String, int, String, String, String)}
 * (and the longer form with the sender and LinkHref) writes one message to the "msg" table, the
 * user's message centre (Resource/Msg/List). MsgType is the code's own: 0 someone applied
 * (LinkHref "applyUserId,applyId", DataId workId), 20/30/40 work approved/rejected/taken down,
 * 50/60/70/80 money (paid, refund reviewed, wages, export), 90 labourer evaluated employer and
 * 135 employer evaluated labourer (DataId = evaluation id), 100/105 coupon, 110 hired / 125 hire
 * dissolved (DataId workId), 130 real name failed, 145 reply to your post (DataId post id),
 * 150 reply to your floor (LinkHref "postId,floorId"), 200 leave-word (DataId workId).
 *
 * <p>Tables (Gson objects; every record has the Store's "ID", mirrored as "id"/"Id"):
 * <ul>
 * <li>"promotion": Title, Contents (HTML), CreateDate, ShelvesDate, FilesUrl, DealUser.
 * <li>"contents": an article. Classics {Id "0" news, "1" guides, "2" terms}, Title, Contents
 * (HTML when PublishUserType is 0), ContentsDetail [{Type 0 text / 1 image path, Contents}],
 * PublishUser, PublishUserType, Status (1 listed, 0 taken down), Types [{Id,Name}], ViewCounts,
 * IsHot, IsPrize, CreateDate.
 * <li>"forum" (threads: Title, PublishAddress, CreateUser, ContentsDetail, ReplyNum, IsHot,
 * IsTop), "forumfollow" (floors: FourmInfoId, FloorNumber, CreateUser, ContentsDetail),
 * "forumreplay" (sub-replies: FourmReplayId = floor, FourmInfoId = thread, CreateUser, Contents).
 * <li>"msg": MsgType, Title, MsgConents, CreateUser, RecevieUser, DataId, LinkHref, IsRead,
 * CreateDate. "leaveword": MsgConents, CreateUser, RecevieUser, DataId, CreateDate.
 * <li>"contentfile": pictures of published articles (base64 "Data"), served under
 * Config.URL_FILES + "content/ID".
 * </ul>
 * Users are read from the "user" table (AccountRoutes) for names and sex. Seed data (promotions,
 * news, guides and the terms) is read from stubs/data/content/; the article types are the
 * ArticleType dictionary of AccountRoutes.
 */
public class ContentRoutes {

	/** Sub-replies shown under a floor in the thread view; the rest are counted in RemainCount. */
	static final int PREVIEW = 3;

	private static long lastTime;

	static void register(StubServer s) {
		s.seed(ContentRoutes::seed);
		// ---- promotions
		s.route("Contents/Promotion/List", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>(r.store().table("promotion"));
			return Reply.list(l);
		});
		s.route("Contents/Promotion/Get", r -> {
			JsonObject p = r.store().find("promotion", r.param("id"));
			return p == null ? Reply.fail("推广信息不存在") : Reply.ok(p);
		});
		s.routePrefix("/cxwl/content/", r -> {
			String name = r.tail().replace("/", "");
			JsonObject f = r.store().find("contentfile", name);
			if (f != null) {
				return Base64.getDecoder().decode(Store.str(f, "Data"));
			}
			File file = StubServer.dataFile("content/" + name + ".png");
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		});

		// ---- news and guides
		s.route("Contents/Contents/List", ContentRoutes::articles);
		s.routePrefix("Contents/Contents/Get", r -> {
			JsonObject a = r.store().find("contents", r.param("id"));
			if (a == null) {
				return Reply.fail("文章不存在");
			}
			a.addProperty("ViewCounts", a.get("ViewCounts").getAsInt() + 1);
			return Reply.ok(a);
		});
		s.route("Contents/Contents/Up", r -> upDown(r, 1));
		s.route("Contents/Contents/Down", r -> upDown(r, 0));
		s.route("Contents/Contents/Save", ContentRoutes::saveArticle);

		// ---- forum
		s.route("Contents/FourmInfo/ListTitle", ContentRoutes::threads);
		s.route("Contents/FourmInfo/Add", ContentRoutes::addThread);
		s.route("Contents/FourmInfo/ListFollow", ContentRoutes::floors);
		s.route("Contents/FourmInfo/AddFollow", ContentRoutes::addFloor);
		s.route("Contents/FourmInfo/ListFollowDetail", ContentRoutes::floorDetail);
		s.route("Contents/FourmInfo/AddReplay", ContentRoutes::addSubReply);
		s.route("Contents/FourmInfo/DelFollow", ContentRoutes::delete);
		s.route("Contents/FourmInfo/ListFollowReplay", r -> {
			JsonObject floor = r.store().find("forumfollow", r.param("followId"));
			if (floor == null) {
				return Reply.fail("帖子已关闭");
			}
			List<JsonObject> subs = subReplies(r.store(), Store.str(floor, "ID"));
			return Reply.ok(preview(subs)).put("RemainCount", remain(subs));
		});
		s.route("Contents/FourmInfo/ListMyReplay", ContentRoutes::myReplies);

		// ---- messages and leave-words
		s.route("Resource/Msg/List", r -> {
			String me = r.param("RecevieUser.ID");
			List<JsonObject> l = r.store().select("msg", m -> me != null && me.equals(id(m.getAsJsonObject("RecevieUser"))));
			Collections.reverse(l);
			List<JsonObject> shown = new ArrayList<JsonObject>();
			for (JsonObject m : l) {
				shown.add(m.deepCopy());
			}
			Reply page = Reply.page(shown, r);
			// what was listed is read from now on (Statistic counts the unread)
			for (JsonElement e : page.json().getAsJsonArray("datas")) {
				r.store().find("msg", Store.str(e.getAsJsonObject(), "ID")).addProperty("IsRead", "true");
			}
			return page;
		});
		s.route("Resource/Msg/Statistic", r -> {
			String me = r.param("userId");
			int n = r.store().select("msg", m -> me != null && me.equals(id(m.getAsJsonObject("RecevieUser")))
					&& !"true".equals(Store.str(m, "IsRead"))).size();
			JsonObject d = new JsonObject();
			d.addProperty("count", n);
			return Reply.ok(d).put("count", n);
		});
		s.route("Resource/LeaveWord/List", ContentRoutes::leaveWords);
		s.route("Resource/LeaveWord/Add", r -> {
			String text = r.param("MsgConents");
			String from = r.param("CreateUser.Id");
			String to = r.param("RecevieUser.Id");
			if (empty(text)) {
				return Reply.fail("留言内容不能为空");
			}
			if (empty(from) || empty(to)) {
				return Reply.fail("留言对象不存在");
			}
			JsonObject w = new JsonObject();
			w.add("CreateUser", user(r.store(), from));
			w.add("RecevieUser", user(r.store(), to));
			w.addProperty("MsgConents", text);
			w.addProperty("DataId", Store.text(r.param("DataId")));
			w.addProperty("MsgType", 200);
			w.addProperty("Title", "留言");
			w.addProperty("LinkHref", "");
			w.addProperty("IsDel", "false");
			w.addProperty("IsRead", "false");
			stamp(w);
			ids(r.store().insert("leaveword", w));
			// one message per conversation in the receiver's message centre, the newest on top
			for (JsonObject m : r.store().select("msg", m -> Store.str(m, "MsgType").equals("200")
					&& to.equals(id(m.getAsJsonObject("RecevieUser"))) && from.equals(id(m.getAsJsonObject("CreateUser")))
					&& Store.str(m, "DataId").equals(Store.text(r.param("DataId"))))) {
				r.store().remove("msg", Store.str(m, "ID"));
			}
			message(r.store(), to, 200, "新留言", text, r.param("DataId"), "", from);
			return Reply.ok();
		});
	}

	// ------------------------------------------------------------------ messages for other areas

	/** A message to userId of the code's MsgType (see the class comment), dataId e.g. the work id. */
	public static JsonObject message(Store store, String userId, int type, String title, String text, String dataId) {
		return message(store, userId, type, title, text, dataId, "", "");
	}

	/** The same with LinkHref (types 0 and 150) and the sender (type 200; "" = the platform). */
	public static JsonObject message(Store store, String userId, int type, String title, String text, String dataId,
			String linkHref, String fromUserId) {
		JsonObject m = new JsonObject();
		m.addProperty("MsgType", type);
		m.addProperty("Title", Store.text(title));
		m.addProperty("MsgConents", Store.text(text));
		m.add("CreateUser", empty(fromUserId) ? ref("", "系统消息") : user(store, fromUserId));
		m.add("RecevieUser", user(store, userId));
		m.addProperty("DataId", Store.text(dataId));
		m.addProperty("LinkHref", Store.text(linkHref));
		m.addProperty("IsDel", "false");
		m.addProperty("IsRead", "false");
		stamp(m);
		return ids(store.insert("msg", m));
	}

	// ------------------------------------------------------------------ articles

	private static Object articles(Request r) {
		String classics = Store.text(r.param("Classics.ID"));
		String me = Store.text(r.param("PublishUser.ID"));
		String title = Store.text(r.param("Title"));
		Set<String> types = new HashSet<String>();
		for (String t : Store.text(r.param("Type.ID")).split(",")) {
			if (!t.trim().isEmpty()) {
				types.add(t.trim());
			}
		}
		boolean hot = "true".equalsIgnoreCase(r.param("IsHot"));
		boolean prize = "true".equalsIgnoreCase(r.param("IsPrize"));
		List<JsonObject> l = r.store().select("contents", a -> {
			if (!classics.equals(id(a.getAsJsonObject("Classics")))) {
				return false;
			}
			// taken-down articles are shown to their publisher only
			if (a.get("Status").getAsInt() == 0 && !me.equals(id(a.getAsJsonObject("PublishUser")))) {
				return false;
			}
			if (!title.isEmpty() && !Store.str(a, "Title").contains(title)) {
				return false;
			}
			if ((hot && !a.get("IsHot").getAsBoolean()) || (prize && !a.get("IsPrize").getAsBoolean())) {
				return false;
			}
			if (!types.isEmpty()) {
				for (JsonElement t : a.getAsJsonArray("Types")) {
					if (types.contains(id(t.getAsJsonObject()))) {
						return true;
					}
				}
				return false;
			}
			return true;
		});
		Comparator<JsonObject> newest = (a, b) -> Store.str(b, "CreateDate").compareTo(Store.str(a, "CreateDate"));
		String field = Store.text(r.param("FieldName"));
		if (field.equalsIgnoreCase("a.ViewCounts")) {
			l.sort(Comparator.<JsonObject>comparingInt(a -> -a.get("ViewCounts").getAsInt()).thenComparing(newest));
		} else if (field.equalsIgnoreCase("a.Status")) {
			l.sort(Comparator.<JsonObject>comparingInt(a -> a.get("Status").getAsInt()).thenComparing(newest));
		} else {
			l.sort(newest);
		}
		return Reply.page(l, r);
	}

	private static Object upDown(Request r, int status) {
		JsonObject a = r.store().find("contents", r.param("Id"));
		if (a == null) {
			return Reply.fail("文章不存在");
		}
		if (!Store.text(r.param("userid")).equals(id(a.getAsJsonObject("PublishUser")))) {
			return Reply.fail("只能上下架自己发布的文章");
		}
		a.addProperty("Status", status);
		return Reply.ok();
	}

	private static Object saveArticle(Request r) {
		String title = Store.text(r.param("Title")).trim();
		String me = r.param("PublishUser.ID");
		if (title.isEmpty()) {
			return Reply.fail("标题不能为空");
		}
		if (empty(me)) {
			return Reply.fail("请先登录");
		}
		JsonObject old = empty(r.param("Id")) ? null : r.store().find("contents", r.param("Id"));
		if (old != null && !me.equals(id(old.getAsJsonObject("PublishUser")))) {
			return Reply.fail("只能编辑自己发布的文章");
		}
		List<String> oldImages = new ArrayList<String>();
		if (old != null) {
			for (JsonElement e : old.getAsJsonArray("ContentsDetail")) {
				if (e.getAsJsonObject().get("Type").getAsInt() == 1) {
					oldImages.add(Store.str(e.getAsJsonObject(), "Contents"));
				}
			}
		}
		JsonArray detail = new JsonArray();
		int keep = 0;
		for (int i = 0; r.param("ContentsDetail[" + i + "].Type") != null; i++) {
			int type = r.intParam("ContentsDetail[" + i + "].Type", 0);
			String c = r.param("ContentsDetail[" + i + "].Contents");
			if (type == 1) {
				if (empty(c)) {
					// an image of the edited article the app did not send again: keep the old one
					if (keep < oldImages.size()) {
						detail.add(block(1, oldImages.get(keep++)));
					}
					continue;
				}
				String b64 = c.replaceFirst("^data:[^,]*,", "").replaceAll("\\s", "");
				byte[] bytes;
				try {
					bytes = Base64.getDecoder().decode(b64);
				} catch (IllegalArgumentException e) {
					return Reply.fail("图片格式不正确");
				}
				JsonObject f = new JsonObject();
				f.addProperty("Data", Base64.getEncoder().encodeToString(bytes));
				r.store().insert("contentfile", f);
				detail.add(block(1, "content/" + Store.str(f, "ID")));
			} else if (!empty(c)) {
				detail.add(block(0, c));
			}
		}
		if (detail.size() == 0) {
			return Reply.fail("内容不能为空");
		}
		JsonArray types = new JsonArray();
		JsonArray known = articleTypes(r.store());
		for (String t : Store.text(r.param("Type.Id")).split(",")) {
			for (JsonElement k : known) {
				if (!t.trim().isEmpty() && t.trim().equals(id(k.getAsJsonObject()))) {
					types.add(k);
				}
			}
		}
		JsonObject a = old != null ? old : new JsonObject();
		a.addProperty("Title", title);
		a.addProperty("Contents", Store.text(r.param("Contents")));
		a.add("ContentsDetail", detail);
		a.add("Types", types);
		a.add("Type", types.size() > 0 ? types.get(0) : ref("", ""));
		if (old == null) {
			a.add("Classics", ref("1", "职场指导"));
			a.add("PublishUser", user(r.store(), me));
			a.add("CreateUser", user(r.store(), me));
			a.addProperty("PublishUserType", 1);
			a.addProperty("Status", 1);
			a.addProperty("ViewCounts", 0);
			a.addProperty("IsHot", false);
			a.addProperty("IsPrize", false);
			a.addProperty("ReplyNum", 0);
			a.addProperty("Sex", sex(r.store(), me));
			stamp(a);
			ids(r.store().insert("contents", a));
		}
		return Reply.ok(a);
	}

	// ------------------------------------------------------------------ forum

	private static Object threads(Request r) {
		String title = Store.text(r.param("Title"));
		String mine = Store.text(r.param("CreateUser.ID"));
		List<JsonObject> l = r.store().select("forum", t -> (title.isEmpty() || Store.str(t, "Title").contains(title))
				&& (mine.isEmpty() || mine.equals(id(t.getAsJsonObject("CreateUser")))));
		l.sort(Comparator.<JsonObject, Boolean>comparing(t -> !"true".equals(Store.str(t, "IsTop")))
				.thenComparing((a, b) -> Store.str(b, "CreateDate").compareTo(Store.str(a, "CreateDate"))));
		return Reply.page(l, r);
	}

	private static Object addThread(Request r) {
		String me = r.param("CreateUser.Id");
		if (empty(me)) {
			return Reply.fail("请先登录");
		}
		if (empty(r.param("Title"))) {
			return Reply.fail("请输入标题");
		}
		JsonArray detail = details(r);
		if (detail.size() == 0) {
			return Reply.fail("请输入内容");
		}
		JsonObject t = new JsonObject();
		t.addProperty("Title", r.param("Title").trim());
		t.addProperty("PublishAddress", Store.text(r.param("PublishAddress")));
		t.add("CreateUser", user(r.store(), me));
		t.addProperty("Sex", sex(r.store(), me));
		t.add("ContentsDetail", detail);
		t.addProperty("Contents", text(detail));
		t.addProperty("ReplyNum", 0);
		t.addProperty("IsHot", "false");
		t.addProperty("IsTop", "false");
		t.addProperty("Status", "1");
		stamp(t);
		ids(r.store().insert("forum", t));
		return Reply.ok(t).put("id", Store.str(t, "ID"));
	}

	private static Object floors(Request r) {
		JsonObject t = r.store().find("forum", r.param("FourmInfoId"));
		if (t == null) {
			return Reply.fail("帖子已关闭");
		}
		List<JsonObject> l = r.store().select("forumfollow", f -> Store.str(f, "FourmInfoId").equals(Store.str(t, "ID")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : l) {
			JsonObject row = f.deepCopy();
			List<JsonObject> subs = subReplies(r.store(), Store.str(f, "ID"));
			row.add("FourmReplayDetail", preview(subs));
			row.addProperty("RemainCount", remain(subs));
			rows.add(row);
		}
		Reply data = Reply.page(rows, r);
		JsonObject d = new JsonObject();
		d.add("count", data.json().get("count"));
		d.add("datas", data.json().get("datas"));
		Reply out = Reply.ok(d);
		out.put("en", t);
		return out;
	}

	private static Object addFloor(Request r) {
		String me = r.param("CreateUser.Id");
		JsonObject t = r.store().find("forum", r.param("FourmInfoId"));
		if (t == null) {
			return Reply.fail("帖子已关闭");
		}
		if (empty(me)) {
			return Reply.fail("请先登录");
		}
		JsonArray detail = details(r);
		if (detail.size() == 0) {
			return Reply.fail("请填写回复内容");
		}
		int floor = 1;
		for (JsonObject f : r.store().select("forumfollow", f -> Store.str(f, "FourmInfoId").equals(Store.str(t, "ID")))) {
			floor = Math.max(floor, f.get("FloorNumber").getAsInt() + 1);
		}
		JsonObject f = new JsonObject();
		f.addProperty("FourmInfoId", Store.str(t, "ID"));
		f.addProperty("FloorNumber", floor);
		f.add("CreateUser", user(r.store(), me));
		f.addProperty("Sex", sex(r.store(), me));
		f.add("ContentsDetail", detail);
		f.addProperty("Contents", text(detail));
		f.addProperty("Title", Store.str(t, "Title"));
		stamp(f);
		ids(r.store().insert("forumfollow", f));
		t.addProperty("ReplyNum", t.get("ReplyNum").getAsInt() + 1);
		String author = id(t.getAsJsonObject("CreateUser"));
		if (!author.equals(me)) {
			message(r.store(), author, 145, "您的帖子有新回复", text(detail), Store.str(t, "ID"),
					Store.str(t, "ID") + "," + Store.str(f, "ID"), me);
		}
		return Reply.ok(f).put("id", Store.str(f, "ID"));
	}

	private static Object floorDetail(Request r) {
		JsonObject f = r.store().find("forumfollow", r.param("followId"));
		JsonObject t = f == null ? null : r.store().find("forum", Store.str(f, "FourmInfoId"));
		if (t == null) {
			return Reply.fail("帖子已关闭");
		}
		JsonObject d = new JsonObject();
		JsonArray subs = new JsonArray();
		for (JsonObject s : subReplies(r.store(), Store.str(f, "ID"))) {
			subs.add(s);
		}
		d.add("datas", subs);
		d.addProperty("count", subs.size());
		return Reply.ok(d).put("en", f).put("fourmUserId", id(t.getAsJsonObject("CreateUser")));
	}

	private static Object addSubReply(Request r) {
		String me = r.param("CreateUser.Id");
		JsonObject f = r.store().find("forumfollow", r.param("FourmReReplayId"));
		if (f == null) {
			return Reply.fail("帖子已关闭");
		}
		if (empty(me)) {
			return Reply.fail("请先登录");
		}
		String text = Store.text(r.param("Contents")).trim();
		if (text.isEmpty()) {
			return Reply.fail("请填写回复内容");
		}
		JsonObject s = new JsonObject();
		s.addProperty("FourmReplayId", Store.str(f, "ID"));
		s.addProperty("FourmInfoId", Store.str(f, "FourmInfoId"));
		s.addProperty("BeFourmReReplayId", Store.text(r.param("BeFourmReReplayId")));
		s.add("CreateUser", user(r.store(), me));
		s.addProperty("Sex", sex(r.store(), me));
		s.addProperty("Contents", text);
		stamp(s);
		ids(r.store().insert("forumreplay", s));
		String author = id(f.getAsJsonObject("CreateUser"));
		if (!author.equals(me)) {
			message(r.store(), author, 150, "您的回复有新回复", text, Store.str(f, "FourmInfoId"),
					Store.str(f, "FourmInfoId") + "," + Store.str(f, "ID"), me);
		}
		return Reply.ok(s).put("id", Store.str(s, "ID"));
	}

	private static Object delete(Request r) {
		String me = Store.text(r.param("userid"));
		String id = r.param("id");
		JsonObject f = r.store().find("forumfollow", id);
		JsonObject s = f != null ? null : r.store().find("forumreplay", id);
		JsonObject rec = f != null ? f : s;
		if (rec == null) {
			return Reply.fail("回复不存在");
		}
		if (me.isEmpty() || !me.equals(id(rec.getAsJsonObject("CreateUser")))) {
			return Reply.fail("只能删除自己的回复");
		}
		if (f != null) {
			for (JsonObject sub : subReplies(r.store(), id)) {
				r.store().remove("forumreplay", Store.str(sub, "ID"));
			}
			r.store().remove("forumfollow", id);
			JsonObject t = r.store().find("forum", Store.str(f, "FourmInfoId"));
			if (t != null) {
				t.addProperty("ReplyNum", Math.max(0, t.get("ReplyNum").getAsInt() - 1));
			}
		} else {
			r.store().remove("forumreplay", id);
		}
		return Reply.ok();
	}

	/** "我的回帖": the floors the user wrote (open the floor) and the sub-replies (open the thread). */
	private static Object myReplies(Request r) {
		String me = Store.text(r.param("cCreateUserId"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : r.store().select("forumfollow", f -> me.equals(id(f.getAsJsonObject("CreateUser"))))) {
			JsonObject t = r.store().find("forum", Store.str(f, "FourmInfoId"));
			JsonObject row = f.deepCopy();
			row.addProperty("FourmReplayId", Store.str(f, "ID"));
			row.addProperty("Title", Store.str(t, "Title"));
			row.addProperty("ReplyNum", subReplies(r.store(), Store.str(f, "ID")).size());
			rows.add(row);
		}
		for (JsonObject s : r.store().select("forumreplay", s -> me.equals(id(s.getAsJsonObject("CreateUser"))))) {
			JsonObject t = r.store().find("forum", Store.str(s, "FourmInfoId"));
			if (t == null) {
				continue;
			}
			JsonObject row = s.deepCopy();
			ids(row, Store.str(t, "ID"));
			row.addProperty("FourmReplayId", "");
			row.addProperty("Title", Store.str(t, "Title"));
			row.addProperty("ReplyNum", t.get("ReplyNum").getAsInt());
			row.addProperty("FloorNumber", "");
			JsonArray d = new JsonArray();
			d.add(block(0, Store.str(s, "Contents")));
			row.add("ContentsDetail", d);
			rows.add(row);
		}
		rows.sort((a, b) -> Store.str(b, "CreateDate").compareTo(Store.str(a, "CreateDate")));
		Reply page = Reply.page(rows, r);
		JsonObject d = new JsonObject();
		d.add("count", page.json().get("count"));
		d.add("datas", page.json().get("datas"));
		return Reply.ok(d);
	}

	private static List<JsonObject> subReplies(Store store, String floorId) {
		return store.select("forumreplay", s -> Store.str(s, "FourmReplayId").equals(floorId));
	}

	private static JsonArray preview(List<JsonObject> subs) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < subs.size() && i < PREVIEW; i++) {
			a.add(subs.get(i));
		}
		return a;
	}

	private static String remain(List<JsonObject> subs) {
		return String.valueOf(Math.max(0, subs.size() - PREVIEW));
	}

	/** ContentsDetail[i].Type/Contents blocks as sent; empty texts are left out. */
	private static JsonArray details(Request r) {
		JsonArray a = new JsonArray();
		for (int i = 0; r.param("ContentsDetail[" + i + "].Type") != null; i++) {
			String c = Store.text(r.param("ContentsDetail[" + i + "].Contents"));
			int type = r.intParam("ContentsDetail[" + i + "].Type", 0);
			if (!c.trim().isEmpty()) {
				JsonObject b = block(type, c);
				b.addProperty("FileId", Store.text(r.param("ContentsDetail[" + i + "].FileId")));
				a.add(b);
			}
		}
		return a;
	}

	private static String text(JsonArray detail) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : detail) {
			if (e.getAsJsonObject().get("Type").getAsInt() == 0) {
				sb.append(Store.str(e.getAsJsonObject(), "Contents"));
			}
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ leave-words

	private static Object leaveWords(Request r) {
		String a = Store.text(r.param("RecevieUser.ID"));
		String b = Store.text(r.param("CreateUser.ID"));
		String data = Store.text(r.param("dataid"));
		String max = Store.text(r.param("MaxTime"));
		List<JsonObject> l = r.store().select("leaveword", w -> {
			String from = id(w.getAsJsonObject("CreateUser"));
			String to = id(w.getAsJsonObject("RecevieUser"));
			return ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a)))
					&& Store.str(w, "DataId").equals(data);
		});
		if (!max.isEmpty()) {
			// the poll: what came after the last shown message, oldest first
			long after = time(max);
			l.removeIf(w -> time(Store.str(w, "CreateDate")) <= after);
			return Reply.page(l, r);
		}
		// the history: page 1 holds the newest ten, each page oldest first
		Collections.reverse(l);
		Reply page = Reply.page(l, r);
		JsonArray asc = new JsonArray();
		JsonArray got = page.json().getAsJsonArray("datas");
		for (int i = got.size() - 1; i >= 0; i--) {
			asc.add(got.get(i));
		}
		return Reply.list(asc, l.size());
	}

	// ------------------------------------------------------------------ helpers

	/** {Id,id,Name,name} of a user of the "user" table (AccountRoutes). */
	static JsonObject user(Store store, String userId) {
		JsonObject u = store.find("user", userId);
		String name = "";
		for (String k : new String[] { "Name", "NickName", "UserName", "LoginName", "MobilePhone" }) {
			if (name.isEmpty()) {
				name = Store.str(u, k);
			}
		}
		return ref(Store.text(userId), name.isEmpty() ? "用户" + Store.text(userId) : name);
	}

	/** The user's sex as the app reads it: "true" man, "false" woman, "" unknown. */
	static String sex(Store store, String userId) {
		String s = Store.str(store.find("user", userId), "Sex");
		if (s.equals("true") || s.equals("1") || s.equals("男")) {
			return "true";
		}
		return s.isEmpty() ? "" : "false";
	}

	private static JsonObject block(int type, String contents) {
		JsonObject b = new JsonObject();
		b.addProperty("Type", type);
		b.addProperty("Contents", contents);
		b.addProperty("FileId", "");
		return b;
	}

	/** The id of a reference object ({Id}/{id}/{ID}), "" when absent. */
	static String id(JsonObject ref) {
		if (ref == null) {
			return "";
		}
		for (String k : new String[] { "Id", "id", "ID" }) {
			if (!Store.str(ref, k).isEmpty()) {
				return Store.str(ref, k);
			}
		}
		return "";
	}

	/** Mirrors the Store's "ID" as "id" and "Id" (the models read "id"). */
	private static JsonObject ids(JsonObject o) {
		return ids(o, Store.str(o, "ID"));
	}

	private static JsonObject ids(JsonObject o, String id) {
		o.addProperty("id", id);
		o.addProperty("Id", id);
		return o;
	}

	/** CreateDate (yyyy-MM-ddTHH:mm:ss.SSS, strictly increasing) and ScCreateDate (shown as is). */
	private static void stamp(JsonObject o) {
		long now;
		synchronized (ContentRoutes.class) {
			now = Math.max(System.currentTimeMillis(), lastTime + 1);
			lastTime = now;
		}
		stamp(o, new Date(now));
	}

	private static void stamp(JsonObject o, Date d) {
		o.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.CHINA).format(d));
		o.addProperty("ScCreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d));
		o.addProperty("PublishDate", Store.str(o, "CreateDate"));
	}

	private static long time(String date) {
		String d = date.replace(' ', 'T');
		for (String f : new String[] { "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm" }) {
			try {
				return new SimpleDateFormat(f, Locale.CHINA).parse(d).getTime();
			} catch (ParseException e) {
				// next format
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------ seed data

	/** The article types: the "dic" records of TypeKey ArticleType (AccountRoutes), as {Id,Name}. */
	static JsonArray articleTypes(Store store) {
		JsonArray a = new JsonArray();
		for (JsonObject d : store.select("dic", d -> "ArticleType".equals(Store.str(d, "TypeKey")))) {
			a.add(ref(id(d), Store.str(d, "Name")));
		}
		return a;
	}

	private static JsonArray readArray(String name) {
		try {
			File f = StubServer.dataFile(name);
			return f.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()
					: new JsonArray();
		} catch (Exception e) {
			throw new RuntimeException("stub server: " + name + ": " + e, e);
		}
	}

	/**
	 * Fills the promotions and the articles from stubs/data/content/ (at the start and after every
	 * reset): promotions.json and articles.json (objects with the fields above; "Types" as type
	 * ids, "Classics" as "0"/"1"/"2", "DaysAgo" for the date).
	 */
	static void seed(Store store) {
		for (JsonElement e : readArray("content/promotions.json")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.add("DealUser", ref("", "平台"));
			dated(p);
			ids(store.insert("promotion", p));
		}
		JsonArray known = articleTypes(store);
		for (JsonElement e : readArray("content/articles.json")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject a = new JsonObject();
			if (s.has("ID")) {
				a.addProperty("ID", s.get("ID").getAsString());
			}
			a.addProperty("Title", Store.str(s, "Title"));
			a.addProperty("Contents", Store.str(s, "Contents"));
			a.add("ContentsDetail", s.has("ContentsDetail") ? s.get("ContentsDetail") : new JsonArray());
			String c = Store.str(s, "Classics");
			a.add("Classics", ref(c, c.equals("0") ? "新闻资讯" : c.equals("1") ? "职场指导" : "条款"));
			a.add("PublishUser", ref("", s.has("Editor") ? Store.str(s, "Editor") : "平台编辑"));
			a.add("CreateUser", a.get("PublishUser"));
			a.addProperty("PublishUserType", s.has("ContentsDetail") ? 1 : 0);
			a.addProperty("Status", 1);
			a.addProperty("ViewCounts", s.has("ViewCounts") ? s.get("ViewCounts").getAsInt() : 0);
			a.addProperty("IsHot", s.has("IsHot") && s.get("IsHot").getAsBoolean());
			a.addProperty("IsPrize", s.has("IsPrize") && s.get("IsPrize").getAsBoolean());
			a.addProperty("ReplyNum", 0);
			a.addProperty("Sex", "");
			JsonArray types = new JsonArray();
			List<String> want = new ArrayList<String>();
			if (s.has("Types")) {
				for (JsonElement t : s.getAsJsonArray("Types")) {
					want.add(t.getAsString());
				}
			}
			for (JsonElement k : known) {
				if (want.contains(id(k.getAsJsonObject()))) {
					types.add(k);
				}
			}
			a.add("Types", types);
			a.add("Type", types.size() > 0 ? types.get(0) : ref("", ""));
			a.addProperty("DaysAgo", s.has("DaysAgo") ? s.get("DaysAgo").getAsInt() : 1);
			dated(a);
			a.remove("DaysAgo");
			ids(store.insert("contents", a));
		}
	}

	private static void dated(JsonObject o) {
		int days = o.has("DaysAgo") ? o.get("DaysAgo").getAsInt() : 1;
		stamp(o, new Date(System.currentTimeMillis() - days * 86400000L));
		o.addProperty("ShelvesDate", Store.str(o, "CreateDate").substring(0, 10));
	}
}
