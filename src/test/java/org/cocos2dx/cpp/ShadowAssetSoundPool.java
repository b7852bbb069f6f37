/*
 * Tests reach this shadow through Shadow.extract on the player's SoundPool and read playedIds and
 * lifecycle. Each load gets a fresh id, recorded as loaded, with the completion posted to the main
 * looper. A play succeeds only for a recorded id. The lifecycle calls are recorded and nothing
 * else.
 */
package org.cocos2dx.cpp;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Completes the host: Robolectric's SoundPool gives 0 for a load from an asset's descriptor. This
 * one hands out ids, reports each load complete on the main looper, and, like the device, fails a
 * play (0) of an id it never handed out.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
    /**
     * The real pool, passed to the load listener as the device would pass it.
     */
    @RealObject
    private SoundPool pool;
    /**
     * Ids start at 1, because 0 is the failure value returned by load and play.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * A concurrent set, because loads and plays may come from background threads.
     */
    private final Set<Integer> loaded = ConcurrentHashMap.newKeySet();
    private volatile SoundPool.OnLoadCompleteListener onLoaded;
    /** The ids played, in order, failed plays left out. */
    public final List<Integer> playedIds = new CopyOnWriteArrayList<>();
    /** autoPause, autoResume and release, as they were called. */
    public final List<String> lifecycle = new CopyOnWriteArrayList<>();

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        final int id = nextId.getAndIncrement();
        loaded.add(id);
        // The completion is posted rather than called inline, so callers hold the id before they
        // hear of its load.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onLoaded != null) {
                onLoaded.onLoadComplete(pool, id, 0);
            }
        });
        return id;
    }

    @Override
    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        super.setOnLoadCompleteListener(listener);
        // Keeps its own reference, because the overridden load posts completions itself.
        onLoaded = listener;
    }

    @Override
    @Implementation
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
        // An id never handed out, such as 999, fails with 0. The retry test relies on this.
        if (!loaded.contains(soundId)) {
            return 0;
        }
        playedIds.add(soundId);
        // Still calls the parent, so Robolectric's own play record stays complete.
        return super._play(soundId, left, right, priority, loop, rate);
    }

    @Implementation
    protected void autoPause() {
        lifecycle.add("autoPause");
    }

    @Implementation
    protected void autoResume() {
        lifecycle.add("autoResume");
    }

    @Implementation
    protected void release() {
        lifecycle.add("release");
    }
}
