/*
 * Connects the game's ad calls (banner, interstitial, native and reward video) to the ad
 * framework, on top of GameV2Activity. Every show call looks up cached ad configs by ad type,
 * takes the first match, turns it into a MapWrapper and builds a fresh ad object around it. The ad
 * is loaded right away and shown from its onAdLoaded callback. The last ad of each kind is held in
 * an ObjEmptySafety field, so a later call can close or replace it. The banner path needs the
 * container made in requestPermissionsResult, and checkInit reports false until that method has
 * run.
 */
package com.obvavo.unityplayer.component;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvavo.ads.Ad;
import com.obvavo.ads.AdStyle;
import com.obvavo.ads.AdType;
import com.obvavo.ads.BannerAd;
import com.obvavo.ads.InterstitialAd;
import com.obvavo.ads.NativeAd;
import com.obvavo.ads.RewardVideoAd;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.core.conf.AdChannelGameDTO;
import com.obvavo.ads.listen.BannerAdListener;
import com.obvavo.ads.listen.InterstitialAdListener;
import com.obvavo.ads.listen.NativeAdListener;
import com.obvavo.ads.listen.RewardVideoAdListener;
import com.obvavo.ads.manager.ObvavoAdConfSyncManager;
import com.obvavo.ads.manager.ObvavoAdFactoryManager;
import com.obvavo.core.statistics.ReportEventFactory;
import com.obvavo.core.tool.ActivityLifecycleTask;
import com.obvavo.core.tool.Enhance;
import com.obvavo.core.tool.LogTool;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.core.tool.ObjEmptySafety;
import com.obvavo.unityplayer.listen.RewardListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 接入统一广告框架的游戏调用层代码
 *
 * 游戏只需要继承该类然后按照api参数要求调用相应方法即可
 */
public class GameV4Activity extends GameV2Activity {

    /**
     * Interstitial config types, in the order they are turned into the String array that
     * ShowInterstitialAd passes to readAdConfByAdType.
     */
    private static final List<AdType> SUPPORT_INTERS_AD_TYPES = Arrays.asList(
            AdType.INTERSTITIAL_AD,
            AdType.INTERSTITIAL_VIDEO_AD,
            AdType.NATIVE_INTERS_AD,
            AdType.NATIVE_INTERS_VIDEO_AD,
            AdType.NATIVE_TEMPLATE_INTERS_AD
    );

    /**
     * Set to true only at the end of requestPermissionsResult, and returned by checkInit.
     */
    private boolean initFlag = false;

    /**
     * Filled only when requestPermissionsResult finds an ad container. While it is empty,
     * ShowNativeBannerAd returns before building an ad and closeBannerAd does nothing.
     */
    private final ObjEmptySafety<FrameLayout> mBannerContainerSafety = ObjEmptySafety.createEmpty();
    /**
     * Latest banner created. It is closed only when the next accepted ShowNativeBannerAd call
     * replaces it, not by closeBannerAd.
     */
    private final ObjEmptySafety<BannerAd> mBannerAdSafety = ObjEmptySafety.createEmpty();

    /**
     * Latest native ad. It is closed by closeNativeAd and before each new native ad replaces it.
     */
    private final ObjEmptySafety<NativeAd> mNativeAdSafety = ObjEmptySafety.createEmpty();
    /**
     * Set to true right after loadAd is called, and set back to false by onAdLoaded or onError.
     */
    final AtomicBoolean mNativeAdLoadingFlag = new AtomicBoolean(false);

    /**
     * Holds the interstitial built by the most recent ShowInterstitialAd call.
     */
    private final ObjEmptySafety<InterstitialAd> mIntersAdSafety = ObjEmptySafety.createEmpty();

    /**
     * Holds the reward video built by the most recent ShowRewardVideoAd call.
     */
    private final ObjEmptySafety<RewardVideoAd> mRewardAdSafety = ObjEmptySafety.createEmpty();
    /**
     * Whether the current reward video has granted its reward. This one flag is shared by all
     * reward requests and is reset to false for each new one.
     */
    final AtomicBoolean mRewardResultFlag = new AtomicBoolean(false);

    /**
     * Runs the same steps whether or not permission was granted, since granted is never read. It
     * adds a hidden banner container, starts the float icon refresh, then sets initFlag before
     * startLogin, so checkInit already returns true while login runs.
     */
    @Override
    protected void requestPermissionsResult(boolean granted) {
        // 添加 banner 广告容器
        FrameLayout adContainer = ObvavoAdFactoryManager.getInstance().findAdContainer(this);
        if (adContainer != null) {
            FrameLayout container = new FrameLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Docks the full-width, content-high banner strip to the bottom edge of the ad
            // container.
            params.gravity = Gravity.BOTTOM;
            adContainer.addView(container, params);
            // The strip stays hidden until ShowNativeBannerAd attaches a banner and makes it
            // visible.
            container.setVisibility(View.GONE);
            mBannerContainerSafety.set(container);
        }

        // 启动浮标广告定时刷新
        ObvavoAdFactoryManager.findFloatIconAdFactory().startTimedRefresh(this);

        initFlag = true;
        startLogin();
    }

    /**
     * Returns false until requestPermissionsResult has finished its setup.
     */
    @Override
    public boolean checkInit() {
        return initFlag;
    }

    /**
     * Returns true no matter the state of any ad.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Clears the views from the banner strip and hides it on the UI thread. The BannerAd object
     * stays in mBannerAdSafety and is closed on the next accepted show.
     */
    @Override
    public void closeBannerAd() {
        mBannerContainerSafety.ifPresent(container -> {
            runOnUiThread(() -> {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            });
        });
    }

    /**
     * Goes through the native banner path with dockTag 200. That method never reads dockTag.
     */
    @Override
    public void ShowBannerAd() {
        ShowNativeBannerAd(200);
    }

    /**
     * Throttles calls by a configured minimum interval. For example, with an interval of 30000, a
     * last call at 100000 and now at 120000, the gap is 20000, which is below 30000, so the call
     * is dropped.
     */
    @Override
    public void ShowNativeBannerAd(int dockTag) {
        long now = System.currentTimeMillis();
        LogTool.d("showBannerAd", "call showBannerAd api interval time = " + (now - ObvavoAdConfSyncManager.lastCallShowBannerAdTime));
        // 未达到配置的最小调用间隔时长则忽略本次调用
        if (now - ObvavoAdConfSyncManager.lastCallShowBannerAdTime < ObvavoAdConfSyncManager.getInstance().readCallShowBannerIntervalTime()) {
            LogTool.d("showBannerAd", "The time interval since the last call to showBannerAd api is less than the minimum interval time configured in the advertising global controller < " + ObvavoAdConfSyncManager.getInstance().readCallShowBannerIntervalTime() + " >, this call is invalid");
            return;
        }
        // The timestamp moves forward before the config and container checks. A call that ends up
        // showing nothing still starts a new interval, and onAdLoaded moves the timestamp forward
        // again.
        ObvavoAdConfSyncManager.lastCallShowBannerAdTime = System.currentTimeMillis();

        // Template native, native and plain banner configs all qualify, and the first matching
        // entry is used. Without such a config, or without a banner container, nothing is shown.
        List<AdChannelGameDTO> adConfs = readAdConfByAdType(AdType.NATIVE_TEMPLATE_BANNER_AD.getAdType(), AdType.NATIVE_BANNER_AD.getAdType(), AdType.BANNER_AD.getAdType());
        // The container is null when requestPermissionsResult found no ad container, or has not
        // run yet.
        if (adConfs == null || adConfs.isEmpty() || mBannerContainerSafety.get() == null) return;
        AdChannelGameDTO adConfDTO = adConfs.get(0);

        // Every accepted call builds a new BannerAd and replaces the stored one, then attaches it
        // on the UI thread in place of the one before, which is closed and taken out.
        BannerAd oldBannerAd = mBannerAdSafety.get();
        // The new ad is created and stored on the calling thread. Closing the old ad and attaching
        // the new one happen later, on the UI thread.
        mBannerAdSafety.set(new BannerAd(this, createAdMapWrapper(adConfDTO)))
                .ifPresent(bannerAd -> runOnUiThread(() -> {
                    // oldBannerAd is captured before the set, so the ad being closed here is the
                    // one replaced, never the new one.
                    ObjEmptySafety.ofNullable(oldBannerAd).ifPresent(Ad::closeAd);
                    mBannerContainerSafety.get().removeAllViews();
                    // The banner's own layout params are preferred. Full width with wrap-content
                    // height is the fallback.
                    ViewGroup.LayoutParams layoutParams = bannerAd.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                    }
                    mBannerContainerSafety.get().addView(bannerAd, layoutParams);
                    LogTool.d(GameV4Activity.class.getSimpleName(), "request new bannerAd to container, placementId = " + bannerAd.getPlacementId());

                    // The strip becomes visible before loading starts, so it is shown while the ad
                    // loads.
                    mBannerContainerSafety.get().setVisibility(View.VISIBLE);
                    bannerAd.buildLoadAdConf()
                            .setAdListener(new BannerAdListener() {

                                @Override
                                public void onAdClose(Ad ad) {
                                    // A banner closing itself hides the whole strip through the
                                    // same path the game uses.
                                    closeBannerAd();
                                }

                                @Override
                                public void onError(Ad ad, AdError error) {
                                    LogTool.d(GameV4Activity.class.getSimpleName(), "receive onError , placementId = " + ad.getPlacementId() + "\t" + error.toString());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    LogTool.d(GameV4Activity.class.getSimpleName(), "receive onAdLoaded , placementId = " + ad.getPlacementId());
                                    // 下一次 banner 广告展示的最小间隔时间，是以上一个 banner 已经加载为起始时间。
                                    ObvavoAdConfSyncManager.lastCallShowBannerAdTime = System.currentTimeMillis();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    LogTool.d(GameV4Activity.class.getSimpleName(), "receive onAdClicked , placementId = " + ad.getPlacementId());
                                    ReportEventFactory.make().onEvent("c_Banner");
                                }
                            })
                            .build();
                    // Loading starts only after the listener is built and the banner is in the
                    // container.
                    bannerAd.loadAd();
                }));
    }

    /**
     * Loads an interstitial and shows it from onAdLoaded. This method checks no interval or
     * timestamp before loading.
     */
    @Override
    public void ShowInterstitialAd() {
        // Copies the enum list into a String array to match readAdConfByAdType's varargs.
        String[] types = new String[SUPPORT_INTERS_AD_TYPES.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = SUPPORT_INTERS_AD_TYPES.get(i).getAdType();
        }

        List<AdChannelGameDTO> adConfs = readAdConfByAdType(types);
        // Returns without a callback when no interstitial config matches, so the game gets no
        // signal.
        if (adConfs == null || adConfs.isEmpty()) return;
        AdChannelGameDTO adConfDTO = adConfs.get(0);
        // The wrapper is built on the calling thread. The ad object is created and loaded on the
        // UI thread.
        final MapWrapper mapWrapper = createAdMapWrapper(adConfDTO);
        runOnUiThread(() -> {
            mIntersAdSafety.set(new InterstitialAd(this, mapWrapper)).ifPresent(interstitialAd -> {
                interstitialAd.buildLoadAdConf()
                        .setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onDisplayed(Ad ad) {
                                LogTool.d(GameV4Activity.class.getSimpleName(), "onDisplayed adPlacementId = " + ad.getPlacementId());
                                ReportEventFactory.make().onEvent("s_Interstitial");

                            }

                            @Override
                            public void onDismissed(Ad ad) {
                                LogTool.d(GameV4Activity.class.getSimpleName(), "onDismissed adPlacementId = " + ad.getPlacementId());
                                ReportEventFactory.make().onEvent("dm_inters");
                                // 记录最后一次关闭插屏广告的时间
                                ObvavoAdConfSyncManager.lastCallShowIntersAdTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onError(Ad ad, AdError error) {
                                LogTool.d(GameV4Activity.class.getSimpleName(), "onError adPlacementId = " + ad.getPlacementId() + "\t" + error.toString());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                LogTool.d(GameV4Activity.class.getSimpleName(), "onAdLoaded adPlacementId = " + ad.getPlacementId());
                                // The ad is shown as soon as it loads, so each call loads and
                                // displays in one go.
                                interstitialAd.showAd();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                LogTool.d(GameV4Activity.class.getSimpleName(), "onAdClicked adPlacementId = " + ad.getPlacementId());
                                ReportEventFactory.make().onEvent("c_Interstitial");
                            }
                        })
                        .build();
                interstitialAd.loadAd();
            });
        });
    }

    /**
     * Left empty, since ShowInterstitialAd loads its ad on demand.
     */
    @Override
    public void loadInterstitialAd() {
        // do nothing...
    }

    /**
     * Returns true for every position, so the game never waits on a load state.
     */
    @Override
    public boolean interstitialIsReady(int position) {
        return true;
    }

    @Override
    public void closeNativeAd() {
        // Only closes the stored ad. It stays in mNativeAdSafety until the next show replaces it.
        runOnUiThread(() -> mNativeAdSafety.ifPresent(NativeAd::closeAd));
    }

    @Override
    public void ShowNativeAd(int top, int left, int width, int height) {
        // Uses a ctaDirection of 1 when the caller gives none.
        ShowNativeAd(top, left, width, height, 1);
    }

    /**
     * Follows the same path as ShowNativeAd. Its config filter also covers native video and
     * template types.
     */
    @Override
    public void ShowNativeAdV2(int top, int left, int width, int height) {
        ShowNativeAd(top, left, width, height);
    }

    @Override
    public void ShowNativeVideoAd(int top, int left, int width, int height) {
        ShowNativeAd(top, left, width, height);
    }

    /**
     * The whole method runs on the UI thread, including the config lookup. Only one native ad is
     * tracked at a time.
     */
    @Override
    protected void ShowNativeAd(int top, int left, int width, int height, final int ctaDirection) {
        runOnUiThread(() -> {
            List<AdChannelGameDTO> adConfs = readAdConfByAdType(AdType.NATIVE_AD.getAdType(), AdType.NATIVE_VIDEO_AD.getAdType(), AdType.NATIVE_TEMPLATE_AD.getAdType());
            if (adConfs == null || adConfs.isEmpty()) return;
            AdChannelGameDTO adConfDTO = adConfs.get(0);

            // A native ad still shown from an earlier call is closed before it is replaced.
            mNativeAdSafety.ifPresent(NativeAd::closeAd);
            mNativeAdSafety.set(new NativeAd(this, createAdMapWrapper(adConfDTO)))
                    .ifPresent(nativeAd -> {
                        nativeAd.buildLoadAdConf()
                                .setAdListener(new NativeAdListener() {
                                    @Override
                                    public void onAdClose(Ad ad) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "onAdClose  AdPlacementId = " + ad.getPlacementId());
                                        // 记录最后一次关闭原生广告的时间
                                        ObvavoAdConfSyncManager.lastCallShowNativeAdTime = System.currentTimeMillis();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError error) {
                                        // The loading flag is cleared on failure, and nothing is
                                        // shown.
                                        mNativeAdLoadingFlag.set(false);
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "onError  AdPlacementId = " + ad.getPlacementId());
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        mNativeAdLoadingFlag.set(false);
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "onAdLoaded  AdPlacementId = " + ad.getPlacementId());

                                        // The margins and sizes below are computed from the
                                        // display size when the ad loads, not when the call is
                                        // made.
                                        int realW = getWindowManager().getDefaultDisplay().getWidth();
                                        int realH = getWindowManager().getDefaultDisplay().getHeight();

                                        // 参数为相对屏幕尺寸的千分比
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                        );
                                        // Sizes are permille of the screen. With a 1080x1920
                                        // screen and width=500, height=250, top=100, left=250:
                                        // width 0.5*1080=540, height (250/500)*540=270, topMargin
                                        // (100+30)/1000*1920=249.6, truncated to 249, leftMargin
                                        // 270. The height is height/width times the computed
                                        // width, so a width of 0 gives a height of 0.
                                        layoutParams.width = (int) ((width / 1000.0f) * realW);
                                        layoutParams.height = (int) ((height * 1.0f / width) * layoutParams.width);
                                        // Adds a fixed 30 permille to top before scaling by the
                                        // screen height.
                                        layoutParams.topMargin = (int) ((top + 30) / 1000.0f * realH);
                                        layoutParams.leftMargin = (int) ((left / 1000.0f) * realW);

                                        // Layout and CTA direction go into the existing load conf
                                        // after loading but before showAd, so they apply to this
                                        // display.
                                        nativeAd.buildLoadAdConf()
                                                .setLayoutParams(layoutParams)
                                                .setCtaDirection(ctaDirection);
                                        nativeAd.showAd();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "onAdClicked  AdPlacementId = " + ad.getPlacementId());
                                        ReportEventFactory.make().onEvent("c_Native");
                                    }
                                }).build();
                        nativeAd.loadAd();
                        // The flag is set after loadAd returns. A callback that fires inside
                        // loadAd would therefore clear it before this line sets it.
                        mNativeAdLoadingFlag.set(true);
                    });
        });
    }

    /**
     * Reports the outcome to listener through rewardResult as "success" or "fail". Loading and
     * showing run on the UI thread.
     */
    @Override
    public void ShowRewardVideoAd(final RewardListener listener) {
        runOnUiThread(() -> {
            List<AdChannelGameDTO> adConfs = readAdConfByAdType(AdType.REWARD_VIDEO_AD.getAdType());
            // Without a reward video config the game is told "fail", as for an ad that fails.
            if (adConfs == null || adConfs.isEmpty()) {
                rewardResult(false, listener);
                return;
            }
            AdChannelGameDTO adConfDTO = adConfs.get(0);

            MapWrapper curAdMapWrapper = createAdMapWrapper(adConfDTO);
            // Sets a timeout entry of 5000 on this request's fresh wrapper only, so other ad kinds
            // keep their own settings.
            curAdMapWrapper.put("ad_time_out_key", 5000);

            mRewardAdSafety.set(new RewardVideoAd(this, curAdMapWrapper))
                    .ifPresent(rewardVideoAd -> {
                        rewardVideoAd.buildLoadAdConf()
                                .setAdListener(new RewardVideoAdListener() {
                                    @Override
                                    public void onRewardVideoPlayStart(Ad ad) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "receive onRewardVideoPlayStart , placementId = " + ad.getPlacementId());
                                    }

                                    @Override
                                    public void onRewardVideoPlayEnd(Ad ad) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "receive onRewardVideoPlayEnd , placementId = " + ad.getPlacementId());
                                    }

                                    @Override
                                    public void onRewardVideoPlayFailed(Ad ad, AdError error) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "receive onRewardVideoPlayFailed , placementId = " + ad.getPlacementId() + "\t" + error.toString());
                                        mRewardResultFlag.set(false);
                                        // A playback failure always reports "fail", because the
                                        // flag is cleared just before it is read.
                                        rewardResult(mRewardResultFlag.get(), listener);
                                    }

                                    @Override
                                    public void onRewardVideoClose(Ad ad) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "receive onRewardVideoClose , placementId = " + ad.getPlacementId());
                                        // 关闭时尚未获得奖励则回调失败
                                        if (!mRewardResultFlag.get()) {
                                            rewardResult(false, listener);
                                        }
                                    }

                                    @Override
                                    public void onReward(Ad ad) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "onReward AdPlacementId = " + ad.getPlacementId());
                                        ReportEventFactory.make().onEvent("earn_reward");
                                        // 记录最后一次发放奖励的时间
                                        ObvavoAdConfSyncManager.lastCallShowRewardAdTime = System.currentTimeMillis();
                                        // The flag is set before the callback. When
                                        // onRewardVideoClose comes later, its check sees true and
                                        // does not also report "fail".
                                        mRewardResultFlag.set(true);
                                        rewardResult(true, listener);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError error) {
                                        // The flag decides the outcome: an error after the reward
                                        // reports "success", and an error before it reports
                                        // "fail".
                                        rewardResult(mRewardResultFlag.get(), listener);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "onAdLoaded AdPlacementId = " + ad.getPlacementId());
                                        // The video is shown as soon as it loads. No ready check
                                        // is made.
                                        rewardVideoAd.showAd();
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "call show reward ad");
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        LogTool.d(GameV4Activity.class.getSimpleName(), "onAdClicked AdPlacementId = " + ad.getPlacementId());
                                        ReportEventFactory.make().onEvent("c_reward");
                                    }
                                }).build();
                        rewardVideoAd.loadAd();
                        // The flag is reset for this request after loadAd is called. A reward from
                        // an earlier video could otherwise count for this one.
                        mRewardResultFlag.set(false);
                    });
        });
    }

    @Override
    public void loadRewardVideoAd() {
        // do nothing...
    }

    /**
     * Delays the game callback until ActivityLifecycleTask finds the activity visible. A null
     * listener is skipped, and success maps to the strings "success" or "fail".
     */
    public void rewardResult(boolean success, RewardListener listener) {
        ActivityLifecycleTask.getInstance().runWhenTheActivityIsVisible(GameV4Activity.this, () -> {
            if (listener != null) {
                listener.CallBack(success ? "success" : "fail");
            }
        });
    }

    /**
     * Builds the per-ad parameters from a config entry. An unknown type gives a null adType, and
     * an unknown style falls back to MULTI_STYLE. The click strategy comes from
     * parsingClickStrategy.
     */
    private MapWrapper createAdMapWrapper(AdChannelGameDTO adConfDTO) {
        AdType adType = AdType.positionByType(adConfDTO.getAdType(), null);
        AdStyle adStyle = AdStyle.positionById(adConfDTO.getAdStyle(), AdStyle.MULTI_STYLE);
        MapWrapper created = MapWrapper.create().put("ad_placement_id", adConfDTO.getId());
        created.put("adType", adType);
        created.put("adStyle", adStyle);
        created.put("adClickStrategyGroup", ObvavoAdConfSyncManager.parsingClickStrategy(adConfDTO));
        return created;
    }

    /**
     * Returns null when the cache list is null, and an empty list when the cache exists but
     * nothing matches. Callers treat both the same way.
     */
    private List<AdChannelGameDTO> readAdConfByAdType(String... types) {
        List<AdChannelGameDTO> cacheAdConfList = ObvavoAdConfSyncManager.getInstance().readCacheAdConfList();
        // Filtering runs on a new ArrayList, leaving the cached list itself untouched. An entry
        // matches if its type equals any of the given types. The order of the type arguments gives
        // no priority, so callers taking get(0) get the first match as the filter returns it, and
        // return when nothing matches.
        return ObjEmptySafety.ofNullable(cacheAdConfList)
                .map(adConfDTOS -> new ArrayList<>(adConfDTOS))
                .map(adConfDTOS -> Enhance.filter(
                        adConfDTOS,
                        adConfDTO -> Arrays.asList(types).contains(adConfDTO.getAdType())))
                .orElse(null);
    }

}
