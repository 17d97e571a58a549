package com.fenrenex.congxin.stub.server;

import static com.fenrenex.congxin.stub.server.Store.empty;
import static com.fenrenex.congxin.stub.server.Store.now;
import static com.fenrenex.congxin.stub.server.Store.text;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's backend (the "cxwl" API server): the stub server's routes for
 * balance, bills, bank cards, withdraw, recharge orders, pay, coupons, red packets, bonuses, refunds.
 *
 * Fields written on records of other areas' tables:
 *   "user" (AccountRoutes): Balance (money text, "0" when absent), read by WorkRoutes too.
 *
 * Tables of this area:
 * "recharge" (top-up orders): ID, UserId, Money, PayType (0 银联, 1 支付宝, 2 微信), State (0 unpaid,
 *   1 paid), Tn (UnionPay), TxnTime, PrepayId (WeChat), CreateDate, PayInfoId (the bill once paid).
 *   An order is paid only by the payment network's notice (Pay/Orders/UnionPayNotify, TenPayNotify,
 *   AliNotify, which the payment stand-ins post when a test set them to paid); the order queries
 *   answer data.State as stored.
 * "payinfo" (bills, models/PayInfoModel + PayResultInfoModel): id, ID, UserId, Type ("0" income,
 *   "1" expense), BusinessType (int: 0 online pay of a work, 1 refund, 2 bonus, 3 top-up, 4 red
 *   packet, 5 withdraw), PayCode, PayMoney, PayTime, ScheduleId (int: 0 failed, 1 refunding,
 *   2 withdrawing, 3 done), PayType (int channel of a top-up), DataId (work / order id), DataName,
 *   Remark, RecevieUser {id,Name}, PayableMoney, PaidMoney, PaidAgencyFee, IsUseCoupon, CouponId,
 *   IsClose ("false"/"true"), CloseDate, RefoundCompleteTime, EnchashmentCompleteTime (set when done).
 *   Refunds (ScheduleId 1) and withdrawals (2) wait for the back office: {@link #complete}.
 * "coupon" (CouponModel): id, ID, UserId, CouponMoney (number), StartDate, EndDate, Status ("0" unused,
 *   "1" expired, "2" used; an unused coupon past its EndDate turns "1" when read), Flag ("1" new: issued
 *   within 3 days, "2" expiring within 3 days, "3" other; computed when listed). Issued by {@link #giveCoupon}.
 * "bankcard" (BankModel): id, ID, UserID (int), BankName, UserName, BankCardNumber, IsDefault (bool).
 *
 * Paying a work (Pay/PayInfo/Add BusinessType 0) sets the "work" record's (WorkRoutes) Status "0" -> "1";
 * a refund request sets it "4" and IsRefounding "true", cancelling it (CloseRefound) sets it back.
 * Work money: remuneration = WorkMoney x HiredNumber (a long-term work's WorkMoney is the monthly wage),
 * agency fee (deposit) = remuneration x SYS_AGENCY_FEE %; a long-term work pays the fee only.
 * The pay password check (Member/Safe/Validate) is AccountRoutes'.
 */
public class MoneyRoutes {

	static void register(StubServer s) {
		// ---- recharge orders ----
		s.route("Pay/Orders/GetTnCode", r -> newOrder(r, 0));
		s.route("Pay/Orders/CreateOrder", r -> newOrder(r, 1));
		s.route("Pay/Orders/Unifiedorder", r -> newOrder(r, 2));
		s.route("Pay/Orders/Query", r -> {
			JsonObject o = r.store().find("recharge", r.param("orderId"));
			if (o == null || !Store.str(o, "TxnTime").equals(r.param("txnTime"))) {
				return Reply.fail("订单不存在");
			}
			return orderState(o);
		});
		s.route("Pay/Orders/TenPayQuery", r -> {
			JsonObject o = r.store().find("recharge", r.param("out_trade_no"));
			return o == null ? Reply.fail("订单不存在") : orderState(o);
		});
		s.route("Pay/Orders/UnionPayNotify", r -> notice(r, "Tn", r.param("tn"), "00".equals(r.param("respCode"))));
		s.route("Pay/Orders/TenPayNotify", r -> notice(r, "PrepayId", r.param("prepay_id"), "SUCCESS".equals(r.param("result_code"))));
		s.route("Pay/Orders/AliNotify", r -> notice(r, "ID", r.param("out_trade_no"), "TRADE_SUCCESS".equals(r.param("trade_status"))));

		// ---- balance and bills ----
		s.route("Member/Info/GetBalance", r -> {
			if (r.store().find("user", r.param("userid")) == null) {
				return Reply.fail("用户不存在");
			}
			return Reply.ok().put("banance", balance(r.store(), r.param("userid")));
		});
		s.route("Pay/PayInfo/List", r -> Reply.page(newestFirst(bills(r.store(), r.param("Userid"), String.valueOf(r.intParam("type", 0)))), r));
		s.route("Pay/PayInfo/Get", r -> {
			JsonObject b = r.store().find("payinfo", r.param("id"));
			return b == null ? Reply.fail("记录不存在") : Reply.ok(b);
		});
		s.route("Pay/PayInfo/Add", r -> {
			switch (r.intParam("BusinessType", -1)) {
			case 0:
				return payWork(r);
			case 1:
				return refund(r);
			case 2:
				return bonus(r);
			default:
				return Reply.fail("业务类型不正确");
			}
		});
		s.route("Pay/PayInfo/CloseRefound", MoneyRoutes::closeRefund);
		s.route("Work/WorkInfo/GetPayMoneyInfo", MoneyRoutes::payMoneyInfo);
		s.route("Work/WorkInfo/GetRefoundMoneyInfo", r -> {
			JsonObject w = r.store().find("work", r.param("id"));
			if (w == null || !"1".equals(Store.str(w, "Status"))) {
				return Reply.fail("当前状态不能退款");
			}
			JsonObject data = new JsonObject();
			data.addProperty("CanRefoundMoney", refundable(r.store(), w).toPlainString());
			data.addProperty("WorkCode", Store.str(w, "WorkCode"));
			return Reply.ok(data);
		});
		s.route("Pay/Withdraw/Add", MoneyRoutes::withdraw);
		s.route("Pay/RedPackets/Add", MoneyRoutes::redPacket);

		// ---- bank cards ----
		s.route("Member/Bank/List", r -> {
			String uid = r.param("UserID");
			return Reply.list(r.store().select("bankcard", c -> Store.str(c, "UserID").equals(uid)));
		});
		s.route("Member/Bank/Add", MoneyRoutes::addCard);
		s.routePrefix("Member/Bank/del", r -> r.store().remove("bankcard", r.param("id")) ? Reply.ok() : Reply.fail("银行卡不存在"));

		// ---- coupons ----
		s.route("Pay/UserCoupon/List", r -> {
			int status = r.intParam("Status", 0);
			List<JsonObject> list = coupons(r.store(), r.param("userid"));
			list.removeIf(c -> status == 3 ? "0".equals(Store.str(c, "Status")) : !String.valueOf(status).equals(Store.str(c, "Status")));
			return Reply.page(list, r);
		});
		s.route("Pay/UserCoupon/Statistic", r -> {
			int[] n = new int[3];
			for (JsonObject c : coupons(r.store(), r.param("userid"))) {
				n[c.get("Status").getAsInt()]++;
			}
			JsonObject data = new JsonObject();
			data.addProperty("Unused", n[0]);
			data.addProperty("Expires", n[1]);
			data.addProperty("Used", n[2]);
			return Reply.ok(data);
		});
	}

	public static final int SYS_AGENCY_FEE = 10;
	public static final int SYS_REFOUND_FEE = 50;
	public static final String TRY_HIRING_DAYS = "7";

	// ---- paying a work, refunds, bonuses ----

	/** Work/WorkInfo/GetPayMoneyInfo?id=workId: what paying the work costs (PayMoneyInfoModel). */
	private static Object payMoneyInfo(Request r) {
		JsonObject w = r.store().find("work", r.param("id"));
		if (w == null) {
			return Reply.fail("工作不存在");
		}
		BigDecimal pay = remuneration(w);
		JsonObject data = new JsonObject();
		data.addProperty("Balance", balance(r.store(), Store.str(w.getAsJsonObject("PublishUser"), "id")));
		data.addProperty("IsLongTerm", longTerm(w));
		data.addProperty("SysAgencyFee", SYS_AGENCY_FEE);
		data.addProperty("SysRefoundFee", SYS_REFOUND_FEE);
		data.addProperty("TryHiringDays", TRY_HIRING_DAYS);
		data.addProperty("WorkAgencyFee", agencyFee(w));
		data.addProperty("WorkMoney", pay);
		String code = Store.str(w.getAsJsonObject("WorkType"), "Code");
		data.add("WorkType", Store.ref(longTerm(w) ? "0" : "S".equalsIgnoreCase(code) ? "2" : "1", Store.str(w.getAsJsonObject("WorkType"), "Name")));
		return Reply.ok(data);
	}

	static boolean longTerm(JsonObject w) {
		return "true".equals(Store.str(w, "IsLongTerm"));
	}

	static BigDecimal remuneration(JsonObject w) {
		BigDecimal wage = money(Store.str(w, "WorkMoney"));
		BigDecimal hired = money(Store.str(w, "HiredNumber"));
		return (wage == null ? BigDecimal.ZERO : wage).multiply(hired == null ? BigDecimal.ZERO : hired).setScale(2, RoundingMode.HALF_UP);
	}

	static BigDecimal agencyFee(JsonObject w) {
		return remuneration(w).multiply(BigDecimal.valueOf(SYS_AGENCY_FEE)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
	}

	/** Pay/PayInfo/Add BusinessType 0: the publisher pays a work's remuneration and fee from the balance. */
	private static Object payWork(Request r) {
		Store db = r.store();
		String uid = r.param("Userid");
		JsonObject w = db.find("work", r.param("DataId"));
		if (db.find("user", uid) == null || w == null) {
			return Reply.fail("工作不存在");
		}
		if (!uid.equals(Store.str(w.getAsJsonObject("PublishUser"), "id"))) {
			return Reply.fail("只能为自己发布的工作付款");
		}
		if (!"0".equals(Store.str(w, "Status"))) {
			return Reply.fail("该工作已付款");
		}
		if (money(Store.str(w, "HiredNumber")) == null || money(Store.str(w, "HiredNumber")).signum() <= 0) {
			return Reply.fail("还没有录用人员，不能付款");
		}
		BigDecimal fee = agencyFee(w);
		BigDecimal payable = longTerm(w) ? fee : remuneration(w).add(fee);
		BigDecimal discount = BigDecimal.ZERO;
		JsonObject coupon = null;
		if ("true".equalsIgnoreCase(r.param("IsUseCoupon"))) {
			coupon = db.find("coupon", r.param("CouponId"));
			if (coupon == null || !uid.equals(Store.str(coupon, "UserId")) || !"0".equals(state(coupon))) {
				return Reply.fail("优惠券不可用");
			}
			discount = coupon.get("CouponMoney").getAsBigDecimal().min(fee);
		}
		BigDecimal due = payable.subtract(discount);
		BigDecimal paid = money(r.param("PaidMoney"));
		if (paid == null || paid.subtract(due).abs().compareTo(new BigDecimal("0.005")) > 0) {
			return Reply.fail("付款金额不正确");
		}
		if (due.compareTo(balance(db, uid)) > 0) {
			return Reply.fail("余额不足，请充值后再支付。");
		}
		credit(db, uid, due.negate());
		if (coupon != null) {
			coupon.addProperty("Status", "2");
		}
		w.addProperty("Status", "1");
		JsonObject b = bill(db, uid, "1", 0, due, 3);
		b.addProperty("DataId", Store.str(w, "ID"));
		b.addProperty("DataName", Store.str(w, "Title"));
		b.addProperty("PayableMoney", payable.toPlainString());
		b.addProperty("PaidMoney", due.toPlainString());
		b.addProperty("PaidAgencyFee", fee.subtract(discount).toPlainString());
		b.addProperty("IsUseCoupon", String.valueOf(coupon != null));
		b.addProperty("CouponId", coupon == null ? "" : Store.str(coupon, "ID"));
		ContentRoutes.message(db, uid, 50, "付款成功", "您已为工作“" + Store.str(w, "Title") + "”付款" + due.toPlainString() + "元", Store.str(w, "ID"));
		return Reply.ok().put("id", Store.str(b, "ID"));
	}

	/**
	 * For WorkRoutes' acceptance of a paid temporary or creative work: each hired worker is paid the
	 * wage (income bill, BusinessType 0). A long-term work's wage is not paid through the platform.
	 */
	public static void payHired(Store db, JsonObject w) {
		BigDecimal wage = money(Store.str(w, "WorkMoney"));
		if (longTerm(w) || wage == null || paidBill(db, w) == null) {
			return;
		}
		for (JsonObject a : db.select("apply", a -> Store.str(w, "ID").equals(Store.str(a.getAsJsonObject("Work"), "id"))
				&& "2".equals(Store.str(a, "HiringStatus")))) {
			String worker = Store.str(a.getAsJsonObject("ApplyUser"), "id");
			credit(db, worker, wage);
			JsonObject b = bill(db, worker, "0", 0, wage, 3);
			b.addProperty("DataId", Store.str(w, "ID"));
			b.addProperty("DataName", Store.str(w, "Title"));
			ContentRoutes.message(db, worker, 70, "工资到账", "工作“" + Store.str(w, "Title") + "”的工资" + wage.toPlainString() + "元已到账", Store.str(w, "ID"));
		}
	}

	/** The paid bill of a work, or null. */
	static JsonObject paidBill(Store db, JsonObject w) {
		return db.first("payinfo", b -> b.get("BusinessType").getAsInt() == 0 && "1".equals(Store.str(b, "Type"))
				&& Store.str(w, "ID").equals(Store.str(b, "DataId")));
	}

	/** What a refund of a paid work may give back: the remuneration paid and SYS_REFOUND_FEE % of the fee paid. */
	static BigDecimal refundable(Store db, JsonObject w) {
		JsonObject b = paidBill(db, w);
		if (b == null) {
			return BigDecimal.ZERO;
		}
		BigDecimal fee = money(Store.str(b, "PaidAgencyFee"));
		BigDecimal wage = money(Store.str(b, "PaidMoney")).subtract(fee);
		return wage.add(fee.multiply(BigDecimal.valueOf(SYS_REFOUND_FEE)).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN));
	}

	/** Pay/PayInfo/Add BusinessType 1: the publisher asks for a refund of a paid work (ScheduleId 1, work "4"). */
	private static Object refund(Request r) {
		Store db = r.store();
		String uid = r.param("Userid");
		JsonObject w = db.find("work", r.param("DataId"));
		if (w == null || !Store.str(w.getAsJsonObject("PublishUser"), "id").equals(uid)) {
			return Reply.fail("只能为自己发布的工作申请退款");
		}
		if (!"1".equals(Store.str(w, "Status"))) {
			return Reply.fail("当前状态不能退款");
		}
		BigDecimal amount = money(r.param("PaidMoney"));
		BigDecimal max = refundable(db, w);
		if (amount == null || amount.signum() <= 0) {
			return Reply.fail("请输入退款金额!");
		}
		if (amount.compareTo(max) > 0) {
			return Reply.fail("退款金额不可以超过" + max.toPlainString());
		}
		JsonObject b = bill(db, uid, "0", 1, amount, 1);
		b.addProperty("DataId", Store.str(w, "ID"));
		b.addProperty("DataName", Store.str(w, "Title"));
		b.addProperty("Remark", text(r.param("Remark")));
		b.addProperty("IsClose", "false");
		w.addProperty("Status", "4");
		w.addProperty("IsRefounding", "true");
		return Reply.ok().put("id", Store.str(b, "ID"));
	}

	/** Pay/PayInfo/CloseRefound?workId=: the publisher withdraws the pending refund request. */
	private static Object closeRefund(Request r) {
		Store db = r.store();
		JsonObject w = db.find("work", r.param("workId"));
		JsonObject b = w == null ? null : db.first("payinfo", x -> x.get("BusinessType").getAsInt() == 1
				&& Store.str(w, "ID").equals(Store.str(x, "DataId")) && x.get("ScheduleId").getAsInt() == 1);
		if (b == null || !"4".equals(Store.str(w, "Status"))) {
			return Reply.fail("没有进行中的退款");
		}
		b.addProperty("IsClose", "true");
		b.addProperty("CloseDate", now());
		b.addProperty("ScheduleId", 0);
		w.addProperty("Status", "1");
		w.addProperty("IsRefounding", "false");
		return Reply.ok();
	}

	/** Pay/PayInfo/Add BusinessType 2: the publisher sends a bonus to one hired worker or shares it among all. */
	private static Object bonus(Request r) {
		Store db = r.store();
		String uid = r.param("Userid");
		JsonObject w = db.find("work", r.param("DataId"));
		if (w == null || !Store.str(w.getAsJsonObject("PublishUser"), "id").equals(uid)) {
			return Reply.fail("只能为自己发布的工作发奖金");
		}
		BigDecimal amount = money(r.param("PaidMoney"));
		if (amount == null || amount.signum() <= 0) {
			return Reply.fail("奖金金额不能等于0元！");
		}
		if (amount.compareTo(balance(db, uid)) > 0) {
			return Reply.fail("余额不足，请充值！");
		}
		String one = r.param("ReceiveUserId");
		List<JsonObject> hired = db.select("apply", a -> Store.str(w, "ID").equals(Store.str(a.getAsJsonObject("Work"), "id"))
				&& "2".equals(Store.str(a, "HiringStatus"))
				&& (one == null || one.isEmpty() || one.equals(Store.str(a.getAsJsonObject("ApplyUser"), "id"))));
		if (hired.isEmpty()) {
			return Reply.fail("没有可以接收奖金的人");
		}
		BigDecimal share = amount.divide(BigDecimal.valueOf(hired.size()), 2, RoundingMode.DOWN);
		BigDecimal rest = amount.subtract(share.multiply(BigDecimal.valueOf(hired.size())));
		StringBuilder names = new StringBuilder();
		credit(db, uid, amount.negate());
		for (JsonObject a : hired) {
			JsonObject to = a.getAsJsonObject("ApplyUser");
			BigDecimal part = names.length() == 0 ? share.add(rest) : share;
			credit(db, Store.str(to, "id"), part);
			JsonObject in = bill(db, Store.str(to, "id"), "0", 2, part, 3);
			in.addProperty("DataId", Store.str(w, "ID"));
			in.addProperty("DataName", Store.str(w, "Title"));
			in.addProperty("Remark", text(r.param("Remark")));
			in.add("RecevieUser", Store.ref(Store.str(to, "id"), Store.str(to, "Name")));
			names.append(names.length() == 0 ? "" : ",").append(Store.str(to, "Name"));
		}
		JsonObject out = bill(db, uid, "1", 2, amount, 3);
		out.addProperty("DataId", Store.str(w, "ID"));
		out.addProperty("DataName", Store.str(w, "Title"));
		out.addProperty("Remark", text(r.param("Remark")));
		out.add("RecevieUser", Store.ref(one, names.toString()));
		return Reply.ok().put("id", Store.str(out, "ID"));
	}

	// ---- withdraw and red packets ----

	/** Pay/Withdraw/Add: takes the amount from the balance at once; the bank transfer is pending (ScheduleId 2). */
	private static Object withdraw(Request r) {
		Store db = r.store();
		String uid = r.param("CreateUser.ID");
		JsonObject card = db.find("bankcard", r.param("BankCardID"));
		if (card == null || !Store.str(card, "UserID").equals(uid)) {
			return Reply.fail("请选择银行卡");
		}
		BigDecimal amount = money(r.param("WithDrawMoney"));
		if (amount == null || amount.signum() <= 0) {
			return Reply.fail("取现金额不能等于0元");
		}
		if (amount.compareTo(balance(db, uid)) > 0) {
			return Reply.fail("取现金额不能大于账户余额");
		}
		credit(db, uid, amount.negate());
		JsonObject b = bill(db, uid, "1", 5, amount, 2);
		b.addProperty("DataId", Store.str(card, "ID"));
		b.addProperty("DataName", Store.str(card, "BankName"));
		b.add("RecevieUser", Store.ref(uid, Store.str(card, "UserName")));
		return Reply.ok().put("id", Store.str(b, "ID"));
	}

	/** Pay/RedPackets/Add: a red packet of 0.01-200 from the sender's balance to another user. */
	private static Object redPacket(Request r) {
		Store db = r.store();
		String from = r.param("SendUser.Id");
		String to = r.param("RecevieUser.Id");
		JsonObject receiver = db.find("user", to);
		if (db.find("user", from) == null || receiver == null || from.equals(to)) {
			return Reply.fail("接收人不正确");
		}
		BigDecimal amount = money(r.param("RedPacketsMoney"));
		if (amount == null || amount.compareTo(new BigDecimal("0.01")) < 0 || amount.compareTo(new BigDecimal("200")) > 0
				|| amount.stripTrailingZeros().scale() > 2) {
			return Reply.fail("红包金额不正确");
		}
		if (amount.compareTo(balance(db, from)) > 0) {
			return Reply.fail("余额不足，请充值！");
		}
		credit(db, from, amount.negate());
		credit(db, to, amount);
		String msg = text(r.param("Msg"));
		JsonObject out = bill(db, from, "1", 4, amount, 3);
		out.add("RecevieUser", Store.ref(to, WorkRoutes.userName(receiver)));
		out.addProperty("Remark", msg);
		JsonObject in = bill(db, to, "0", 4, amount, 3);
		in.add("RecevieUser", Store.ref(to, WorkRoutes.userName(receiver)));
		in.addProperty("Remark", msg);
		return Reply.ok().put("id", Store.str(out, "ID"));
	}

	/** The back office finishes a refund (credits it) or a withdrawal (the bank paid it): ScheduleId 3. */
	public static void complete(Store db, String billId) {
		JsonObject b = db.find("payinfo", billId);
		int step = b.get("ScheduleId").getAsInt();
		if (step == 1) {
			credit(db, Store.str(b, "UserId"), money(Store.str(b, "PayMoney")));
			b.addProperty("RefoundCompleteTime", now());
			ContentRoutes.message(db, Store.str(b, "UserId"), 60, "退款已审核", "退款" + Store.str(b, "PayMoney") + "元已退回余额", Store.str(b, "DataId"));
		} else if (step == 2) {
			b.addProperty("EnchashmentCompleteTime", now());
			ContentRoutes.message(db, Store.str(b, "UserId"), 80, "提现成功", "提现" + Store.str(b, "PayMoney") + "元已到账", "");
		} else {
			return;
		}
		b.addProperty("ScheduleId", 3);
	}

	// ---- bank cards ----

	private static Object addCard(Request r) {
		Store db = r.store();
		String uid = r.param("Userid");
		String number = r.param("BankCardNumber");
		if (db.find("user", uid) == null || number == null || number.isEmpty() || r.param("BankName") == null) {
			return Reply.fail("银行卡信息不完整");
		}
		if (db.first("bankcard", c -> Store.str(c, "UserID").equals(uid) && Store.str(c, "BankCardNumber").equals(number)) != null) {
			return Reply.fail("银行卡已存在");
		}
		boolean isDefault = "true".equalsIgnoreCase(r.param("IsDefault"));
		if (isDefault) {
			for (JsonObject c : db.select("bankcard", c -> Store.str(c, "UserID").equals(uid))) {
				c.addProperty("IsDefault", false);
			}
		}
		JsonObject c = new JsonObject();
		String id = db.nextId();
		c.addProperty("ID", id);
		c.addProperty("id", id);
		c.addProperty("UserID", Integer.parseInt(uid));
		c.addProperty("BankName", r.param("BankName"));
		c.addProperty("UserName", text(r.param("UserName")));
		c.addProperty("BankCardNumber", number);
		c.addProperty("IsDefault", isDefault);
		db.insert("bankcard", c);
		return Reply.ok().put("id", id);
	}

	// ---- coupons ----

	/** Gives the user an unused coupon worth money, valid from now for days days. */
	public static JsonObject giveCoupon(Store db, String userId, double money, int days) {
		JsonObject c = new JsonObject();
		String id = db.nextId();
		c.addProperty("ID", id);
		c.addProperty("id", id);
		c.addProperty("UserId", userId);
		c.addProperty("CouponMoney", money);
		c.addProperty("StartDate", now());
		c.addProperty("EndDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + days * DAY)));
		c.addProperty("Status", "0");
		c.addProperty("Flag", "3");
		ContentRoutes.message(db, userId, 100, "获得优惠券", "您获得一张" + money + "元优惠券", "");
		return db.insert("coupon", c);
	}

	private static final long DAY = 24L * 3600 * 1000;

	/** The coupon's state now: an unused coupon past its end date has expired. */
	static String state(JsonObject c) {
		if ("0".equals(Store.str(c, "Status")) && Store.str(c, "EndDate").compareTo(now()) < 0) {
			c.addProperty("Status", "1");
		}
		return Store.str(c, "Status");
	}

	/** The user's coupons, states and flags brought up to date, newest first. */
	static List<JsonObject> coupons(Store db, String userId) {
		String soon = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 3 * DAY));
		String fresh = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() - 3 * DAY));
		List<JsonObject> list = db.select("coupon", c -> userId != null && userId.equals(Store.str(c, "UserId")));
		for (JsonObject c : list) {
			state(c);
			c.addProperty("Flag", Store.str(c, "EndDate").compareTo(soon) < 0 ? "2" : Store.str(c, "StartDate").compareTo(fresh) > 0 ? "1" : "3");
		}
		return newestFirst(list);
	}

	static List<JsonObject> newestFirst(List<JsonObject> list) {
		java.util.Collections.reverse(list);
		return list;
	}

	// ---- recharge orders ----

	private static Object newOrder(Request r, int payType) {
		JsonObject user = r.store().find("user", r.param("UserId"));
		BigDecimal money = money(r.param("Money"));
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		if (money == null || money.signum() <= 0) {
			return Reply.fail("充值金额不正确");
		}
		JsonObject o = new JsonObject();
		o.addProperty("UserId", Store.str(user, "ID"));
		o.addProperty("Money", money.toPlainString());
		o.addProperty("PayType", payType);
		o.addProperty("State", 0);
		o.addProperty("CreateDate", now());
		r.store().insert("recharge", o);
		String id = Store.str(o, "ID");
		JsonObject data = new JsonObject();
		if (payType == 0) {
			String txnTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
			String tn = String.format(Locale.ROOT, "%s%07d", txnTime, Long.parseLong(id));
			o.addProperty("Tn", tn);
			o.addProperty("TxnTime", txnTime);
			data.addProperty("tn", tn);
			data.addProperty("orderId", id);
			data.addProperty("txnTime", txnTime);
			return Reply.ok(data);
		}
		if (payType == 2) {
			String prepayId = "wx" + System.currentTimeMillis() + id;
			o.addProperty("PrepayId", prepayId);
			data.addProperty("appid", "YOUR_WECHAT_APP_ID");
			data.addProperty("partnerid", "1900000109");
			data.addProperty("prepayid", prepayId);
			data.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
			data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			data.addProperty("package", "Sign=WXPay");
			data.addProperty("sign", Integer.toHexString((prepayId + id).hashCode()).toUpperCase(Locale.ROOT));
			data.addProperty("out_trade_no", id);
			return Reply.ok(data);
		}
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + id
				+ "\"&subject=\"余额充值\"&body=\"余额充值\"&total_fee=\"" + money.toPlainString()
				+ "\"&notify_url=\"" + r.server().apiUrl() + "Pay/Orders/AliNotify"
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		info += "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"&sign_type=\"RSA\"";
		return Reply.ok(info);
	}

	private static Reply orderState(JsonObject o) {
		JsonObject data = new JsonObject();
		int state = o.get("State").getAsInt();
		data.addProperty("State", state);
		data.addProperty("trade_state", state == 1 ? "SUCCESS" : "NOTPAY");
		data.addProperty("Money", Store.str(o, "Money"));
		return Reply.ok(data);
	}

	/** The payment network's notice that an order (found by key = value) was paid. */
	private static Object notice(Request r, String key, String value, boolean paid) {
		JsonObject o = r.store().first("recharge", x -> value != null && value.equals(Store.str(x, key)));
		if (o == null) {
			return "fail";
		}
		if (paid && o.get("State").getAsInt() != 1) {
			o.addProperty("State", 1);
			BigDecimal money = money(Store.str(o, "Money"));
			credit(r.store(), Store.str(o, "UserId"), money);
			JsonObject bill = bill(r.store(), Store.str(o, "UserId"), "0", 3, money, 3);
			bill.addProperty("PayType", o.get("PayType").getAsInt());
			bill.addProperty("DataId", Store.str(o, "ID"));
			bill.addProperty("DataName", "余额充值");
			o.addProperty("PayInfoId", Store.str(bill, "ID"));
		}
		return "success";
	}

	// ---- balance and bills ----

	/** The user's balance (0 when never set). */
	public static BigDecimal balance(Store db, String userId) {
		JsonObject u = db.find("user", userId);
		BigDecimal b = money(Store.str(u, "Balance"));
		return b == null ? BigDecimal.ZERO : b;
	}

	/** Adds money (negative: takes it) to the user's balance. */
	public static void credit(Store db, String userId, BigDecimal money) {
		JsonObject u = db.find("user", userId);
		if (u != null) {
			u.addProperty("Balance", balance(db, userId).add(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
		}
	}

	/** Records a bill of the user and returns it. */
	static JsonObject bill(Store db, String userId, String type, int businessType, BigDecimal money, int scheduleId) {
		JsonObject b = new JsonObject();
		String id = db.nextId();
		b.addProperty("ID", id);
		b.addProperty("id", id);
		b.addProperty("UserId", userId);
		b.addProperty("Type", type);
		b.addProperty("BusinessType", businessType);
		b.addProperty("PayCode", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + id);
		b.addProperty("PayMoney", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
		b.addProperty("PayTime", now());
		b.addProperty("ScheduleId", scheduleId);
		b.addProperty("PayType", 0);
		return db.insert("payinfo", b);
	}

	/** A money text as a number, null when it is not one. */
	static BigDecimal money(String s) {
		if (empty(s)) {
			return null;
		}
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static List<JsonObject> bills(Store db, String userId, String type) {
		return db.select("payinfo", b -> userId != null && userId.equals(Store.str(b, "UserId")) && type.equals(Store.str(b, "Type")));
	}
}
