package com.fenrenex.congxin.stub.server;

import static com.fenrenex.congxin.stub.server.Store.empty;
import static com.fenrenex.congxin.stub.server.Store.now;
import static com.fenrenex.congxin.stub.server.Store.ref;
import static com.fenrenex.congxin.stub.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's backend (the "cxwl" API server): the stub server's routes for
 * publishing works, my published works and my applications, the applicants of a work, hiring,
 * acceptance, trial hire, evaluations and the resume an employer opens.
 *
 * Tables (records serialize straight into replies; Store's "ID" equals "id"):
 *
 * "work" (models/Work): id, ID, Title, WorkCode, WorkContents, Company, WorkPhone, DetailAddress,
 *   WorkMoney, PeopleCounts, HiredNumber, EnrollmentNumber (int strings), IsLongTerm ("true"/"false"),
 *   StartDate, EndDate (null when the type has no end date), UpTime, DownTime (full datetimes, HH:mm
 *   at 11-16), PublishDate, CreateDate, UpdateDate, TryHiringDate (null, or the end of the trial of a
 *   long-term work), Status, EmployerEvalStatus ("0"/"1"), IsRefounding ("false"/"true"), ViewCounts,
 *   AgencyFee, Api_ApplyStatus/Api_UseHour/Api_BeforeLookHour/Api_TrialPeriod (stored "-1"/"";
 *   Api_ApplyStatus is per viewer: use {@link #view}), refs {id,Id,Name}: Post, WorkType (+Code),
 *   Address, WorkYears, PublishUser, HiredUser {Name: hired names comma-joined, "" if none},
 *   HiredUserNames (the same text), Files [{id,Id,Name}] (FileRoutes appends the "WorkPlace"+id
 *   uploads), ReWorkEvaluate, EvalUser, Work ({} refs), WorkTitle, WorkPost, EvalContents.
 *   Status: "0" published, waiting for hires and payment (待付款); "1" paid (待确认; MoneyRoutes sets
 *   it on pay, the work is under way); "2" accepted (待评价); "3" evaluated by the employer;
 *   "4" refund asked (退款中; MoneyRoutes, back to "1" on CloseRefound).
 *
 * "apply" (models/EnrolledPeople): id, ID, Work {id,Id,Name}, ApplyUser {id,Id,Name}, ApplyDate,
 *   HiringStatus ("0" applied, "1" resume seen / trial hire, "2" hired), HiringTime, ApplyUserPhone,
 *   Replied ("true" once the worker answered the employer's evaluation). A cancelled application
 *   (Work/Apply/Cancel) is removed from the table; a cancelled hire goes back to "0".
 *   Hiring is allowed only while the work is "0" and HiredNumber < PeopleCounts.
 *
 * "evaluate" (models/Work, EmployLaborComModel): id, ID, Work {id,Id,Name}, EvalUser, ReEvalUser
 *   ({id,Id,Name}), EvalContents, CreateDate, WorkPost, WorkTitle, Files [] (FileRoutes appends
 *   the "WorkEvaluate"+id uploads), ReWorkEvaluateId ("" for the employer's evaluation of the
 *   work, else the id of that evaluation), UserType ("0" employer, "1" worker's reply), Status "1".
 *
 * Messages (110/125 hire, 135 employer evaluated, 90 worker replied) go through ContentRoutes.message.
 */
public class WorkRoutes {

	static void register(StubServer s) {
		s.route("Work/WorkInfo/Add", WorkRoutes::publish);
		s.route("Work/WorkInfo/PublishList", WorkRoutes::publishList);
		s.route("Work/WorkInfo/ApplyList", WorkRoutes::applyList);
		s.route("Work/Apply/WorkApplyList", WorkRoutes::signList);
		s.route("Work/Apply/Hiring", r -> hiring(r, true));
		s.route("Work/Apply/CancelHiring", r -> hiring(r, false));
		s.routePrefix("Work/WorkInfo/TryHiring", WorkRoutes::tryHiring);
		s.routePrefix("Work/WorkInfo/Acceptance", WorkRoutes::acceptance);
		s.route("Member/Info/GetResume", WorkRoutes::resume);
		s.route("Work/Evaluate/Add", WorkRoutes::evaluate);
		s.route("Work/Evaluate/ResumeList", WorkRoutes::resumeEvaluations);
		s.route("Work/Evaluate/GetByWorkId", WorkRoutes::evaluationOfWork);
		s.route("Work/Evaluate/Get", WorkRoutes::evaluationThread);
		s.route("Work/Evaluate/EmployerList", WorkRoutes::employerEvaluations);
	}

	// ---- works ----

	/** Work/WorkInfo/Add: a new work, or the owner's edit of a work still in status "0". */
	static Object publish(Request r) {
		Store db = r.store();
		String userId = r.param("PublishUser.ID");
		JsonObject user = db.find("user", userId);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String title = r.param("Title");
		String people = r.param("PeopleCounts");
		if (empty(title) || empty(r.param("Post.ID")) || empty(r.param("WorkType.ID")) || empty(r.param("StartDate"))
				|| empty(r.param("UpTime")) || empty(r.param("DownTime")) || !isInt(people) || Integer.parseInt(people) <= 0) {
			return Reply.fail("发布信息不完整");
		}
		String id = r.param("id");
		JsonObject w;
		if (!empty(id)) {
			w = db.find("work", id);
			if (w == null || !userId.equals(Store.str(w.getAsJsonObject("PublishUser"), "id"))) {
				return Reply.fail("工作不存在");
			}
			if (!"0".equals(Store.str(w, "Status"))) {
				return Reply.fail("工作已付款，不能修改");
			}
			if (Integer.parseInt(people) < num(w, "HiredNumber")) {
				return Reply.fail("录用人数不能少于已录用人数");
			}
		} else {
			w = new JsonObject();
			id = db.nextId();
			w.addProperty("ID", id);
			w.addProperty("id", id);
			w.addProperty("WorkCode", "W" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + id);
			w.addProperty("PublishDate", now());
			w.addProperty("CreateDate", now());
			w.add("TryHiringDate", JsonNull.INSTANCE);
			w.addProperty("Status", "0");
			w.addProperty("EmployerEvalStatus", "0");
			w.addProperty("IsRefounding", "false");
			w.addProperty("HiredNumber", "0");
			w.addProperty("EnrollmentNumber", "0");
			w.addProperty("ViewCounts", "0");
			w.addProperty("AgencyFee", "0");
			w.addProperty("Api_ApplyStatus", "-1");
			w.addProperty("Api_UseHour", "");
			w.addProperty("Api_BeforeLookHour", "");
			w.addProperty("Api_TrialPeriod", "");
			w.add("PublishUser", ref(userId, userName(user)));
			JsonObject hired = new JsonObject();
			hired.addProperty("Name", "");
			w.add("HiredUser", hired);
			w.addProperty("HiredUserNames", "");
			w.add("Files", new JsonArray());
			w.add("ReWorkEvaluate", ref("", ""));
			w.add("EvalUser", ref("", ""));
			w.add("Work", ref("", ""));
			w.addProperty("EvalContents", "");
			db.insert("work", w);
		}
		JsonObject type = AccountRoutes.dic(db, "WorkType", r.param("WorkType.ID"));
		String start = date(r.param("StartDate"));
		w.addProperty("Title", title);
		w.addProperty("WorkContents", text(r.param("WorkContents")));
		w.addProperty("Company", text(r.param("Company")));
		w.addProperty("WorkPhone", text(r.param("WorkPhone")));
		w.addProperty("DetailAddress", text(r.param("DetailAddress")));
		w.addProperty("WorkMoney", text(r.param("WorkMoney")));
		w.addProperty("PeopleCounts", String.valueOf(Integer.parseInt(people)));
		w.addProperty("StartDate", start + "T00:00:00.000");
		if (empty(r.param("EndDate"))) {
			w.add("EndDate", JsonNull.INSTANCE);
		} else {
			w.addProperty("EndDate", date(r.param("EndDate")) + "T00:00:00.000");
		}
		w.addProperty("UpTime", start + "T" + time(r.param("UpTime")) + ":00.000");
		w.addProperty("DownTime", start + "T" + time(r.param("DownTime")) + ":00.000");
		w.addProperty("UpdateDate", now());
		String code = Store.str(type, "Code");
		String typeName = Store.str(type, "Name");
		w.addProperty("IsLongTerm", String.valueOf("P".equalsIgnoreCase(code) || "长期".equals(typeName) || "全职".equals(typeName)));
		w.add("WorkType", type);
		JsonObject post = AccountRoutes.dic(db, "post", r.param("Post.ID"));
		w.add("Post", post);
		w.addProperty("WorkPost", Store.str(post, "Name"));
		w.addProperty("WorkTitle", title);
		w.add("Address", AccountRoutes.area(db, r.param("Address.ID")));
		w.add("WorkYears", AccountRoutes.dic(db, "WorkYears", r.param("WorkYears.ID")));
		return Reply.ok().put("id", id);
	}

	/** Work/WorkInfo/PublishList: my works by tab (-1 all, 0, 1, 2 with 3 not yet evaluated, 4). */
	static Object publishList(Request r) {
		final String me = r.param("PublishUser.ID");
		final String st = r.param("PublishListStatus");
		List<JsonObject> works = r.store().select("work", w -> me != null
				&& me.equals(Store.str(w.getAsJsonObject("PublishUser"), "id")) && publishTab(w, st));
		Collections.reverse(works);
		JsonArray out = new JsonArray();
		for (JsonObject w : works) {
			out.add(view(r.store(), w, me));
		}
		return Reply.page(out, r);
	}

	private static boolean publishTab(JsonObject w, String st) {
		String status = Store.str(w, "Status");
		if (empty(st) || "-1".equals(st) || "null".equals(st)) {
			return true;
		}
		if ("2".equals(st)) {
			return "2".equals(status) || ("3".equals(status) && "0".equals(Store.str(w, "EmployerEvalStatus")));
		}
		return st.equals(status);
	}

	/** Work/WorkInfo/ApplyList: the works I applied to by tab (all, 0, 1, 2, 3 = to answer an evaluation). */
	static Object applyList(Request r) {
		Store db = r.store();
		String me = r.param("ApplyUserId");
		String st = r.param("ApplyListStatus");
		List<JsonObject> applies = db.select("apply", a -> me != null && me.equals(Store.str(a.getAsJsonObject("ApplyUser"), "id")));
		Collections.reverse(applies);
		JsonArray out = new JsonArray();
		for (JsonObject a : applies) {
			JsonObject w = db.find("work", Store.str(a.getAsJsonObject("Work"), "id"));
			if (w == null) {
				continue;
			}
			String hiring = Store.str(a, "HiringStatus");
			boolean toAnswer = "2".equals(hiring) && "3".equals(Store.str(w, "Status"))
					&& "1".equals(Store.str(w, "EmployerEvalStatus")) && !"true".equals(Store.str(a, "Replied"));
			boolean in;
			if (empty(st) || "null".equals(st) || "-1".equals(st)) {
				in = true;
			} else if ("3".equals(st)) {
				in = toAnswer;
			} else {
				in = st.equals(hiring);
			}
			if (in) {
				out.add(view(db, w, me));
			}
		}
		return Reply.page(out, r);
	}

	/**
	 * A copy of the work as the user sees it: Api_ApplyStatus "-1" not applied, "0"/"1"/"2" the
	 * application's HiringStatus, "3" hired and both sides evaluated.
	 */
	public static JsonObject view(Store db, JsonObject work, String userId) {
		JsonObject v = work.deepCopy();
		JsonObject a = applyOf(db, Store.str(work, "id"), userId);
		String st = "-1";
		if (a != null) {
			st = Store.str(a, "HiringStatus");
			if ("true".equals(Store.str(a, "Replied"))) {
				st = "3";
			}
		}
		v.addProperty("Api_ApplyStatus", st);
		return v;
	}

	// ---- applications ----

	/** Work/Apply/WorkApplyList: the applicants of a work; count = rows of this page. */
	static Object signList(Request r) {
		final String workId = r.param("Work.ID");
		List<JsonObject> applies = r.store().select("apply", a -> workId != null && workId.equals(Store.str(a.getAsJsonObject("Work"), "id")));
		JsonObject page = Reply.page(applies, r).json();
		return Reply.list(page.get("datas"), page.getAsJsonArray("datas").size());
	}

	/** Work/Apply/Hiring and CancelHiring: Id = application id. */
	static Object hiring(Request r, boolean hire) {
		Store db = r.store();
		JsonObject a = db.find("apply", r.param("Id"));
		if (a == null) {
			return Reply.fail("报名信息不存在");
		}
		JsonObject w = db.find("work", Store.str(a.getAsJsonObject("Work"), "id"));
		if (w == null) {
			return Reply.fail("工作不存在");
		}
		if (!"0".equals(Store.str(w, "Status"))) {
			return Reply.fail("工作已付款，不能修改录用");
		}
		boolean hired = "2".equals(Store.str(a, "HiringStatus"));
		String workId = Store.str(w, "id");
		String applicant = Store.str(a.getAsJsonObject("ApplyUser"), "id");
		String employer = Store.str(w.getAsJsonObject("PublishUser"), "id");
		if (hire) {
			if (hired) {
				return Reply.fail("此人已被录用");
			}
			if (num(w, "HiredNumber") >= num(w, "PeopleCounts")) {
				return Reply.fail("录用人数已满");
			}
			a.addProperty("HiringStatus", "2");
			a.addProperty("HiringTime", now());
			message(db, 110, employer, applicant, "录用通知", "您报名的工作“" + Store.str(w, "Title") + "”已录用您", workId, "");
		} else {
			if (!hired) {
				return Reply.fail("此人尚未被录用");
			}
			a.addProperty("HiringStatus", "0");
			a.addProperty("HiringTime", "");
			message(db, 125, employer, applicant, "解除录用", "您报名的工作“" + Store.str(w, "Title") + "”已解除对您的录用", workId, "");
		}
		updateHired(db, w);
		return Reply.ok();
	}

	/** Recounts HiredNumber and HiredUser.Name of the work from its applications. */
	public static void updateHired(Store db, JsonObject w) {
		final String workId = Store.str(w, "id");
		List<JsonObject> hired = db.select("apply", a -> workId.equals(Store.str(a.getAsJsonObject("Work"), "id"))
				&& "2".equals(Store.str(a, "HiringStatus")));
		Collections.sort(hired, (x, y) -> Store.str(x, "HiringTime").compareTo(Store.str(y, "HiringTime")));
		StringBuilder names = new StringBuilder();
		for (JsonObject a : hired) {
			String n = Store.str(a.getAsJsonObject("ApplyUser"), "Name");
			if (!n.isEmpty()) {
				names.append(names.length() > 0 ? "," : "").append(n);
			}
		}
		w.addProperty("HiredNumber", String.valueOf(hired.size()));
		w.getAsJsonObject("HiredUser").addProperty("Name", names.toString());
		w.addProperty("HiredUserNames", names.toString());
		int applied = db.select("apply", a -> workId.equals(Store.str(a.getAsJsonObject("Work"), "id"))).size();
		w.addProperty("EnrollmentNumber", String.valueOf(applied));
	}

	/**
	 * Work/WorkInfo/TryHiring/{id}: with an application id, the employer takes the applicant on
	 * trial (HiringStatus "1", the 试录用 tab); with a long-term work's id, its trial period starts
	 * and TryHiringDate is its last day (7 days on).
	 */
	static Object tryHiring(Request r) {
		Store db = r.store();
		String id = r.tail().replace("/", "");
		JsonObject a = db.find("apply", id);
		if (a != null) {
			JsonObject w = db.find("work", Store.str(a.getAsJsonObject("Work"), "id"));
			if (w == null || !"0".equals(Store.str(w, "Status"))) {
				return Reply.fail("当前状态不能试聘");
			}
			if ("2".equals(Store.str(a, "HiringStatus"))) {
				return Reply.fail("此人已被录用");
			}
			a.addProperty("HiringStatus", "1");
			return Reply.ok();
		}
		JsonObject w = db.find("work", id);
		if (w == null) {
			return Reply.fail("工作不存在");
		}
		if (!"true".equals(Store.str(w, "IsLongTerm")) || !"1".equals(Store.str(w, "Status"))) {
			return Reply.fail("当前状态不能试聘");
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 7);
		w.addProperty("TryHiringDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT).format(c.getTime()));
		w.addProperty("Api_TrialPeriod", "7天");
		return Reply.ok();
	}

	/** Work/WorkInfo/Acceptance/{workId}: a paid work ("1") is accepted ("2"). */
	static Object acceptance(Request r) {
		JsonObject w = r.store().find("work", r.tail().replace("/", ""));
		if (w == null) {
			return Reply.fail("工作不存在");
		}
		if (!"1".equals(Store.str(w, "Status"))) {
			return Reply.fail("当前状态不能验收");
		}
		w.addProperty("Status", "2");
		w.addProperty("UpdateDate", now());
		MoneyRoutes.payHired(r.store(), w);
		return Reply.ok();
	}

	/**
	 * Member/Info/GetResume?id=&applyId=: the user's resume (PersonInfoModel); an employer opening
	 * an applicant's resume moves the application from "0" to "1" (resume seen).
	 */
	static Object resume(Request r) {
		Store db = r.store();
		String id = r.param("id");
		JsonObject user = db.find("user", id);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JsonObject info = personInfo(db, user);
		JsonObject a = db.find("apply", r.param("applyId"));
		Reply reply = Reply.ok(info);
		if (a != null) {
			if ("0".equals(Store.str(a, "HiringStatus"))) {
				a.addProperty("HiringStatus", "1");
			}
			info.addProperty("ApplyStatus", Store.str(a, "HiringStatus"));
			info.addProperty("WorkStatusStr", Store.str(db.find("work", Store.str(a.getAsJsonObject("Work"), "id")), "Status"));
			if ("2".equals(Store.str(a, "HiringStatus"))) {
				// 录用后用工方才能看到报名者电话
				reply.put("phone", userPhone(user));
			}
		}
		return reply;
	}

	// ---- evaluations ----

	/**
	 * Work/Evaluate/Add: the employer's evaluation of an accepted work (Status 2 -> 3,
	 * EmployerEvalStatus "1"), or a hired worker's one reply to it (ReWorkEvaluateId).
	 */
	static Object evaluate(Request r) {
		Store db = r.store();
		JsonObject w = db.find("work", r.param("Work.ID"));
		String me = r.param("EvalUser.ID");
		String contents = r.param("EvalContents");
		if (w == null) {
			return Reply.fail("工作不存在");
		}
		if (empty(contents)) {
			return Reply.fail("请输入评价内容");
		}
		String workId = Store.str(w, "id");
		String employer = Store.str(w.getAsJsonObject("PublishUser"), "id");
		String rootId = r.param("ReWorkEvaluateId");
		JsonObject e = new JsonObject();
		if (empty(rootId)) {
			if (!employer.equals(me)) {
				return Reply.fail("只有用工方可以评价");
			}
			String st = Store.str(w, "Status");
			if (!("2".equals(st) || "3".equals(st)) || "1".equals(Store.str(w, "EmployerEvalStatus"))) {
				return Reply.fail("当前状态不能评价");
			}
			e.add("ReEvalUser", ref("", ""));
			e.addProperty("ReWorkEvaluateId", "");
			e.addProperty("UserType", "0");
		} else {
			JsonObject root = db.find("evaluate", rootId);
			JsonObject a = applyOf(db, workId, me);
			if (root == null || !workId.equals(Store.str(root.getAsJsonObject("Work"), "id"))) {
				return Reply.fail("评价不存在");
			}
			if (a == null || !"2".equals(Store.str(a, "HiringStatus"))) {
				return Reply.fail("您未被录用，不能回复");
			}
			if ("true".equals(Store.str(a, "Replied"))) {
				return Reply.fail("您已回复过该评价");
			}
			a.addProperty("Replied", "true");
			e.add("ReEvalUser", root.get("EvalUser").deepCopy());
			e.addProperty("ReWorkEvaluateId", rootId);
			e.addProperty("UserType", "1");
		}
		String id = db.nextId();
		e.addProperty("ID", id);
		e.addProperty("id", id);
		e.add("Work", ref(workId, Store.str(w, "Title")));
		e.add("EvalUser", ref(me, userName(db.find("user", me))));
		e.addProperty("EvalContents", contents);
		e.addProperty("CreateDate", now());
		e.addProperty("WorkPost", Store.str(w.getAsJsonObject("Post"), "Name"));
		e.addProperty("WorkTitle", Store.str(w, "Title"));
		e.add("Files", new JsonArray());
		e.addProperty("Status", "1");
		db.insert("evaluate", e);
		if (empty(rootId)) {
			w.addProperty("Status", "3");
			w.addProperty("EmployerEvalStatus", "1");
			for (JsonObject a : db.select("apply", x -> workId.equals(Store.str(x.getAsJsonObject("Work"), "id"))
					&& "2".equals(Store.str(x, "HiringStatus")))) {
				message(db, 135, employer, Store.str(a.getAsJsonObject("ApplyUser"), "id"), "用工方评价",
						"用工方评价了工作“" + Store.str(w, "Title") + "”", id, "");
			}
		} else {
			message(db, 90, me, employer, "劳动方回复评价", "劳动方回复了您对工作“" + Store.str(w, "Title") + "”的评价", id, "");
		}
		return Reply.ok().put("id", id);
	}

	/**
	 * Work/Evaluate/ResumeList: the evaluations a worker received, per work the employer's
	 * evaluation then the worker's reply; success is code 0 here.
	 */
	static Object resumeEvaluations(Request r) {
		Store db = r.store();
		String worker = r.param("RecevieUserId");
		JsonArray out = new JsonArray();
		List<JsonObject> roots = db.select("evaluate", e -> "0".equals(Store.str(e, "UserType")));
		Collections.reverse(roots);
		for (JsonObject root : roots) {
			String workId = Store.str(root.getAsJsonObject("Work"), "id");
			JsonObject a = applyOf(db, workId, worker);
			if (a == null || !"2".equals(Store.str(a, "HiringStatus"))) {
				continue;
			}
			out.add(root);
			for (JsonObject reply : replies(db, Store.str(root, "id"))) {
				if (worker.equals(Store.str(reply.getAsJsonObject("EvalUser"), "id"))) {
					out.add(reply);
				}
			}
		}
		Reply page = Reply.page(out, r);
		page.json().addProperty("code", 0);
		return page;
	}

	/** Work/Evaluate/GetByWorkId?Id=workId: the employer's evaluation of the work. */
	static Object evaluationOfWork(Request r) {
		final String workId = r.param("Id");
		JsonObject root = r.store().first("evaluate", e -> "0".equals(Store.str(e, "UserType"))
				&& workId != null && workId.equals(Store.str(e.getAsJsonObject("Work"), "id")));
		return root == null ? Reply.fail("暂无评价") : Reply.ok(root);
	}

	/**
	 * Work/Evaluate/Get?Id=&userId=: the thread of an evaluation, nested as {data:{code:0,datas}}:
	 * the employer's evaluation, then the reply asked for, or the user's own reply, or (for the
	 * employer) every reply.
	 */
	static Object evaluationThread(Request r) {
		Store db = r.store();
		JsonObject e = db.find("evaluate", r.param("Id"));
		String me = text(r.param("userId"));
		if (e == null) {
			return Reply.fail("评价不存在");
		}
		JsonArray datas = new JsonArray();
		if ("1".equals(Store.str(e, "UserType"))) {
			JsonObject root = db.find("evaluate", Store.str(e, "ReWorkEvaluateId"));
			if (root != null) {
				datas.add(root);
			}
			datas.add(e);
		} else {
			datas.add(e);
			boolean employer = me.equals(Store.str(e.getAsJsonObject("EvalUser"), "id"));
			for (JsonObject reply : replies(db, Store.str(e, "id"))) {
				if (employer || me.equals(Store.str(reply.getAsJsonObject("EvalUser"), "id"))) {
					datas.add(reply);
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("code", 0);
		data.add("datas", datas);
		data.addProperty("count", datas.size());
		return Reply.ok(data);
	}

	/** Work/Evaluate/EmployerList?ReEvalUser.ID=&page.pageindex=: what workers wrote about this employer, newest first. */
	static Object employerEvaluations(Request r) {
		final String employer = r.param("ReEvalUser.ID");
		List<JsonObject> list = r.store().select("evaluate", e -> "1".equals(Store.str(e, "UserType"))
				&& employer != null && employer.equals(Store.str(e.getAsJsonObject("ReEvalUser"), "id")));
		Collections.reverse(list);
		return Reply.page(list, r);
	}

	private static List<JsonObject> replies(Store db, final String rootId) {
		return db.select("evaluate", x -> rootId.equals(Store.str(x, "ReWorkEvaluateId")));
	}

	// ---- helpers ----

	/** The user's application to the work, or null. */
	public static JsonObject applyOf(Store db, final String workId, final String userId) {
		if (empty(workId) || empty(userId)) {
			return null;
		}
		return db.first("apply", a -> workId.equals(Store.str(a.getAsJsonObject("Work"), "id"))
				&& userId.equals(Store.str(a.getAsJsonObject("ApplyUser"), "id")));
	}

	/** The display name of a user record. */
	static String userName(JsonObject user) {
		if (user == null) {
			return "";
		}
		for (String k : new String[] { "RealName", "Name", "UserName", "NickName", "LoginName", "Account" }) {
			JsonElement v = user.get(k);
			if (v != null && v.isJsonPrimitive() && !v.getAsString().isEmpty()) {
				return v.getAsString();
			}
		}
		return "";
	}

	/** The phone of a user record. */
	static String userPhone(JsonObject user) {
		for (String k : new String[] { "MobilePhone", "Phone", "Account" }) {
			String v = Store.str(user, k);
			if (!v.isEmpty()) {
				return v;
			}
		}
		return "";
	}

	/** A PersonInfoModel of the user record. */
	static JsonObject personInfo(Store db, JsonObject user) {
		String id = Store.str(user, "ID");
		JsonObject p = new JsonObject();
		p.add("User", ref(id, userName(user)));
		JsonObject info = new JsonObject();
		info.addProperty("Sex", Store.str(user, "Sex"));
		p.add("UserInfo", info);
		for (String k : new String[] { "BirthDay", "EduExp", "WorkBack", "RegDate", "OperatorRemark", "Balance", "ReceivedBonus" }) {
			p.addProperty(k, Store.str(user, k));
		}
		p.addProperty("IsRealName", Store.str(user, "IsRealName"));
		p.addProperty("ApplyCount", String.valueOf(db.select("apply", a -> id.equals(Store.str(a.getAsJsonObject("ApplyUser"), "id"))).size()));
		for (String k : new String[] { "WorkYears", "Address", "RegArea", "RprAddr" }) {
			p.add(k, user.has(k) && user.get(k).isJsonObject() ? user.get(k) : ref("", ""));
		}
		for (String k : new String[] { "Post", "MemWork", "MemContents", "MemSelf" }) {
			p.add(k, user.has(k) && user.get(k).isJsonArray() ? user.get(k) : new JsonArray());
		}
		p.addProperty("ApplyStatus", "");
		p.addProperty("WorkStatusStr", "");
		return p;
	}

	/** A message of MsgType type to the receiver (ContentRoutes' table "msg"). */
	static void message(Store db, int type, String from, String to, String title, String text, String dataId, String link) {
		ContentRoutes.message(db, to, type, title, text, dataId, link, from);
	}

	/** "yyyy-MM-dd" of a date param (the part before a "T" or space). */
	private static String date(String d) {
		return d.trim().split("[T ]")[0];
	}

	/** "HH:mm" of a time param. */
	private static String time(String t) {
		t = t.trim();
		if (t.contains("T")) {
			t = t.substring(t.indexOf('T') + 1);
		}
		return t.length() >= 5 ? t.substring(0, 5) : t;
	}

	private static int num(JsonObject o, String key) {
		String v = Store.str(o, key);
		return isInt(v) ? Integer.parseInt(v) : 0;
	}

	private static boolean isInt(String v) {
		return v != null && v.trim().matches("\\d{1,9}");
	}
}
