/*
 * Keeps one process-wide user session: login flag, uid, token, account name, push alias, avatar
 * address and sub-account flag, plus device details such as OS release, app version name, IMEI and
 * a hashed device id. Building the single instance through get() reads the device details, then
 * blocks while a worker thread registers SessionManager as observer and loads saved values from
 * it. Setters of persisted fields mark the object changed and send a Pair of preference key and
 * new value to that observer; other fields stay only in memory. Changing the login flag also sets
 * or clears the push alias.
 */
package com.priverix.zgg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priverix.zgg.common.Utils;
import com.priverix.zgg.jpush.ExampleUtil;

import java.util.HashMap;
import java.util.Observable;
import java.util.Set;
import java.util.UUID;

/**
 * 用户的会话，存放登录状态、UID、TOKEN 等用户信息。
 * 变更通过观察者通知 SessionManager 持久化。
 */
public class Session extends Observable{
	// 用户的传回来的用户ID
	private String uid;
	//获取登陆返回的token
	private String token;
	//账号
	private String username;
	//推送别名
	private String alias;
	//用户头像地址
	private String imgurl;
	//是否是子账号
	private int ismanager;
	
	/**
	 * These start as empty strings, not null, and like phone, city, gps and the telephone fields
	 * their setters send nothing to the observer.
	 */
	private String realname = new String(); //真实姓名
	private String other_phone = new String();//联系电话  

	// 存放session 也可以静态应用类级别的
	private static Session mInstance;
	// 是不是第一次进入
	private boolean isFirst = true;
	/**
	 * Context from the first get() call, kept for the singleton's lifetime and used by the loader
	 * thread and the push callbacks.
	 */
	private Context mContext;

	// 用户是否处于登陆状态
	private boolean isLogin = false;
	private SessionManager mSessionManager;

	private String osVersion; // 系统版本信息
	private String version; // 应用版本信息
	private String phone;
	private String uuid;
	private String imei;

	private double Location_x,Location_y;
	private String city;

	private String shouhouTel;//售后电话
	private String otherTel;

    private String gps;

	private String ShareOrderTitle;

	public double getLocation_x() {
		return Location_x;
	}

	public void setLocation_x(double location_x) {
		Location_x = location_x;
	}

	public double getLocation_y() {
		return Location_y;
	}

	public void setLocation_y(double location_y) {
		Location_y = location_y;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Private so get() is the only way in; device fields are filled before readSettings, which
	 * blocks until stored values are loaded.
	 */
	private Session(Context c) {
		mContext = c;
		osVersion = "Android"+ android.os.Build.VERSION.RELEASE;
		version = getVERSION(c);
		uuid = getMyUUID(c);
		imei = setImei(c);
		readSettings();
	}

	public String getOtherTel() {
		return otherTel;
	}

	public void setOtherTel(String otherTel) {
		this.otherTel = otherTel;
	}

	public String getShareOrderTitle(){
		return ShareOrderTitle;
	}

	public void setShareOrderTitle(String ShareOrderTitle){
		this.ShareOrderTitle = ShareOrderTitle;
	}

	// 设置GPS
	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getGps() {
		return gps;
	}


	/**
	 * Despite the name this only reads: it asks the telephony service for the device id and
	 * returns it for the caller to assign.
	 */
	private String setImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei;
		imei = tm.getDeviceId();

		return imei;
	}

	public String getImei() {
		return imei;
	}

	// 设置账号
	public void setUsername(String username) {
		this.username = username;
		super.setChanged();
		// The setChanged call above is needed because Observable ignores notifyObservers unless
		// the object is marked changed.
		super.notifyObservers(new Pair<String, String>(
				"pref.username", username));
	}

	// 获取账号
	public String getUsername() {
		return username;
	}

	// 设置推送别名
	public void setAlias(String alias) {
		this.alias = alias;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>("pref.alias",alias));
	}

	public String getAlias() {
		return alias;
	}

	// 获取是否是子账号
	public int isManager() {
		return ismanager;
	}

	// 设置是否是子账号
	public void setManager(int ismanager) {
		this.ismanager = ismanager;
		super.setChanged();
		super.notifyObservers(new Pair<String, Integer>("pref.ismanager", ismanager));
	}

	// 设置用户头像地址
	public void setImgUrl(String imgurl) {
		this.imgurl = imgurl;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>(
				"pref.imgurl", imgurl));
	}

	// 获取用户头像地址
	public String getImgUrl() {
		return imgurl;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getRealname() {
		return realname;
	}


	public void setOther_phone(String other_phone){
		this.other_phone = other_phone;
	}

	public String getOther_phone(){
		return other_phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	// 获取OS 信息
	public String getOsVersion() {
		return osVersion;
	}

	// 获取设备唯一标识
	public String getUuid() {
		return uuid;
	}

	/**
	 * Lazily creates the single instance; only the first caller's context is kept, and later
	 * contexts are ignored until close() clears the instance.
	 */
	public static Session get(Context context) {
		if (mInstance == null)
			mInstance = new Session(context);

		return mInstance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>("pref.uid",
				uid));
	}

	public boolean isLogin() {
		return isLogin;
	}

	public boolean isFirst() { // 是否默认第一次
		return isFirst;
	}

	public void setFirst(boolean first) { // 设置不是第一次了
		// Notifies only on an actual change, so repeating the same value writes nothing.
		if (isFirst != first) {
			isFirst = first;
			super.setChanged();
			super.notifyObservers(new Pair<String, Boolean>(
					"pref.isFirst", first));
		}
	}

	public String getShouhouTel(){
		return shouhouTel;
	}

	public void setShouhouTel(String shouhouTel){
		this.shouhouTel = shouhouTel;
	}

	public void setLogin(boolean isLogin) {
		if (this.isLogin != isLogin) {

			// The alias comes from username as it is now, so a login must set the username first;
			// for example setUsername("a") then setLogin(true) sends "a".
			if(isLogin)
				setPushAlias(username);
			else
				setPushAlias("");

			this.isLogin = isLogin;
			super.setChanged();
			super.notifyObservers(new Pair<String, Boolean>(
					"pref.isLogin", isLogin));
		}
	}

	private void readSettings() {
		// Fields written by the loader are visible to the constructor's thread after join, since
		// Thread.join gives a happens-before edge.
		Thread loader = new Thread() {

			@Override
			public void run() {
				mSessionManager = SessionManager.get(mContext);
				// The observer is attached only here, before any setter can be called.
				addObserver(mSessionManager);
				HashMap<String, Object> hashMap = mSessionManager
						.readPreference();
				uid = (String) hashMap.get("pref.uid");
				// Values loaded here are in place before the constructor returns, because it
				// waits for this thread to finish.
				isLogin = (Boolean) hashMap.get("pref.isLogin");
				isFirst = (Boolean) hashMap.get("pref.isFirst");
				token = (String) hashMap.get("pref.token");
				username = (String) hashMap.get("pref.username");
				alias = (String) hashMap.get("pref.alias");
				imgurl = (String) hashMap.get("pref.imgurl");
				ismanager = (int)hashMap.get("pref.ismanager");
			}
		};
		loader.start();
		try {
			loader.join();
		} catch (InterruptedException e) {
			// If interrupted while waiting, the flag is restored and the constructor goes on,
			// possibly before the loader has filled the fields.
			Thread.currentThread().interrupt();
		}

	}

	// 获取TOKEN
	public String getToken() {
		return token;
	}

	// 设置TOKEN
	public void setToken(String token) {
		this.token = token;
		super.setChanged();
		super.notifyObservers(new Pair<String, String>(
				"pref.token", token));
	}

	// 获取VERSION
	public String getVERSION(Context context) {
		// 获取packagemanager的实例
		String version = null;
		// Yields the installed versionName, or null if the package lookup throws; the error is
		// only printed.
		try {
			PackageManager packageManager = context.getPackageManager();
			// 按当前包名获取包信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public String getVersion() {
		return version;
	}

	private String getMyUUID(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Concatenating with the empty string turns a null id into the text "null", so the
		// hashCode calls below never see null.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = ""
				+ android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// ANDROID_ID's hash forms the high 64 bits; the device id's hash shifted left 32 and OR-ed
		// with the SIM serial hash forms the low 64. Removing the dashes leaves 32 hex characters.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString().replaceAll("-", "");

		return uniqueId;
	}

	public void close() {
		// Saves pending preferences, then drops the instance so the next get() builds a fresh
		// session and reloads from storage.
		mSessionManager.writePreferenceQuickly();
		mInstance = null;
	}

	public void logout() {
		// Login is cleared first, so the push alias is reset before token and username are
		// blanked; each step notifies the observer separately.
		setLogin(false);
		setToken("");
		setUsername("");
	}

	private static final int MSG_SET_ALIAS = 1001;

	@SuppressLint("HandlerLeak")
	// 向极光推送注入用户
	public void setPushAlias(String Alias) {
		Utils.E("*********setPushAlias(username);="+username);

		// A null alias returns before anything is posted, so setLogin(true) with no username sends
		// nothing.
		if (Alias == null) {
			return;
		}
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, such as the main thread.
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case MSG_SET_ALIAS:
					// 调用 Handler 来异步设置别名

					TagAliasCallback mAliasCallback = new TagAliasCallback() {

						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
							switch (code) {
							case 0:
								// 设置成功
								break;
							case 6002:
								// 超时，有网络时一分钟后重试
								if (ExampleUtil.isConnected(mContext
										.getApplicationContext())) {
									Message message = obtainMessage(
											MSG_SET_ALIAS, alias);
									// Reposts the same alias to this handler after 1000 * 60 =
									// 60000 ms, so retries repeat while calls keep returning 6002
									// and the network is up.
									sendMessageDelayed(message, 1000 * 60);

								}
								break;
							default:
							}

						}
					};

					JPushInterface.setAliasAndTags(
							mContext.getApplicationContext(),
							(String) msg.obj, null, mAliasCallback);

					break;
				default:

				}

			}
		};

		Message msg = mHandler.obtainMessage(MSG_SET_ALIAS,Alias);
		// The first attempt is queued rather than run inline, so the push call happens on a later
		// turn of the Looper.
		mHandler.sendMessage(msg);
	}
}
