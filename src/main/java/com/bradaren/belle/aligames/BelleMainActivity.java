/*
 * Hosts the Unity game as an activity and bridges it to UCGameSdk. Unity calls the public methods
 * for init, login, pay, exit and device queries. The SDK answers asynchronously through the
 * annotated methods of eventReceiver, and those pass results back to Unity with UnitySendMessage.
 * The receiver must be registered before init runs, which onCreate does in that order, and
 * onDestroy unregisters it. Debug output goes through showLog, which stays silent unless init was
 * given true.
 */
package com.bradaren.belle.aligames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.tencent.gcloud.unity.GCloudPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class BelleMainActivity extends  GCloudPlayerActivity
{
	final BelleMainActivity mContext = this;
	/**
	 * Names of Unity GameObjects that UnitySendMessage targets: device data goes to the first, SDK
	 * results to the second.
	 */
	String SDKListening = "GameManager";
	String ChannelSDKListening = "ALIGAMEPlugin";
	
	private static final String TAG = "-----------ALIGAMEPlugin--------------";
	private int gameid = 985901;
	private boolean isDebugMode = false;

	
	/**
	 * Message code the handler shows as a toast, with the toast text carried in msg.obj.
	 */
	public static final int OK = 1;
	
	/**
	 * Built during field initialisation, so it binds to the thread that constructs the activity,
	 * normally the main thread, and callbacks from other threads can toast through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case BelleMainActivity.OK:
				if(isDebugMode){
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
     /**
      * Logs and toasts only when isDebugMode is true, so after onCreate's init(false) nothing is
      * shown.
      */
     void showLog(String log){
    	if(isDebugMode){
    		Log.d(BelleMainActivity.TAG, log);
    		makeToast(log);
    	}
	}
     
    private void makeToast(String result){
		// Posts a message instead of toasting directly, so the toast is made on the handler's
		// thread whatever thread calls showLog.
		Message msg = new Message();
		msg.what = OK;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * sdk的回调通知
	 */
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

		// Each method here is reached only through its Subscribe event number; nothing in this
		// class calls them.
		@Subscribe(event = 1)
		private void onInitSucc() {
			showLog("初始化成功");
		}

		/**
		 * 初始化失败回调
		 */
		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			showLog("初始化失败:" + data);
		}

		/**
		 * 调用sdk的登陆接口后的回调方法
		 */
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// Passes the session id to Unity's CheckLoginSign, the only path in this class that
			// reports a successful login.
			UnityPlayer.UnitySendMessage(ChannelSDKListening, "CheckLoginSign", sid);   
			showLog("login succ");
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			UnityPlayer.UnitySendMessage(ChannelSDKListening, "LoginFaile", desc);  //此为提示消息，在显示登陆失败
			showLog("login failed,desc=" + desc);
		}
		
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			// Only logs; Unity gets no message when an order is created.
			showLog("" + orderInfo);
			if (orderInfo != null) {
				String result = orderInfo.getOrderAmount() + ","
						+ orderInfo.getOrderId() + ","
						+ orderInfo.getPayWay();
				showLog("下单成功: " + result + "\n");
			}
		}
		
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			showLog("" + orderInfo);
			if (orderInfo != null) {
				String result = orderInfo.getOrderAmount() + ","
						+ orderInfo.getOrderId() + ","
						+ orderInfo.getPayWay();
				showLog("充值失败: " + result + "\n");
			}
			// PayFail is sent even when orderInfo is null.
			UnityPlayer.UnitySendMessage(ChannelSDKListening, "PayFail", "支付界面关闭");
		}
		
		/**
		 * 注销成功
		 */
		@Subscribe(event = 13)
		private  void onLogoutSucc() {
			showLog("logout succ");
		}
		
		/**
		 * 注销失败
		 */
		@Subscribe(event = 14)
		private  void onLogoutFailed() {
			showLog("logout failed");
		}
		
		/**
		 * 退出
		 **/
		@Subscribe(event = 15)
		private void onExit(String msg) {
			showLog(msg);
			// Finishes the activity, shows the home screen, then kills the process, so the app
			// stops running entirely.
			mContext.finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			showLog(msg);
		}
		
	};

	/**
	 * 注册SDKEventReceiver
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before init so that the init result events 1 and 2 have a receiver.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		init(false);
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Unregistered and the field cleared before super.onDestroy, so the receiver stops getting
		// events once the activity is gone.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
		eventReceiver = null;
		super.onDestroy();
	}

	/**
	 * 初始化
	 * @param debug 是否打开调试模式
	 */
	public void init(boolean debug) 
	{		
		// Set first so that the initSdk log below already follows the new debug flag.
		isDebugMode = debug;						//设置是否是调试模式
		showLog("initSdk");
		ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(gameid);					//设置游戏ID
		gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);	//设置游戏横竖屏显示
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		try {
			// On AliLackActivityException only a stack trace is printed, and Unity is not told.
			UCGameSdk.defaultSdk().initSdk(this, sdkParams); 	//调用SDK初始化接口
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 登陆
	 */
	public void login() 
	{
        showLog("login");
        try {
        	// The outcome arrives through events 4 and 5; exceptions thrown here reach Unity
        	// through the same LoginFaile method as event 5.
        	UCGameSdk.defaultSdk().login(this,null);
		} catch (AliNotInitException | AliLackActivityException e) {
			UnityPlayer.UnitySendMessage(ChannelSDKListening, "LoginFaile", e.toString());
		}
	}

	
	/**
	 * 充值
	 * 参数格式: 金额|订单号|账号ID|回调信息|通知地址|签名
	 */
	public void pay(final String args) 
	{

		showLog(args);
		// args holds six '|'-separated fields; split keeps trailing empty ones, so an empty sign is
		// just not sent, and fields past the sixth are ignored.
		String[] fields = args.split("\\|", -1);
	    String amount = fields[0];
		String cpOrderID = fields[1];
	    String accountId = fields[2];
	    String callbackInfo = fields[3];
	    String notifyUrl = fields[4];//通知地址	
	    String sign = fields[5];
		
	    final SDKParams sdkParams = new SDKParams();    
	    if (notifyUrl != null) {
	        sdkParams.put("notifyUrl", notifyUrl);
	    }
	    
	    if (cpOrderID != null) {
	        sdkParams.put("cpOrderId", cpOrderID);
	    }
	    
	    if (callbackInfo != null) {
	        sdkParams.put("callbackInfo", callbackInfo);
	    }
	    
	    if (accountId != null) {
	        sdkParams.put("accountId", accountId);
	    }
	    if (amount != null)
	        sdkParams.put("amount", amount);

	    // signType is always MD5, and the sign itself comes from the caller.
	    sdkParams.put("signType", "MD5");
	    if (!TextUtils.isEmpty(sign)) {
	        sdkParams.put("sign", sign);
	    }
		// The SDK pay call runs on the UI thread of Unity's current activity; any Throwable is
		// caught so a pay failure cannot crash the game, and Unity gets PayFail.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				try {
				    UCGameSdk.defaultSdk().pay(UnityPlayer.currentActivity, sdkParams);
				} catch (Throwable e) {
				    e.printStackTrace();
				    UnityPlayer.UnitySendMessage(ChannelSDKListening, "PayFail", e.toString());
				}
			}
		});
	}
	
	public void sendRoleInfo(String data)
    {
    }
	
	/**
	 * 退出
	 */
	public void exitGame() 
	{	
		try {
			// Exceptions are swallowed; the player's choice comes back as event 15 or 16.
			UCGameSdk.defaultSdk().exit(this, null); 
		} catch (AliNotInitException | AliLackActivityException e) {
		}
	}
	
	/**
	 * 获得渠道编号
	 * @return 渠道编号
	 */
	public String getChannelCode()
	{
		// Reads the CHANNEL meta-data from the manifest and falls back to tw when it is absent or
		// unreadable.
		String c= getMetaData(mContext,"CHANNEL");		
		if(c==null) c= "tw";
		return c;
	}
	
	private String getMetaData(Context context , String name) 
	{
	      try {
	           ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	           // Any exception, including a null metaData bundle when the manifest has no
	           // meta-data, yields null.
	           Object value = appInfo.metaData.get(name);
	           if (value != null) { return value.toString(); }
	      } catch (Exception e) { }
	      return null;
	}

	public boolean isWebchatAvaliable() 
	{
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, and
			// that becomes false.
			getPackageManager().getPackageInfo("com.tencent.mm",
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isAlipaygphoneAvaliable() 
	{
		try {
			// Same installed-package check as isWebchatAvaliable, for a different package name.
			getPackageManager().getPackageInfo("com.eg.android.AlipayGphone",
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 获得设备的androidid
	 */
	 public void getMacAddress()
	 {
		 // The method name says MAC address, but the value sent is the Android ID, and it goes to
		 // the GameManager object instead of being returned.
		 String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		 UnityPlayer.UnitySendMessage(mContext.SDKListening,"CallBackMacAddress", androidId);
	 }
	 
	 /**
	  * 获得当前wifi信号强度
	  */
	public int GetWifiSignalStrength()
	{
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiinfo = wifiManager.getConnectionInfo();
	    // RSSI in dBm, normally a negative number such as -55.
	    return wifiinfo.getRssi(); 
	}
	
	/**
	 * 获得电池电量
	 */
	public int MonitorBatteryState() 
	{ 
		IntentFilter iFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED); 
		// With a null receiver this only returns the last sticky battery broadcast, without
		// subscribing to later ones.
		Intent batteryStatus = mContext.registerReceiver( 
				null, iFilter); 
		// EXTRA_LEVEL is the raw level, not divided by EXTRA_SCALE, and 0 is returned if the extra
		// is missing.
		return batteryStatus.getIntExtra( 
		BatteryManager.EXTRA_LEVEL, 0); 
	}
}
