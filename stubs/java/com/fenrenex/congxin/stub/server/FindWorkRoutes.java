package com.fenrenex.congxin.stub.server;

import static com.fenrenex.congxin.stub.server.Store.empty;
import static com.fenrenex.congxin.stub.server.Store.text;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the app's backend (the "cxwl" API server): the stub server's routes for
 * finding work: the public work list with its filters, sort keys and paging (also one
 * publisher's works), the details of a work, applying for a work and cancelling the application,
 * and the employer's profile. The employer's evaluations are WorkRoutes' Work/Evaluate/EmployerList.
 *
 * Reads and writes the tables WorkRoutes documents: "work" (records as models/Work reads them,
 * served through WorkRoutes.view so Api_ApplyStatus is the viewer's) and "apply"
 * (models/EnrolledPeople: Work, ApplyUser {id,Id,Name}, ApplyDate, HiringStatus "0", HiringTime,
 * ApplyUserPhone, Replied). A work with IsDel "true", or an unknown id, counts as taken down
 * (工作已下架). Reads "user" (AccountRoutes: IsRealName, Sex, names).
 */
public class FindWorkRoutes {

	/** The message EmployWorDetails compares to open the real-name screen. */
	static final String NOT_VERIFIED = "报名失败，实名认证信息未通过";
	static final String TAKEN_DOWN = "工作已下架";

	static void register(StubServer s) {
		s.route("Work/WorkInfo/List", FindWorkRoutes::list);
		s.route("Work/WorkInfo/Get", FindWorkRoutes::details);
		s.route("Work/Apply/Add", FindWorkRoutes::apply);
		s.route("Work/Apply/Cancel", FindWorkRoutes::cancel);
		s.route("Member/Info/GetEmployer", FindWorkRoutes::employer);
	}

	// ---- the work list ----

	/**
	 * Work/WorkInfo/List: the public list (works still recruiting, Status "0"), or with
	 * PublishUser.ID one publisher's works by PublishListStatus ("0" recruiting, "10" finished:
	 * accepted or evaluated; other values that status; absent all), or with ApplyUserId the works
	 * the user applied to by ApplyListStatus (the application's HiringStatus). Filters: Address.ID
	 * (district id), Post.ID (ids, comma-joined), WorkType.ID (the type's Code P/T/S/Q),
	 * WorkTime.Name (days from today: the work's dates must fall within today .. today+N-1; "73"
	 * or empty = any), WorkInfoLike (keyword in title, post name or contents). FieldName
	 * "a.PublishDate" sorts newest first; otherwise works with places left come first, then by
	 * start date, soonest first. Paged by page.pageindex / page.pagesize; count = all matches.
	 */
	static Object list(Request r) {
		final Store db = r.store();
		final String publisher = r.param("PublishUser.ID");
		final String applicant = r.param("ApplyUserId");
		final String publishStatus = r.param("PublishListStatus");
		final String applyStatus = r.param("ApplyListStatus");
		final String area = text(r.param("Address.ID"));
		final Set<String> posts = ids(r.param("Post.ID"));
		final String type = text(r.param("WorkType.ID"));
		final String time = text(r.param("WorkTime.Name"));
		final String like = text(r.param("WorkInfoLike")).trim();
		for (JsonObject w : db.table("work")) {
			complete(db, w);
		}
		List<JsonObject> works = db.select("work", w -> {
			if (takenDown(w)) {
				return false;
			}
			String status = Store.str(w, "Status");
			if (!empty(publisher)) {
				if (!publisher.equals(Store.str(w.getAsJsonObject("PublishUser"), "id"))) {
					return false;
				}
				if ("10".equals(publishStatus)) {
					if (!("2".equals(status) || "3".equals(status))) {
						return false;
					}
				} else if (!empty(publishStatus) && !"-1".equals(publishStatus) && !"null".equals(publishStatus)
						&& !publishStatus.equals(status)) {
					return false;
				}
			} else if (!empty(applicant)) {
				JsonObject a = WorkRoutes.applyOf(db, Store.str(w, "id"), applicant);
				if (a == null) {
					return false;
				}
				if (!empty(applyStatus) && !"-1".equals(applyStatus) && !"null".equals(applyStatus)
						&& !applyStatus.equals(Store.str(a, "HiringStatus"))) {
					return false;
				}
			} else if (!"0".equals(status)) {
				return false;
			}
			if (!area.isEmpty() && !area.equals(Store.str(w.getAsJsonObject("Address"), "id"))) {
				return false;
			}
			if (!posts.isEmpty() && !posts.contains(Store.str(w.getAsJsonObject("Post"), "id"))) {
				return false;
			}
			if (!type.isEmpty() && !type.equalsIgnoreCase(Store.str(w.getAsJsonObject("WorkType"), "Code"))) {
				return false;
			}
			if (!time.isEmpty() && !"73".equals(time) && !withinDays(w, time)) {
				return false;
			}
			if (!like.isEmpty() && !(Store.str(w, "Title").contains(like)
					|| Store.str(w.getAsJsonObject("Post"), "Name").contains(like)
					|| Store.str(w, "WorkContents").contains(like))) {
				return false;
			}
			return true;
		});
		if ("a.PublishDate".equalsIgnoreCase(text(r.param("FieldName")))) {
			Collections.sort(works, new Comparator<JsonObject>() {
				public int compare(JsonObject x, JsonObject y) {
					int c = Store.str(y, "PublishDate").compareTo(Store.str(x, "PublishDate"));
					return c != 0 ? c : Long.compare(num(y, "ID"), num(x, "ID"));
				}
			});
		} else {
			Collections.sort(works, new Comparator<JsonObject>() {
				public int compare(JsonObject x, JsonObject y) {
					int c = Boolean.compare(full(x), full(y));
					if (c == 0) {
						c = Store.str(x, "StartDate").compareTo(Store.str(y, "StartDate"));
					}
					return c != 0 ? c : Long.compare(num(y, "ID"), num(x, "ID"));
				}
			});
		}
		String viewer = empty(applicant) ? "" : applicant;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject w : works) {
			out.add(WorkRoutes.view(db, w, viewer));
		}
		return Reply.page(out, r);
	}

	/** Whether the work's days meet today .. today + days - 1. */
	private static boolean withinDays(JsonObject w, String days) {
		int n;
		try {
			n = Integer.parseInt(days.trim());
		} catch (NumberFormatException e) {
			return true;
		}
		String from = today(0);
		String to = today(Math.max(n, 1) - 1);
		String start = day(Store.str(w, "StartDate"));
		String end = day(Store.str(w, "EndDate"));
		if (end.isEmpty()) {
			end = "true".equals(Store.str(w, "IsLongTerm")) ? "9999-12-31" : start;
		}
		return start.compareTo(to) <= 0 && end.compareTo(from) >= 0;
	}

	private static boolean full(JsonObject w) {
		return num(w, "HiredNumber") >= num(w, "PeopleCounts");
	}

	// ---- details ----

	/**
	 * Work/WorkInfo/Get?Id=&userid=: the work as the viewer sees it (Api_ApplyStatus), with
	 * Api_UseHour (the employer's average hours from application to hire), Api_BeforeLookHour
	 * (hours since this work's last hire) and Api_TrialPeriod (days left of a long-term work's
	 * trial); each call adds one to ViewCounts.
	 */
	static Object details(Request r) {
		Store db = r.store();
		JsonObject w = db.find("work", r.param("Id"));
		if (w == null || takenDown(w)) {
			return Reply.fail(TAKEN_DOWN);
		}
		complete(db, w);
		w.addProperty("ViewCounts", String.valueOf(num(w, "ViewCounts") + 1));
		JsonObject v = WorkRoutes.view(db, w, text(r.param("userid")));
		String employer = Store.str(w.getAsJsonObject("PublishUser"), "id");
		v.addProperty("Api_UseHour", useHour(db, employer));
		String last = "";
		for (JsonObject a : applies(db, Store.str(w, "id"))) {
			if (!Store.str(a, "HiringTime").isEmpty() && Store.str(a, "HiringTime").compareTo(last) > 0) {
				last = Store.str(a, "HiringTime");
			}
		}
		v.addProperty("Api_BeforeLookHour", last.isEmpty() ? "暂无" : hoursSince(last) + "小时前");
		String trial = Store.str(w, "TryHiringDate");
		if (!trial.isEmpty()) {
			long left = daysBetween(today(0), day(trial));
			v.addProperty("Api_TrialPeriod", Math.max(left, 0) + "天");
		}
		return Reply.ok(v);
	}

	/** The employer's average hours from an application to its hire, e.g. "2小时"; "暂无" when none. */
	static String useHour(Store db, String employer) {
		long total = 0;
		int count = 0;
		for (JsonObject w : db.select("work", x -> employer.equals(Store.str(x.getAsJsonObject("PublishUser"), "id")))) {
			for (JsonObject a : applies(db, Store.str(w, "id"))) {
				Date applied = parse(Store.str(a, "ApplyDate"));
				Date hired = parse(Store.str(a, "HiringTime"));
				if (applied != null && hired != null) {
					total += Math.max(0, hired.getTime() - applied.getTime());
					count++;
				}
			}
		}
		if (count == 0) {
			return "暂无";
		}
		return Math.round(total / (double) count / 3600000d) + "小时";
	}

	// ---- applying ----

	/**
	 * Work/Apply/Add (Work.ID, ApplyUser.ID): a new application, HiringStatus "0". Refused for an
	 * unknown user, a user whose real name is not verified ("1" under review or "3" verified may
	 * apply), the user's own work, a second application, a work no longer recruiting or full.
	 */
	static Object apply(Request r) {
		Store db = r.store();
		JsonObject w = db.find("work", r.param("Work.ID"));
		String me = r.param("ApplyUser.ID");
		JsonObject user = db.find("user", me);
		if (w == null || takenDown(w)) {
			return Reply.fail(TAKEN_DOWN);
		}
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		complete(db, w);
		String realName = Store.str(user, "IsRealName");
		if (!("1".equals(realName) || "3".equals(realName))) {
			return Reply.fail(NOT_VERIFIED);
		}
		if (me.equals(Store.str(w.getAsJsonObject("PublishUser"), "id"))) {
			return Reply.fail("雇主不能向自己的工作报名");
		}
		if (WorkRoutes.applyOf(db, Store.str(w, "id"), me) != null) {
			return Reply.fail("您已报名该工作");
		}
		if (!"0".equals(Store.str(w, "Status"))) {
			return Reply.fail("报名已结束");
		}
		if (full(w)) {
			return Reply.fail("该工作录用人数已达上限");
		}
		JsonObject a = new JsonObject();
		String id = db.nextId();
		a.addProperty("ID", id);
		a.addProperty("id", id);
		a.add("Work", Store.ref(Store.str(w, "id"), Store.str(w, "Title")));
		a.add("ApplyUser", Store.ref(me, WorkRoutes.userName(user)));
		a.addProperty("ApplyDate", Store.now());
		a.addProperty("HiringStatus", "0");
		a.addProperty("HiringTime", "");
		a.addProperty("ApplyUserPhone", WorkRoutes.userPhone(user));
		a.addProperty("Replied", "false");
		db.insert("apply", a);
		WorkRoutes.updateHired(db, w);
		ContentRoutes.message(db, Store.str(w.getAsJsonObject("PublishUser"), "id"), 0, "新的报名",
				WorkRoutes.userName(user) + "报名了您的工作“" + Store.str(w, "Title") + "”", Store.str(w, "id"), me + "," + id, me);
		return Reply.ok().put("id", id);
	}

	/**
	 * Work/Apply/Cancel?workId=&userId=: removes the user's application while it is not yet a
	 * hire (HiringStatus "0" or "1"), and while the work is still recruiting.
	 */
	static Object cancel(Request r) {
		Store db = r.store();
		JsonObject w = db.find("work", r.param("workId"));
		String me = r.param("userId");
		JsonObject a = w == null ? null : WorkRoutes.applyOf(db, Store.str(w, "id"), me);
		if (a == null) {
			return Reply.fail("您没有报名该工作");
		}
		if ("2".equals(Store.str(a, "HiringStatus")) || !"0".equals(Store.str(w, "Status"))) {
			return Reply.fail("您已被录用，不能取消报名");
		}
		db.remove("apply", Store.str(a, "ID"));
		WorkRoutes.updateHired(db, w);
		return Reply.ok();
	}

	// ---- the employer ----

	/**
	 * Member/Info/GetEmployer?Userid=: models/EmployeeMsg of the publisher: Sex, UseHour,
	 * PublishCounts (works recruiting), ClosedCounts (works finished: accepted or evaluated),
	 * IsRealName.
	 */
	static Object employer(Request r) {
		Store db = r.store();
		final String id = r.param("Userid");
		JsonObject user = db.find("user", id);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		for (JsonObject w : db.table("work")) {
			complete(db, w);
		}
		int publishing = 0;
		int closed = 0;
		for (JsonObject w : db.select("work", x -> id.equals(Store.str(x.getAsJsonObject("PublishUser"), "id")))) {
			String st = Store.str(w, "Status");
			if (takenDown(w)) {
				continue;
			}
			if ("0".equals(st)) {
				publishing++;
			} else if ("2".equals(st) || "3".equals(st)) {
				closed++;
			}
		}
		JsonObject m = new JsonObject();
		m.addProperty("Sex", Store.str(user, "Sex"));
		m.addProperty("UseHour", useHour(db, id));
		m.addProperty("PublishCounts", String.valueOf(publishing));
		m.addProperty("ClosedCounts", String.valueOf(closed));
		m.addProperty("IsRealName", Store.str(user, "IsRealName"));
		return Reply.ok(m);
	}

	// ---- helpers ----

	/**
	 * Gives a work record put straight into the store (e.g. by a test with only a Title) every
	 * field the client's models read, with the defaults a new publication gets (WorkRoutes'
	 * publish): recruiting, one place, today, post/type/area refs. The publisher may be given as
	 * PublishUser {id}, or CreateUser_Id / PublishUser.ID / PublishUserId.
	 */
	static void complete(Store db, JsonObject w) {
		if (w.has("Files") && w.has("PublishUser") && w.has("Post") && w.has("HiredUser")) {
			return;
		}
		String id = Store.str(w, "ID");
		def(w, "id", id);
		def(w, "Title", "");
		def(w, "WorkCode", "W" + id);
		def(w, "WorkContents", "");
		def(w, "Company", "");
		def(w, "WorkPhone", "");
		def(w, "DetailAddress", "");
		def(w, "WorkMoney", "0");
		def(w, "PeopleCounts", "1");
		def(w, "HiredNumber", "0");
		def(w, "EnrollmentNumber", "0");
		def(w, "IsLongTerm", "false");
		String now = Store.now();
		def(w, "StartDate", now.substring(0, 10) + "T00:00:00.000");
		if (!w.has("EndDate")) {
			w.add("EndDate", com.google.gson.JsonNull.INSTANCE);
		}
		String start = Store.str(w, "StartDate").substring(0, 10);
		def(w, "UpTime", start + "T08:00:00.000");
		def(w, "DownTime", start + "T17:00:00.000");
		def(w, "PublishDate", Store.str(w, "CreateDate").isEmpty() ? now : Store.str(w, "CreateDate"));
		def(w, "CreateDate", Store.str(w, "PublishDate"));
		def(w, "UpdateDate", Store.str(w, "PublishDate"));
		if (!w.has("TryHiringDate")) {
			w.add("TryHiringDate", com.google.gson.JsonNull.INSTANCE);
		}
		def(w, "Status", "0");
		def(w, "EmployerEvalStatus", "0");
		def(w, "IsRefounding", "false");
		def(w, "ViewCounts", "0");
		def(w, "AgencyFee", "0");
		def(w, "Api_ApplyStatus", "-1");
		def(w, "Api_UseHour", "");
		def(w, "Api_BeforeLookHour", "");
		def(w, "Api_TrialPeriod", "");
		if (!w.has("PublishUser") || !w.get("PublishUser").isJsonObject()) {
			String user = Store.str(w, "CreateUser_Id");
			for (String k : new String[] { "PublishUser.ID", "PublishUserId", "CreateUser.ID" }) {
				if (user.isEmpty()) {
					user = Store.str(w, k);
				}
			}
			w.add("PublishUser", Store.ref(user, WorkRoutes.userName(db.find("user", user))));
		}
		if (!w.has("Post") || !w.get("Post").isJsonObject()) {
			w.add("Post", Store.ref("0", ""));
		}
		def(w, "WorkPost", Store.str(w.getAsJsonObject("Post"), "Name"));
		def(w, "WorkTitle", Store.str(w, "Title"));
		for (String k : new String[] { "WorkType", "Address", "WorkYears", "ReWorkEvaluate", "EvalUser", "Work" }) {
			if (!w.has(k) || !w.get(k).isJsonObject()) {
				JsonObject ref = Store.ref("", "");
				if ("WorkType".equals(k)) {
					ref.addProperty("Code", "");
				}
				w.add(k, ref);
			}
		}
		if (!w.has("HiredUser") || !w.get("HiredUser").isJsonObject()) {
			JsonObject hired = new JsonObject();
			hired.addProperty("Name", "");
			w.add("HiredUser", hired);
		}
		def(w, "HiredUserNames", Store.str(w.getAsJsonObject("HiredUser"), "Name"));
		def(w, "EvalContents", "");
		if (!w.has("Files") || !w.get("Files").isJsonArray()) {
			w.add("Files", new com.google.gson.JsonArray());
		}
	}

	private static void def(JsonObject o, String key, String value) {
		if (!o.has(key) || o.get(key).isJsonNull()) {
			o.addProperty(key, value);
		}
	}

	private static List<JsonObject> applies(Store db, final String workId) {
		return db.select("apply", a -> workId.equals(Store.str(a.getAsJsonObject("Work"), "id")));
	}

	static boolean takenDown(JsonObject w) {
		return "true".equalsIgnoreCase(Store.str(w, "IsDel"));
	}

	private static Set<String> ids(String v) {
		Set<String> out = new HashSet<String>();
		if (v != null) {
			for (String s : Arrays.asList(v.split(","))) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	/** "yyyy-MM-dd" of today plus days. */
	private static String today(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	private static String day(String dateTime) {
		return dateTime.length() >= 10 ? dateTime.substring(0, 10) : dateTime;
	}

	private static long daysBetween(String from, String to) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
			return Math.round((f.parse(to).getTime() - f.parse(from).getTime()) / 86400000d);
		} catch (ParseException e) {
			return 0;
		}
	}

	private static Date parse(String dateTime) {
		if (dateTime.length() < 19) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).parse(dateTime.substring(0, 19));
		} catch (ParseException e) {
			return null;
		}
	}

	private static long hoursSince(String dateTime) {
		Date d = parse(dateTime);
		return d == null ? 0 : Math.max(0, (System.currentTimeMillis() - d.getTime()) / 3600000L);
	}

	private static long num(JsonObject o, String key) {
		try {
			return Long.parseLong(Store.str(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
