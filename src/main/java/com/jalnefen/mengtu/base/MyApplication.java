/*
 * Application object that, at process start, sets up an ACache directory, crash reporting (sending
 * earlier reports), the image loader, Umeng push handlers and a default location provider. It
 * keeps a list of activities that exit() finishes before killing the process, and a shared DB
 * manager that is opened lazily. Most other methods are small accessors over SharedPreferences,
 * mostly the multi-process "user_info" file, and each one builds a new SPUtil per call. Push
 * registration results are broadcast as CALLBACK_RECEIVER_ACTION, and custom notification clicks
 * open MainActivity with the message payload.
 */
package com.jalnefen.mengtu.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalnefen.mengtu.MainActivity;
import com.jalnefen.mengtu.R;
import com.jalnefen.mengtu.helper.DBDevicesManger;
import com.jalnefen.mengtu.util.ACache;
import com.jalnefen.mengtu.util.CrashHandler;
import com.jalnefen.mengtu.util.FileUtil;
import com.jalnefen.mengtu.util.MyTools;
import com.jalnefen.mengtu.util.SP;
import com.jalnefen.mengtu.util.SPUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.community.location.DefaultLocationImpl;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Broadcast with no extras after registration or unregistration, so receivers must look up the
	 * current state themselves.
	 */
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	private static final String TAG = MyApplication.class.getName();
	/**
	 * Activities stay listed until they are destroyed (removeActivity), ClearAllActivity or exit.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	/**
	 * In-memory only, so it resets to false on every process start.
	 */
	private boolean isFromSeting=false;
	/**
	 * Static so it is shared across calls; CloseDBManger nulls it, so the next getDBManger builds
	 * a fresh manager.
	 */
	private static DBDevicesManger dataManger;


	private ACache cache;
	private PushAgent mPushAgent;
	/**
	 * Static fields assigned in initPushUMInfo during onCreate; they are null until then.
	 */
	public static IUmengRegisterCallback mRegisterCallback;
	public static IUmengUnregisterCallback mUnregisterCallback;

	@Override
	public void onCreate() {
		super.onCreate();
		// 获取ACache实例
		cache = ACache.get(FileUtil.getDir(this.getApplicationContext(), "Cache"));
		//获取程序异常报告实例
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		// 发送以前没发送的报告
		crashHandler.sendPreviousReportsToServer();

		initImageLoader(getApplicationContext());

		//初始化友盟推送
		initPushUMInfo();


		LocationSDKManager.getInstance().addAndUse(new DefaultLocationImpl());


	}

    /**
     * Returns TelephonyManager.getDeviceId directly, which can be null where no device ID is
     * available, and it needs the phone-state permission.
     */
    public static  String getIMEI(Context ctx) {
        TelephonyManager TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyMgr.getDeviceId();
    }

    /**
     * Duplicates are allowed: adding an activity twice lists it twice, and removeActivity drops
     * only the first entry.
     */
    public void addActivity(Activity act) {
		mList.add(act);
	}

	public void removeActivity(Activity act) {
		mList.remove(act);
	}

	/**
	 * Only forgets the listed activities; none of them is finished.
	 */
	public void ClearAllActivity() {
		mList.clear();
	}

	public void exit() {
		try {
			// An exception while finishing stops the loop but not the shutdown in finally, which
			// always reports the kill to analytics and ends the process, so no code after exit()
			// runs.
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MobclickAgent.onKillProcess(this);
			ActivityManager mActivityManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			mActivityManager.killBackgroundProcesses(this.getPackageName());
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	public boolean isFromSeting() {
		return isFromSeting;
	}

	public void setIsFromSeting(boolean isFromSeting) {
		this.isFromSeting = isFromSeting;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only a hint to the VM, given after the framework's low-memory callback.
		System.gc();
	}

	public ACache getCache() {
		return cache;
	}

	public void setCache(ACache cache) {
		this.cache = cache;
	}

	/*
	 * DBDevicesManger实例
	 */
	public DBDevicesManger getDBManger() {
		// Built lazily; if opening fails the error is printed and thrown to the caller.
		if (dataManger == null)
			dataManger = new DBDevicesManger(getApplicationContext());
		// Reopens a cached manager whose DB is no longer open, so callers get an opened manager
		// unless openDB throws.
		if (!dataManger.isDbOpen()) {
			try {
				dataManger.openDB();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		return dataManger;
	}
	
	public void CloseDBManger(){
		// When the DB is already closed this does nothing and keeps the manager instance.
		if(dataManger != null && dataManger.isDbOpen()){
			dataManger.closeDB();
			dataManger = null;
		}
	}

	private void initImageLoader(Context context) {
		// Priority 2 is low on the 1–10 thread scale; LIFO loads the newest requests first; the
		// disk cache is capped at 60*1024*1024 = 62,914,560 bytes; weak references let the GC
		// reclaim cached bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache())
				.diskCacheSize(60 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
		// Both caches are wiped on every process start, so images are downloaded again after each
		// launch.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * 用于判断当前版本是否第一次使用应用
	 * @return
	 */
	public boolean isFirstUse(){
		// The key is the version string, so each new version reads true until MarketUse writes
		// false for that key.
		return SP.getSp(this).getBoolean(MyTools.getVersionStr(this), true);
	}
	
	public void MarketUse(){
		// commit writes synchronously on the calling thread.
		SP.getEdit(this).putBoolean(MyTools.getVersionStr(this), false).commit();
	}

	/**
	 *
	 * 判断网络是否连接
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ifo = mgr.getActiveNetworkInfo();
		// No active network gives false; otherwise the result is availability, not a confirmed
		// connection.
		if (ifo != null) {
			return ifo.isAvailable();
		}
		return false;
	}
	public boolean isOffLineDebug(){
		// Separate "Debug_str" preferences file; false when never set.
		return new SPUtil(this, "Debug_str", Context.MODE_MULTI_PROCESS).getValue("debugMode", false);
	}
	
	public void setOffLineDebug(boolean isOffLine){
		new SPUtil(this, "Debug_str", Context.MODE_MULTI_PROCESS).putValue("debugMode", isOffLine);
	}

	//用户Msg数量
	public int getBagNum(){
		// 0 when never set.
		return  new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("bugnum", 0);
	}

	public void setBagNum(int bagNum){
		new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).putValue("bugnum", bagNum);

	}
	public boolean getUserLoginState(){
		return  new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("loginState", false);
	}
	public int getUserSex(){
		String temp=new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("sex", "");
		// 1 only when the stored value equals "男"; any other value, including the empty default,
		// gives 2.
		return temp.equals("男")?1:2;
	}

	public String getMemberId(){
		String temp= new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("userId","");
		if(TextUtils.isEmpty(temp)){
			return "";
		}
		return temp ;
	}
	public String getUserNickName(){
		// Falls back to "meco" when the key is absent, yet a stored empty name returns null.
		String temp=new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("UserName", "meco");
		if(TextUtils.isEmpty(temp)){
			return  null ;
		}
		return  temp ;
	}
	public String getVip(){
		String temp=  new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("VipUser", "");
		if(TextUtils.isEmpty(temp)){
			return  "" ;
		}
		return temp ;
	}
	public String getUserName(){
		return  new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("UserName", "");
	}
	public void setLastUserEmail(String email){
		// Uses the default preferences from SP, not the "user_info" file used by most getters.
		SP.getEdit(this).putString("last_email", email).commit();
	}
	public String getLastUserEmail(){
		// Trimmed, so surrounding whitespace saved with the address is dropped; empty when never
		// set.
		return SP.getSp(this).getString("last_email", "").trim();
	}

	public String getUserAvatar(){
		return  new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("avatarurl", "");
	}
	public String getUserBackgroundUrl(){
		return  new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("backgroundUrl", "");
	}

	public String getUserAccount(){
		return  new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("UserAccount", "");
	}

	public String getUserThreeLog(){
		return  new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("ThridPartLogin", "");
	}

	public int getUserLoginWay(){
		// Stored as a string: the default "0" gives 0, and a non-numeric stored value makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("loginType", "0"));
	}

	public int getDefaultHeadLogo(){
		// Logged-in users get a man or woman avatar chosen by the same "男" test as getUserSex;
		// logged-out users get the generic logo.
		boolean loginState=getUserLoginState();
		if(loginState){
			String temp=new SPUtil(this, "user_info",  Context.MODE_MULTI_PROCESS).getValue("sex", "");
			return temp.equals("男")? R.drawable.my_account_man :R.drawable.my_account_women;

		}
		return  R.drawable.head_logo;

	}


	private void initPushUMInfo(){
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);

		//设置获取当前应用的消息处理类
		UmengMessageHandler messageHandler = new UmengMessageHandler(){
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posting to the main looper lets the tracking call and the toast run on the UI
				// thread, whichever thread delivers the callback.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// builder_id 1 gets a custom RemoteViews layout with title, text and both icons;
				// every other id falls back to the library's default notification.
				switch (msg.builder_id) {
					case 1:
						NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
						RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
						myNotificationView.setTextViewText(R.id.notification_title, msg.title);
						myNotificationView.setTextViewText(R.id.notification_text, msg.text);
						myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
						myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
						builder.setContent(myNotificationView);
						builder.setAutoCancel(true);

						Notification mNotification = builder.build();
						// contentView is also assigned directly on the built notification, in
						// addition to setContent.
						mNotification.contentView = myNotificationView;
						return mNotification;
					default:
						//其他builder_id使用默认通知
						return super.getNotification(context, msg);
				}
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		//设置获取当前应用的点击消息处理类
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Intent i = new Intent(context, MainActivity.class);
				// SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity by clearing the
				// activities above it; NEW_TASK is required because the start comes from the
				// Application context.
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The message's custom payload travels as the "push_info" extra.
				i.putExtra("push_info", msg.custom);
				startActivity(i);
			}
		};

		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		mRegisterCallback = new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);		
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);
		mUnregisterCallback = new IUmengUnregisterCallback() {
			@Override
			public void onUnregistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);		
			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
	}

	public boolean getNotReadMessage(){
		// Separate "not_read_msg" preferences file; false when never set.
		return  new SPUtil(this, "not_read_msg",  Context.MODE_MULTI_PROCESS).getValue("is_not_msg", false);
	}

	public void setNotReadMessage(boolean msg){
		new SPUtil(this, "not_read_msg",  Context.MODE_MULTI_PROCESS).putValue("is_not_msg", msg);

	}

}
