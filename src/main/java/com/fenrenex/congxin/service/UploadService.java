/*
 * Background service that uploads queued images one by one to the API server and tracks progress
 * in a notification. onStartCommand takes an image list from the intent and puts each item on a
 * blocking queue. A consumer thread started in the constructor takes each image, waits three
 * seconds and posts it to a main-thread Handler, which bumps the progress counter and starts an
 * async POST. Both response paths, and a missing file, end in delteNotification, which clears the
 * progress notification once the counter reaches the list size. Failed uploads collect in
 * failureList and raise a separate notification.
 */
package com.fenrenex.congxin.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Image;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {

	/**
	 * Current batch; each start command replaces it, and its size is the progress maximum.
	 */
	List<Image> list = new ArrayList<Image>();
	List<Image> failureList = new ArrayList<Image>();
	NotificationManager mNotificationManager;
	NotificationCompat.Builder mBuilder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 1.定义一个阻塞队列，用来存放待上传的图片
	BlockingQueue<Image> sharedQueue = new LinkedBlockingQueue<Image>();
	// 2.创建并启动消费者线程
	public UploadService() {
		// The thread runs for the life of the process. handler is already set here, because field
		// initialisers run before the constructor body.
		Thread consThread = new Thread(new Consumer(sharedQueue));
		consThread.start();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Registered here rather than in the constructor because registerReceiver needs the base
		// context, which is only attached at this point. It receives the broadcast sent by the
		// failure notification's content intent.
		OnClickReceiver receiver = new OnClickReceiver();
		IntentFilter intentFilter = new IntentFilter("congxin.OnClickReceiver");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service.
		if(intent != null) {
            list = (ArrayList<Image>)intent.getSerializableExtra("imageList");
            if(list.size() > 0) {
				showNotification();
                putTake(list);
            }
		}
		return super.onStartCommand(intent, flags, startId);
	}

    private void putTake(List<Image> list) {
        for (Image i : list) {
            try {
                sharedQueue.put(i);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

	// 3.消费者线程：每隔3秒从队列取出一张图片交给handler上传
	class Consumer implements Runnable {
		private final BlockingQueue<Image> sharedQueue;

		public Consumer(BlockingQueue<Image> sharedQueue) {
			this.sharedQueue = sharedQueue;
		}

		@Override
		public void run() {
			while (true) {
				try {
					Image i = sharedQueue.take();
					// Keeps hand-offs at least three seconds apart; the upload itself happens on
					// the handler's thread.
					Thread.sleep(3000);
					Message msg = handler.obtainMessage();
					msg.obj = i;
					handler.sendMessage(msg);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	public PendingIntent getDefalutIntent(int flags) {
		Intent intent = new Intent("congxin.OnClickReceiver");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, flags);
		return pendingIntent;
	}

	/**
	 * One-based index of the next image to announce. It is incremented before each upload starts,
	 * so after n hand-offs it equals n + 1.
	 */
	int progress = 1;

	public void showNotification() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("正在上传图片")
				.setContentText("第1张")
				.setTicker("正在上传图片").setWhen(System.currentTimeMillis())
				.setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false)
				.setSmallIcon(R.drawable.icon)
				.setProgress(list.size(), progress, false);
		mNotificationManager.notify(1, mBuilder.build());
	}

	private void updateNotification(String title,String text,String Ticker) {
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		mBuilder.setTicker(Ticker);
		mBuilder.setProgress(list.size(), progress, false);
		mNotificationManager.notify(1, mBuilder.build());
	}

	private void delteNotification(){
		// Cancels and resets once the counter reaches the batch size. A one-image batch reaches 2
		// before its upload, so its completion cancels at once.
		if(progress >= list.size()) {
			mNotificationManager.cancel(1);
			progress = 1;
			list.clear();
		}
	}
	//上传失败的提示
	public void showNotificationOnFailure(String title,String text,String Ticker) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(title).setContentText(text)
				.setContentIntent(getDefalutIntent(PendingIntent.FLAG_CANCEL_CURRENT))
				.setTicker(Ticker).setWhen(System.currentTimeMillis()).setOngoing(false)
				.setSmallIcon(R.drawable.icon);
		// Id 2 keeps this apart from the progress notification (id 1), so cancelling progress does
		// not remove it.
		mNotificationManager.notify(2, mBuilder.build());
	}

	private void upload(final Image image) throws Exception{
        RequestParams params = new RequestParams();
        // A missing file skips the request but still runs the completion check.
        if(!new File(image.getFilePath()).exists()) {
            delteNotification();
            return;
        }
        try {
			params.put("file", new File(image.getFilePath()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
        client.post(this, Config.URL_API_SERVER + Config.URL_UPLOAD_IMAGE + "?resId=" + image.getResId() ,params, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
                    JSONObject json = new JSONObject(responseString);
                    // optInt yields 0 when code is absent, so a reply without a code counts as a
                    // failure.
                    if(json.optInt("code") != 1){
						failureList.add(image);
						showNotificationOnFailure("您有图片上传失败", image.getActivityName() + "的图片上传失败了", "您有图片上传失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                delteNotification();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				failureList.add(image);
				showNotificationOnFailure("您有图片上传失败", image.getActivityName() + "的图片上传失败了", "您有图片上传失败");
                delteNotification();
			}
		});
	}

	class OnClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
                updateNotification("正在上传图片", "第" + progress + "张", "正在上传图片");
				progress ++;
				upload((Image)msg.obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
}
