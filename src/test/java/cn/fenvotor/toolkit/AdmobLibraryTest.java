package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brasavia.PianoWhiteLittle.TestApp;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdmobLibraryTest.GameSide.class)
public class AdmobLibraryTest {
    private static final long WAIT = 5000;

    /** What the game was told through AdmobLibrary's native callbacks. */
    @Implements(AdmobLibrary.class)
    public static class GameSide {
        static final List<String> told = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void onBannerShow() {
            told.add("onBannerShow");
        }

        @Implementation
        protected static void onInterstitialClosed() {
            told.add("onInterstitialClosed");
        }

        @Implementation
        protected static void onRewardedAdCanceled() {
            told.add("onRewardedAdCanceled");
        }

        @Implementation
        protected static void onRewardedAdLoadedFinish() {
            told.add("onRewardedAdLoadedFinish");
        }

        @Implementation
        protected static void onRewardedAdViewed() {
            told.add("onRewardedAdViewed");
        }
    }

    @Before
    public void clearTold() {
        GameSide.told.clear();
    }

    @Test
    public void initPreloadsRewardedAndInterstitial() throws InterruptedException {
        TestApp.start();
        assertFalse(AdmobLibrary.isFullAdLoaded());
        TestApp.settle(WAIT, () -> AdmobLibrary.isRewardedAdLoaded() && AdmobLibrary.isFullAdLoaded());
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        assertTrue(AdmobLibrary.isFullAdLoaded());
        assertTrue(GameSide.told.contains("onRewardedAdLoadedFinish"));
    }

    @Test
    public void bannerShowsMovesAndHides() throws InterruptedException {
        TestApp.start();
        AdmobLibrary.setBannerVisible(true);
        AdmobLibrary.requestBannerAds();
        AdView banner = (AdView) AdmobLibrary.getFrameTarget().getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        TestApp.settle(WAIT, () -> GameSide.told.contains("onBannerShow"));
        assertTrue(GameSide.told.contains("onBannerShow"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * density), AdmobLibrary.getBannerHeight(), 0f);

        AdmobLibrary.setBannerIsTop(true);
        AdmobLibrary.setHorizontalAlignment(2);
        assertTrue(AdmobLibrary.getBannerIsTop());
        assertEquals(Gravity.TOP | Gravity.RIGHT, gravity(banner));
        AdmobLibrary.setHorizontalAlignment(7);
        assertEquals(Gravity.TOP | Gravity.RIGHT, gravity(banner));
        AdmobLibrary.setBannerVisible(false);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerSettersWaitForTheRequest() throws InterruptedException {
        TestApp.start();
        AdmobLibrary.setBannerIsTop(true);
        assertFalse(AdmobLibrary.getBannerIsTop());
        assertEquals(0f, AdmobLibrary.getBannerHeight(), 0f);
        AdmobLibrary.requestBannerAds();
        TestApp.settle(WAIT, () -> GameSide.told.contains("onBannerShow"));
        assertEquals(Gravity.TOP, gravity(AdmobLibrary.getBannerAdView()) & Gravity.TOP);
        assertTrue(AdmobLibrary.getBannerIsTop());
    }

    @Test
    public void bannerFailuresRetryFromTheSecondAndTheSixthDestroys() throws InterruptedException {
        TestApp.start();
        MobileAds.setLoadErrorCode(AdRequest.ERROR_CODE_NO_FILL);
        AdmobLibrary.requestBannerAds();
        FrameLayout frame = AdmobLibrary.getFrameTarget();
        AdView first = (AdView) frame.getChildAt(0);
        TestApp.settle(1500);
        assertSame(first, frame.getChildAt(0));

        first.getAdListener().onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR));
        TestApp.settle(WAIT, () -> frame.getChildAt(0) != first);
        assertNotSame(first, frame.getChildAt(0));
        TestApp.settle(3 * WAIT, () -> frame.getChildCount() == 0);
        assertEquals(0, frame.getChildCount());
        assertNull(AdmobLibrary.getBannerAdView());
    }

    @Test
    public void interstitialShowsThenTellsClosedAndReloads() throws InterruptedException {
        TestApp.start();
        TestApp.settle(WAIT, AdmobLibrary::isFullAdLoaded);
        showFullAdIsToldClosedThenReloads();
    }

    @Test
    public void interstitialNotReadyTellsAtOnceAndLoads() throws InterruptedException {
        TestApp.start();
        MobileAds.setLoadErrorCode(AdRequest.ERROR_CODE_NO_FILL);
        TestApp.settle(2000);
        MobileAds.setLoadErrorCode(-1);
        showFullAdIsToldClosedThenReloads();
    }

    @Test
    public void rewardEarnedIsViewedAndReloads() throws InterruptedException {
        TestApp.start();
        TestApp.settle(WAIT, AdmobLibrary::isRewardedAdLoaded);
        AdmobLibrary.showRewardedAd("");
        TestApp.settle(50);
        assertTrue(GameSide.told.contains("onRewardedAdViewed"));
        assertFalse(GameSide.told.contains("onRewardedAdCanceled"));
        TestApp.settle(WAIT, AdmobLibrary::isRewardedAdLoaded);
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
    }

    @Test
    public void rewardedDismissedOrNotLoadedIsCanceled() throws InterruptedException {
        TestApp.start();
        TestApp.settle(WAIT, AdmobLibrary::isRewardedAdLoaded);
        AdmobLibrary.getRewardVideoAd().getFullScreenContentCallback().onAdDismissedFullScreenContent();
        TestApp.settle(50);
        assertTrue(GameSide.told.contains("onRewardedAdCanceled"));
        assertFalse(GameSide.told.contains("onRewardedAdViewed"));

        GameSide.told.clear();
        AdmobLibrary.setRewardVideoAdsLoaded(false);
        AdmobLibrary.showRewardedAd("");
        TestApp.settle(50);
        assertTrue(GameSide.told.contains("onRewardedAdCanceled"));
        TestApp.settle(WAIT, AdmobLibrary::isRewardedAdLoaded);
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
    }

    @Test
    public void failedLoadsClearTheFlagsSoALaterRequestLoads() throws InterruptedException {
        TestApp.start();
        MobileAds.setLoadErrorCode(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        TestApp.settle(2000);
        assertFalse(AdmobLibrary.isRewardedAdLoaded());
        assertFalse(AdmobLibrary.isFullAdLoaded());
        MobileAds.setLoadErrorCode(-1);
        AdmobLibrary.requestRewardedAds();
        AdmobLibrary.requestFullAds();
        TestApp.settle(WAIT, () -> AdmobLibrary.isRewardedAdLoaded() && AdmobLibrary.isFullAdLoaded());
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        assertTrue(AdmobLibrary.isFullAdLoaded());
    }

    private static void showFullAdIsToldClosedThenReloads() throws InterruptedException {
        AdmobLibrary.doShowFullAd();
        TestApp.settle(50);
        assertTrue(GameSide.told.contains("onInterstitialClosed"));
        assertFalse(AdmobLibrary.isFullAdLoaded());
        TestApp.settle(WAIT, AdmobLibrary::isFullAdLoaded);
        assertTrue(AdmobLibrary.isFullAdLoaded());
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }
}
