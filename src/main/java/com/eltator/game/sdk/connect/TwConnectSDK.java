/*
 * Connects a game to either the default TW platform or a third-party channel through one lazily
 * created singleton whose fields hold the current activity, the game callback, init data and the
 * login and pay flags. Startup runs in steps. showAgreement sets app info, plugin listeners and
 * the view model, then loads domain data. requestDomainSuccess either accepts the agreement or
 * fetches init-before data, and initSDK registers mSDKListener and, unless channel init is
 * advanced, goes through initOaid to initConfig. Results from TWSDK arrive in mSDKListener, which
 * maps numeric codes to the game callback. Login, payment, exit and logout each choose the channel
 * or TW path from isEltator and the login or pay platform flag, and the lifecycle methods forward
 * to TWSDK, FrameworkLifecycleProxy and LogReportUtils.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.a.b.c.a.TencentLoginControl;
import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.model.ConnectSDKViewModel;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.bindphone.BindPhoneSwitchManager;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.order.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.eventbus.event.LogoutEvent;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TWRSAUtils;
import com.eltator.gamesdk.worker.TwWorker;
import com.google.gson.Gson;
import com.u2020.sdk.env.Tattoo;
import com.zeda.crash.CrashConfig;
import com.zeda.crash.HandleExceptionCallback;
import com.zeda.crash.ZDCrash;
import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

/**
 * Describe:SDK 与渠道连接类
 */
public class TwConnectSDK {

	private final int mMaxPrice = 10000;
	/**
	 * Compared with mLoginPlatformFlag in sdkExit and sdkLogout; only this value, on a non-default
	 * channel, sends those calls to the channel's own exit or logout.
	 */
	private final String THIRDPLATFORM = "0"; //第三方登录
	/**
	 * Value of mLoginPlatformFlag when the login goes through the TW platform;
	 * isEltatorLoginPlatform compares against it.
	 */
	private final String TWPLATFORM = "1";  //TW平台登录

	/**
	 * Static, set by sdkLogin and never reset in this class, so a login tapped before init
	 * finished is replayed when init result 1 arrives or when loginTypeResult runs.
	 */
	private static boolean clickFromLogin = false;
	/**
	 * Set when result code 1 arrives; on the channel path loginTypeResult replays a pending login
	 * only after this is true.
	 */
	private static boolean mIsChannelInitSuccess = false;

	/**
	 * Set by requestInitBeforeSuccess; until then the switch and agreement getters treat null as 0
	 * or as empty text.
	 */
	private InitBeforeBean mInitBeforeBean;
	private TwSDKAgreementCallBack mTwSDKAgreementCallBack;
	private Activity mAcivity;
	private Bundle mSavedInstanceState;
	/**
	 * Game callback assigned in initSDK; mSDKListener calls it without a null check, so initSDK
	 * must run before any TWSDK result arrives.
	 */
	private static TwSDKCallBack mSDKCallBack;
	private AuthenticationCallBack authenticationCallBack;
	/**
	 * Read from the isAdvanceInitChannel SDK param in showAgreement. True skips the init-before
	 * request after domains load, and makes initSDK init a non-default channel directly instead of
	 * going through initOaid.
	 */
	private boolean mIsAdvanceInitChannel; //是否延迟加载渠道
	/**
	 * Empty until loginTypeResult supplies the platform; sdkLogin refuses to log in while it is
	 * empty, and "0" or "1" select the channel or TW paths.
	 */
	private String mLoginPlatformFlag = ""; //登录平台
	/**
	 * Platform returned by the pay switch in sdkPayV2; with 1, getOrder uses the TW user id and
	 * setOrderInfo takes the TW pay path.
	 */
	private int mPayPlatformFlag = 1; //支付平台
	private TwWorker mTwWorker;
	/**
	 * Created only in showAgreement, so that call must come before initBackupDomain, initConfig
	 * and every order, report or announcement request.
	 */
	private ConnectSDKViewModel mConnectSDKViewModel;
	private final AuthenticationBean mAuthenticationBean;
	/**
	 * Stops a second order while one is in flight: set in onPaySwitch and cleared by setOrderInfo,
	 * getOrderLimit and getOrderFail.
	 */
	private boolean isGetOrder = false;
	/**
	 * Last extra data sent to submitExtendData, as JSON; emptied by setUserInfoNull on logout.
	 */
	private String mUserExtraDataString;

	private static TwConnectSDK mInstance;

	private TwConnectSDK() {
		mAuthenticationBean = new AuthenticationBean();
	}

	/**
	 * Creates the single instance on first call; every caller then shares its fields and flags.
	 */
	public static TwConnectSDK getInstance() {
		if (mInstance == null) {
			mInstance = new TwConnectSDK();
		}
		return mInstance;
	}

	public void setUserExtraDataString(String userExtraDataString) {
		mUserExtraDataString = userExtraDataString;
	}

	public String getUserExtraDataString() {
		return mUserExtraDataString;
	}

	/**
	 * True when the default TW platform is the active channel. An empty gChannelId is filled from
	 * ELTATOR_CHANNELID metadata, and a missing value (read as 0) falls back to 67. Any
	 * AGENT_TYPE_ID other than "1" forces false before the channel ids are checked.
	 */
	public static boolean isEltator(){
		if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
			int channelId = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
			if(channelId == 0 ) {
				channelId = 67;
			}
			TwBaseInfo.gChannelId = Integer.toString(channelId);
		}

		LogUtil.i("----isEltator");
		if (FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID") != null){
			String agentTypeID = FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID") + "";
			LogUtil.i("agentTypeID=" + agentTypeID);
			if (!TextUtils.isEmpty(agentTypeID) && !agentTypeID.equals("1")) {
				return false;
			}
		}
		return (TwBaseInfo.gChannelId.equals("1")) ||
				(TwBaseInfo.gChannelId.equals("67")) ||
				(TwBaseInfo.gChannelId.equals("68")) ||
				(ChannelControlManager.getChannleConfigured() == 1);

	}

	/**
	 * Created on first use; initDb starts it if it is not already started.
	 */
	public TwWorker getTwWorker() {
		if (mTwWorker == null) {
			mTwWorker = new TwWorker("TwWorker");
		}
		return mTwWorker;
	}

	public AuthenticationBean getAuthenticationBean() {
		return mAuthenticationBean;
	}

	/**
	 * 获取隐私政策弹窗开关
	 *
	 * @return 1-开 0-关
	 */
	public int getPolicyPermissionSwitch() {
		int winSwitch = 0;
		try {
			if (mInitBeforeBean == null || (mInitBeforeBean != null && mInitBeforeBean.getData() == null)) {
				return winSwitch;
			}

			// Only the first permission entry's dialog switch counts; an exception from a null
			// list or dialog lands in the catch and leaves 0.
			List<InitBeforeBean.DataDTO.Permissions> permissions = mInitBeforeBean.getData().getPermissions();

			if (permissions.size() > 0) {
				winSwitch = permissions.get(0).getDialog().getWinSwitch();
			}

		} catch (Exception ignored) {
		}
		return winSwitch;
	}

	public TwSDKAgreementCallBack getTwSDKAgreementCallBack() {
		return mTwSDKAgreementCallBack;
	}

	/**
	 * 获取用户协议弹窗开关
	 *
	 * @return 0-关, 1-开
	 */
	public int getAgreementSwitch() {
		if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null) {
			return mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch();
		} else {
			return 0;
		}
	}

	public InitBeforeBean getInitBeforeBean() {
		return mInitBeforeBean;
	}

	/**
	 * True only when the default platform is active, the code is a pay result (10, 11 or 33) and
	 * Constants.ISPAYCALLBACK is already set. mSDKListener sets that flag on the first pay result,
	 * and getOrderLimit and getOrderFail clear it. Example: code 11 on channel "67" with the flag
	 * set returns true, so the result is dropped.
	 */
	private boolean isEltatorPayCallBack(int result_code) {
		return isEltator() && (result_code == 10 || result_code == 33 || result_code == 11) && Constants.ISPAYCALLBACK;
	}

	public Activity getActivity() {
		return mAcivity;
	}

	/**
	 * 获取用户协议内容
	 */
	public String getAgreement() {
		String agreement = "";
		if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null) {
			int winSwitch = mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch();
			// The user-once detail is serialised only when its switch is 1; otherwise, or if
			// serialisation throws, the empty string is returned.
			if (winSwitch == 1) {
				try {
					InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail = mInitBeforeBean.getData().getUserOnceDetail();
					agreement = JsonUtils.toJson(userOnceDetail);
				} catch (Exception e) {
					LogUtil.e("getAgreementText Exception = " + e.toString());
				}
			}
		}
		return agreement;
	}


	/**
	 * 弹出用户协议
	 */
	public void showAgreementDialog() {
		// The channel's own dialog is used only for a non-default channel with
		// isShowChannelPrivacy set; every other case uses the plugin's dialog with the cached
		// init-before data, which may still be null.
		boolean isConfigured = TWSDK.getInstance().getSDKParams().getBoolean("isShowChannelPrivacy", false);
		if (!isEltator() && isConfigured){
			EltatorUser.getInstance().showAgreementDialog();
		} else {
			SDKPlugin.getInstance().showAgreement(getActivity(), getInitBeforeBean());
		}
	}

	/**
	 * 初始化基础信息并请求域名，检查appid和appkey是否配置
	 */
	public void showAgreement(Activity activity, TwSDKAgreementCallBack twSDKAgreementCallBack) {
		mTwSDKAgreementCallBack = twSDKAgreementCallBack;
		mConnectSDKViewModel = new ConnectSDKViewModel(this);
		// 设置上下文
		mAcivity = activity;
		mIsAdvanceInitChannel = TWSDK.getInstance().getSDKParams().getBoolean("isAdvanceInitChannel", false);
		// 设置当前程序的appId
		setAppInfo(activity);
		// 初始化默认平台
		SDKPlugin.getInstance().init();
		// 监听sdk插件通知后操作sdk
		SDKPlugin.getInstance().setPluginResultListener(new PluginResultCallback());
		// 业务错误码回调
		TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(new BusinessErrorCodeListener());

		// An appid of 0 or an empty appkey shows a non-cancelable dialog whose only button
		// finishes the activity.
		int appid = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID");
		String appkey = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY");
		if (appid == 0 || TextUtils.isEmpty(appkey)) {
			//没有配置appid或appkey
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("ERROR : 参数不全");
			builder.setMessage("appid : "+appid+"\nappkey : "+appkey);
			builder.setCancelable(false);
			builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					activity.finish();
				}
			});
			builder.show();
		} else {
			LogUtil.i("appid : "+appid);
		}

		// Domain loading starts even after the error dialog, since the check does not return
		// early; requestDomainSuccess is the continuation for a successful domain response.
		initBackupDomain();
	}

	public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack listener) {
		LogUtil.e("initSDK");
		// 设置上下文
		mAcivity = activity;
		// The activity is stored both here and in mAcivity, which initOaid and initConfig read
		// later.
		TwBaseInfo.gContext = activity;
		mSavedInstanceState = savedInstanceState;
		mSDKCallBack = listener;
		// mSDKListener is registered before any init starts, since init result 1 comes back
		// through it and sets mIsChannelInitSuccess.
		TWSDK.getInstance().setSDKListener(mSDKListener);
		FrameworkLifecycleProxy.of().onCreate();

		// With advance init the default platform is not inited here and initOaid is not called;
		// otherwise initOaid leads to initConfig, which inits a non-default channel itself.
		if (mIsAdvanceInitChannel) { //延迟加载为true
			//当前默认为TanWan，则不在此处初始化第三方默认渠道
			if (!isEltator()) {
				LogUtil.e("init thrid");
				TWSDK.getInstance().init(activity);
			}
		} else {
			initOaid();
		}
	}

	/**
	 * 获取oaid
	 */
	public void initOaid(){
		LogUtil.e("eltator" ,"initOaid");
		try {
			// Below API 26 initConfig runs at once. From 26 it runs only when the valid callback
			// supplies a string, which is kept in TwBaseInfo.gOAId and later passed to the crash
			// reporter.
			if (Build.VERSION.SDK_INT < 26) {
				initConfig(mAcivity ,mSavedInstanceState);
			} else {
				Tattoo.DEBUG = true;
				Tattoo.o(mAcivity, new Tattoo.O() {
					@Override
					public void valid(String s) {
						TwBaseInfo.gOAId = s;
						// Posting keeps initConfig, which builds dialogs and SDK state, on the UI
						// thread whatever thread calls valid.
						mAcivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initConfig(mAcivity ,mSavedInstanceState);
							}
						});
					}
				});
			}
		}
		catch (Throwable e){
			// Any Throwable, including a linkage error, still runs initConfig, with gOAId left as
			// it was.
			e.printStackTrace();
			LogUtil.e("oaid 异常 = " + e.getMessage());
			initConfig(mAcivity ,mSavedInstanceState);
		}
	}

	/**
	 * 初始化域名
	 */
	public void initBackupDomain() {
		mConnectSDKViewModel.loadDomainData(mAcivity);
	}

	/**
	 * 域名响应成功
	 */
	public void requestDomainSuccess() {
		// With advance init the agreement is accepted at once and the init-before request is
		// skipped, so mInitBeforeBean stays null and the agreement and permission switches read 0.
		if (mIsAdvanceInitChannel) {
			if(mTwSDKAgreementCallBack != null) {
				mTwSDKAgreementCallBack.onAccept();
			}
		} else {
			requestInitBefore();
		}
	}

	/**
	 * 请求initBefore
	 */
	public void requestInitBefore() {
		mConnectSDKViewModel.loadInitBeforeData();
	}

	/**
	 * InitBefore响应成功
	 * @param initBeforeBean
	 */
	public void requestInitBeforeSuccess(InitBeforeBean initBeforeBean) {
		// The bean is kept both in memory and as JSON in shared preferences before the plugin
		// receives it.
		mInitBeforeBean = initBeforeBean;
		SPUtils.put(getActivity(), "initbeforebean数据", JsonUtils.toJson(initBeforeBean));
		SDKPlugin.getInstance().initBeforeEvent(getActivity() ,initBeforeBean);
	}


	/**
	 * 核心配置
	 * @param activity
	 */
	private void initConfig(Activity activity ,Bundle savedInstanceState) {
		// 初始化崩溃上报
		CrashConfig config = new CrashConfig.Builder()
				.showLog(true)
				.setExceptionCallback(new HandleExceptionCallback() {
					@Override
					public void onHandleException(Throwable throwable) {

					}
				})
				.setSleepSecond(3)
				.setPlatform(1)
				.setSdkVersion(TwVersion.getVersionCode() + "")
				.build();
		// Crash reporting starts before the other steps and receives the oaid stored by initOaid,
		// if any.
		ZDCrash.getInstance().init(getActivity(), config);
		ZDCrash.getInstance().setOaid(TwBaseInfo.gOAId);

		// 清除上次的agentId和siteId
		CommonFunctionUtils.cleanAgentIdAndSiteId();
		// 初始化运行环境检测
		initSafeManager(activity);

		//非默认渠道且不延迟加载渠道时，在此初始化渠道
		if (!isEltator() && !mIsAdvanceInitChannel) {
			LogUtil.e("init thrid");
			// With advance init off, a non-default channel is inited here; with advance init on,
			// initSDK has already done it.
			TWSDK.getInstance().init(activity);
		}
		// 上报安装回调
		mConnectSDKViewModel.reportInstall(activity);
		LogReportUtils.getDefault().onCreateReport(activity, savedInstanceState);


		//版本更新
		mConnectSDKViewModel.loadUpdateData();
		// 获取des加密
		if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
			// gDes may already have been set by the initSafeManager callback; this synchronous
			// path fills it only while it is still empty, and an exception just leaves it unset.
			try {
				String env = SafeLibUtil.env(activity).toString();
				LogUtil.e("当前运行环境 = " + env);
				TwBaseInfo.gDes = TWRSAUtils.encryptWithDefault(env);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//游戏初始化
		mConnectSDKViewModel.loadInitData(activity);

		// initDb starts the shared worker only if it is not running, so a retry of initConfig from
		// the fail dialog does not start it twice.
		initDb(activity);
		// Reports request code 1 to the lifecycle listeners as if every entry in
		// Constants.PERMISSIONS were granted; the results array has three entries.
		onRequestPermissionsResult(1, Constants.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
	}


	private void initDb(Activity activity) {
		MyDatabaseHelper dbHelper = MyDatabaseHelper.getInstance(activity);
		dbHelper.getWritableDatabase();
		if (!getInstance().getTwWorker().isStarted()) {
			getInstance().getTwWorker().start();
		}
	}

	/**
	 * 显示初始化失败弹窗
	 * @param activity
	 * @param resultCode
	 * @param message
	 * @param isInitBefore
	 */
	public void showInitFailTipsDialog(final Activity activity, int resultCode, String message, boolean isInitBefore) {
		String shoeMsg = "亲爱的玩家，您好！初始化异常，请检查网络，如有需要请联系客服\n" +
				"错误码：" + resultCode + "\n" + message;

		// The dialog comes from TwCommomDialog.getDefault(), and the retry button dismisses it
		// through the same getDefault() call.
		TwCommomDialog twCommomDialog = TwCommomDialog.getDefault()
				.setContent(shoeMsg)
				.setDiaCancelable(false)
				.setShowOneBtn(true)
				.setLeftBtnText("点击重试")
				.setLiftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// Retry first checks the network and dismisses only when it is
							// available. isInitBefore chooses between repeating the init-before
							// request and rerunning the whole initConfig with an empty Bundle.
							if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
								ToastUtils.toastShow(activity, "网络不可用");
							} else {
								TwCommomDialog.getDefault().dismiss();
								if (isInitBefore) {
									requestInitBefore();
								} else {
									initConfig(activity,new Bundle());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// For that device brand on API 31 or later, the text is replaced and a second button is
		// added that opens the app's settings page.
		if (SystemUtil.getDeviceBrand().equals("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			shoeMsg = "亲爱的玩家，您好！初始化异常，请检查网络并重启应用，如使用MIUI13系统，请确实应用是否已允许联网权限，如有需要请联系客服\n" +
					"错误码：" + resultCode + "\n" + message;
			twCommomDialog.setContent(shoeMsg);
			twCommomDialog.setRightBtnText("应用设置");
			twCommomDialog.setShowOneBtn(false);
			twCommomDialog.setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					// 传入包名
					intent.setData(Uri.parse("package:" + activity.getPackageName()));
					activity.startActivity(intent);
				}
			});
		}
		twCommomDialog.show(activity.getFragmentManager(), "initFailDialog");
	}

	private void initSafeManager(final Context context) {
		// The InvocationHandler acts as a dynamic callback: only a call named onComplete with
		// non-null args is handled, and every call returns null. Its first argument is encrypted
		// into gDes, replacing any value set in initConfig, and then the simulator report is sent.
		SafeLibUtil.env(context, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("onComplete".equals(method.getName()) && args != null) {
                    try {
                        String data = TWRSAUtils.encryptWithDefault(args[0].toString());
                        TwBaseInfo.gDes = data;
                        mConnectSDKViewModel.reportSimulator(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, getClass().getClassLoader());
	}

	/**
	 * SDK插件结果回调
	 */
	private class PluginResultCallback implements PluginResultListener {
		@Override
		public void onAgreementAndPermissionSuccess() {
			if (mTwSDKAgreementCallBack != null) {
				mTwSDKAgreementCallBack.onAccept();
			}
		}
		@Override
		public void onLoginSuccess(String result, String channelId) {
			TWSDK.getInstance().onLoginResult(result, channelId);
		}

		@Override
		public void onDeleteAccountSuccess() {
			// Reports code 38 through TWSDK first, then runs sdkLogout with the stored activity.
			TWSDK.getInstance().onResult(38, "delete account success");
            TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
		}

		@Override
		public void onLogout() {
			TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
		}

		/**
		 * 更新登录信息
		 */
		@Override
		public void onUpdateLoginInfo() {
			// Needs a logged-in session, since the session id is read from TwBaseInfo.gSessionObj.
			mConnectSDKViewModel.updateLoginInfo(getActivity() ,TwBaseInfo.gSessionObj.getSessionid());
		}

		@Override
		public void onRealNameSuccess(int state, int age) {
			// The age and code 1 are stored on the shared AuthenticationBean before the game's
			// authentication callback, if one is set, is told of success.
			getAuthenticationBean().setAge(age);
			getAuthenticationBean().setCode(1);
			setAuthenticationSucc(state, "认证成功");
		}

		@Override
		public void onResult(int resultCode, String message) {
			TWSDK.getInstance().onResult(resultCode, message);
		}

		@Override
		public void deleteDatabaseOrder(TWPayParams pinfo) {
			getTwWorker().delDbOrderInfo(pinfo);
		}

		@Override
		public void checkOrderResult(int hashCode, String json) {
			// Order checks go to the worker with its LIMIT_CHECK_ORDER_UNIT_TIME limit.
			getTwWorker().checkOrderResult(hashCode, json, TwWorker.LIMIT_CHECK_ORDER_UNIT_TIME);
		}
	}

	private final TWSDKListener mSDKListener = new TWSDKListener() {


		@Override
		public void onResult(int resultCode, final String s) {
			LogUtil.i("code : " + resultCode + ",message : " + s);
			// tanwan支付结果已回调时不再重复处理
			if (isEltatorPayCallBack(resultCode)) {
				LogUtil.e("pay not callback,return");
				return;
			}

			Boom.endEvent("onResult",true,resultCode + "--" + s);
			switch (resultCode) {
				// Init success marks the channel as inited and, if the player already tapped login
				// and the platform flag is known, replays sdkLogin.
				case 1:
					mSDKCallBack.onInitResult(resultCode);
					mIsChannelInitSuccess = true;
					LogUtil.e("clickFromLogin = " + clickFromLogin);
					if(clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
						sdkLogin(getActivity());
					}
					break;
				case 2:
					mSDKCallBack.onInitResult(resultCode);
					break;
				case 8:
					// Logout clears auto login, removes the float view and the user before the
					// game is told, so user state is already empty when onLogoutResult runs.
					SPUtils.put(TWSDK.getInstance().getApplication(), "isautologin", false);
					SDKPlugin.getInstance().destroyFloatView(getActivity());
					setUserInfoNull();
					mSDKCallBack.onLogoutResult(resultCode);
					LogReportUtils.getDefault().onLogoutResult();
					break;
				// Pay results: 10, 11 and 33. The flag is set first so that a repeat report from
				// the default platform is dropped by isEltatorPayCallBack.
				case 10:
				case 11:
				case 33:
					Constants.ISPAYCALLBACK = true;
					try {
						// Runs on the UI thread; code 10 on the default platform also offers the
						// bind-phone dialog after the game is told.
						mAcivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mSDKCallBack.onPayResult(resultCode);
								if(resultCode == 10) {
									if (isEltator()){
										SDKPlugin.getInstance().showBindPhoneDialog(mAcivity);
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// An exception thrown by the game's exit handler is caught and logged.
				case 34:
					try {
						mSDKCallBack.onExitResult(true);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e("退出异常");
					}
					break;
				case 38:
					mSDKCallBack.onDeleteAccountResult(true);
					break;
				case 37:
					  // Also reported to the game as a logout, but unlike code 8 no local state is
					  // cleared.
					  mSDKCallBack.onLogoutResult(resultCode);
					break;
				case 36:
					// The message is passed as the extension payload together with the current
					// channel id.
					mSDKCallBack.onExtension(new ExtensionBean(TwBaseInfo.gChannelId, s));
					break;
			}
		}

		@Override
		public void onAuthResult(TwUser authResult, boolean isAllowCallbackToCp) {
			Boom.endEvent("onAuthResult",true,new Gson().toJson(authResult));
			// A null user means login failed; it is reported with code 101 and the game is not
			// called. isAllowCallbackToCp only gates the game callback; the bind-phone switch init
			// on the default platform runs either way.
			if(authResult != null) {
				if(isAllowCallbackToCp) {
					mSDKCallBack.onLoginResult(authResult);
				}
				if (isEltator()) {
					BindPhoneSwitchManager.getDefault().initBindPhoneSwitch(mAcivity, 1);
				}
			}
			else
			{
				LogReportUtils.getDefault().onLoginErrorReport(101,0,
						"onAuthResult(final TWUToken authResult) get Token fail !","",
						"");
			}
		}
	};



	public void showAnnouncementDialog(AnnouncementBean announcementBean) {

		/******* 更新缓存中的客服号 *****/
		if(announcementBean != null  && announcementBean.getData() != null && !TextUtils.isEmpty(announcementBean.getData().getOnKf())){
			// The cached INITLOGINDATA JSON is rewritten only when the announcement carries a
			// non-empty onKf and the cache has a customer entry. The announcement is shown in
			// every case, even for a null bean.
			String logindata = (String) SPUtils.get(getActivity(),"INITLOGINDATA",
					"");
			InitBean initBean = JsonUtils.fromJson(logindata, InitBean.class);
			if(initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
				initBean.getData().getCustomer().setOnkf(announcementBean.getData().getOnKf());
				SPUtils.put(getActivity(),"INITLOGINDATA", JsonUtils.toJson(initBean));
			}
		}
		SDKPlugin.getInstance().showAnnouncement(getActivity(), announcementBean);
	}

	/**
	 * 请求公告，已登录时带上用户信息
	 */
	public void startAnnouncementDia() {
		// An empty user name counts as not logged in, so the announcement is requested without
		// user data.
		if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
			mConnectSDKViewModel.loadAnnouncementDialog("", "");
		} else {
			mConnectSDKViewModel.loadAnnouncementDialogAfterLogin(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid());
		}
	}

	/**
	 * Copies the manifest metadata into the global TwBaseInfo fields. A missing channel id falls
	 * back to 67, as in isEltator.
	 */
	private void setAppInfo(Activity activity) {
		TwAppInfo twAppInfo = new TwAppInfo();
		twAppInfo.setCtx(activity);
		twAppInfo.setAppId(TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID")+"");
		twAppInfo.setAppKey(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY") );
		int channelId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID");
		twAppInfo.setChannelId(((channelId == 0) ? 67 : channelId)+"");
		twAppInfo.setQqAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_QQAPPID"));
		twAppInfo.setWxAppId(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_WXAPPID"));
		twAppInfo.setEltatorLogo(TWHttpUtils.getStringFromMateData(activity, "ELTATOR_LOGO"));
		TwBaseInfo.gAppId = twAppInfo.getAppId();
		TwBaseInfo.gAppKey = twAppInfo.getAppKey();
		TwBaseInfo.gWXAppId = twAppInfo.getWxAppId();
		TwBaseInfo.gQQAppId = twAppInfo.getQqAppId();
		TwBaseInfo.gChannelId = twAppInfo.getChannelId();
		TwBaseInfo.gEltatorLogo = twAppInfo.getEltatorLogo();

		long time = System.currentTimeMillis();
		// An MD5 of the app key, the current millis and a random int from 0 to 65534. For example,
		// key "k", time 1000 and random 7 hash the string "k10007", so the value differs per call.
		TwBaseInfo.requestrole = MD5.getMD5String(twAppInfo.getAppKey() + time + new Random().nextInt(65535));

	}

	public boolean isEltatorLoginPlatform() {
		return TWPLATFORM.equals(mLoginPlatformFlag);
	}

	public void loginTypeResult(String mLoginPlatformFlagState) {
		mLoginPlatformFlag = mLoginPlatformFlagState;
		// The announcement is requested each time the platform arrives, before the init path is
		// chosen.
		startAnnouncementDia();
		LogUtil.i("mLoginPlatformFlag is " + mLoginPlatformFlag);

		//当前默认为渠道，非延迟加载渠道，返回获取的平台，加载对应平台渠道，否则初始化之后的流程
		if(isEltator() || mIsAdvanceInitChannel) {
			// On the default platform or with advance init, this reports init result 1 through
			// TWSDK. Otherwise only a pending login is replayed, and only after result 1 has set
			// mIsChannelInitSuccess.
			TWSDK.getInstance().onResult(1, "init success");
			LogUtil.i("mLoginPlatformFlag is TW_PLATFORM");
		} else {
			if( mIsChannelInitSuccess && clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
				sdkLogin(getActivity());
			}
		}
	}




	/**
	 * 登录方法，以触发登录SDK界面
	 */
	public void sdkLogin(Activity activity) {
		LogUtil.e("sdkLogin");
		// Set before any check, so a tap during init is remembered and replayed later by result 1
		// or loginTypeResult.
		clickFromLogin = true;
		if(TextUtils.isEmpty(mLoginPlatformFlag)) {
			ToastUtils.toastShow(activity, "正在初始化，请稍后");
		} else if (IsFastClickUtils.isFastClick(300)) {
			LogUtil.e("多次点击，返回...................");
			return;
		} else {
			LogUtil.e("TwBaseInfo.gEltatorLogo:" + TwBaseInfo.gEltatorLogo);
			if (isEltator()) {
				// Both the default platform and TW-platform login use the raw ELTATOR_CHANNELID
				// metadata. A missing entry becomes the string "null", not 67.
				eltatorLogin(activity, FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID") + "");
			} else if (isEltatorLoginPlatform()) {
				eltatorLogin(activity, FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID") + "");
			} else {
				// Channel login, for a non-default channel whose platform flag is not "1".
				EltatorUser.getInstance().login();
			}
		}
	}

	private void eltatorLogin(Activity activity, String channelId) {
		SDKPlugin.getInstance().sdkLogin(activity, channelId);
	}


	private void twTencentLogin(Activity activity, String channelId) {
	}


	private void qudaoLogin(Activity activity) {
	}



	/**
	 * TW支付接口
	 *
	 * @param payParams 支付参数
	 */

	public void sdkPayV2(final Activity activity, final TWPayParams payParams) {
		if (payParams != null) {  //传递part参数
			// A missing user, an empty token or user id 0 all count as logged out.
			if(TWSDK.getInstance().getUser() == null || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()) || TWSDK.getInstance().getUser().getUserID() == 0) {
				ToastUtils.toastShow(activity, "用户未登录");
				return;
			}
			// The game's user id must match the logged-in id as text: user 123 passes with "123"
			// but not with "0123" or null.
			if (!String.valueOf(TWSDK.getInstance().getUser().getUserID()).equals(payParams.getUserId())) {
				ToastUtils.toastShow(activity, "账户信息异常，请重新登录");
			} else {
				if (IsFastClickUtils.isFastClick(300)) {
					LogUtil.e("多次点击，返回...................");
					return;  //不往下走
				}

				// The loading dialog is cancelled in both callbacks.
				TwLoadingDialog.showDialogForLoading(mAcivity);
				OrderRepository.provide().loadPaySwitch(TwBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(mAcivity),
						TWSDK.getInstance().getUser().getUsername(), new Contract.loadPaySwitchCallBack() {
							@Override
							public void onPaySwitch(SwitchPlatformBean data) {
								TwLoadingDialog.cancelDialogForLoading();
								// isGetOrder is set when the switch reply arrives, and a reply
								// while an order is still pending only shows a toast.
								if (!isGetOrder) {
									isGetOrder = true;
									// The returned platform is stored before branching, so
									// getOrder and setOrderInfo see it. A non-default channel with
									// a platform other than 1 orders through the channel, for
									// example platform 2; the default platform or platform 1
									// orders through TW.
									mPayPlatformFlag = data.getData().getPlatform();
									//当前默认为渠道，则直接从渠道进行获取订单号
									if (!isEltator() && data.getData().getPlatform() != 1) {
										getOrderByChannel(activity, payParams);
									} else {
										getOrder(activity, payParams);
									}
								} else {
									ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
								}

							}

							@Override
							public void onDataNotAvailable(int resultCode, String msg) {
								TwLoadingDialog.cancelDialogForLoading();
								// A failed switch request leaves isGetOrder unchanged, so the next
								// pay attempt can proceed.
								ToastUtils.toastShow(activity, "获取支付开关失败");
							}
						});
			}
		} else {
			return;  //不往下走
		}
	}



	public void extraChanged(int requestCode, String result, Bundle data) {
		TWSDK.getInstance().extraChanged(requestCode, result, data);
	}

	public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
		this.authenticationCallBack = authenticationCallBack;
	}

	public void setAuthenticationSucc(int state, String msg) {
		if (authenticationCallBack != null) {
			authenticationCallBack.realNameAuthenticatSucc(state, msg);
		}
	}


	/**
	 * 创建订单
	 *
	 * @param activity
	 * @param payParams 支付参数
	 */
	public void getOrder(final Activity activity, final TWPayParams payParams) {
		// Reached from sdkPayV2 only on the default platform or platform 1, so that path always
		// uses the TW user id. The channel's sdk user id is used only when another caller arrives
		// with a different platform on a non-default channel.
		String userId = "";
		//当前默认为TanWan或支付平台为twsdk，才获取twuserid，否则获取渠道的sdkuserid
		if (mPayPlatformFlag == 1 || isEltator()) {
			userId = TWSDK.getInstance().getUser().getUserID()+"";
		} else {
			userId = TWSDK.getInstance().getUser().getSdkUserID()+"";
		}
		mConnectSDKViewModel.createOrder(activity ,userId ,TWSDK.getInstance().getUser().getUsername() ,payParams);
	}

	/**
	 * 渠道獲取订单
	 * @param activity
	 * @param payParams
	 */
	public void getOrderByChannel(Activity activity, TWPayParams payParams) {
		// Both the TW user id and the channel's sdk user id are passed.
		mConnectSDKViewModel.createOrderByChannel(activity ,TWSDK.getInstance().getUser().getUserID()+ "" ,TWSDK.getInstance().getUser().getUsername() ,TWSDK.getInstance().getUser().getSdkUserID() ,payParams);
	}

	/**
	 * @param payParams
	 */
	public void getOrderSuccess(TWPayParams payParams ,GetOrderResult result) {
		// When result.getData() is null, setOrderInfo only clears isGetOrder.
		setOrderInfo(getActivity(), payParams, result.getData());
	}

	/**
	 * 防沉迷提示
	 * @param antiOauthContent
	 */
	public void getOrderLimit(AntiOauthContent antiOauthContent, String msg) {
		SDKPlugin.getInstance().showAntiAddictionTips(getActivity(), antiOauthContent, msg);
		// Clearing both flags lets the player order again and keeps later pay results from being
		// dropped by isEltatorPayCallBack.
		isGetOrder = false;
		Constants.ISPAYCALLBACK = false;
	}

	/**
	 * 下单失败
	 * @param resultCode
	 * @param message
	 */
	public void getOrderFail(int resultCode ,String message) {
		// Logs a failed pay event and clears isGetOrder. The same message is then shown as an
		// error dialog and as a toast, and a pay error is reported.
		Boom.create("pay").status(false).message(resultCode + "," + message).endEvent();
		isGetOrder = false;
		String shoeMsg = "亲爱的玩家，您好！下单异常，如有需要请联系客服\n" + "错误码："+ resultCode + "\n"  + message;
		SDKPlugin.getInstance().showErrorDialogTips(getActivity(), shoeMsg);
		ToastUtils.toastShow(getActivity(), "下单失败，" + message);
		LogReportUtils.getDefault().doPayErrorReport("下单失败", "", message);
		Constants.ISPAYCALLBACK = false;
	}

	/**
	 * @param activity
	 * @param payParams
	 * @param data
	 */
	private void setOrderInfo(Activity activity, TWPayParams payParams, TWOrder data) {
		// The order id and extension are written into payParams before any pay UI starts, so both
		// pay paths carry them.
		if (data != null) {   ///在跳转前保存订单号
			payParams.setOrderID(data.getOrderId());
			payParams.setExtension(data.getExtension());
			//当前默认为渠道，且没有获取到TW支付开关，且支付平台不为TW支付，则直接支付渠道的支付接口
			if (!isEltator() && data.getLySwitch() != 1 && mPayPlatformFlag != 1) {
				// Channel pay. For example, a non-default channel with platform 2 and lySwitch 0
				// lands here, while lySwitch 1 goes to eltaTorPay.
				FrameworkLifecycleProxy.of().onRequestPurchase(activity, Intention.of().setObj(payParams));
				EltatorPay.getInstance().pay(payParams);
			} else {
				eltaTorPay(activity, payParams ,data);
			}
			// isGetOrder is cleared as soon as payment is handed off, not when its result arrives.
			isGetOrder = false;
		} else {
			isGetOrder = false;
		}
	}

	private void eltaTorPay(Activity activity, TWPayParams payParams, TWOrder data) {
		// After the plugin pay call, the bind-phone dialog is shown with type 2.
		SDKPlugin.getInstance().sdkPay(activity, payParams, data);
		BindPhoneSwitchManager.getDefault().showdialog(activity,2);
	}

	public void startGameCenter() {
		LogUtil.i("startGameCenter");
		// Non-default channels open their own center. On the default platform, a missing user,
		// user id 0 or an empty token starts TW login instead of the user center.
		if (!isEltator()) {
			EltatorUser.getInstance().startGameCenter(TwBaseInfo.gChannelId );
		} else if ((TWSDK.getInstance().getUser() == null || TWSDK.getInstance().getUser().getUserID() == 0) || (TWSDK.getInstance().getUser() != null && TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()))) {
			TwAPI.getInstance().login(mAcivity);
		} else {
            SDKPlugin.getInstance().showUserCenterDialog(getActivity());
		}
	}

	/**
	 * 上传额外数据
	 */
	public void submitExtendData(Activity activity ,TWUserExtraData extraData) {
		// The channel receives the data before the range check, so it also sees data types outside
		// 0 to 6.
		if (!isEltator()) {
			EltatorUser.getInstance().submitExtraData(extraData);
		}
		if (extraData.getDataType() < 0 || extraData.getDataType() > 6) {
			Log.e("eltator", "error datatype:" + extraData.getDataType() + "!上报数据datatype不能大于6也不能小于0");
			return;
		}
		// A user id of 0 counts as not given and is replaced by the logged-in user's id; with no
		// user it stays "0".
		String userId = String.valueOf(extraData.getUserID());

		// 未传userId时使用当前登录用户的userId
		if (userId.equals("0") && TWSDK.getInstance().getUser() != null) {
			userId = TWSDK.getInstance().getUser().getUserID() + "";
		}

		// Without a logged-in user the name sent is "nologin".
		String userName = TWSDK.getInstance().getUser() == null ? "nologin" : TWSDK.getInstance().getUser().getUsername() + "";

		mConnectSDKViewModel.roleReport(userId ,userName ,extraData);
		LogReportUtils.getDefault().submitExtendData(activity ,extraData);
		setUserExtraDataString(JsonUtils.toJson(extraData));
		if (extraData.getDataType() == 2) { // 提示角色信息问题
			String msg = "";
			// Checks run in order and only the first failing field is shown; "0" counts as invalid
			// just like an empty value. Example: roleId "r1" with roleName "0" shows the roleName
			// message.
			if (TextUtils.isEmpty(extraData.getRoleID()) || "0".equals(extraData.getRoleID()) ) {
				msg = "roleId不正确";
			} else if (TextUtils.isEmpty(extraData.getRoleName()) || "0".equals(extraData.getRoleName()) ) {
				msg = "roleName不正确";
			} else if (TextUtils.isEmpty(extraData.getServerID()) || "0".equals(extraData.getServerID()) ) {
				msg = "ServerId不正确";
			} else if (TextUtils.isEmpty(extraData.getServerName()) || "0".equals(extraData.getServerName())) {
				msg = "ServerName不正确";
			} else if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
				msg = "userId不正确";
			}
            if (!TextUtils.isEmpty(msg)) {
				SDKPlugin.getInstance().showErrorDialogTips(getActivity(),msg);
			}
        }
	}

	public void sdkExit(Activity activity) {
		// isSupportExit returns false on the default platform, so the channel-exit condition
		// reduces to a non-default channel with flag "0". Every other case ends with result 34,
		// after the confirm dialog when ELTATOR_SHOW_EXIT_DIALOG is true.
		LogUtil.i("exit");
		//渠道登录时使用渠道的退出，否则使用SDK的退出
		if ((!isEltator() || isSupportExit() ) && mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			LogUtil.i("isSupportExit");
			EltatorUser.getInstance().exit();
		} else {
			LogUtil.i("onResultExit");
			if (TWHttpUtils.getBooleanFromMateData(activity,"ELTATOR_SHOW_EXIT_DIALOG")) {
				//退出游戏
				LogReportUtils.getDefault().onIntervalReport("630");
				new TwExitDiglogFragment(new TwExitDiglogFragment.TwExitListener() {
					@Override
					public void exitSuccess(int result_code) {
						TWSDK.getInstance().onResult(34, "exit success");
					}
				}).show(activity.getFragmentManager(),"退出确认");
			} else {
				TWSDK.getInstance().onResult(34, "exit success");
			}
		}
	}


	public void sdkLogout(Activity activity) {
		LogUtil.i("logout");
		// Auto login is turned off before either path, even if the server logout later fails.
		SPUtils.put(activity.getApplicationContext(), "isautologin",false);
		LogReportUtils.getDefault().onIntervalReport("370");
		//渠道登录才需要渠道的注销方法
		if (!isEltator() && mLoginPlatformFlag.equals(THIRDPLATFORM)) {
			EltatorUser.getInstance().logout();
		} else {
			LogUtil.i("logout game inner");
			TwLoadingDialog.showDialogForLoading(activity);
			// The TW path logs out on the server with the current session id. Only success clears
			// the user, reports code 8, closes the home menu dialog and posts LogoutEvent; a
			// failure just closes the loading dialog.
			AccessRepository.provide().sdkLogout(TwBaseInfo.gSessionObj.getSessionid(), new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
						@Override
						public void onRequestSuccess(BaseDataV2 baseDataV2) {
							TwLoadingDialog.cancelDialogForLoading();
							setUserInfoNull();
							TWSDK.getInstance().onResult(8, "logout success");
							DialogFragment homeDialog = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
							if (homeDialog != null) {
								homeDialog.dismiss();
							}
							EventBus.getDefault().post(new LogoutEvent());
						}

						@Override
						public void onDataNotAvailable(int ret, String message) {
							TwLoadingDialog.cancelDialogForLoading();
						}
					});
		}
	}

	public void sdkDeleteAccount(Activity activity) {
		SDKPlugin.getInstance().sdkDeleteAccount(activity, TWSDK.getInstance().getUser(), getInitBeforeBean());
	}

	private boolean isSupportExit() {
		if (!isEltator()) {
			return EltatorUser.getInstance().isSupport("exit");
		}
		return false;
	}

	/**
	 * 清空用户信息
	 */
	private void setUserInfoNull() {
		// The session info is cleared first, then the TWSDK user is set to null and the extra-data
		// JSON emptied.
		TwBaseInfo.gSessionObj.setInfoBean(getActivity(), null);
		TWSDK.getInstance().setUser(null);

		if (TWSDK.getInstance().getUser() != null) {
			TWSDK.getInstance().getUser().setExtension("");
			TWSDK.getInstance().getUser().setSdkUserID("");
			TWSDK.getInstance().getUser().setSdkUserName("");
			TWSDK.getInstance().getUser().setToken("");
			TWSDK.getInstance().getUser().setUserID(0);
			TWSDK.getInstance().getUser().setUsername("");
			TWSDK.getInstance().getUser().setSuc(false);
		}
		setUserExtraDataString("");
	}

	/**
	 * 是否审核模式
	 * @return
	 */
	public boolean isCheck() {
		// Reads the cached INITLOGINDATA JSON. An empty cache or any missing level gives false,
		// and only a check value of exactly 1 gives true.
		boolean result = false;
		String logindata = (String) SPUtils.get(TWSDK.getInstance().getApplication() ,"INITLOGINDATA", "");
		if (!TextUtils.isEmpty(logindata)) {
			InitBean init = JsonUtils.fromJson(logindata, InitBean.class);
			if (init != null && init.getData() != null && init.getData().getUiConfig() != null && init.getData().getUiConfig().getCheck() == 1) {
				result = true;
			}
		}
		return result;
	}


	/**
	 *  是否需要进行二次认证
	 * @return
	 */
	public boolean isNeedVerification() {
		boolean result = false;
		// Same lookup as isCheck, but on passportCheck.
		String logindata = (String) SPUtils.get(TWSDK.getInstance().getApplication() ,"INITLOGINDATA", "");
		if (!TextUtils.isEmpty(logindata)) {
			InitBean init = JsonUtils.fromJson(logindata, InitBean.class);
			if (init != null && init.getData() != null && init.getData().getUiConfig() != null && init.getData().getUiConfig().getPassportCheck() == 1) {
				result = true;
			}
		}
		return result;
	}


	@Deprecated
	public void onCreate(Bundle savedInstanceState) {
		TWSDK.getInstance().onCreate(savedInstanceState);
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The lifecycle proxy receives the result before TWSDK does.
		FrameworkLifecycleProxy.of().onActivityResult(getActivity() ,requestCode, resultCode, data);
		TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		// The QQ result is forwarded only when both app ids are set and ELTATOR_ISTENCENT is true.
		if (!TextUtils.isEmpty(TwBaseInfo.gQQAppId) && !TextUtils.isEmpty(TwBaseInfo.gWXAppId) && TWHttpUtils.getBooleanFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_ISTENCENT")) {
			TencentLoginControl.getInstance().onQQActivityResult(requestCode, resultCode, data);
		}
	}

	public void onStart() {
		LogUtil.i("sdk onStart");
		FrameworkLifecycleProxy.of().onStart(getActivity());
		TWSDK.getInstance().onStart();
	}

	public void onPause() {
		LogUtil.i("sdk onPause");
		FrameworkLifecycleProxy.of().onPause(getActivity());
		TWSDK.getInstance().onPause();
		LogReportUtils.getDefault().onPauseReport();
	}

	/**
	 * SDK恢复时
	 */
	public void onResume() {
		LogUtil.i("sdk onResume");
		TWSDK.getInstance().onResume();
		// 登录后才触发 FrameworkLifecycleProxy 的 onResume
		if (TWSDK.getInstance().getUser() != null) {
			FrameworkLifecycleProxy.of().onResume(getActivity());
		}
		LogReportUtils.getDefault().onResumeReport();
	}


	public void onNewIntent(Intent intent) {
		LogUtil.i("sdk onNewIntent");
		TWSDK.getInstance().onNewIntent(intent);
		LogReportUtils.getDefault().onNewIntentReport(intent);
	}

	public void onStop() {
		LogUtil.i("sdk onStop");
		// TWSDK is told before the proxy here and in onDestroy, the reverse of the order in
		// onStart and onPause.
		TWSDK.getInstance().onStop();
		FrameworkLifecycleProxy.of().onStop(getActivity());
		LogReportUtils.getDefault().onStopReport();
	}

	public void onDestroy() {
		LogUtil.i("sdk onDestroy");
		TWSDK.getInstance().onDestroy();
		FrameworkLifecycleProxy.of().onDestroy(getActivity());
		LogReportUtils.getDefault().onDestroyReport();
	}

	public void onRestart() {
		LogUtil.i("sdk onRestart");
		TWSDK.getInstance().onRestart();
		LogReportUtils.getDefault().onRestartReport();
	}

	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		LogUtil.i("sdk onRequestPermissionsResult");
		FrameworkLifecycleProxy.of().onRequestPermissionsResult(getActivity() ,requestCode, permissions, grantResults);
		TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogReportUtils.getDefault().onRequestPermissionsResultReport(requestCode, permissions, grantResults);
	}


	public void onConfigurationChanged(final Configuration newConfig) {
		LogUtil.i("sdk onConfigurationChanged");
		TWSDK.getInstance().onConfigurationChanged(newConfig);
		// The proxy hears of configuration changes only on the default platform.
		if (isEltator()) {
			FrameworkLifecycleProxy.of().onConfigurationChanged(getActivity());
		}

		LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
	}

	public void onSaveInstanceState(final Bundle outState) {
		LogUtil.i("sdk onSaveInstanceState");
		TWSDK.getInstance().onSaveInstanceState(outState);
		LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		LogUtil.i("sdk onWindowFocusChanged");
		TWSDK.getInstance().onWindowFocusChanged(hasFocus);
	}

	/**
	 * 错误弹窗
	 */
	public void showErrorAuthResult(int resultCode, String resultMsg) {
		String shoeMsg = "亲爱的玩家，您好！登录异常[" + resultCode
				+ ":" + resultMsg + "]，请尽快联系客服协助解决。";
		SDKPlugin.getInstance().showErrorDialogTips(getActivity(), shoeMsg);
	}

	private class BusinessErrorCodeListener implements TwHttpUtils.OnBusinessErrorCodeListener {
		@Override
		public void onErrorCodeNotice(int resultCode, String resultMsg) {
			// Only this business code triggers the plugin's login-expired handling; every other
			// code is ignored here.
			if(resultCode == 30060009 ) {
		        SDKPlugin.getInstance().loginOverdue(getActivity());
			}
		}
	}


	public void setScreenOrientation(int screenOrientation) {
		int orientation;
		// 0 maps to sensor portrait, 1 to sensor landscape, and 2 or any other value to full
		// sensor; for example, 5 gives SCREEN_ORIENTATION_SENSOR. Only
		// TwBaseInfo.screenOrientation is set, and the activity is not rotated here.
		switch (screenOrientation) {
			case 0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				break;
			case 1:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				break;
			case 2:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		TwBaseInfo.screenOrientation = orientation;
	}
}
