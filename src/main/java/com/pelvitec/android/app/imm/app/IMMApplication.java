/*
 * On application start, runs the parent's setup and then a fixed sequence: creates and registers
 * the WeChat API handle, sets up the RongIM messaging SDK with custom message types and providers,
 * starts xUtils, picks and creates a working directory, and configures the global ImageLoader. The
 * results are shared through the public static fields path and api, which other code can read once
 * onCreate has run.
 */
package com.pelvitec.android.app.imm.app;

import android.content.Context;
import android.os.Environment;

import com.obnerel.android.core.util.AndroidUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelvitec.android.core.app.SevenApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.app.DemoContext;
import io.rong.app.RongCloudEvent;
import io.rong.app.message.AgreedFriendRequestMessage;
import io.rong.app.message.QFHongbaoMessage;
import io.rong.app.message.provider.ContactNotificationMessageProvider;
import io.rong.app.message.provider.NewDiscussionConversationProvider;
import io.rong.app.message.provider.QFHongbaoMessageProvider;
import io.rong.app.message.provider.RealTimeLocationMessageProvider;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import java.io.File;

import org.xutils.x;

public class IMMApplication extends SevenApplication {

	public static String path;
	public static IWXAPI api;
	/**
	 * Evaluated once when the class loads, and used only when external storage is reported as
	 * mounted.
	 */
	private static File sdcardDir = Environment.getExternalStorageDirectory();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate so the parent's setup is complete before any SDK is
		// initialized.
		init();
	}

	private void init() {
		initWeChat();
		initRongIM();
		initXUtils();
		initFilePath();
		initImageLoader(this);
	}

	/**
	 * 初始化微信分享
	 */
	private void initWeChat() {
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
		api.registerApp("WECHAT_APP_ID");
	}

	private void initXUtils() {
		x.Ext.init(this);
		x.Ext.setDebug(false); // 不输出debug日志
	}

	private void initFilePath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The path ends with "/qiaofen/", so callers can append a file name directly without
			// adding a separator.
			path = sdcardDir.getAbsolutePath() + "/" + "qiaofen" + "/";
		} else {
			path = getFilesDir().getAbsolutePath() + "/"
					+ "qiaofen" + "/";
		}
		File file = new File(path);
		if (file != null) {
			if (!file.exists()) {
				// mkdirs also creates any missing parent directories.
				file.mkdirs();
			}
		}
	}

	/**
	 * 初始化RongIM
	 */
	private void initRongIM() {
		// Application.onCreate runs once in every process of the app, so SDK setup is limited to
		// the main process and the "io.rong.push" process; the hongbao message type and its
		// provider are registered in both.
		if (getApplicationInfo().packageName.equals(AndroidUtils
				.getCurProcessName(this))
				|| "io.rong.push".equals(AndroidUtils
				.getCurProcessName(this))) {
			/**
			 * IMKit SDK调用第一步 初始化
			 */
			RongIM.init(this);
			//注册自定义消息
			RongIM.registerMessageType(QFHongbaoMessage.class);
			RongIM.registerMessageTemplate(new QFHongbaoMessageProvider());

			// Event listeners, DemoContext and the remaining message types and templates are set
			// up only in the main process.
			if (getApplicationInfo().packageName.equals(AndroidUtils
					.getCurProcessName(getApplicationContext()))) {

				/**
				 * 融云SDK事件监听处理
				 * 注册相关代码，只需要在主进程里做。
				 */
				RongCloudEvent.init(this);
				DemoContext.init(this);

				// If any registration throws, the registrations after it are skipped, but the
				// exception is only printed and startup continues.
				try {

					RongIM.registerMessageType(AgreedFriendRequestMessage.class);
					RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
					RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
					RongContext.getInstance().registerConversationTemplate(new NewDiscussionConversationProvider());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Must run before the ImageLoader singleton is used; the disk cache limit is 50 * 1024 * 1024
	 * = 52,428,800 bytes, and LIFO order loads the most recently requested images first.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);

		config.threadPriority(3); // 线程优先级
		// The memory cache keeps one decoded size per image URI instead of several.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50MB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// 初始化ImageLoader
		ImageLoader.getInstance().init(config.build());
	}


}
