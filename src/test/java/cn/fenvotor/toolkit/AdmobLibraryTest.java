/*
 * Robolectric tests that drive the ad library only through its statics. TestApp.start resets the
 * library's state and launches the activity. TestApp.settle then runs the main looper in real time
 * until the delayed loads land, and the GameSide shadow records the native callbacks the game
 * would receive. MobileAds.setLoadErrorCode makes later loads fail with that code, and -1 restores
 * success. The tests cover preloading at init, banner placement and visibility, banner retries and
 * teardown, interstitial and rewarded outcomes, and reloading after failures.
 */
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
    /**
     * The longest a settle waits, in ms. settle stops as soon as its condition holds, so the full
     * wait is spent only when an expectation is not met.
     */
    private static final long WAIT = 5000;

    /** What the game was told through AdmobLibrary's native callbacks. */
    @Implements(AdmobLibrary.class)
    public static class GameSide {
        /**
         * A thread-safe list, because ad delays run on Timer threads while the test thread reads
         * it. Each entry is the name of one callback, in arrival order.
         */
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
        // The list is static, so without this a callback recorded in an earlier test could satisfy
        // a later assertion.
        GameSide.told.clear();
    }

    @Test
    public void initPreloadsRewardedAndInterstitial() throws InterruptedException {
        TestApp.start();
        // Loads finish only after a delay, so right after start no interstitial is ready yet.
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
        // requestBannerAds puts the AdView in the frame as its first child. The AdView stays GONE
        // until a load succeeds, even though visibility was asked for first.
        AdView banner = (AdView) AdmobLibrary.getFrameTarget().getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        TestApp.settle(WAIT, () -> GameSide.told.contains("onBannerShow"));
        assertTrue(GameSide.told.contains("onBannerShow"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The default placement is bottom and horizontally centred.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The height is 50 dp in pixels. At density 1.5, Math.round(75.0) gives 75.
        assertEquals(Math.round(50 * density), AdmobLibrary.getBannerHeight(), 0f);

        AdmobLibrary.setBannerIsTop(true);
        // Alignment 2 puts the banner on the right. Together with the top setting, this gives TOP
        // | RIGHT.
        AdmobLibrary.setHorizontalAlignment(2);
        assertTrue(AdmobLibrary.getBannerIsTop());
        assertEquals(Gravity.TOP | Gravity.RIGHT, gravity(banner));
        // An unrecognised alignment such as 7 leaves the gravity as it was: still TOP | RIGHT.
        AdmobLibrary.setHorizontalAlignment(7);
        assertEquals(Gravity.TOP | Gravity.RIGHT, gravity(banner));
        AdmobLibrary.setBannerVisible(false);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerSettersWaitForTheRequest() throws InterruptedException {
        TestApp.start();
        AdmobLibrary.setBannerIsTop(true);
        // Before any banner exists, the getters still read false and 0. The top request is held
        // until the banner is built.
        assertFalse(AdmobLibrary.getBannerIsTop());
        assertEquals(0f, AdmobLibrary.getBannerHeight(), 0f);
        AdmobLibrary.requestBannerAds();
        TestApp.settle(WAIT, () -> GameSide.told.contains("onBannerShow"));
        // Once the banner loads, the setting made before the request has been applied.
        assertEquals(Gravity.TOP, gravity(AdmobLibrary.getBannerAdView()) & Gravity.TOP);
        assertTrue(AdmobLibrary.getBannerIsTop());
    }

    @Test
    public void bannerFailuresRetryAndTheSixthDestroys() throws InterruptedException {
        TestApp.start();
        // From here on, every load fails with no fill.
        MobileAds.setLoadErrorCode(AdRequest.ERROR_CODE_NO_FILL);
        AdmobLibrary.requestBannerAds();
        FrameLayout frame = AdmobLibrary.getFrameTarget();
        AdView first = (AdView) frame.getChildAt(0);
        // A failed load replaces the frame's AdView with a new one, so the first child changes.
        TestApp.settle(WAIT, () -> frame.getChildAt(0) != first);
        assertNotSame(first, frame.getChildAt(0));
        // The failures keep coming. After the sixth, the banner is removed and dropped, leaving an
        // empty frame and a null getBannerAdView. 3 * WAIT allows for the delays between retries.
        TestApp.settle(3 * WAIT, () -> frame.getChildCount() == 0);
        assertEquals(0, frame.getChildCount());
        assertNull(AdmobLibrary.getBannerAdView());
    }

    @Test
    public void bannerRebuiltAfterTwoRefreshFailuresShowsAgain() throws InterruptedException {
        TestApp.start();
        AdmobLibrary.setBannerVisible(true);
        AdmobLibrary.requestBannerAds();
        FrameLayout frame = AdmobLibrary.getFrameTarget();
        AdView first = (AdView) frame.getChildAt(0);
        TestApp.settle(WAIT, () -> GameSide.told.contains("onBannerShow"));
        // After a successful show, failures come from refreshes and are sent straight to the
        // listener. A single one keeps the same AdView, checked after 1.5 s.
        first.getAdListener().onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR));
        TestApp.settle(1500);
        assertSame(first, frame.getChildAt(0));

        // A second refresh failure rebuilds the AdView. Because the banner was set visible, the
        // new view ends up VISIBLE.
        first.getAdListener().onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR));
        TestApp.settle(WAIT, () -> frame.getChildAt(0) != first && frame.getChildAt(0).getVisibility() == View.VISIBLE);
        assertNotSame(first, frame.getChildAt(0));
        assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());
    }

    @Test
    public void interstitialShowsThenTellsClosedAndReloads() throws InterruptedException {
        TestApp.start();
        TestApp.settle(WAIT, AdmobLibrary::isFullAdLoaded);
        // Normal path: doShowFullAd shows the ad, the close reaches the game as
        // onInterstitialClosed, and a fresh interstitial loads.
        toldThenReloads(AdmobLibrary::doShowFullAd, "onInterstitialClosed", AdmobLibrary::isFullAdLoaded);
        // A failure to show is also reported to the game as closed, and another load starts.
        toldThenReloads(() -> AdmobLibrary.getInterstitialAd().getFullScreenContentCallback()
                .onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR)),
                "onInterstitialClosed", AdmobLibrary::isFullAdLoaded);
    }

    @Test
    public void interstitialNotReadyTellsAtOnceAndLoads() throws InterruptedException {
        TestApp.start();
        // Loads fail for 2 s, so no interstitial is ready. Success is restored just before the
        // show.
        MobileAds.setLoadErrorCode(AdRequest.ERROR_CODE_NO_FILL);
        TestApp.settle(2000);
        MobileAds.setLoadErrorCode(-1);
        // Showing with nothing loaded tells the game closed straight away and starts a load.
        toldThenReloads(AdmobLibrary::doShowFullAd, "onInterstitialClosed", AdmobLibrary::isFullAdLoaded);
    }

    @Test
    public void rewardEarnedIsViewedAndReloads() throws InterruptedException {
        TestApp.start();
        TestApp.settle(WAIT, AdmobLibrary::isRewardedAdLoaded);
        // Here the shown ad earns its reward at once, so only onRewardedAdViewed should arrive.
        AdmobLibrary.showRewardedAd("");
        TestApp.settle(50);
        assertTrue(GameSide.told.contains("onRewardedAdViewed"));
        assertFalse(GameSide.told.contains("onRewardedAdCanceled"));
        TestApp.settle(WAIT, AdmobLibrary::isRewardedAdLoaded);
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
    }

    @Test
    public void rewardedFailedDismissedOrNotLoadedIsCanceled() throws InterruptedException {
        TestApp.start();
        TestApp.settle(WAIT, AdmobLibrary::isRewardedAdLoaded);
        // showRewardedAd clears the loaded flag before show; then the ad fails to show.
        toldThenReloads(() -> {
            AdmobLibrary.setRewardVideoAdsLoaded(false);
            AdmobLibrary.getRewardVideoAd().getFullScreenContentCallback()
                    .onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR));
        }, "onRewardedAdCanceled", AdmobLibrary::isRewardedAdLoaded);

        GameSide.told.clear();
        // A dismissal with no reward earned counts as canceled, never as viewed.
        AdmobLibrary.getRewardVideoAd().getFullScreenContentCallback().onAdDismissedFullScreenContent();
        TestApp.settle(50);
        assertTrue(GameSide.told.contains("onRewardedAdCanceled"));
        assertFalse(GameSide.told.contains("onRewardedAdViewed"));

        // With the loaded flag cleared, showRewardedAd has nothing to show. It tells the game
        // canceled and then loads.
        toldThenReloads(() -> {
            AdmobLibrary.setRewardVideoAdsLoaded(false);
            AdmobLibrary.showRewardedAd("");
        }, "onRewardedAdCanceled", AdmobLibrary::isRewardedAdLoaded);
    }

    @Test
    public void failedLoadsClearTheFlagsSoALaterRequestLoads() throws InterruptedException {
        TestApp.start();
        // Every load fails during start-up, so both loaded flags must stay false.
        MobileAds.setLoadErrorCode(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        TestApp.settle(2000);
        assertFalse(AdmobLibrary.isRewardedAdLoaded());
        assertFalse(AdmobLibrary.isFullAdLoaded());
        MobileAds.setLoadErrorCode(-1);
        // Once loads succeed again, explicit requests load both kinds. This shows the failures did
        // not leave a stale state that blocks new requests.
        AdmobLibrary.requestRewardedAds();
        AdmobLibrary.requestFullAds();
        TestApp.settle(WAIT, () -> AdmobLibrary.isRewardedAdLoaded() && AdmobLibrary.isFullAdLoaded());
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        assertTrue(AdmobLibrary.isFullAdLoaded());
    }

    /** After act the game is told callback at once, and a new ad loads within WAIT. */
    private static void toldThenReloads(Runnable act, String callback, BooleanSupplier loaded) throws InterruptedException {
        GameSide.told.clear();
        act.run();
        // 50 ms of looper time is enough for a callback posted to the main thread. The loaded flag
        // must be false at that point, showing the old ad was used up and a new load is still
        // pending.
        TestApp.settle(50);
        assertTrue(GameSide.told.contains(callback));
        assertFalse(loaded.getAsBoolean());
        TestApp.settle(WAIT, loaded);
        assertTrue(loaded.getAsBoolean());
    }

    private static int gravity(View view) {
        // Assumes the banner's parent is a FrameLayout. With any other layout params, the cast
        // throws.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }
}
