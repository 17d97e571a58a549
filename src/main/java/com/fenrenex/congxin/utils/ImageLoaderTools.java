/*
 * Sets up the app-wide Universal Image Loader singleton and supplies display options for it.
 * Constructing ImageLoaderTools configures the loader with caches, a thread pool, default options
 * and a downloader that sends the stored login cookie. This must happen before any ImageLoader
 * display call. The two static option builders use the same placeholder image and differ only in
 * whether loaded images are cached in memory and on disk.
 */
package com.fenrenex.congxin.utils;

import android.content.Context;

import com.fenrenex.congxin.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ImageLoaderTools {
	private Context mContext;

	public ImageLoaderTools(Context context) {
		this.mContext = context;
		initImageLoader();
	}

	/**
	 * The memory cache holds at most 2 MB and evicts the least frequently used images; the disk
	 * cache in the app's cache directory has no size limit and names files by the MD5 of the URI.
	 * LIFO means the most recently queued image loads first, on three threads below normal
	 * priority.
	 */
	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// 缓存的最大字节数
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(
						new UnlimitedDiskCache(StorageUtils
								.getCacheDirectory(mContext)))
				.defaultDisplayImageOptions(initImageLoaderOptions())
				.imageDownloader(new CustomImageDownloader(mContext))
				.writeDebugLogs().build();
		// The library ignores a second init on an already configured instance, so calling
		// initImageLoader again does not apply a new configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Default options: account_dark shows while loading, for empty URIs and on failure, and
	 * results are cached in memory and on disk.
	 */
	public static DisplayImageOptions initImageLoaderOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.account_dark)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.account_dark)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.account_dark)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).build();

		return options;
	}

	/**
	 * Same placeholders as the defaults but with no caching, so each display using these options
	 * fetches the image again.
	 */
	public static DisplayImageOptions clearImageLoaderOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.account_dark)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.account_dark)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.account_dark)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(false).build();

		return options;
	}

	/**
	 * Inner rather than static because it reads the enclosing instance's mContext on every
	 * request.
	 */
	private class CustomImageDownloader extends BaseImageDownloader {
		public CustomImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected HttpURLConnection createConnection(String url, Object extra)
				throws IOException {
			HttpURLConnection conn = super.createConnection(url, extra);
			// The cookie is read from preferences on every connection, so a cookie saved later by
			// setAuthCookie applies to the next download.
			conn.setRequestProperty("Cookie",
					PreferenceUtils.getAuthCookie(mContext));
			// Asks the server to close the connection after each response instead of keeping it
			// alive.
			conn.setRequestProperty("Connection", "Close");
			return conn;
		}
	}

}
