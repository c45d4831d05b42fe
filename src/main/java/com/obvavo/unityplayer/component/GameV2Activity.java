/*
 * Hosts a Unity game in an activity that answers the game's bridge calls for ads, user-center
 * login, event reporting, toasts and vibration. On creation it reads the notch height, registers a
 * receiver that stamps the time when Home or recent-apps closes system dialogs, and starts the
 * game-switch request. When the superclass reports the permission result, initAd fills the reward,
 * banner, interstitial and native factories from the cached ad config, and login begins. A
 * successful login hides the logo page three seconds later, which may open a cold-start splash,
 * while a later return from the background opens a hot-start splash. Show requests pass time-based
 * throttles, and the factory listeners reload closed interstitial and native ads after a short
 * delay.
 */
package com.obvavo.unityplayer.component;

import static com.obvavo.ads.manager.ObvavoAdFactoryManager.findBannerAdFactory;
import static com.obvavo.ads.manager.ObvavoAdFactoryManager.findFloatIconAdFactory;
import static com.obvavo.ads.manager.ObvavoAdFactoryManager.findIntersAdFactory;
import static com.obvavo.ads.manager.ObvavoAdFactoryManager.findNativeAdFactory;
import static com.obvavo.ads.manager.ObvavoAdFactoryManager.findRewardAdFactory;
import static com.obvavo.core.tool.Enhance.tryCatchRun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obvavo.ads.AdStyle;
import com.obvavo.ads.AdType;
import com.obvavo.ads.BannerAd;
import com.obvavo.ads.InterstitialAd;
import com.obvavo.ads.NativeAd;
import com.obvavo.ads.RewardVideoAd;
import com.obvavo.ads.component.ObvavoSplashActivity;
import com.obvavo.ads.core.conf.AdChannelGameDTO;
import com.obvavo.ads.factory2.inters.IntersFactoryListener;
import com.obvavo.ads.factory2.nativead.NativeAdFactoryListener;
import com.obvavo.ads.factory2.reward.RewardFactoryListener;
import com.obvavo.ads.manager.ObvavoAdConfSyncManager;
import com.obvavo.ads.manager.ObvavoAdFactoryManager;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.dialog.DialogTool;
import com.obvavo.core.net.RequestApiService;
import com.obvavo.core.notchlib.NotchScreenManager;
import com.obvavo.core.statistics.ReportEventFactory;
import com.obvavo.core.tool.ActivityLifecycleTask;
import com.obvavo.core.tool.AndroidTool;
import com.obvavo.core.tool.AppTool;
import com.obvavo.core.tool.Enhance;
import com.obvavo.core.tool.ObvavoPreferences;
import com.obvavo.core.tool.LogTool;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.core.tool.ObjEmptySafety;
import com.obvavo.core.tool.ThreadTool;
import com.obvavo.unityplayer.bridge.AdBridge;
import com.obvavo.unityplayer.bridge.AdControlBridge;
import com.obvavo.unityplayer.bridge.ObvavoBridge;
import com.obvavo.unityplayer.bridge.PrimitiveBridge;
import com.obvavo.unityplayer.bridge.UserCenterBridge;
import com.obvavo.unityplayer.listen.RewardListener;
import com.obvavo.unityplayer.listen.UserCenterApiListener;
import com.obvavo.user.UserCenter;
import com.obvavo.user.UserCenterListener;
import com.obvavo.user.UserCenterManager;
import com.obvavo.user.result.Result;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 类作用描述  U3D游戏壳
 *
 * 重写了UnityPlayerActivity
 *
 * 该游戏壳大多逻辑都是 直接作用到 Activity的生命周期中作处理
 */
public class GameV2Activity extends UnityPlayerActivity implements
        AdBridge,//广告SDK 与 Unity 的通信桥梁
        UserCenterBridge,//用户中心SDK 与 Unity 的通信桥梁
        PrimitiveBridge,
        AdControlBridge,//广告控制 与 Unity 的通信桥梁
        ObvavoBridge,//其他辅助SDK 与 Unity 的通信桥梁 埋点 和 奖励 所需要的一些基础api
        RewardFactoryListener, //广告工厂类监听
        IntersFactoryListener, //广告工厂类监听
        NativeAdFactoryListener {//广告工厂类监听

    /**
     * Interstitial types a caller may ask for by position id; any other id, including the
     * FAILED_AD fallback, falls through to the untyped lookup. NATIVE_TEMPLATE_INTERS_AD is
     * registered in initAd but is not in this list, so it is reached only through that untyped
     * path.
     */
    private static final List<AdType> SUPPORT_INTERS_AD_TYPES = Arrays.asList(AdType.INTERSTITIAL_AD, AdType.INTERSTITIAL_VIDEO_AD,
            AdType.NATIVE_INTERS_AD, AdType.NATIVE_INTERS_VIDEO_AD);

    /**
     * Compared in onResume with a millisecond difference; at 0, every return that follows a
     * recorded Home or recent-apps press qualifies for a hot-start splash.
     */
    public static final long SHOW_SPLASH_AD_INTERVAL_TIME = 0;

    /**
     * Held in a field so onDestroy can unregister the same instance that registerMoveBackReceiver
     * registered.
     */
    private BroadcastReceiver broadcastReceiver;//Android 官方广播接收器
    /**
     * Written by the receiver, then read and reset to 0 in onResume; a value of 0 means no
     * background trip is pending.
     */
    protected long mEnterBackTimestamp;//进入后台时间戳

    protected AdType randomShowInterstitialType;//随机展示的 插屏广告 类型

    /**
     * Replaced on each ShowRewardVideoAd call, so only the newest listener receives the result
     * that rewardResult delivers.
     */
    private RewardListener mUnityBridgeRewardListener;//U3D提供的 激励广告接口 监听回调对象

    /**
     * 刷新Banner广告
     */
    private final Runnable refreshBannerAdRunnable = () -> {
        LogTool.d("refreshBannerAdRunnable");
        // Reloads only while the banner is currently shown, but the runnable always reschedules
        // itself, so the 30 s cycle keeps running while the banner is hidden, until onDestroy.
        if(findBannerAdFactory().isShow(this)) {
            findBannerAdFactory().loadAndShowBannerAd(this);
        }
        startTimedRefreshBanner();
    };
    /**
     * Keeps the value 1 unless the notch callback reports a notch with at least one cutout
     * rectangle; the height of the first rectangle is then used.
     */
    private int notchHeight = 1;//刘海屏的高度

    /**
     * Makes initAd run its body only once per activity instance, however many times it is called.
     */
    private boolean initFlag = false;//广告是否已经初始化过

    /**
     * Throttle stamps for the native and banner show calls. Each stamp is updated only when a call
     * passes its check, so rejected calls do not extend the wait.
     */
    private long lastCallShowNativeAdApiTime = 0;//记录上一次调用showNativeAd api的时间 广告展示的时间间隔
    private long lastCallShowBannerAdApiTime = 0;//记录上一次调用showBannerAd api的时间 广告展示的时间间隔

    /**
     * 注册监听Home键
     *
     * 该监听 检测是不是点击了手机的 Home键推送到后台 再切回来的时候则展示开屏广告
     * 该方法 在 onCreate() 方法中被调用了
     */
    private void registerMoveBackReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each map step returns null to end the chain without stamping. The context must
                // be the top activity tracked by ActivityLifecycleTask, and the action must be
                // CLOSE_SYSTEM_DIALOGS. Only then is the "reason" extra read.
                ObjEmptySafety.ofNullable(intent)
                        .map(obj -> context != ActivityLifecycleTask.getInstance().obtainTopActivity() ? null : obj)
                        .map(obj -> !"android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(obj.getAction()) ? null : obj)
                        .map(obj -> obj.getStringExtra("reason"))
                        .ifPresent(reason -> {
                            // Only these two reasons count as a trip to the background. Any other
                            // dialog-closing reason leaves the stamp unchanged.
                            if("homekey".equals(reason) || "recentapps".equals(reason)) {
                                mEnterBackTimestamp = System.currentTimeMillis();
                            }
                        });
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Wrapped in tryCatchRun, like the matching unregister in onDestroy.
        tryCatchRun(() -> registerReceiver(broadcastReceiver, intentFilter));
    }

    /**
     * activity 生命周期方法 创建时回调
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this callback sets notchHeight, obtainBangsHeight reports the initial value of 1.
        tryCatchRun(() -> NotchScreenManager.getInstance().getNotchInfo(this, notchScreenInfo -> {
            if(notchScreenInfo.hasNotch && notchScreenInfo.notchRects != null && notchScreenInfo.notchRects.size() > 0) {
                notchHeight = notchScreenInfo.notchRects.get(0).height();
                LogTool.d("ZTag", "notchHeight = " + notchHeight);
            }
        }));
        registerMoveBackReceiver();
        // The return value is ignored here. The call only starts the request that refreshes the
        // stored switch value for later reads.
        queryGameSwitchStatus();
    }

    @Override
    protected void requestPermissionsResult(boolean allPermissionsGranted) {
        // Runs whatever allPermissionsGranted says. Repeat calls leave initAd as a no-op because
        // of initFlag, but startLogin runs every time.
        initAd();
        startLogin();
    }

    /**
     * On success, the logo page is hidden 3000 ms later on the UI thread. On failure, a dialog
     * appears: its retry button dismisses the dialog and calls startLogin again, with no retry
     * limit, and its exit button ends the game process.
     */
    protected void startLogin() {
        UserCenterManager.getInstance().doLogin(this, new UserCenterListener() {
            @Override
            public void onSuccess(int resultCode, Result result) {
                ThreadTool.executeOnUiThreadDelay(() -> hideObvavoLogoPage(true), 3000);
            }

            @Override
            public void onFailed(int resultCode, Result result) {
                DialogTool.showLyDialog(GameV2Activity.this, com.obvavo.ads.R.layout.dialog_login_fail)
                        .setClickListen(com.obvavo.ads.R.id.re_call, (dialog, view) -> {
                            dialog.dismiss();
                            startLogin();
                        }).setClickListen(com.obvavo.ads.R.id.exit_game, v -> AppTool.exitGameProcess(AndroidApplication.getApplication()));
            }
        });
    }

    @Override
    protected void hideObvavoLogoPage(boolean show) {
        // Order matters: the superclass hides the page first, then the cold-start splash may
        // launch over the game, and only then is mWaitRunHost notified.
        super.hideObvavoLogoPage(show);
        showColdStartSplashAd();
        mWaitRunHost.notifyRun();
    }

    private void showColdStartSplashAd() {
        // The flag starts false, so the first launch only stores true and shows nothing. Every
        // later launch that reaches this point tries to show a splash.
        if(ObvavoPreferences.getInstance().find("allow_launch_cold_start_splash_ad", false)) {
            /**
             * 随机一个 冷启动 开屏广告配置
             *  优先 非信息流开屏广告 {@link AdType#SPLASH_AD} 其次 信息流开屏广告 {@link AdType#NATIVE_SPLASH_AD}
             */
            AdChannelGameDTO splashConf = Enhance.random(ObvavoAdConfSyncManager.getInstance().readAdConfByAdType(AdType.SPLASH_AD));
            // A null pick from the non-native splash configs falls back to the native splash list.
            // If that also gives null, no activity is started.
            if(splashConf == null) {
                splashConf = Enhance.random(ObvavoAdConfSyncManager.getInstance().readAdConfByAdType(AdType.NATIVE_SPLASH_AD));
            }
            if(splashConf != null) {
                Intent intent = new Intent(this, ObvavoSplashActivity.class);
                // The chosen config travels to ObvavoSplashActivity as the "splashConf" intent
                // extra.
                intent.putExtra("splashConf", splashConf);
                startActivity(intent);
            }
        } else {
            // 首次启动不展示冷启动开屏广告 只记录标记
            ObvavoPreferences.getInstance().putAndCommit("allow_launch_cold_start_splash_ad", true);
        }
    }

    /**
     * activity 生命周期方法 生命周期发生修改时回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A stamp of 0 means the activity resumed without a Home or recent-apps press, for example
        // after a dialog or another of the app's activities.
        if(mEnterBackTimestamp != 0) {
            long interval = System.currentTimeMillis() - mEnterBackTimestamp;
            if(interval >= SHOW_SPLASH_AD_INTERVAL_TIME) {
                LogTool.d("showSplashAd", "The application enters the background for more than "+SHOW_SPLASH_AD_INTERVAL_TIME+" seconds, and the opening page is displayed");
                ShowSplashAd();
            }
            // Cleared whether or not a splash was shown, so one background trip triggers at most
            // one hot-start splash.
            mEnterBackTimestamp = 0;
        }
    }

    /**
     * activity 生命周期方法 销毁时回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners that initAd registered, so the factories stop calling back into a
        // destroyed activity.
        findRewardAdFactory().unRegisterPublicListener(this, this);
        findIntersAdFactory().unRegisterPublicListener(this, this);
        findNativeAdFactory().unRegisterPublicListener(this, this);
        tryCatchRun(() -> unregisterReceiver(broadcastReceiver));
        // Removing the runnable ends the self-rescheduling banner cycle. Without this step, it
        // would keep reposting itself after destroy.
        ThreadTool.removeOnUiThread(refreshBannerAdRunnable);
        /**
         * 销毁 广告工厂类 缓存的 所有类型的广告
         */
        ObvavoAdFactoryManager.destroyAllAd(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a splash is shown, Back and Home are consumed here and do nothing.
        if(ObvavoSplashActivity.Companion.isShowFlag().get() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never reaches the Unity player; it goes to the user-center exit flow with a
            // null listener.
            doExit(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean checkInit() {
        return initFlag;
    }

    /**
     * 初始化广告工厂类
     *
     * 1. 注册 激励广告 插屏广告 信息流广告的抽象顶时间实现
     * 2. 解析广告配置文件 将广告配置与 实际的广告类绑定 并注册到 广告工厂中
     */
    protected void initAd() {
        if(checkInit()) {
            return;
        }
        // Set before any registration, so a call that comes back into initAd during setup returns
        // at once.
        initFlag = true;
        findIntersAdFactory().registerPublicListener(this, this);
        findNativeAdFactory().registerPublicListener(this, this);
        findRewardAdFactory().registerPublicListener(this, this);

        // Reward ads are reloaded by their factory after close. Interstitial and native ads are
        // set not to reload this way just below.
        findRewardAdFactory().controlAutoLoadAfterClose(this, true);

        /******
         * 控制插屏广告 和 信息流广告是否 广告关闭后 自动加载 下一条广告
         *  true：广告关闭后自动加载 下一条广告
         * 若设置为false 则需要外层 接收  onNativeClosed() 和 onIntersClosed()的回调 后手动加载下一条广告
         */
        findBannerAdFactory().attach(this);
        // With auto-load off, onIntersClosed and onNativeClosed carry the reload, each after a
        // 1500 ms delay.
        findIntersAdFactory().controlAutoLoadAfterClose(this,false);
        findNativeAdFactory().controlAutoLoadAfterClose(this,false);

        // Each cached config entry becomes one ad object, added to its factory with the entry's
        // weight. A null list skips registration, but the banner and float-icon timers below still
        // start.
        ObjEmptySafety.ofNullable(ObvavoAdConfSyncManager.getInstance().readCacheAdConfList()).ifPresent(adChannelGameDTOList -> {
            Enhance.forEach(adChannelGameDTOList, adChannelGameDTO -> {
                // An unknown type id maps to null and the entry is skipped. An unknown style falls
                // back to MULTI_STYLE. Types with no case below, such as the splash types, are not
                // registered here.
                AdType adType = AdType.positionByType(adChannelGameDTO.getAdType(), null);
                if(adType != null) {
                    AdStyle adStyle = AdStyle.positionById(adChannelGameDTO.getAdStyle(), AdStyle.MULTI_STYLE);
                    MapWrapper args = MapWrapper.create().put("ad_placement_id", adChannelGameDTO.getId());
                    args.put("adType", adType);
                    args.put("adStyle", adStyle);
                    args.put("adClickStrategyGroup", ObvavoAdConfSyncManager.parsingClickStrategy(adChannelGameDTO));
                    switch (adType) {
                        case REWARD_VIDEO_AD: {
                            // Only reward ads get a time-out argument: 5000 under the key
                            // ad_time_out_key.
                            args.put("ad_time_out_key", 5000);
                            findRewardAdFactory().add(this,
                                    new RewardVideoAd(this, args), adChannelGameDTO.getWeight());
                            break;
                        }
                        case BANNER_AD:
                        case NATIVE_TEMPLATE_BANNER_AD:
                        case NATIVE_BANNER_AD: {
                            findBannerAdFactory().add(this, new BannerAd(this, args), adChannelGameDTO.getWeight());
                            break;
                        }
                        case INTERSTITIAL_AD:
                        case INTERSTITIAL_VIDEO_AD:
                        case NATIVE_INTERS_AD:
                        case NATIVE_INTERS_VIDEO_AD:
                        case NATIVE_TEMPLATE_INTERS_AD: {
                            findIntersAdFactory().add(this, new InterstitialAd(this, args), adChannelGameDTO.getWeight());
                            break;
                        }
                        case NATIVE_AD:
                        case NATIVE_VIDEO_AD:
                        case NATIVE_TEMPLATE_AD: {
                            findNativeAdFactory().add(this, new NativeAd(this, args), adChannelGameDTO.getWeight());
                            break;
                        }
                    }
                }
            });
        });
        startTimedRefreshBanner();
        findFloatIconAdFactory().startTimedRefresh(this);
    }

    /**
     * 定时刷新Banner广告
     */
    public void startTimedRefreshBanner() {
        // Posts the shared runnable after 30000 ms. The runnable calls this method again at its
        // end, which forms the repeating cycle that onDestroy removes.
        ThreadTool.executeOnUiThreadDelay(refreshBannerAdRunnable, 30000);
    }

    /**
     * 展示信息流广告
     * @param topProportion 上 top
     * @param leftProportion 左 left x轴
     * @param widthProportion 广告控件宽
     * @param heightProportion 广告控件高
     */
    @Override
    public void ShowNativeAd(int topProportion, int leftProportion, int widthProportion, int heightProportion) {
        // The bridge entry uses a balanceDirection of 1.
        ShowNativeAd(topProportion, leftProportion, widthProportion, heightProportion, 1);
    }

    /**
     * The four values are thousandths of the display. Width and left scale by the display width;
     * height and top scale by the display height. Example on a 1080x2340 display: widthProportion
     * 500 gives 540, topProportion 100 gives 234, and the int cast truncates any fraction.
     */
    protected void ShowNativeAd(int topProportion, int leftProportion, int widthProportion, int heightProportion, int balanceDirection) {
        long curTime = System.currentTimeMillis();
        LogTool.d("showNativeAd", "call showNativeAd api interval time = " + (curTime - lastCallShowNativeAdApiTime));
        // The stamp is taken before knowing whether an ad is ready. So a call that only triggers a
        // load still starts a new interval, unlike the interstitial path.
        if((curTime - lastCallShowNativeAdApiTime) < ObvavoAdConfSyncManager.getInstance().readCallShowNativeIntervalTime()) {
            LogTool.d("showNativeAd", "The time interval since the last call to showNativeAd api is less than the minimum interval time configured in the advertising global controller < " +
                    ObvavoAdConfSyncManager.getInstance().readCallShowNativeIntervalTime() + " >, this call is invalid");
            return;
        }
        lastCallShowNativeAdApiTime = curTime;
        runOnUiThread(() -> {
            NativeAd nativeAd = findNativeAdFactory().findReadyAd(this);
            int phoneWidth = getWindowManager().getDefaultDisplay().getWidth();
            int phoneHeight = getWindowManager().getDefaultDisplay().getHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = (int) (widthProportion / 1000.0f * phoneWidth);
            layoutParams.height = (int) (heightProportion / 1000.0f * phoneHeight);
            layoutParams.topMargin = (int) (topProportion / 1000.0f * phoneHeight);
            layoutParams.leftMargin = (int) (leftProportion / 1000.0f * phoneWidth);
            // The layout is computed even when no ad is ready. In that case the call shows nothing
            // and only starts a native load.
            if (nativeAd != null) {
                findNativeAdFactory().showAd(this, layoutParams, balanceDirection);
            } else {
                loadNativeAd();
            }
        });
    }

    private void loadNativeAd() {
        runOnUiThread(() -> findNativeAdFactory().loadAd(this));
    }

    /**
     * 展示 Banner 广告
     */
    @Override
    public void ShowNativeBannerAd(int dockTag) {
        long curTime = System.currentTimeMillis();
        LogTool.d("showBannerAd", "call showBannerAd api interval time = " + (curTime - lastCallShowBannerAdApiTime));
        // Same throttle rule as the native path. dockTag does not take part in where the banner
        // goes.
        if((curTime - lastCallShowBannerAdApiTime) < ObvavoAdConfSyncManager.getInstance().readCallShowBannerIntervalTime()) {
            LogTool.d("showBannerAd", "The time interval since the last call to showBannerAd api is less than the minimum interval time configured in the advertising global controller < " +
                    ObvavoAdConfSyncManager.getInstance().readCallShowBannerIntervalTime() + " >, this call is invalid");
            return;
        }
        lastCallShowBannerAdApiTime = curTime;
        runOnUiThread(() -> findBannerAdFactory().loadAndShowBannerAd(this));
    }

    @Override
    public void ShowNativeAdV2(int topRate, int leftRate, int widthRate, int heightRate) {
        // Both the V2 and the video entry points use the same native show with balanceDirection 1,
        // so the entry point does not choose an ad type.
        ShowNativeAd(topRate, leftRate, widthRate, heightRate);
    }

    @Override
    public void ShowNativeVideoAd(int topRate, int leftRate, int widthRate, int heightRate) {
        ShowNativeAd(topRate, leftRate, widthRate, heightRate);
    }

    @Override
    public void ShowSplashAd() {
        /**
         * 随机一个 热启动开屏广告配置 有开屏广告配置 直接展示 绑定该开屏配置到 ObvavoSplashActivity中
         *  优先 {@link AdType#SPLASH_HOT_START_AD} 其次 {@link AdType#NATIVE_SPLASH_HOT_START_AD}
         */
        AdChannelGameDTO splashConf = Enhance.random(ObvavoAdConfSyncManager.getInstance().readAdConfByAdType(AdType.SPLASH_HOT_START_AD));
        // Unlike the cold-start path, no preference flag gates this one. The config is handed to
        // ObvavoSplashActivity.Companion.showAd instead of being sent as an intent extra.
        if(splashConf == null) {
            splashConf = Enhance.random(ObvavoAdConfSyncManager.getInstance().readAdConfByAdType(AdType.NATIVE_SPLASH_HOT_START_AD));
        }
        if(splashConf != null) {
            ObvavoSplashActivity.Companion.showAd(this, splashConf);
        }
    }

    @Override
    public void ShowInterstitialAd() {
        // Position 0 goes through AdType.positionById. If the result is not in
        // SUPPORT_INTERS_AD_TYPES, the type passed on is null.
        showIntersAd(0);
    }

    private void showIntersAd(int position) {
        long curTime = System.currentTimeMillis();
        LogTool.d("showInterstitialAd", "call showInterstitialAd api interval time = " + (curTime - ObvavoAdConfSyncManager.lastCallShowIntersAdTime));
        // The interstitial throttle uses the shared static
        // ObvavoAdConfSyncManager.lastCallShowIntersAdTime, and that time is stamped only when an
        // ad actually shows. Repeated calls while nothing is ready are therefore never throttled;
        // each one triggers another load.
        if((curTime - ObvavoAdConfSyncManager.lastCallShowIntersAdTime) < ObvavoAdConfSyncManager.getInstance().readCallShowIntersIntervalTime()) {
            LogTool.d("showInterstitialAd", "The time interval since the last call to showInterstitialAd api is less than the minimum interval time configured in the advertising global controller < " +
                    ObvavoAdConfSyncManager.getInstance().readCallShowIntersIntervalTime() + " >, this call is invalid");
            return;
        }
        runOnUiThread(() -> {
            AdType adType = AdType.positionById(position, AdType.FAILED_AD);
            // For an id outside the supported list, null is passed on to findReadyAd instead of a
            // concrete type.
            adType = !SUPPORT_INTERS_AD_TYPES.contains(adType) ? null : adType;
            ObjEmptySafety.ofNullable(findIntersAdFactory().findReadyAd(this, adType))
                    .ifPresent(intersAd -> {
                        intersAd.showAd();
                        ObvavoAdConfSyncManager.lastCallShowIntersAdTime = System.currentTimeMillis();
                    }).ifNotPresent(() -> loadInterstitialAd());
        });
    }

    /**
     * Checks the requested type when the id is supported, and any interstitial otherwise. A false
     * result also queues a load, so polling this method doubles as a preload.
     */
    public boolean interstitialIsReady(int position) {
        AdType adType = AdType.positionById(position, AdType.FAILED_AD);
        boolean result;
        if(!SUPPORT_INTERS_AD_TYPES.contains(adType)) {
            result = ObvavoAdFactoryManager.findIntersAdFactory().checkAdReady(this);
        } else {
            result = ObvavoAdFactoryManager.findIntersAdFactory().checkAdReady(this, adType);
        }
        LogTool.d("interstitialIsReady", "result = " + result);
        if(!result) {
            runOnUiThread(() -> loadInterstitialAd());
        }
        return result;
    }

    public void loadInterstitialAd() {
        runOnUiThread(() -> {
            findIntersAdFactory().loadInters(this);
        });
    }

    @Override
    public void ShowBannerAd() {
        // Passes 200 as dockTag. Since ShowNativeBannerAd ignores the tag, this is the same banner
        // show, under the same throttle.
        ShowNativeBannerAd(200);
    }

    public void loadRewardVideoAd() {
        findRewardAdFactory().loadRewardVideoAd(this);
    }

    @Override
    public void ShowRewardVideoAd(RewardListener rewardListener) {
        // Stored before the show is posted, so the listener is already in place when the factory
        // later reports through rewardResult.
        mUnityBridgeRewardListener = rewardListener;
        runOnUiThread(() -> {
            findRewardAdFactory().showRewardVideoAd(GameV2Activity.this);
        });
    }

    @Override
    public boolean isReady() {
        // Reflects native ads only; reward and interstitial readiness are not checked here.
        return findNativeAdFactory().checkAdReady(this);
    }

    @Override
    public void closeNativeAd() {
        runOnUiThread(() -> findNativeAdFactory().closeAd(this));
    }

    @Override
    public void closeBannerAd() {
        runOnUiThread(() -> findBannerAdFactory().closeAd(this, false));
    }

    @Override
    public void showPrivacyPolicy() {
        showPrivacyPolicyPage();
    }

    @Override
    public void showUserAgreement() {
        showUserAgreementPage();
    }

    @Override
    public String queryPlatform() {
        return AndroidApplication.queryAdPlatform().getFlag();
    }

    /**
     * 查询服务器内置的 总开关状态
     */
    @Override
    public boolean queryGameSwitchStatus() {
        // The request delivers its result through ObvavoPreferences.updateCollectionGameSwitch,
        // while the return value reads the stored value right away. It can therefore reflect an
        // earlier response. A stored 0 yields true.
        RequestApiService.getInstance().obtainCollectionGameSwitch(getPackageName(), getVersionName(), ObvavoPreferences::updateCollectionGameSwitch);
        return ObvavoPreferences.readCollectionGameSwitch() == 0;
    }

    /**
     * 返回 刘海屏的 高度
     */
    @Override
    public int obtainBangsHeight() {
        return notchHeight;
    }

    @Override
    public void gameLevelEvent(String gameLevelKey, int gameStatus, long gameDuration, String userLevel) {
        LogTool.d("gameLevelEvent", "gameLevelKey = " + gameLevelKey + "\t"
                + "gameStatus = " + gameStatus + "\t" + "gameDuration = " + gameDuration + "\t"
                + "userLevel = " + userLevel);
        // Reported as the "um_plus_game_level" event, with the four arguments under game_level,
        // game_status, game_duration and game_user_level.
        ReportEventFactory.make().onEventObject("um_plus_game_level",
                MapWrapper.create().put("game_level", gameLevelKey).put("game_status", gameStatus)
                        .put("game_duration", gameDuration).put("game_user_level", userLevel));
    }

    @Override
    public void ordinaryEvent(String event) {
        ReportEventFactory.make().onEvent(event);
    }

    @Override
    public void showToast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }

    /**
     * 硬件震动
     * @param amplitude 振幅 0~100 换算为 0~255
     * @param duration 震动时长
     */
    @Override
    public void shock(int amplitude, int duration) {
        // Scales 0-100 to 0-255, and the int cast truncates: 100 gives 255, and 50 gives 127.5,
        // cut to 127.
        AndroidTool.vibration(this, (int) (amplitude * 2.55f), duration);
    }

    @Override
    public void doLogin(UserCenterApiListener userCenterApiListener) {
        // Before logging in, this starts loads for reward, interstitial and native ads, and
        // schedules one more banner refresh. Each outcome is reported as a loginSuccess or
        // loginFailed event, and forwarded as JSON when a listener is given.
        loadRewardVideoAd();
        loadInterstitialAd();
        loadNativeAd();
        startTimedRefreshBanner();
        UserCenterManager.getInstance().doLogin(this, new UserCenterListener() {
            @Override
            public void onSuccess(int resultCode, Result result) {
                // 登录成功
                ReportEventFactory.make().onEvent("loginSuccess");
                if (userCenterApiListener != null) userCenterApiListener.onSuccess(resultCode, result.toJson());
            }
            @Override
            public void onFailed(int resultCode, Result result) {
                // 登录失败
                ReportEventFactory.make().onEvent("loginFailed", result.toJson());
                if (userCenterApiListener != null) userCenterApiListener.onFailed(resultCode, result.toJson(), result.code);
            }
        });
    }

    @Override
    public void doGetTokenAndSsoid(UserCenterApiListener userCenterApiListener) {
        // Success forwards result.data, not the whole result as JSON. Failure forwards the
        // result's JSON plus result.code. A null listener drops both.
        UserCenterManager.getInstance().getUserSignature(this, new UserCenterListener() {
            @Override
            public void onSuccess(int resultCode, Result result) {
                // 获取成功
                if (userCenterApiListener != null) userCenterApiListener.onSuccess(resultCode, result.data);
            }
            @Override
            public void onFailed(int resultCode, Result result) {
                // 获取失败
                if (userCenterApiListener != null) userCenterApiListener.onFailed(resultCode, result.toJson(), result.code);
            }
        });
    }

    @Override
    public void doGetUserInfo(UserCenterApiListener userCenterApiListener) {
        // Same forwarding rule as doGetTokenAndSsoid: data on success, JSON and code on failure.
        UserCenterManager.getInstance().getUserInfo(this, new UserCenterListener() {
            @Override
            public void onSuccess(int resultCode, Result result) {
                // 获取成功
                if (userCenterApiListener != null) userCenterApiListener.onSuccess(resultCode, result.data);
            }
            @Override
            public void onFailed(int resultCode, Result result) {
                // 获取失败
                if (userCenterApiListener != null) userCenterApiListener.onFailed(resultCode, result.toJson(), result.code);
            }
        });
    }

    @Override
    public void doExit(UserCenterApiListener userCenterApiListener) {
        // The listener hears only a positive exit signal, as code 1003 with an empty string; a
        // negative signal is not passed on. onKeyDown passes null, so Back exits without any
        // callback.
        UserCenterManager.getInstance().exitGame(this, new UserCenter.ExitListener() {
            @Override
            public void result(boolean signal) {
                if(signal && (userCenterApiListener != null)) {
                    userCenterApiListener.onSuccess(1003, "");
                }
            }
        });
    }

    @Override
    public void jumpLeisureSubject() {
        UserCenterManager.getInstance().jumpLeisureSubject(this);
        // The splash filter is activated right after the jump to the leisure page is started.
        ObvavoSplashActivity.Companion.getShowSplashFilter().activation();
    }

    @Override
    public void rewardResult(boolean success) {
        // Delivery to Unity waits until ActivityLifecycleTask sees this activity visible. With no
        // listener stored yet, the result is dropped. The game receives the string "success" or
        // "fail".
        ActivityLifecycleTask.getInstance().runWhenTheActivityIsVisible(this,
                () -> ObjEmptySafety.ofNullable(mUnityBridgeRewardListener).ifPresent(listener -> listener.CallBack(success ? "success" : "fail")));
    }

    @Override
    public void onIntersFailed() {

    }

    /**
     * 插屏广告关闭后 延迟加载下一条插屏广告
     */
    @Override
    public void onIntersClosed() {
        // Waits 1500 ms before reloading, because initAd turned off the factory's own reload after
        // close for interstitials.
        ThreadTool.executeOnUiThreadDelay(() -> loadInterstitialAd(), 1500);
    }

    /**
     * 信息流广告关闭后 延迟加载下一条信息流广告
     */
    @Override
    public void onNativeClosed() {
        // Same 1500 ms delayed reload for native ads, for the same reason.
        ThreadTool.executeOnUiThreadDelay(() -> loadNativeAd(), 1500);
    }

    public boolean bannerStatus() {
        // Uses the same check as refreshBannerAdRunnable, so true here means the next 30-second
        // tick will reload the banner.
        return findBannerAdFactory().isShow(this);
    }
}
