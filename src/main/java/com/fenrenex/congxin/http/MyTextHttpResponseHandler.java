/*
 * Base response handler for loopj text requests that carries a settable Context for user feedback.
 * onSuccess does nothing, so subclasses put their handling there and call super. onFailure uses
 * the context in every branch, so setContext must be called before it runs. A 401 opens
 * LoginActivity and shows a re-login toast; every other status, listed or not, shows the same
 * retry toast.
 */
package com.fenrenex.congxin.http;

import android.content.Context;
import android.content.Intent;

import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.utils.PublicMethod;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * @Description: http请求结果回调处理类，多一个上下文参数，错误信息统一提醒
 */
public class MyTextHttpResponseHandler extends TextHttpResponseHandler {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 获取上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 设置上下文
	 * 
	 * @param context
	 *            上下文
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @Title onSuccess
	 * @param statusCode
	 *            结果码
	 * @param headers
	 *            返回头信息
	 * @param responseString
	 *            返回结果字符串
	 * @see TextHttpResponseHandler#onSuccess(int, Header[], String)
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {

	}

	/**
	 * @Title onFailure
	 * @param statusCode
	 *            结果码
	 * @param headers
	 *            返回头信息
	 * @param responseString
	 *            返回结果字符串
	 * @param throwable
	 *            异常信息
	 * @see TextHttpResponseHandler#onFailure(int, Header[], String, Throwable)
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// The explicit cases from 400 to 503, other than 401, show the same message as default;
		// only 401 behaves differently.
		switch (statusCode) {
		case 400:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 401:
			// Starting an activity from this context needs one that can launch activities, such as
			// the Activity the fragments pass in.
			context.startActivity(new Intent(context, LoginActivity.class));
			PublicMethod.showToastMessage(context, "登录状态过期，请重新登陆！");

			break;
		case 402:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 403:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 404:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 407:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 415:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 500:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 501:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 502:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		case 503:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");

			break;
		default:
			PublicMethod.showToastMessage(context, "请求失败，请稍后重试！ ");
			break;
		}
	}

}
