package com.fenrenex.congxin.stub.server;

import static com.fenrenex.congxin.stub.server.Store.empty;
import static com.fenrenex.congxin.stub.server.Store.now;
import static com.fenrenex.congxin.stub.server.Store.ref;
import static com.fenrenex.congxin.stub.server.Store.text;

import com.fenrenex.congxin.http.API;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend (the "cxwl" API server): the stub server's routes for
 * accounts, login and tokens, SMS codes (the server cannot reach an SMS gateway, so each text it
 * would send goes to StubServer.log()), user info, profile, real name, pay password, feedback and
 * support requests, member statistics, and the area and dictionary lists of stubs/data/account.json.
 *
 * Tables:
 * "user": ID (= id), LoginName, Account (system account number, also a login name), Password,
 *   MobilePhone, Token (issued at login), DeviceType, DeviceToken, IsRealName ("0" none, "1" under
 *   review, "2" rejected, "3" verified), Sex ("true"/"false"/""), OperatorRemark, RegArea {id,Id,Name},
 *   RegDate, PayPwd ("" = not set); profile (Member/Info/Update): BirthDay, EduExp, WorkBack,
 *   WorkYears/Address/RprAddr {id,Id,Name}, Post [{id,Id,Name}]. Other areas add their own fields
 *   (e.g. MemWork/MemSelf/MemContents file refs, Balance).
 * "sms": Phone, Code, Expires (ms), Verified (ms of the last successful Resource/SMS/Validate, 0).
 * "realname": ID (= id), UserId, Name, IdCard, Status ("1" under review, "3" approved),
 *   HandFront/RealNameFront/RealNameBack {id,Id,Name} (file refs; {} until uploaded).
 * "feedback": UserId, Phone, Contents, CreateDate.   "backsupport": Phone, CreateDate.
 * "dic" (seeded): TypeKey, id, Id, ID, Name, name, Code, code.
 * "area" (seeded): id, Id, ID, Name, name, Level (1 province, 2 city, 3 district), ParentId,
 *   Parent {id,Id,Name} ({} for provinces).
 */
public class AccountRoutes {

	/** How long an SMS code stays valid, and how long a validated phone may then act. */
	static final long SMS_VALID_MS = 10 * 60 * 1000L;

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(StubServer s) {
		s.seed(AccountRoutes::seed);

		s.route("Usercenter/User/Validate", AccountRoutes::validate);
		s.route("Resource/Sms/SendByPhone", AccountRoutes::sendSms);
		s.route("Resource/SMS/Validate", AccountRoutes::validateSms);
		s.route("Usercenter/User/Reg", AccountRoutes::reg);
		s.route("Usercenter/User/Login", AccountRoutes::login);
		s.route("Usercenter/User/findPwd", AccountRoutes::findPwd);
		s.route("Usercenter/User/UpdatePwd", AccountRoutes::updatePwd);
		s.route("Usercenter/BackSupport/Add", AccountRoutes::backSupport);
		s.route("usercenter/user/List", AccountRoutes::userList);
		s.route("Contents/Feedback/Add", AccountRoutes::feedback);

		s.route("member/info/short", AccountRoutes::infoShort);
		s.route("Member/Info/Get", AccountRoutes::infoGet);
		s.route("Member/Info/Update", AccountRoutes::infoUpdate);
		s.route("Member/Info/Statistic", AccountRoutes::statistic);

		s.route("Member/RealName/Update", AccountRoutes::realNameUpdate);
		s.route("Member/RealName/IdCardExists", AccountRoutes::idCardExists);
		s.route("Member/RealName/Get", AccountRoutes::realNameGet);

		s.route("Member/Safe/Add", AccountRoutes::safeAdd);
		s.route("Member/Safe/Update", AccountRoutes::safeUpdate);
		s.route("Member/Safe/Validate", AccountRoutes::safeValidate);
		s.route("Member/Safe/IsSafe", AccountRoutes::isSafe);

		s.route("Resource/dic/Provience", r -> areas(r, null, 1));
		s.route("resource/dic/city", r -> areas(r, r.param("parentid"), 2));
		s.route("resource/dic/district", r -> areas(r, r.param("parentid"), 3));
		s.route("resource/dic/districtName", AccountRoutes::districtByName);
		s.route("Resource/Dic/List", AccountRoutes::dicList);
	}

	// ---- seed data ----

	/** Reads stubs/data/account.json into the tables "area" and "dic". */
	static void seed(Store db) {
		File f = StubServer.dataFile("account.json");
		JsonObject data;
		try {
			data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException("stub server: cannot read " + f.getAbsolutePath(), e);
		}
		addAreas(db, data.getAsJsonArray("areas"), null, 1);
		for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("dic").entrySet()) {
			for (JsonElement e : type.getValue().getAsJsonArray()) {
				JsonObject src = e.getAsJsonObject();
				JsonObject d = ref(Store.str(src, "id"), Store.str(src, "Name"));
				d.addProperty("Code", Store.str(src, "Code"));
				d.addProperty("code", Store.str(src, "Code"));
				d.addProperty("TypeKey", type.getKey());
				db.insert("dic", d);
			}
		}
	}

	private static void addAreas(Store db, JsonArray list, JsonObject parent, int level) {
		for (JsonElement e : list) {
			JsonObject src = e.getAsJsonObject();
			JsonObject a = ref(Store.str(src, "id"), Store.str(src, "Name"));
			a.addProperty("Level", String.valueOf(level));
			a.addProperty("ParentId", parent == null ? "" : Store.str(parent, "id"));
			a.add("Parent", parent == null ? new JsonObject() : ref(Store.str(parent, "id"), Store.str(parent, "Name")));
			db.insert("area", a);
			if (src.has("children")) {
				addAreas(db, src.getAsJsonArray("children"), a, level + 1);
			}
		}
	}

	/** Resource/dic/Provience, resource/dic/city, resource/dic/district: the children of parentid. */
	static Object areas(Request r, String parentId, int level) {
		String level1 = String.valueOf(level);
		return Reply.list(r.store().select("area", a -> level1.equals(Store.str(a, "Level"))
				&& (parentId == null || parentId.equals(Store.str(a, "ParentId")))));
	}

	/** resource/dic/districtName?provience=&city=: the districts of the city named so. */
	static Object districtByName(Request r) {
		String prov = text(r.param("provience"));
		String city = text(r.param("city"));
		Store db = r.store();
		JsonObject c = db.first("area", a -> "2".equals(Store.str(a, "Level")) && sameName(city, Store.str(a, "Name"))
				&& (prov.isEmpty() || sameName(prov, Store.str(a.getAsJsonObject("Parent"), "Name"))));
		if (c == null) {
			return Reply.list(new JsonArray(), 0);
		}
		return areas(r, Store.str(c, "id"), 3);
	}

	/** "北京" matches "北京市" and the other way round. */
	private static boolean sameName(String a, String b) {
		return !a.isEmpty() && !b.isEmpty() && (a.startsWith(b) || b.startsWith(a));
	}

	/** Resource/Dic/List?TypeKey=: the dictionary (datas always present; paged only when page.pagesize is sent). */
	static Object dicList(Request r) {
		String type = text(r.param("TypeKey"));
		List<JsonObject> items = r.store().select("dic", d -> type.equalsIgnoreCase(Store.str(d, "TypeKey")));
		if (r.param("page.pagesize") != null) {
			return Reply.page(items, r);
		}
		return Reply.list(items);
	}

	// ---- accounts ----

	/** Usercenter/User/Validate?LoginName=&MobilePhone=: 1 while the name (and phone) are free. */
	static Object validate(Request r) {
		String name = text(r.param("LoginName")).trim();
		String phone = r.param("MobilePhone");
		if (name.isEmpty()) {
			return Reply.fail("用户名不能为空");
		}
		if (findUser(r.store(), name) != null) {
			return Reply.fail("用户名已存在");
		}
		if (phone != null && !phone.isEmpty() && phoneUser(r.store(), phone) != null) {
			return Reply.fail("手机号已注册");
		}
		return Reply.ok();
	}

	/** Resource/Sms/SendByPhone?Id=<phone>: issues a 6-digit code and "sends" it (to the log). */
	static Object sendSms(Request r) {
		String phone = text(r.param("Id")).trim();
		if (!phone.matches("1\\d{10}")) {
			return Reply.fail("手机号格式不正确");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Store db = r.store();
		JsonObject sms = db.first("sms", o -> phone.equals(Store.str(o, "Phone")));
		if (sms == null) {
			sms = new JsonObject();
			sms.addProperty("Phone", phone);
			db.insert("sms", sms);
		}
		sms.addProperty("Code", code);
		sms.addProperty("Expires", System.currentTimeMillis() + SMS_VALID_MS);
		sms.addProperty("Verified", 0L);
		r.server().log("SMS " + phone + ": 您的验证码是" + code + "，10分钟内有效。");
		return Reply.ok();
	}

	/** Resource/SMS/Validate?Phone=&ValCode=: checks the last code sent to the phone. */
	static Object validateSms(Request r) {
		String phone = text(r.param("Phone")).trim();
		JsonObject sms = r.store().first("sms", o -> phone.equals(Store.str(o, "Phone")));
		String fault = useSmsCode(sms, text(r.param("ValCode")).trim());
		if (fault != null) {
			return Reply.fail(fault);
		}
		sms.addProperty("Verified", System.currentTimeMillis());
		return Reply.ok();
	}

	/** Checks the code against the phone's last one (sms: its record, or null) and uses it up; the failure, or null. */
	static String useSmsCode(JsonObject sms, String code) {
		if (sms == null || code.isEmpty() || !code.equals(Store.str(sms, "Code"))) {
			return "验证码错误";
		}
		if (sms.get("Expires").getAsLong() < System.currentTimeMillis()) {
			return "验证码已过期，请重新获取";
		}
		sms.addProperty("Code", ""); // one use
		return null;
	}

	/** True while the phone passed Resource/SMS/Validate within the last 10 minutes. */
	static boolean phoneVerified(Store db, String phone) {
		JsonObject sms = db.first("sms", o -> phone != null && phone.equals(Store.str(o, "Phone")));
		return sms != null && System.currentTimeMillis() - sms.get("Verified").getAsLong() < SMS_VALID_MS;
	}

	/** Usercenter/User/Reg: a new user with a system account number; the phone must be SMS-verified. */
	static Object reg(Request r) throws Exception {
		if (!signed(r)) {
			return Reply.fail("签名错误");
		}
		Store db = r.store();
		String name = text(r.param("loginname")).trim();
		String pwd = text(r.param("Password"));
		String phone = text(r.param("MobilePhone")).trim();
		if (name.isEmpty() || pwd.isEmpty() || phone.isEmpty()) {
			return Reply.fail("请填写用户名、密码和手机号");
		}
		if (findUser(db, name) != null) {
			return Reply.fail("用户名已存在");
		}
		if (phoneUser(db, phone) != null) {
			return Reply.fail("手机号已注册");
		}
		if (!phoneVerified(db, phone)) {
			return Reply.fail("请先验证手机号");
		}
		JsonObject u = addUser(db, name, pwd, phone);
		String areaId = r.param("RegArea.id");
		if (areaId != null && !areaId.isEmpty()) {
			u.add("RegArea", area(db, areaId));
		} else {
			// "province,city,district" of the phone's location: the district when it is known
			String[] parts = text(r.param("RegArea.name")).split(",");
			JsonObject d = parts.length != 3 ? null : db.first("area", a -> "3".equals(Store.str(a, "Level"))
					&& sameName(parts[2], Store.str(a, "Name")) && sameName(parts[1], Store.str(a.getAsJsonObject("Parent"), "Name")));
			u.add("RegArea", d != null ? area(db, Store.str(d, "id")) : ref("", text(r.param("RegArea.name"))));
		}
		return Reply.ok().put("id", Store.str(u, "ID")).put("account", Store.str(u, "Account"))
				.put("loginname", name);
	}

	/**
	 * Whether the "sign" header is the one API.postRegister computes: the lower-case hex MD5 of
	 * "loginname=..&MobilePhone=..&Password=..&RegArea.id=.. (RegArea.name=.. without an id)&Ts=..&Uid=.."
	 * (Ts and Uid from the headers) lower-cased, followed by the private key.
	 */
	static boolean signed(Request r) throws Exception {
		String areaId = text(r.param("RegArea.id"));
		String s = "loginname=" + text(r.param("loginname")) + "&MobilePhone=" + text(r.param("MobilePhone"))
				+ "&Password=" + text(r.param("Password"))
				+ (areaId.isEmpty() ? "&RegArea.name=" + text(r.param("RegArea.name")) : "&RegArea.id=" + areaId)
				+ "&Ts=" + text(r.header("Ts")) + "&Uid=" + text(r.header("Uid"));
		// API.APIPrivateKey is the key the app and the server share
		byte[] md5 = MessageDigest.getInstance("MD5").digest((s.toLowerCase() + API.APIPrivateKey).getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, md5)).equals(r.header("sign"));
	}

	/** Usercenter/User/Login?Account=&Password=: a fresh token and the user's short info, flat. */
	static Object login(Request r) {
		String account = r.firstParam("Account", "LoginName");
		JsonObject u = findUser(r.store(), account);
		if (u == null || !Store.str(u, "Password").equals(r.param("Password"))) {
			return Reply.fail("用户名或密码错误");
		}
		u.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
		if (r.param("DeviceType") != null) {
			u.addProperty("DeviceType", r.param("DeviceType"));
		}
		if (r.param("Devicetoken") != null) {
			u.addProperty("DeviceToken", r.param("Devicetoken"));
		}
		Reply reply = Reply.ok();
		for (Map.Entry<String, JsonElement> e : shortInfo(u).entrySet()) {
			reply.put(e.getKey(), e.getValue());
		}
		reply.put("msg", "登录成功");
		return reply.put("token", Store.str(u, "Token"));
	}

	/** Usercenter/User/findPwd?Id=<account>: the user's id and phone. */
	static Object findPwd(Request r) {
		JsonObject u = findUser(r.store(), text(r.param("Id")).trim());
		if (u == null) {
			return Reply.fail("账号不存在");
		}
		return Reply.ok().put("id", Store.str(u, "ID")).put("phone", Store.str(u, "MobilePhone"));
	}

	/** Usercenter/User/UpdatePwd?id=&Password=: the new password, once the user's phone is SMS-verified. */
	static Object updatePwd(Request r) {
		JsonObject u = r.store().find("user", r.param("id"));
		String pwd = text(r.param("Password"));
		if (u == null) {
			return Reply.fail("账号不存在");
		}
		if (pwd.isEmpty()) {
			return Reply.fail("密码不能为空");
		}
		if (!phoneVerified(r.store(), Store.str(u, "MobilePhone"))) {
			return Reply.fail("请先完成短信验证");
		}
		u.addProperty("Password", pwd);
		return Reply.ok();
	}

	/** Usercenter/BackSupport/Add?phone=&ValCode=: a request for support to call back (lost phone). */
	static Object backSupport(Request r) {
		String phone = text(r.param("phone")).trim();
		if (phone.isEmpty()) {
			return Reply.fail("请输入手机号码");
		}
		String fault = useSmsCode(r.store().first("sms", o -> phone.equals(Store.str(o, "Phone"))),
				text(r.param("ValCode")).trim());
		if (fault != null) {
			return Reply.fail(fault);
		}
		JsonObject o = new JsonObject();
		o.addProperty("Phone", phone);
		o.addProperty("CreateDate", now());
		r.store().insert("backsupport", o);
		return Reply.ok();
	}

	/** Contents/Feedback/Add: CreateUser.Id, Phone, Contents. */
	static Object feedback(Request r) {
		String contents = text(r.param("Contents")).trim();
		if (contents.isEmpty()) {
			return Reply.fail("反馈内容不能为空");
		}
		JsonObject o = new JsonObject();
		o.addProperty("UserId", text(r.param("CreateUser.Id")));
		o.addProperty("Phone", text(r.param("Phone")));
		o.addProperty("Contents", contents);
		o.addProperty("CreateDate", now());
		r.store().insert("feedback", o);
		return Reply.ok();
	}

	/** usercenter/user/List?AccountLike=: users by ID card number, system account or login name (at most 20). */
	static Object userList(Request r) {
		String key = text(r.param("AccountLike")).trim();
		JsonArray out = new JsonArray();
		if (key.isEmpty()) {
			return Reply.list(out, 0);
		}
		Store db = r.store();
		for (JsonObject u : db.table("user")) {
			String id = Store.str(u, "ID");
			JsonObject rn = db.first("realname", o -> id.equals(Store.str(o, "UserId")));
			if (Store.str(u, "LoginName").contains(key) || Store.str(u, "Account").contains(key)
					|| (rn != null && Store.str(rn, "IdCard").contains(key))) {
				JsonObject c = new JsonObject();
				c.addProperty("id", id);
				c.addProperty("Id", id);
				c.addProperty("Name", rn != null && !Store.str(rn, "Name").isEmpty() ? Store.str(rn, "Name") : Store.str(u, "LoginName"));
				c.addProperty("Loginname", Store.str(u, "LoginName"));
				c.addProperty("LoginName", Store.str(u, "LoginName"));
				c.addProperty("loginname", Store.str(u, "LoginName"));
				c.addProperty("Account", Store.str(u, "Account"));
				out.add(c);
				if (out.size() == 20) {
					break;
				}
			}
		}
		return Reply.list(out, out.size());
	}

	// ---- member info ----

	/** member/info/short?Id=: data {id, account, loginname, isrealname, sex, phone, operatorremark}. */
	static Object infoShort(Request r) {
		JsonObject u = r.store().find("user", r.param("Id"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		return Reply.ok(shortInfo(u));
	}

	static JsonObject shortInfo(JsonObject u) {
		JsonObject d = new JsonObject();
		d.addProperty("id", Store.str(u, "ID"));
		d.addProperty("account", Store.str(u, "Account"));
		d.addProperty("loginname", Store.str(u, "LoginName"));
		d.addProperty("isrealname", Store.str(u, "IsRealName"));
		d.addProperty("sex", Store.str(u, "Sex"));
		d.addProperty("phone", Store.str(u, "MobilePhone"));
		d.addProperty("operatorremark", Store.str(u, "OperatorRemark"));
		return d;
	}

	/** Member/Info/Get?id=: the user's PersonInfoModel (profile, real name, files). */
	static Object infoGet(Request r) {
		Store db = r.store();
		JsonObject u = db.find("user", r.param("id"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		String uid = Store.str(u, "ID");
		JsonObject p = WorkRoutes.personInfo(db, u);
		p.add("RealName", realName(db, uid));
		// the default bank card (else the first) of MoneyRoutes' "bankcard" table
		List<JsonObject> cards = db.select("bankcard", c -> uid.equals(Store.str(c, "UserID")));
		JsonObject card = null;
		for (JsonObject c : cards) {
			if (card == null || "true".equals(Store.str(c, "IsDefault"))) {
				card = c;
			}
		}
		JsonObject bank = new JsonObject();
		for (String k : new String[] { "id", "UserID", "BankName", "UserName", "BankCardNumber", "IsDefault" }) {
			bank.addProperty(k, card == null ? "" : Store.str(card, k));
		}
		p.add("BankCardDatas", bank);
		p.addProperty("bankCard", card == null ? "" : Store.str(card, "BankCardNumber"));
		return Reply.ok(p);
	}

	/** Member/Info/Update: the profile; an absent param leaves its field unchanged. */
	static Object infoUpdate(Request r) {
		Store db = r.store();
		JsonObject u = db.find("user", r.param("User.id"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		String sex = r.param("UserInfo.Sex");
		if (sex != null) {
			if (!sex.isEmpty() && !sex.equalsIgnoreCase("true") && !sex.equalsIgnoreCase("false")) {
				return Reply.fail("性别不正确");
			}
			u.addProperty("Sex", sex.toLowerCase());
		}
		for (String k : new String[] { "BirthDay", "EduExp", "WorkBack" }) {
			if (r.param(k) != null) {
				u.addProperty(k, r.param(k));
			}
		}
		if (r.param("WorkYears.ID") != null) {
			u.add("WorkYears", dic(db, "WorkYears", r.param("WorkYears.ID")));
		}
		if (r.param("Address.ID") != null) {
			u.add("Address", area(db, r.param("Address.ID")));
		}
		if (r.param("RprAddr.ID") != null) {
			u.add("RprAddr", area(db, r.param("RprAddr.ID")));
		}
		if (r.param("Posts") != null) {
			JsonArray posts = new JsonArray();
			for (String id : r.param("Posts").split(",")) {
				if (!id.trim().isEmpty()) {
					posts.add(dic(db, "post", id.trim()));
				}
			}
			u.add("Post", posts);
		}
		return Reply.ok();
	}

	/** Member/Info/Statistic?userid=: the badge counts of MyCenterFragment, all integer strings. */
	static Object statistic(Request r) {
		Store db = r.store();
		String me = text(r.param("userid"));
		if (db.find("user", me) == null) {
			return Reply.fail("用户不存在");
		}
		int[] work = new int[5];
		for (JsonObject w : db.select("work", w -> me.equals(Store.str(w.getAsJsonObject("PublishUser"), "id")))) {
			String st = Store.str(w, "Status");
			if (st.matches("[0-4]")) {
				work[Integer.parseInt(st)]++;
			}
			if (st.equals("3") && "0".equals(Store.str(w, "EmployerEvalStatus"))) {
				work[2]++; // accepted but not yet evaluated: still on the "to evaluate" tab
			}
		}
		int[] apply = new int[4];
		for (JsonObject a : db.select("apply", a -> me.equals(Store.str(a.getAsJsonObject("ApplyUser"), "id")))) {
			JsonObject w = db.find("work", Store.str(a.getAsJsonObject("Work"), "id"));
			String hiring = Store.str(a, "HiringStatus");
			if (hiring.matches("[0-2]")) {
				apply[Integer.parseInt(hiring)]++;
			}
			if ("2".equals(hiring) && w != null && "3".equals(Store.str(w, "Status"))
					&& "1".equals(Store.str(w, "EmployerEvalStatus")) && !"true".equals(Store.str(a, "Replied"))) {
				apply[3]++;
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("WorkTobeDetermine", String.valueOf(work[0]));
		d.addProperty("WorkTobeComplete", String.valueOf(work[1]));
		d.addProperty("Evaluate", String.valueOf(work[2]));
		d.addProperty("Refounding", String.valueOf(work[4]));
		d.addProperty("ApplyTobeDetermine", String.valueOf(apply[0]));
		d.addProperty("ApplyCompleted", String.valueOf(apply[1]));
		d.addProperty("ApplyTobeComplete", String.valueOf(apply[2]));
		d.addProperty("ToBeEvaluated", String.valueOf(apply[3]));
		d.addProperty("FourmAdd", String.valueOf(countByUser(db, "forum", me)));
		d.addProperty("FourmReply", String.valueOf(countByUser(db, "forumfollow", me)));
		d.addProperty("FourmAnswer", String.valueOf(countByUser(db, "forumreplay", me)));
		d.addProperty("CouponCount", String.valueOf(db.select("coupon", c -> me.equals(ownerId(c))
				&& "0".equals(MoneyRoutes.state(c))).size()));
		return Reply.ok(d);
	}

	/** Records of the table created by / belonging to the user. */
	private static int countByUser(Store db, String table, String me) {
		return db.select(table, o -> me.equals(ownerId(o))).size();
	}

	/** The owner's id of a record: CreateUser.id, UserId or User.id. */
	private static String ownerId(JsonObject o) {
		for (String k : new String[] { "CreateUser", "User", "PublishUser" }) {
			if (o.has(k) && o.get(k).isJsonObject()) {
				JsonObject ref = o.getAsJsonObject(k);
				String id = Store.str(ref, "id");
				return id.isEmpty() ? Store.str(ref, "Id") : id;
			}
		}
		String id = Store.str(o, "UserId");
		return id.isEmpty() ? Store.str(o, "UserID") : id;
	}

	// ---- real name ----

	/** Member/RealName/Update: Name, IdCard, Userid, Id (known record): under review ("1"), returns id. */
	static Object realNameUpdate(Request r) {
		Store db = r.store();
		String uid = text(r.param("Userid"));
		JsonObject u = db.find("user", uid);
		String name = text(r.param("Name")).trim();
		String idCard = text(r.param("IdCard")).trim();
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		if (name.isEmpty() || idCard.isEmpty()) {
			return Reply.fail("请填写姓名和证件号码");
		}
		if (db.first("realname", o -> idCard.equalsIgnoreCase(Store.str(o, "IdCard")) && !uid.equals(Store.str(o, "UserId"))) != null) {
			return Reply.fail("身份证号已存在");
		}
		JsonObject rn = db.first("realname", o -> uid.equals(Store.str(o, "UserId")));
		if (rn == null) {
			rn = new JsonObject();
			rn.addProperty("UserId", uid);
			for (String k : new String[] { "HandFront", "RealNameFront", "RealNameBack" }) {
				rn.add(k, new JsonObject());
			}
			db.insert("realname", rn);
			rn.addProperty("id", Store.str(rn, "ID"));
		}
		rn.addProperty("Name", name);
		rn.addProperty("IdCard", idCard);
		rn.addProperty("Status", "1");
		u.addProperty("IsRealName", "1");
		return Reply.ok().put("id", Store.str(rn, "ID"));
	}

	/** Member/RealName/IdCardExists?Idcard=: 1 while no other user has the number. */
	static Object idCardExists(Request r) {
		String idCard = text(r.param("Idcard")).trim();
		if (r.store().first("realname", o -> idCard.equalsIgnoreCase(Store.str(o, "IdCard"))) != null) {
			return Reply.fail("身份证号已存在");
		}
		return Reply.ok();
	}

	/** Member/RealName/Get?userid=: the record, {} when there is none. */
	static Object realNameGet(Request r) {
		return Reply.ok(realName(r.store(), text(r.param("userid"))));
	}

	static JsonObject realName(Store db, String uid) {
		JsonObject rn = db.first("realname", o -> uid.equals(Store.str(o, "UserId")));
		return rn == null ? new JsonObject() : rn.deepCopy();
	}

	// ---- pay password ----

	/** Member/Safe/Add?userid=&NewPayPwd=: sets (or, after an SMS check, resets) the pay password. */
	static Object safeAdd(Request r) {
		JsonObject u = r.store().find("user", r.param("userid"));
		String pwd = text(r.param("NewPayPwd"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		if (pwd.isEmpty()) {
			return Reply.fail("交易密码不能为空");
		}
		if (!phoneVerified(r.store(), Store.str(u, "MobilePhone"))) {
			return Reply.fail("请先完成短信验证");
		}
		u.addProperty("PayPwd", pwd);
		return Reply.ok();
	}

	/** Member/Safe/Update?userid=&oldPayPwd=&newPayPwd=. */
	static Object safeUpdate(Request r) {
		JsonObject u = r.store().find("user", r.param("userid"));
		String pwd = text(r.param("newPayPwd"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		if (Store.str(u, "PayPwd").isEmpty()) {
			return Reply.fail("请先设置交易密码");
		}
		if (!Store.str(u, "PayPwd").equals(r.param("oldPayPwd"))) {
			return Reply.fail("原交易密码错误");
		}
		if (pwd.isEmpty()) {
			return Reply.fail("交易密码不能为空");
		}
		u.addProperty("PayPwd", pwd);
		return Reply.ok();
	}

	/** Member/Safe/Validate?userid=&NewPayPwd=: 1 when it is the pay password. */
	static Object safeValidate(Request r) {
		JsonObject u = r.store().find("user", r.param("userid"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		if (Store.str(u, "PayPwd").isEmpty()) {
			return Reply.fail("请先设置交易密码");
		}
		if (!Store.str(u, "PayPwd").equals(r.param("NewPayPwd"))) {
			return Reply.fail("交易密码错误");
		}
		return Reply.ok();
	}

	/** Member/Safe/IsSafe?userid=: {code:1, SafeStatus:true|false}. */
	static Object isSafe(Request r) {
		JsonObject u = r.store().find("user", r.param("userid"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		return Reply.ok().put("SafeStatus", !Store.str(u, "PayPwd").isEmpty());
	}

	// ---- helpers (also for tests and the other areas) ----

	/** The user whose login name (case-insensitive) or system account is name, or null. */
	public static JsonObject findUser(Store store, String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		return store.first("user", u -> name.equalsIgnoreCase(Store.str(u, "LoginName"))
				|| name.equals(Store.str(u, "Account")));
	}

	/** The user registered with the phone, or null. */
	public static JsonObject phoneUser(Store store, String phone) {
		return store.first("user", u -> phone.equals(Store.str(u, "MobilePhone")));
	}

	/** Adds a registered user (as Usercenter/User/Reg does, without the checks) and returns its record. */
	public static JsonObject addUser(Store store, String loginName, String password, String phone) {
		JsonObject u = new JsonObject();
		u.addProperty("LoginName", loginName);
		u.addProperty("Password", password);
		u.addProperty("MobilePhone", phone);
		u.addProperty("Token", "");
		u.addProperty("IsRealName", "0");
		u.addProperty("Sex", "");
		u.addProperty("OperatorRemark", "");
		u.addProperty("PayPwd", "");
		u.addProperty("RegDate", now());
		u.add("RegArea", ref("", ""));
		store.insert("user", u);
		String id = Store.str(u, "ID");
		u.addProperty("id", id);
		u.addProperty("Account", String.valueOf(80000000L + Long.parseLong(id)));
		return u;
	}

	/** The last SMS code sent to the phone (as the log shows it), or null. */
	public static String lastSmsCode(StubServer s, String phone) {
		String code = null;
		for (String line : s.log().toArray(new String[0])) {
			if (line.startsWith("SMS " + phone + ":")) {
				code = line.replaceAll(".*验证码是(\\d{6}).*", "$1");
			}
		}
		return code;
	}

	/** The dictionary item of the TypeKey as a reference {id, Id, ID, Name, name, Code}; unknown ids keep their id as name. */
	static JsonObject dic(Store db, String type, String id) {
		JsonObject d = empty(id) ? null : db.first("dic", o -> type.equalsIgnoreCase(Store.str(o, "TypeKey")) && id.equals(Store.str(o, "id")));
		JsonObject o = ref(id, d == null ? id : Store.str(d, "Name"));
		o.addProperty("Code", d == null ? "" : Store.str(d, "Code"));
		return o;
	}

	/** The area as a reference {id, Id, ID, Name, name, Parent}; unknown ids keep their id as name. */
	static JsonObject area(Store db, String id) {
		JsonObject a = empty(id) ? null : db.first("area", o -> id.equals(Store.str(o, "id")));
		JsonObject o = ref(id, a == null ? id : Store.str(a, "Name"));
		o.add("Parent", a == null ? new JsonObject() : a.get("Parent"));
		return o;
	}
}
