/*
 * Streams a URL, first passed through Utils.converUrl, into a local file in 1024-byte chunks,
 * reporting percent progress through an optional callback on the calling thread. It returns the
 * file's absolute path, or an empty string when any step fails.
 */
package com.fenrenex.congxin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

	public interface HttpClientPostCallbackHandler {
		public void onPostData(int currentSize);
	}

	public static String downloadFile(String urlStr, File file,
			HttpClientPostCallbackHandler callbackHandler) throws IOException {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(Utils.converUrl(urlStr));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase gets a timeout here; no read timeout is set.
			conn.setConnectTimeout(5000);
			// This is -1 when the server sends no length; then no per-chunk progress is reported,
			// only a single 100 after the loop.
			int contentLength = conn.getContentLength();
			is = conn.getInputStream();
			// Missing parent directories are created; file.getParentFile() must be non-null, so
			// file needs a parent path.
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int ch = -1;
			int count = 0;
			// ch is the count actually read, which may be under 1024; only that many bytes are
			// written and counted.
			while ((ch = is.read(buf)) != -1) {
				fos.write(buf, 0, ch);
				fos.flush();
				count += ch;
				if (callbackHandler != null && contentLength > 0) {
					// E.g. 1024 of 2048 bytes gives 0.5, reported as 50; the int cast truncates,
					// so 1023 of 2048 gives 49.
					float progress = count / (float) contentLength;
					callbackHandler.onPostData((int) (progress * 100));
				}
			}
			if (callbackHandler != null && contentLength <= 0) {
				callbackHandler.onPostData(100);
			}
			fos.close();
			is.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Utils.print("download file an error" + e);
		} finally {
			// Closes the streams when an exception skipped the closes above; an IOException from
			// these closes reaches the caller, which is why the method declares it.
			if (fos != null)
				fos.close();
			if (is != null)
				is.close();
		}
		return "";
	}
}
