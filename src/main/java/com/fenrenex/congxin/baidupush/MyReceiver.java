/*
 * Turns push broadcasts into navigation. For the Login action it parses the Json extra as a JSON
 * object and reads type, id and applyid. It then starts the screen that the type selects, passing
 * those values as extras. Other registered actions, such as the time tick, reach onReceive and do
 * nothing. If the JSON is malformed or any of the three keys is missing, a JSONException is
 * thrown, which is only logged, and no screen opens.
 */
package com.fenrenex.congxin.baidupush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.BrosePostActivity;
import com.fenrenex.congxin.activitys.EmployEvaluateActivity;
import com.fenrenex.congxin.activitys.EmployWorDetails;
import com.fenrenex.congxin.activitys.ForumSecondActivity;
import com.fenrenex.congxin.activitys.MessageChatActivity;
import com.fenrenex.congxin.activitys.MyAccountActivity;
import com.fenrenex.congxin.activitys.MyCouponActivity;
import com.fenrenex.congxin.activitys.PersonInfoActivity;
import com.fenrenex.congxin.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("Login")) {
			try {
				JSONObject jsonObject = new JSONObject(
						intent.getStringExtra("Json"));
				Utils.print("通知==========" + jsonObject);
				// getInt also accepts a numeric string, so a type of "20" or 20 both select case
				// 20.
				starActivity(context, jsonObject.getInt("type"),
						jsonObject.getString("id"),
						jsonObject.getString("applyid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据消息跳转
	 * 
	 * @param context
	 * @param type
	 *            消息类型
	 * @param id
	 *            活动ID或者帖子ID
	 * @param applyid
	 *            逗号拼接的ID
	 */
	private void starActivity(Context context, int type, String id,
			String applyid) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an activity;
		// without it, startActivity from here throws.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A type with no matching case starts nothing.
		switch (type) {
		case 0:
			// 零工面试
			if (applyid.indexOf(",") != -1) {
				intent.setClass(context, PersonInfoActivity.class);
				// eresume是从消息跳转到简历的标志
				intent.putExtra("Flag", "eresume");
				// status是初次记录从消息界面跳入简历的状态，该状态用于聘用标志的显示
				intent.putExtra("status", 10);
				intent.putExtra("workId", id);
				intent.putExtra("appUser_id", applyid.split(",")[0]);
				intent.putExtra("id", applyid.split(",")[1]);
				context.startActivity(intent);
			}
			break;
		case 20:
			// 审核通过
			intent.setClass(context, EmployWorDetails.class);
			intent.putExtra("workId", id);
			context.startActivity(intent);
			break;
		case 30:
			// 审核未通过
			intent.setClass(context, EmployWorDetails.class);
			intent.putExtra("workId", id);
			context.startActivity(intent);
			break;
		case 40:
			// 工作已下架
			intent.setClass(context, EmployWorDetails.class);
			intent.putExtra("workId", id);
			context.startActivity(intent);
			break;
		case 50:
			// 企业账户支付工资
			intent.setClass(context, MyAccountActivity.class);
			context.startActivity(intent);
			break;
		case 60:
			// 企业退款已审核
			intent.setClass(context, MyAccountActivity.class);
			context.startActivity(intent);
			break;
		case 70:
			// 企业支付工资
			intent.setClass(context, MyAccountActivity.class);
			context.startActivity(intent);
			break;
		case 80:
			// 企业数据统计导出完毕
			intent.setClass(context, MyAccountActivity.class);
			context.startActivity(intent);
			break;
		case 90:
			// 雇工评价企业
			intent.setClass(context, EmployEvaluateActivity.class);
			intent.putExtra("id", id);
			// status goes as the String "1" here but as the int 10 in case 0, so each target must
			// read it with the matching getter.
			intent.putExtra("status", "1");
			context.startActivity(intent);
			break;
		case 100:
			// 平台发放优惠券 有效次数是0
			intent.setClass(context, MyCouponActivity.class);
			context.startActivity(intent);
			break;
		case 105:
			// 平台发放优惠券 有效次数是不为0
			intent.setClass(context, MyCouponActivity.class);
			context.startActivity(intent);
			break;
		case 110:
			// 雇工获得兼职，并更新雇工信息
			intent.setClass(context, EmployWorDetails.class);
			intent.putExtra("workId", id);
			context.startActivity(intent);
			break;
		case 125:
			// 兼职雇工与企业解除兼职关系
			intent.setClass(context, EmployWorDetails.class);
			intent.putExtra("workId", id);
			context.startActivity(intent);
			break;
		case 130:
			// 平台实名认证审核失败
			intent.setClass(context, AuthenticationActivity.class);
			// Flag is an int here, a String in case 0 and a boolean in case 150. Each target reads
			// it by its own type.
			intent.putExtra("Flag", 1);
			context.startActivity(intent);
			break;
		case 135:
			// 企业评价雇工
			intent.setClass(context, EmployEvaluateActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("status", "1");
			context.startActivity(intent);
			break;
		case 145:
			// 浏览帖子
			intent.setClass(context, BrosePostActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
			break;
		case 150:
			// 论坛父级回复消息 跳转到详情
			intent.setClass(context, ForumSecondActivity.class);
			intent.putExtra("Flag", true);
			// Index 1 is read, so applyid needs at least two comma-separated fields. For example,
			// "a,b" passes b as id.
			intent.putExtra("id", applyid.split(",")[1]);
			context.startActivity(intent);
			break;
		case 200:
			// 小助手聊天
			intent.setClass(context, MessageChatActivity.class);
			// applyid needs at least three fields. For example, "7,3,9" gives DataId 7,
			// CreateUserID 3 and RecevieUserID 9.
			intent.putExtra("CreateUserID", applyid.split(",")[1]);
			intent.putExtra("RecevieUserID", applyid.split(",")[2]);
			intent.putExtra("DataId", applyid.split(",")[0]);
			context.startActivity(intent);
			break;
		}
	}

}
