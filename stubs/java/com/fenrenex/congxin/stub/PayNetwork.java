package com.fenrenex.congxin.stub;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Part of the payment stand-ins (WeChat, UnionPay, Alipay): the payment network's notice to the
 * merchant's server that an order was paid. In this build the stub server plays both, so the
 * notice is a form POST to a notify address of the stub server. Used only when a test has set a
 * payment stand-in to paid.
 */
public final class PayNetwork {
	private PayNetwork() {
	}

	/** Posts the notice and waits for the answer; false if it could not be delivered. */
	public static boolean notifyPaid(String url, Map<String, String> params) {
		if (url == null || url.length() == 0) {
			return false;
		}
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			if (in != null) {
				while (in.read() >= 0) {
				}
				in.close();
			}
			c.disconnect();
			return status == 200;
		} catch (Exception e) {
			return false;
		}
	}

	/** Posts the notice off the main thread (when there is one), then runs then on the main thread. */
	public static void notifyPaidThen(final String url, final Map<String, String> params, final Runnable then) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (url == null) {
			main.post(then);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifyPaid(url, params);
				main.post(then);
			}
		}).start();
	}

	/** The stub server's notify address for a provider: the app's API address + path. */
	public static String merchantUrl(String path) {
		String base = com.fenrenex.congxin.config.Config.URL_API_SERVER;
		return base == null ? null : base + path;
	}
}
