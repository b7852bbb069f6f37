/*
 * Sound player tests built on ShadowAssetSoundPool and on a GameSide shadow that counts the native
 * preload callback. Start-up preloads the sounds. The tests check that the preload ends after 65
 * loads, that plays asked for during it are dropped, that an unknown path is loaded and then
 * played, and that a failed play reloads the path once. awaitPlays polls the shadow's playedIds
 * for up to WAIT, because plays happen off the test thread.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brasavia.PianoWhiteLittle.TestApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundNotePlayerTest.GameSide.class)
public class SoundNotePlayerTest {
    private static final long WAIT = 5000;

    /** Counts the game's native preload callback. */
    @Implements(SoundNotePlayer.class)
    public static class GameSide {
        /**
         * Atomic, because the callback may run on a thread other than the test's.
         */
        static final AtomicInteger told = new AtomicInteger();

        @Implementation
        protected static void onPreloadCompleted() {
            told.incrementAndGet();
        }
    }

    @Before
    public void clearTold() {
        // Clears the static count and listener, so nothing from an earlier test leaks into this
        // one.
        GameSide.told.set(0);
        SoundNotePlayer.setOnPreloadComplementedListener(null);
    }

    @Test
    public void preloadEndsAfter65LoadsAndTellsListenerAndGame() throws InterruptedException {
        List<Integer> loadsWhenDone = new ArrayList<>();
        // Records the load counter at the moment the preload completes.
        SoundNotePlayer.setOnPreloadComplementedListener(() -> loadsWhenDone.add(SoundNotePlayer.mLoadSoundIndex));
        TestApp.start();
        TestApp.settle(WAIT, () -> GameSide.told.get() > 0);
        // The listener fires once, after exactly 65 loads, and the game callback fires once too.
        assertEquals(List.of(65), loadsWhenDone);
        assertEquals(1, GameSide.told.get());
        assertFalse(SoundNotePlayer.isPreloading());
    }

    @Test
    public void playsAskedForDuringThePreloadAreDropped() throws InterruptedException {
        List<Runnable> held = new ArrayList<>();
        // Holds back AsyncTask work, so the play below is requested while the preload is still
        // running.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        TestApp.start();
        SoundNotePlayer.playSound("music/c1.mp3");
        // Releases the held work only after the play request, so that request falls inside the
        // preload.
        held.forEach(Runnable::run);
        TestApp.settle(WAIT, () -> !SoundNotePlayer.isPreloading());
        // Gives a dropped play time to show up if it had been queued instead.
        Thread.sleep(200);
        ShadowAssetSoundPool pool = pool();
        assertTrue(pool.playedIds.isEmpty());

        SoundNotePlayer.playSound("music/c1.mp3");
        awaitPlays(pool, 1);
        // After the preload, the same path plays with the id stored for it.
        assertEquals(List.of(SoundNotePlayer.getPathSoundIDMap().get("music/c1.mp3")), pool.playedIds);
    }

    @Test
    public void aPathNotYetLoadedIsLoadedThenPlayed() throws InterruptedException {
        ShadowAssetSoundPool pool = startPreloaded();
        // This path is not part of the preload, so playing it must load it first.
        assertFalse(SoundNotePlayer.getPathSoundIDMap().containsKey("music/#f.mp3"));
        SoundNotePlayer.playSound("music/#f.mp3");
        awaitPlays(pool, 1);
        assertEquals(List.of(SoundNotePlayer.getPathSoundIDMap().get("music/#f.mp3")), pool.playedIds);
    }

    @Test
    public void aFailedPlayReloadsThePathAndTriesOnceMore() throws InterruptedException {
        ShadowAssetSoundPool pool = startPreloaded();
        // Swaps in an id the pool never handed out, so the first play fails.
        SoundNotePlayer.getPathSoundIDMap().put("music/c1.mp3", 999);
        SoundNotePlayer.playSound("music/c1.mp3");
        awaitPlays(pool, 1);
        Object reloaded = SoundNotePlayer.getPathSoundIDMap().get("music/c1.mp3");
        // The path was loaded again under a new id, and only that id was played.
        assertNotEquals(999, reloaded);
        assertEquals(List.of(reloaded), pool.playedIds);
    }

    private static ShadowAssetSoundPool startPreloaded() throws InterruptedException {
        TestApp.start();
        TestApp.settle(WAIT, () -> !SoundNotePlayer.isPreloading());
        return pool();
    }

    private static ShadowAssetSoundPool pool() {
        return Shadow.extract(SoundNotePlayer.getSoundPool());
    }

    private static void awaitPlays(ShadowAssetSoundPool pool, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT; pool.playedIds.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The extra 100 ms lets a second, unexpected play reach playedIds before the assertions
        // run.
        Thread.sleep(100);
    }
}
