package com.fenrenex.congxin.money;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.EmployWorDetails;
import com.fenrenex.congxin.content.ContentTestCase;
import com.fenrenex.congxin.stub.server.MoneyRoutes;
import com.fenrenex.congxin.stub.server.Store;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the money tests: a logged-in user with a balance and a pay password, works, the password dialog. */
public abstract class MoneyTestCase extends ContentTestCase {

	protected static final String PAY_PWD = "123456";

	/** Paying, withdrawing and refunding raise this app-wide flag; a later test starts without it. */
	@Before
	public void noPendingReload() {
		EmployWorDetails.isFresh = false;
	}

	@After
	public void unpaidAgain() {
		UPPayAssistEx.setPayResult("cancel");
		WXAPIFactory.setPayResult(-2);
		PayTask.setPayResult("6001");
	}

	/** Registers and logs in zhangsan with this balance and pay password PAY_PWD. */
	protected static JsonObject me(String balance) {
		JsonObject me = loginNewUser("zhangsan", "abc123");
		me.addProperty("PayPwd", PAY_PWD);
		me.addProperty("Balance", balance);
		return me;
	}

	/** The user's balance on the server, e.g. "12.5". */
	protected static String balance(JsonObject user) {
		return MoneyRoutes.balance(server.store(), id(user)).stripTrailingZeros().toPlainString();
	}

	/** A temporary work of the publisher at wage per person, waiting for payment, with these workers hired. */
	protected static JsonObject work(JsonObject publisher, String wage, JsonObject... hired) {
		JsonObject w = new JsonObject();
		w.addProperty("Title", "搬家");
		w.addProperty("WorkCode", "W0001");
		w.addProperty("WorkMoney", wage);
		w.addProperty("PeopleCounts", String.valueOf(hired.length + 1));
		w.addProperty("HiredNumber", String.valueOf(hired.length));
		w.addProperty("IsLongTerm", "false");
		w.addProperty("Status", "0");
		JsonObject type = Store.ref("30", "临时");
		type.addProperty("Code", "T");
		w.add("WorkType", type);
		w.add("PublishUser", Store.ref(id(publisher), "zhangsan"));
		server.store().insert("work", w);
		w.addProperty("id", id(w));
		for (JsonObject u : hired) {
			JsonObject a = new JsonObject();
			a.add("Work", Store.ref(id(w), "搬家"));
			a.add("ApplyUser", Store.ref(id(u), u.get("LoginName").getAsString()));
			a.addProperty("HiringStatus", "2");
			server.store().insert("apply", a);
		}
		return w;
	}

	protected static String txt(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the pay password into the open password dialog and confirms it. */
	protected static void payPassword(String pwd) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.pwd)).setText(pwd);
		d.findViewById(R.id.yes).performClick();
	}
}
