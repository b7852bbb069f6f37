/*
 * Manages AdMob banner, interstitial and rewarded ads for one activity, keeping all state in
 * static fields shared process-wide. initData stores the activity and container and starts SDK
 * initialization; its completion sets the init flag and begins loading rewarded and interstitial
 * ads, while the banner waits for an explicit requestBannerAds call. Loads are deferred on short
 * one-shot Timers and then posted to the UI thread, where views and SDK calls are made. Outcomes
 * go back to native game code through the native callbacks, posted with runOnGLThread. Per-format
 * flags for "in flight" and "loaded" block duplicate requests, and after each full-screen show
 * ends the next ad is requested.
 */
package cn.fenvotor.toolkit;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.brasavia.PianoWhiteLittle.AppActivity;

import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobLibrary {
    /**
     * One listener instance is attached to the banner, every loaded interstitial and every loaded
     * rewarded ad, so any handling placed in it covers all three formats.
     */
    private static final OnPaidEventListener mOnPaidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {

        }
    };

    /**
     * Set by initData; request paths return early or do nothing while it is null, so initData must
     * run first.
     */
    private static AppActivity mAppActivity = null;
    /**
     * Container that the banner view is added to and removed from; each rebuild in
     * impRequestBannerAd swaps the child held here.
     */
    private static FrameLayout m_frameTarget = null;
    private static AdView mBannerAdView = null;

    /**
     * Each format has a first and a second unit ID. The second is used only when isLowMemoryDevice
     * reports low free memory and the second ID is non-empty; otherwise the first is used.
     */
    private static String mFirstBannerId = "";
    private static String mSecondBannerId = "";
    private static String mFirstFullId = "";
    private static String mSecondFullId = "";
    private static String mFirstVideoId = "";
    private static String mSecondVideoId = "";

    /**
     * Pixel height of the loaded banner's ad size, written on the first successful load of each
     * view; it stays 0 until then.
     */
    private static float m_BannerHeight = 0.0f;
    /**
     * Count of consecutive banner load failures; it survives rebuilt views and only onAdLoaded
     * resets it to 0.
     */
    private static int m_BannerLoadTimes = 0;
    /**
     * True once the current banner view has loaded; cleared each time impRequestBannerAd builds a
     * new view.
     */
    private static boolean m_isBannerLoaded = false;
    /**
     * True while an interstitial is loaded and not yet shown; set in the load callback, cleared on
     * dismissal, show failure or load failure.
     */
    private static boolean m_isFullAdFinished = false;
    /**
     * Horizontal gravity that setBannerIsTop and setHorizontalAlignment combine with the top or
     * bottom edge whenever they rebuild the gravity.
     */
    private static int m_HorizontalPos = Gravity.CENTER_HORIZONTAL;
    /**
     * Requested visibility, stored even before a banner exists so that the first successful load
     * can apply it.
     */
    private static boolean m_bannerVisible = false;
    private static boolean m_isBannerAtTop = false;

    /**
     * Set only by the SDK initialization callback; public entry points return early until then.
     */
    private static boolean isAdmobInitFinish = false;
    /**
     * Set by requestBannerAds and never cleared in this class, so the banner is requested at most
     * once; the height and position queries also depend on it.
     */
    private static boolean isRequestBannerFinish = false;
    /**
     * In-flight flag for an interstitial load, set in impRequestFullAd and cleared by the load
     * outcome or by an exception.
     */
    private static boolean isRequestFullAdsLoad = false;
    /**
     * In-flight flag for a rewarded load; impRequestRewardedAd skips its work while it is set.
     */
    private static boolean isRequestFirstVideoAdsLoad = false;
    /**
     * Set by the reward listener during a show; the dismissal callback reads it to choose between
     * onRewardedAdViewed and onRewardedAdCanceled, then resets it.
     */
    private static boolean mIsRewardVideoAdsWatched = false;
    /**
     * True while a rewarded ad is loaded and not yet shown; showRewardedAd clears it before
     * showing.
     */
    private static boolean mIsRewardVideoAdsLoaded = false;

    /**
     * Layout params shared by the banner and the alignment setters; replaced with a new object for
     * each new banner view.
     */
    private static FrameLayout.LayoutParams m_layoutInfo = null;

    private static final int LOW_MEMORY_DEVICE_MB = 512;
    /**
     * Number of consecutive failures the banner tolerates; the retry rule in onAdFailedToLoad
     * compares against it.
     */
    private static final int MAX_LOAD_BANNER_TRY_TIMES = 5;

    /**
     * Loaded full-screen ads, held from the load callback until dismissal, a failed show or
     * onDestroy.
     */
    private static InterstitialAd mInterstitialAds = null;
    private static RewardedAd mRewardVideoAds = null;

    static void setBannerLoadTimes(int bannerloadtimes) {
        m_BannerLoadTimes = bannerloadtimes;
    }

    static void setHorizontalPos(int horizontalpos) {
        m_HorizontalPos = horizontalpos;
    }

    static void setBannerLoaded(boolean isbannerloaded) {
        m_isBannerLoaded = isbannerloaded;
    }

    static void setFullAdFinished(boolean isfulladfinished) {
        m_isFullAdFinished = isfulladfinished;
    }

    /**
     * TimerTask runs on the Timer's own background thread, so the request is posted back to the UI
     * thread where the view is built. Each call creates a separate Timer, cancelled by its task so
     * its thread ends.
     */
    private static void DelayRequestBannerHandler() {
        if (mAppActivity == null) return;

        Timer DelayRequestBannerTmp = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                DelayRequestBannerTmp.cancel();
                getAppActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestBannerAdNow();
                    }
                });
            }
        };

        DelayRequestBannerTmp.schedule(task, 1000);
    }

    /**
     * Called from the banner failure path; the rebuilt view arrives after
     * DelayRequestBannerHandler's one-second delay.
     */
    static void retryRequestBanner(){
        DelayRequestBannerHandler();
    }

    static void requestBannerAdNow(){
        impRequestBannerAd();
    }

    static void requestFullAdNow(){
        impRequestFullAd();
    }

    static boolean isLowMemory(){
        return isLowMemoryDevice();
    }

    static void requestRewardedAdNow(){
        impRequestRewardedAd();
    }

    static void applyBannerLayout(FrameLayout.LayoutParams t) {
        updateLayout(t);
    }

    static AppActivity getAppActivity() {
        return mAppActivity;
    }

    static AdView getBannerAdView() {
        return mBannerAdView;
    }

    static String getFirstFullId(){
        return mFirstFullId;
    }

    static String getFirstVideoId(){
        return mFirstVideoId;
    }

    /**
     * The game receives onInterstitialClosed right away in four cases: before SDK init, when no ad
     * is loaded (a load then starts), when the stored ad is null, or when its show throws. After a
     * successful show it comes from the dismissal callback instead.
     */
    public static void doShowFullAd() {
        if (!isAdmobInitFinish) {
            if (mAppActivity != null)
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onInterstitialClosed();
                    }
                });
            return;
        }
        // In this code m_isFullAdFinished means an ad is loaded and ready. False here means there
        // is nothing to show, so the game resumes and requestFullAds tries to load an ad for next
        // time.
        if (!m_isFullAdFinished) {
            FenvoTorLog.i("Hello Full", "no full ad");
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onInterstitialClosed();
                }
            });

            requestFullAds();
        } else {
            // The show runs on the UI thread, and the stored ad is read again there, because a
            // callback may have cleared it between the flag check and this run.
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getInterstitialAd() != null) {
                        try {
                            FenvoTorLog.e("Hello Full", "showFullAds!");
                            getInterstitialAd().show(getAppActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Clearing both flags lets a later requestFullAds call pass its
                            // in-flight and already-loaded checks.
                            setFullAdFinished(false);
                            setRequestFullAdsLoad(false);
                            getAppActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onInterstitialClosed();
                                }
                            });
                        }
                    } else {
                        FenvoTorLog.e("Hello Full", "showFullAds Fail!");
                        setFullAdFinished(false);
                        setRequestFullAdsLoad(false);

                        getAppActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onInterstitialClosed();
                            }
                        });

                        requestFullAds();
                    }
                }
            });
        }
    }

    static InterstitialAd getInterstitialAd() {
        return mInterstitialAds;
    }

    static boolean isRewardVideoAdsWatched() {
        return mIsRewardVideoAdsWatched;
    }

    static OnPaidEventListener getPaidEventListener() {
        return mOnPaidEventListener;
    }

    /**
     * Converts the display width to density-independent pixels for an adaptive anchored banner.
     * For example, 1080 px at density 2.75 gives 1080 / 2.75 = 392.7, which the cast truncates to
     * 392 dp.
     */
    private static AdSize getAdSize() {
        Display display = mAppActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mAppActivity, adWidth);
    }

    /**
     * Returns 0 until SDK init has completed and requestBannerAds has run. Even after that it
     * stays 0 until the first banner load stores a height, which is in pixels from
     * AdSize.getHeightInPixels.
     */
    public static float getBannerHeight() {
        if (isAdmobInitFinish) {
            if (isRequestBannerFinish) {
                FenvoTorLog.i("Hello Banner", "BannerHeight = " + m_BannerHeight);
                return m_BannerHeight;
            }
        }
        return 0.0f;
    }

    /**
     * Reports the stored top or bottom preference only once a banner has been requested; before
     * that it returns false whatever setBannerIsTop stored.
     */
    public static boolean getBannerIsTop() {
        if (isAdmobInitFinish) {
            if (isRequestBannerFinish) {
                return m_isBannerAtTop;
            }
        }
        return false;
    }

    static RewardedAd getRewardVideoAd() {
        return mRewardVideoAds;
    }

    static String getSecondFullId(){
        return mSecondFullId;
    }

    /**
     * Builds a fresh AdView on every call, so the first request and each retry share this code.
     * The new view starts bottom-centred and hidden. m_isBannerLoaded is cleared so the next
     * onAdLoaded performs the first-load setup. The load starts only at the end, after the
     * listener is attached.
     */
    private static void impRequestBannerAd() {
        FenvoTorLog.e("Hello Banner", "start load impRequestBannerAd!");
        if (mAppActivity == null)
            return;
        // The old view's listener is detached before it is removed and destroyed, so its callbacks
        // can no longer change the shared counters and flags.
        if (mBannerAdView != null) {
            mBannerAdView.setAdListener(null);
            m_frameTarget.removeView(mBannerAdView);
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
        mBannerAdView = new AdView(mAppActivity);
        // Example: with low free memory and a non-empty second ID, the second banner unit is used;
        // with enough memory, or an empty second ID, the first is used.
        if (isLowMemoryDevice() && !mSecondBannerId.equals("") && !mSecondBannerId.isEmpty())
            mBannerAdView.setAdUnitId(mSecondBannerId);
        else
            mBannerAdView.setAdUnitId(mFirstBannerId);
        mBannerAdView.setAdSize(getAdSize());
        // A new params object is made for each view and kept in m_layoutInfo, so the side and
        // alignment setters edit the object this view actually uses.
        m_layoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //BOTTOM
        m_layoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mBannerAdView.setLayoutParams(m_layoutInfo);
        m_frameTarget.addView(mBannerAdView);
        // The banner stays hidden until its first onAdLoaded sets visibility from m_bannerVisible.
        mBannerAdView.setVisibility(View.GONE);
        setBannerLoaded(false);

        mBannerAdView.setOnPaidEventListener(mOnPaidEventListener);
        mBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The error code is turned into a label only for the log line; codes outside the
                // four listed get a fixed fallback label.
                int nID = error.getCode();
                String strInfo;
                switch (nID) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        strInfo = "Internal error";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        strInfo = "Invalid request";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        strInfo = "Network Error";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        strInfo = "No fill";
                        break;
                    default:
                        strInfo = "??????";
                        break;
                }

                FenvoTorLog.e("Hello Banner", "banner onAdFailedToLoad->reason:" + strInfo);

                // The count is not reset when a retry rebuilds the view, so it tracks consecutive
                // failures across views until a load succeeds.
                setBannerLoadTimes(getBannerLoadTimes() + 1);

                // The failure count drives retries: after a banner has loaded, a failure that brings
                // it to 1 schedules nothing, as the view refreshes itself; before that, and at counts
                // 2 through 5, each retries after one second; the sixth failure destroys the view so
                // no further banner loads happen.
                if ((getBannerLoadTimes() >= 2 || !isBannerLoaded()) && getBannerLoadTimes() <= MAX_LOAD_BANNER_TRY_TIMES) {
                    retryRequestBanner();
                } else {
                    if (getBannerLoadTimes() > MAX_LOAD_BANNER_TRY_TIMES) {
                        // After this teardown mBannerAdView is null. setBannerVisible and
                        // setBannerIsTop then return early, the lifecycle methods skip the banner,
                        // and because isRequestBannerFinish stays set, requestBannerAds will not
                        // start it again.
                        if (getBannerAdView() != null) {
                            getBannerAdView().setAdListener(null);
                            getFrameTarget().removeView(getBannerAdView());
                            getBannerAdView().destroy();
                            setBannerAdView(null);
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                // A success ends the failure run, so a later failure starts counting from 1 again.
                setBannerLoadTimes(0);
                // m_isBannerLoaded is cleared only when a new view is built, so placement, the
                // height update and onBannerShow run for each view's first successful load. Later
                // loads only reset the failure count.
                if (isBannerLoaded() == false) {
                    setBannerLoaded(true);
                    getAppActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FenvoTorLog.i("Hello Banner", String.format(
                                "banner recv for unit id: %s !",
                                getBannerAdView().getAdUnitId())
                            );
                            if (getLayoutInfo() != null) {
                                // The vertical side stored by setBannerIsTop is ORed into the
                                // gravity, and visibility follows m_bannerVisible, which applies
                                // settings made before the view existed.
                                getLayoutInfo().gravity |= (isBannerAtTop() ? Gravity.TOP : Gravity.BOTTOM);
                                getBannerAdView().setLayoutParams(getLayoutInfo());
                                getBannerAdView().setVisibility(isBannerVisible() ? View.VISIBLE : View.GONE);
                            }

                            AdSize a = getBannerAdView().getAdSize();
                            // Fails with a NullPointerException when the view has no ad size,
                            // instead of calling getHeightInPixels on null.
                            Objects.requireNonNull(a);
                            setBannerHeight(a.getHeightInPixels(getAppActivity()));
                            // The height is stored before onBannerShow is posted, so a
                            // getBannerHeight call made from the game's handler sees the new
                            // value.
                            getAppActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBannerShow();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    /**
     * Runs on the Timer thread that requestFullAds scheduled. It marks the load in flight before
     * posting it to the UI thread, so requestFullAds calls made while the load is pending return
     * early.
     */
    private static void impRequestFullAd() {
        if (mAppActivity == null)
            return;
        // An empty first ID disables interstitials even when a second ID is set, because the
        // second is only an alternative to the first.
        if (mFirstFullId.equals("") || mFirstFullId.isEmpty())
            return;
        isRequestFullAdsLoad = true;
        FenvoTorLog.e("Hello Full", "LoadFullAds...");
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String fullAdUnitID;
                    if(isLowMemory() && !getSecondFullId().equals("") && !getSecondFullId().isEmpty())
                        fullAdUnitID = getSecondFullId();
                    else
                        fullAdUnitID = getFirstFullId();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(getAppActivity(), fullAdUnitID, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            FenvoTorLog.i("Hello Full" , " FullAds onAdLoaded !");
                            // Once the ad is marked ready and no longer in flight, requestFullAds
                            // returns early on m_isFullAdFinished until this ad is dismissed or
                            // fails to show.
                            setInterstitialAd(interstitialAd);
                            setFullAdFinished(true);
                            setRequestFullAdsLoad(false);
                            getInterstitialAd().setOnPaidEventListener(getPaidEventListener());
                            getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    setInterstitialAd(null);
                                    setFullAdFinished(false);
                                    FenvoTorLog.d("Hello Full", "The FullAds Failed To Show!");
                                    // The game resumes and a new ad loads, as after a dismissal.
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    FenvoTorLog.d("Hello Full", "The FullAds Was Shown!");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    FenvoTorLog.d("Hello Full", "The FullAds Dismissed!");
                                    // Clearing the ad and the ready flag before requestFullAds
                                    // lets that call pass its checks and load the next
                                    // interstitial after its 1500 ms delay.
                                    setInterstitialAd(null);
                                    setFullAdFinished(false);

                                    if (getAppActivity() != null) {
                                        getAppActivity().runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onInterstitialClosed();
                                            }
                                        });
                                    }

                                    requestFullAds();
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // No retry is scheduled on a load failure; the next load starts when
                            // requestFullAds is called again, for example when doShowFullAd finds
                            // no ad.
                            setInterstitialAd(null);
                            setFullAdFinished(false);
                            setRequestFullAdsLoad(false);

                            int nID = loadAdError.getCode();
                            String strInfo;
                            switch (nID) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    strInfo = "Internal error";
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    strInfo = "Invalid request";
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    strInfo = "Network Error";
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    strInfo = "No fill";
                                    break;
                                default:
                                    strInfo = "??????";
                                    break;
                            }
                            FenvoTorLog.e("Hello Full", "full onAdFailedToLoad->reason:" + strInfo);
                        }
                    });
                } catch (Exception e) {
                    // After an exception no load callback will clear the in-flight flag, so it is
                    // cleared here; otherwise every later requestFullAds call would return early.
                    e.printStackTrace();
                    setRequestFullAdsLoad(false);
                }
            }
        });
    }

    /**
     * Must be called before any other entry point, because the request paths check mAppActivity.
     * It stores the activity and the banner container, sets the unit IDs and starts SDK
     * initialization, whose completion begins the interstitial and rewarded loads.
     */
    public static void initData(AppActivity activity, FrameLayout container) {
        mAppActivity = activity;
        m_frameTarget = container;

        mFirstBannerId = "YOUR_BANNER_AD_UNIT_ID";
        mSecondBannerId = "YOUR_BANNER_AD_UNIT_ID";
        mFirstFullId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        mSecondFullId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        mFirstVideoId = "YOUR_FIRST_REWARDED_AD_UNIT_ID";
        mSecondVideoId = "YOUR_SECOND_REWARDED_AD_UNIT_ID";

        initializeMobileAds();
    }

    /**
     * MobileAds.initialize is called on the UI thread. On completion each adapter's state is
     * logged, the init flag is set, and rewarded and interstitial loads are requested. The banner
     * is not requested here, and a requestBannerAds call made earlier returned without retrying,
     * so it has to be called after this point.
     */
    private static void initializeMobileAds() {
        if (mAppActivity == null)
            return;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FenvoTorLog.d("Hello MobileAds" , "MobileAds Initialization!!...");
                MobileAds.initialize(getAppActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                            String adapterClass = entry.getKey();
                            AdapterStatus status = entry.getValue();

                            AdapterStatus.State adapterStatusCode = status.getInitializationState();

                            FenvoTorLog.d(
                                    "Hello MobileAds",
                                    "key = " + adapterClass + ", state = " + adapterStatusCode.name() + ", desc = " + status.getDescription()
                            );
                        }
                        FenvoTorLog.d("Hello MobileAds" , "MobileAds onInitializationComplete!!");
                        // Set before the requests below, because they return early while it is
                        // false.
                        setAdmobInitFinish(true);

                        requestRewardedAds();
                        requestFullAds();
                    }
                });
            }
        });
    }

    private static boolean isExcludedDevice() {
        String[] sTarget = {
            "galaxy tab4 7.0", "galaxy core", "galaxy core 2",
            "galaxy grand2", "tab 2 a7-30hc", "galaxy note 8.0",
            "l90", "galaxy note2", "galaxy ace4",
            "galaxy tab3v 7.0", "chc-u23", "galaxy s4 mini",
            "mediapad", "galaxy tab3 7.0", "l20"
        };
        String sCurrent = Build.DEVICE.toLowerCase();
        for (int i = 0; i < sTarget.length; i++) {
            if (sTarget[i].contains(sCurrent)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFullAdLoaded() {
        return m_isFullAdFinished;
    }

    /**
     * Matches when a listed name contains the lowercased Build.DEVICE; for example, device "le_x2"
     * matches both "le_x2_na" and "le_x2". Combined with the API 23 check, it skips banner and
     * interstitial loads.
     */
    private static boolean isLe2Phone() {
        String[] sTarget = {"le_x2_na", "le_s2_ww", "le_zl1", "le_zl0", "le_x2"};
        String sCurrent = Build.DEVICE.toLowerCase();
        for (int i = 0; i < sTarget.length; i++) {
            if (sTarget[i].contains(sCurrent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * DeviceLibrary.getMemoryFree is read on every call, so the choice between first and second
     * unit IDs can change from one load to the next. A reading of 300 counts as low; 513 does not.
     */
    private static boolean isLowMemoryDevice(){
        long freeMemory = DeviceLibrary.getMemoryFree();
        return freeMemory <= LOW_MEMORY_DEVICE_MB;
    }

    /**
     * Matches Build.DEVICE exactly, ignoring case, against six names; an exception while reading
     * it counts as no match. Combined with the API 27 check, it skips banner and interstitial
     * loads.
     */
    private static boolean isNewExcludedDevice() {
        String Current;
        try {
            Current = Build.DEVICE.toLowerCase();
            FenvoTorLog.e("Hello Banner and Full", Current);
        } catch (Exception e) {
            return false;
        }

        if (Current.equalsIgnoreCase("1816") ||
            Current.equalsIgnoreCase("1820") ||
            Current.equalsIgnoreCase("1812") ||
            Current.equalsIgnoreCase("1801") ||
            Current.equalsIgnoreCase("1724") ||
            Current.equalsIgnoreCase("ZB500KL")) {
            return true;
        }
        return false;
    }

    public static boolean isRewardedAdLoaded() {
        return mIsRewardVideoAdsLoaded;
    }

    static String getSecondVideoId(){
        return mSecondVideoId;
    }

    static int getBannerLoadTimes() {
        return m_BannerLoadTimes;
    }

    static int getHorizontalPos() {
        return m_HorizontalPos;
    }

    static boolean isBannerVisible() {
        return m_bannerVisible;
    }

    static FrameLayout getFrameTarget() {
        return m_frameTarget;
    }

    static boolean isBannerAtTop() {
        return m_isBannerAtTop;
    }

    /**
     * Does nothing unless SDK init has completed; otherwise it destroys the banner view and drops
     * the references to both full-screen ads.
     */
    public static void onDestroy() {
        if (isAdmobInitFinish == false) {
            return;
        }

        if (mBannerAdView != null) {
            mBannerAdView.destroy();
            mBannerAdView = null;
        }

        if (mInterstitialAds != null) {
            mInterstitialAds = null;
        }

        if (mRewardVideoAds != null) {
            mRewardVideoAds = null;
        }
    }

    /**
     * Pause and resume are forwarded to the banner view only; full-screen ads have no counterpart
     * here.
     */
    public static void onPause() {
        if (isAdmobInitFinish == false) {
            return;
        }

        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }
    }

    public static void onResume() {
        if (isAdmobInitFinish == false) {
            return;
        }

        if (mBannerAdView != null) {
            mBannerAdView.resume();
        }
    }

    static boolean isBannerLoaded() {
        return m_isBannerLoaded;
    }

    /**
     * These native methods are implemented outside Java, and each call this class makes to them is
     * posted through runOnGLThread.
     */
    public static native void onBannerShow();

    public static native void onInterstitialClosed();

    public static native void onInterstitialClickClosed();

    public static native void onRewardedAdCanceled();

    public static native void onRewardedAdLoadedFinish();

    public static native void onRewardedAdViewed();

    static FrameLayout.LayoutParams getLayoutInfo() {
        return m_layoutInfo;
    }

    static void setAdmobInitFinish(boolean isadmobinitfinish) {
        isAdmobInitFinish = isadmobinitfinish;
    }

    /**
     * Requests the banner once. The guards skip the request before SDK init, after an earlier
     * request, on the excluded devices at API 23 and 27, and when the first banner ID is empty.
     * The flag is set before posting, so a second call returns even if the first has not yet run
     * on the UI thread.
     */
    public static void requestBannerAds() {
        if (mAppActivity == null) {
            return;
        }
        if (isAdmobInitFinish == false) {
            return;
        }
        if (isRequestBannerFinish) {
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (isLe2Phone()) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            if (isNewExcludedDevice()) {
                return;
            }
        }
        if (mFirstBannerId.equals("") || mFirstBannerId.isEmpty()) {
            return;
        }

        isRequestBannerFinish = true;

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestBannerAdNow();
            }
        });
    }

    /**
     * Skips while a load is in flight or an ad is already ready, and on the same excluded devices
     * as the banner. Otherwise it waits 1500 ms on a one-shot Timer, whose task cancels the Timer
     * and calls impRequestFullAd from the Timer thread.
     */
    public static void requestFullAds() {
        if (mAppActivity == null) {
            return;
        }
        if (isAdmobInitFinish == false) {
            return;
        }
        if (isRequestFullAdsLoad) {
            return;
        }
        if (m_isFullAdFinished) {
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (isLe2Phone()) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            if (isNewExcludedDevice()) {
                return;
            }
        }

        Timer DelayFullAdTmp = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                DelayFullAdTmp.cancel();
                requestFullAdNow();
            }
        };
        DelayFullAdTmp.schedule(task, 1500);
    }

    /**
     * There is no in-flight check here. impRequestRewardedAd applies the checks after the 750 ms
     * delay, so repeated calls only schedule timers that return early.
     */
    public static void requestRewardedAds() {
        if (mAppActivity == null) {
            return;
        }
        if (isAdmobInitFinish == false) {
            return;
        }

        Timer DelayRewardedAdTmp = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                DelayRewardedAdTmp.cancel();
                requestRewardedAdNow();
            }
        };
        DelayRewardedAdTmp.schedule(task, 750);
    }

    static void setRequestFirstVideoAdsLoad(boolean isrequestfirstvideoadsload) {
        isRequestFirstVideoAdsLoad = isrequestfirstvideoadsload;
    }

    /**
     * The preference is stored before the guards, so a banner that loads later picks it up in
     * onAdLoaded. With a live view, the gravity is rebuilt on the UI thread; for example, top with
     * centre alignment gives TOP | CENTER_HORIZONTAL.
     */
    public static void setBannerIsTop(final boolean isBannerAtTop) {
        m_isBannerAtTop = isBannerAtTop;
        FenvoTorLog.d("Hello", "setBannerIsTop: " + m_isBannerAtTop);
        if (mAppActivity == null) {
            return;
        }
        if (isAdmobInitFinish == false) {
            return;
        }
        if (isRequestBannerFinish == false) {
            return;
        }
        if (mBannerAdView == null) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLayoutInfo().gravity = (isBannerAtTop() ? Gravity.TOP : Gravity.BOTTOM) | getHorizontalPos();
                applyBannerLayout(getLayoutInfo());
            }
        });
    }

    public static void setBannerVisible(final boolean onlyVisible) {
        // Stored before the guards for the same reason; the first onAdLoaded applies it to a view
        // created later.
        m_bannerVisible = onlyVisible;
        if (mAppActivity == null) {
            return;
        }
        if (isAdmobInitFinish == false) {
            return;
        }
        if (isRequestBannerFinish == false) {
            return;
        }
        if (mBannerAdView == null) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getBannerAdView() != null) {
                    if (isBannerVisible() == false) {
                        // Any running view animation is cancelled before the banner is hidden.
                        getBannerAdView().clearAnimation();
                    }
                    getBannerAdView().setVisibility(isBannerVisible() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Maps 0, 1, 2 and 3 to left, centre, right and fill; any other value keeps the previous
     * position but still rewrites the gravity. Unlike the side and visibility setters, the
     * position is not stored when a guard returns early.
     */
    public static void setHorizontalAlignment(final int alignment) {
        if (mAppActivity == null) {
            return;
        }
        if (isAdmobInitFinish == false) {
            return;
        }
        if (isRequestBannerFinish == false) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (alignment) {
                    case 0:
                        setHorizontalPos(Gravity.LEFT);
                        applyBannerLayout(getLayoutInfo());
                        break;
                    case 1:
                        setHorizontalPos(Gravity.CENTER_HORIZONTAL);
                        break;
                    case 2:
                        setHorizontalPos(Gravity.RIGHT);
                        break;
                    case 3:
                        setHorizontalPos(Gravity.FILL_HORIZONTAL);
                        break;
                }
                getLayoutInfo().gravity = (isBannerAtTop() ? Gravity.TOP : Gravity.BOTTOM) | getHorizontalPos();
                applyBannerLayout(getLayoutInfo());
            }
        });
    }

    /**
     * Only the loaded flag decides the path. When it is set, the flags are cleared on the UI
     * thread and the ad is shown, and the outcome reaches the game from the dismissal callback as
     * viewed or cancelled. When no ad is loaded, the stored ad is null or its show throws,
     * onRewardedAdCanceled is sent at once and a new load is requested.
     */
    public static void showRewardedAd(String szRewardViewId) {
        AppActivity activity = mAppActivity;
        if (activity == null) {
            return;
        }

        if (mIsRewardVideoAdsLoaded) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getRewardVideoAd() != null) {
                        // Clearing the loaded flag before showing lets the dismissal callback's
                        // requestRewardedAds load the next ad, and resetting the watched flag
                        // keeps an earlier reward from carrying over into this show.
                        setRewardVideoAdsLoaded(false);
                        setRewardVideoAdsWatched(false);
                        try {
                            FenvoTorLog.e("Hello Reward", "showRewardedAds!");
                            getRewardVideoAd().show(getAppActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    FenvoTorLog.d("Hello Reward", "The user earned the Reward.");
                                    setRewardVideoAdsWatched(true);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            setRewardVideoAdsWatched(false);
                            setRewardVideoAdsLoaded(false);
                            // The in-flight flag is cleared so that the requestRewardedAds call
                            // below is not skipped.
                            setRequestFirstVideoAdsLoad(false);
                            getAppActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onRewardedAdCanceled();
                                }
                            });
                            requestRewardedAds();
                        }
                    } else {
                        setRewardVideoAdsWatched(false);
                        setRewardVideoAdsLoaded(false);
                        setRequestFirstVideoAdsLoad(false);
                        getAppActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onRewardedAdCanceled();
                            }
                        });
                        requestRewardedAds();
                    }
                }
            });
        } else {
            mIsRewardVideoAdsWatched = false;
            isRequestFirstVideoAdsLoad = false;

            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onRewardedAdCanceled();
                }
            });

            requestRewardedAds();
        }
    }

    static void setRequestFullAdsLoad(boolean isrequestfulladsload) {
        isRequestFullAdsLoad = isrequestfulladsload;
    }

    /**
     * Synchronized because each requestRewardedAds call runs this on its own Timer thread.
     * Checking the in-flight and loaded flags and then setting the in-flight flag becomes one
     * step, so of two overlapping timers only the first starts a load.
     */
    private static synchronized void impRequestRewardedAd() {
        if (mAppActivity == null) {
            return;
        }
        if (isAdmobInitFinish == false) {
            return;
        }
        if (isRequestFirstVideoAdsLoad) {
            return;
        }
        if (mIsRewardVideoAdsLoaded) {
            return;
        }
        FenvoTorLog.e("Hello Reward", "LoadRewardedAd...");
        if (mFirstVideoId.equals("") || mFirstVideoId.isEmpty()) {
            return;
        }

        isRequestFirstVideoAdsLoad = true;

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String rewardedAdUnitID;
                    if (isLowMemory() && !getSecondVideoId().equals("") && !getSecondVideoId().isEmpty())
                        rewardedAdUnitID = getSecondVideoId();
                    else
                        rewardedAdUnitID = getFirstVideoId();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(getAppActivity(), rewardedAdUnitID, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            // The ad is stored and flagged loaded before onRewardedAdLoadedFinish
                            // is posted, so a showRewardedAd call made from that callback finds
                            // it.
                            setRewardVideoAd(rewardedAd);
                            setRequestFirstVideoAdsLoad(false);
                            setRewardVideoAdsLoaded(true);
                            FenvoTorLog.e("Hello Reward", "Rewarded Video Load Finish!");
                            getRewardVideoAd().setOnPaidEventListener(getPaidEventListener());
                            getRewardVideoAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    FenvoTorLog.d("Hello Reward", "Rewarded Video was shown.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    FenvoTorLog.d("Hello Reward", "Rewarded Video failed to show.");
                                    setRewardVideoAd(null);
                                    // No reward was earned, so the game is told cancelled, and a
                                    // new ad loads, as after a dismissal.
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    FenvoTorLog.d("Hello Reward", "Rewarded Video was dismissed.");
                                    setRewardVideoAd(null);

                                    if (getAppActivity() == null)
                                        return;

                                    getAppActivity().runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Example: if the user earned the reward,
                                            // onUserEarnedReward set the flag during the show, so
                                            // onRewardedAdViewed is sent; closing early leaves the
                                            // flag false and sends onRewardedAdCanceled. The flag
                                            // is then reset on the same thread.
                                            if (isRewardVideoAdsWatched()) {
                                                onRewardedAdViewed();
                                            } else {
                                                onRewardedAdCanceled();
                                            }
                                            setRewardVideoAdsWatched(false);
                                        }
                                    });

                                    // The loaded flag was cleared in showRewardedAd, so this
                                    // request passes impRequestRewardedAd's checks after 750 ms.
                                    requestRewardedAds();
                                }
                            });

                            if (getAppActivity() == null)
                                return;

                            getAppActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onRewardedAdLoadedFinish();
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // No retry on failure; the next load starts when showRewardedAd finds
                            // no loaded ad or when requestRewardedAds is called again.
                            setRewardVideoAd(null);
                            setRewardVideoAdsLoaded(false);
                            setRequestFirstVideoAdsLoad(false);

                            String strInfo;
                            int nID = loadAdError.getCode();
                            switch (nID) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    strInfo = "Internal error";
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    strInfo = "Invalid request";
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    strInfo = "Network Error";
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    strInfo = "No fill";
                                    break;
                                default:
                                    strInfo = "UnKnown";
                                    break;
                            }
                            FenvoTorLog.e("Hello Reward", "Rewarded Video Load ErrorCode: " + strInfo);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an exception no load callback will clear the flag, so it is cleared
                    // here; otherwise every later rewarded load would be skipped.
                    setRequestFirstVideoAdsLoad(false);
                }
            }
        });
    }

    static void setBannerAdView(AdView adView) {
        mBannerAdView = adView;
    }

    /**
     * Applies the given params only when an activity, a layout and a banner view all exist.
     * Callers pass m_layoutInfo, the object the view already uses, so this reapplies the edited
     * gravity.
     */
    private static void updateLayout(FrameLayout.LayoutParams t) {
        if (mAppActivity == null) {
            return;
        }
        if (m_layoutInfo == null) {
            return;
        }
        if (mBannerAdView != null) {
            mBannerAdView.setLayoutParams(t);
        }
    }

    static void setInterstitialAd(InterstitialAd adView) {
        mInterstitialAds = adView;
    }

    static void setRewardVideoAdsLoaded(boolean state) {
        mIsRewardVideoAdsLoaded = state;
    }

    static void setRewardVideoAdsWatched(boolean state) {
        mIsRewardVideoAdsWatched = state;
    }

    static void setRewardVideoAd(RewardedAd ad) {
        mRewardVideoAds = ad;
    }

    static void setBannerHeight(float height) {
        m_BannerHeight = height;
    }
}
