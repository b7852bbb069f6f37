/*
 * Plays piano-note samples from the "music" asset folder through one static SoundPool. init builds
 * the pool, with fewer streams on one device model, and a single-thread executor. startPreload
 * sets the preloading flag and starts PreloadSoundTask, which loads each name in Notes through the
 * synchronized preloadEffect. preloadEffect caches each valid sound ID by path. The load-complete
 * listener counts finished loads; at 65 it clears the flag, notifies the Java listener and posts
 * the native onPreloadCompleted call to the GL thread. While the flag is set, playSound is
 * ignored; afterwards each request is queued to PlaySoundRunnable, which plays the cached ID or
 * loads the sample on demand.
 */
package org.cocos2dx.cpp;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import cn.fenvotor.toolkit.FenvoTorLog;

import com.brasavia.PianoWhiteLittle.AppActivity;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SoundNotePlayer
{
    /**
     * Null before init and after onDestroy.
     */
    private static SoundPool mSoundPool;
    private static final String MUSIC_FOLDER = "music";
    /**
     * Maps an asset path to its SoundPool sample ID and holds only valid IDs; it is read and
     * written under the SoundNotePlayer.class lock.
     */
    private static HashMap<String, Integer> mPathSoundIDMap = new HashMap<>();

    private static AppActivity mActivity;

    private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
    private static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;

    /**
     * Passed as SoundPool's srcQuality constructor argument.
     */
    private static final int SOUND_QUALITY = 5;

    private static final float SOUND_RATE = 1.0f;

    private static final int SOUND_PRIORITY = 1;

    private static final int INVALID_SOUND_ID = -1;

    private static final int MAX_MUSIC_NOTE = 88;

    /**
     * Per-side gain factors multiplied in doPlayEffect; no shown code changes them from 1.0.
     */
    private static float mLeftVolume  = 1.0f;
    private static float mRightVolume = 1.0f;

    private static OnPreloadComplementedListener mPreloadListener;

    private static ThreadPoolExecutor mThreadPool;

    /**
     * Set by startPreload and cleared by the load listener or PreloadSoundRunnable; while true,
     * playSound drops every request.
     */
    private static boolean mIsPreloading = false;

    /**
     * Each name becomes MUSIC_FOLDER + "/" + name + ".mp3" during preload, for example "#C-0"
     * gives "music/#C-0.mp3".
     */
    static private String[] Notes = new String[]{"C-0", "D-0", "E-0", "F-0", "G-0", "A-0", "B-0", "#C-0", "#D-0", "F-0", "#F-0", "#G-0", "#A-0", "c", "d", "e", "f", "g", "a", "b", "#c", "#d", "#g", "#a", "c1", "d1", "e1", "f1", "g1", "a1", "b1", "#c1", "#d1", "#f1", "#g1", "#a1", "c2", "d2", "e2", "f2", "g2", "a2", "b2", "#c2", "#d2", "#f2", "#g2", "#a2", "A-2", "B-2", "#A-2", "#F-1", "G-1", "#G-1", "A-1", "#A-1", "B-1", "#C-1", "#D-1", "C-1", "D-1", "E-1", "F-1", "c3", "d3", "e3", "f3", "g3", "a3", "b3", "#c3", "#d3", "#f3", "#g3", "#a3", "c4", "d4", "e4", "f4", "g4", "a4", "b4", "#c4", "#d4", "#f4", "#g4", "#a4", "c5"};

    public static void init(AppActivity ac)
    {
        mActivity = ac;

        // If the model lookup or the first construction throws, a default pool is built instead;
        // if that also fails, both fields stay null and playSound queues nothing.
        try
        {
            String deviceModel = Cocos2dxHelper.getDeviceModel();
            if (deviceModel.contains("GT-I9100"))
            {
                mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_I9100, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
            } else
            {
                mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
            }
            // One thread with an unbounded queue, so play requests run one at a time in the order
            // they arrive.
            mThreadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        } catch (Exception e)
        {
            try
            {
                FenvoTorLog.i("SoundNotePlayer", "init second time!");
                mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
                mThreadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            } catch (Exception e2)
            {

            }
        }
    }

    public static void startPreload()
    {
        mIsPreloading = true;
        // onPreExecute runs before doInBackground, so the load-complete listener is attached
        // before the first load is queued.
        new PreloadSoundTask().execute();
    }

    public static void playSound(String path)
    {
        // Requests made during preload are discarded, not deferred.
        if (mIsPreloading)
        {
            return;
        }

        if (mThreadPool != null)
        {
            mThreadPool.execute(new PlaySoundRunnable(path));
        }
    }

    static int preloadSound(String path)
    {
        return preloadEffect(path);
    }

    public static void onPause()
    {
        if (mSoundPool != null)
        {
            // autoPause pauses every active stream, and autoResume resumes only streams paused
            // this way.
            mSoundPool.autoPause();
        }
    }

    public static void onResume()
    {
        if (mSoundPool != null)
        {
            mSoundPool.autoResume();
        }
    }

    public static void onDestroy()
    {
        if (mSoundPool != null)
        {
            mSoundPool.release();
        }
        // Cleared so the null checks in later lifecycle calls and in the preload loops skip the
        // released pool.
        mSoundPool = null;
    }

    public interface OnPreloadComplementedListener
    {
        public void onComplemented();
    }

    public static void setOnPreloadComplementedListener(OnPreloadComplementedListener listener)
    {
        mPreloadListener = listener;
    }

    /**
     * Implemented in native code; both preload paths call it on the GL thread.
     */
    native public static void onPreloadCompleted();

    static String[] getNotes()
    {
        return Notes;
    }

    static AppActivity getActivity()
    {
        return mActivity;
    }

    static boolean isPreloading()
    {
        return mIsPreloading;
    }

    private static float clamp(float v, float min, float max)
    {
        // For example, clamp(2.5f, 0.5f, 2.0f) gives 2.0f and clamp(-0.3f, 0.0f, 1.0f) gives 0.0f.
        return Math.max(min, Math.min(v, max));
    }

    private static int createSoundIDFromAsset(String path)
    {
        int id = INVALID_SOUND_ID;
        try
        {
            // Absolute paths load from the file system; any other path opens as an asset, and its
            // descriptor closes once load returns.
            if (path.startsWith("/"))
            {
                id = mSoundPool.load(path, 0);
            } else
            {
                AssetFileDescriptor assetFileDescriptor = mActivity.getAssets().openFd(path);
                id = mSoundPool.load(assetFileDescriptor, 0);
                assetFileDescriptor.close();
            }
        } catch (Exception e)
        {
            // Any exception, including a null pool, is logged and reported as INVALID_SOUND_ID.
            FenvoTorLog.e("SoundManagerService", "error: " + e.getMessage(), e);
            id = INVALID_SOUND_ID;
        }
        // A 0 ID is also treated as failure, so callers only test for INVALID_SOUND_ID.
        if( id == 0 )
        {
            id = INVALID_SOUND_ID;
        }
        return id;
    }

    static HashMap<String, Integer> getPathSoundIDMap()
    {
        return mPathSoundIDMap;
    }

    // Preloading is treated as finished once 65 samples have been loaded
    private static SoundPool.OnLoadCompleteListener onSoundPoolLoadedListener = new SoundPool.OnLoadCompleteListener()
    {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
        {
            // Counts every completion whatever its status, so failed loads also count toward 65.
            mLoadSoundIndex++;
            if (isPreloading() && mLoadSoundIndex >= 65)
            {
                // The flag is cleared before the listener runs, so playSound calls made from the
                // listener are accepted.
                setPreloading(false);

                if (getPreloadListener() != null)
                {
                    getPreloadListener().onComplemented();
                }

                // The Java listener runs on the thread that delivers the load event; the native
                // callback is posted to the GL thread.
                getActivity().runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onPreloadCompleted();
                    }
                });
            }
        }
    };

    static int mLoadSoundIndex = 0;

    static private int doPlayEffect(int soundID, boolean loop, float rate, float pan, float volume)
    {
        // SoundPool loop count: -1 repeats until stopped, 0 plays once.
        int numLoop = loop ? -1 : 0;
        // Pan takes volume off the opposite side: pan 0.5 with volume 1 gives left 0.5 and right
        // 1.0, and pan -0.5 gives left 1.0 and right 0.5.
        float volRight = volume * (1.0f - clamp(-pan, 0.0f, 1.0f)) * mRightVolume;
        float volLeft = volume * (1.0f - clamp(pan, 0.0f, 1.0f)) * mLeftVolume;
        rate *= SOUND_RATE;
        // Kept within 0.5–2.0, SoundPool's playback rate range.
        rate = clamp(rate, 0.5f, 2.0f);
        // Returns the SoundPool stream ID; PlaySoundRunnable treats 0 or less as failure.
        return mSoundPool.play(soundID, clamp(volLeft, 0.0f, 1.0f), clamp(volRight, 0.0f, 1.0f), SOUND_PRIORITY, numLoop, rate);
    }

    static OnPreloadComplementedListener getPreloadListener()
    {
        return mPreloadListener;
    }

    static SoundPool.OnLoadCompleteListener getOnSoundPoolLoadedListener()
    {
        return onSoundPoolLoadedListener;
    }

    static SoundPool getSoundPool()
    {
        return mSoundPool;
    }

    static void setPreloading(boolean isPreloading)
    {
        mIsPreloading = isPreloading;
    }

    /**
     * Synchronized so the lookup, load and insert happen as one step and two threads never load
     * the same path at once. A failed load returns -1 and is not cached, so the next call tries
     * again.
     */
    synchronized static private int preloadEffect(String path)
    {
        Integer soundID = mPathSoundIDMap.get(path);
        if (soundID == null)
        {
            soundID = createSoundIDFromAsset(path);
            if (soundID != INVALID_SOUND_ID)
            {
                mPathSoundIDMap.put(path, soundID);
            }
        }
        return soundID;
    }

    static int  playEffect(int soundID, boolean loop, float pitch, float pan, float gain)
    {
        return doPlayEffect(soundID, loop, pitch, pan, gain);
    }

    static class PreloadSoundTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Must be attached before loads start, or early completions would not be counted.
            getSoundPool().setOnLoadCompleteListener(getOnSoundPoolLoadedListener());
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                // SoundPool.load only queues decoding, so this loop can finish well before the
                // listener has counted the completions.
                for (int i = 0; i < getNotes().length; i++)
                {
                    if (getSoundPool() != null)
                    {
                        String filePath = MUSIC_FOLDER + "/" + getNotes()[i] + ".mp3";
                        preloadSound(filePath);
                    }
                }

                // The result is ignored, since onPostExecute is empty.
                return true;
            } catch (Exception e)
            {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
        }
    }

    static class PlaySoundRunnable implements Runnable
    {
        String mPath;

        public PlaySoundRunnable(String path)
        {
            mPath = path;
        }

        @Override
        public void run()
        {
            try
            {
                // Under preloadEffect's lock, as the preload task may still be filling the map.
                Integer soundID;
                synchronized (SoundNotePlayer.class)
                {
                    soundID = getPathSoundIDMap().get(mPath);
                }
                if (soundID != null)
                {
                    int streamID = playEffect(soundID, false, SOUND_RATE, 0.0f, 1.0f);

                    // Zero or less means play failed. The cache entry is dropped and the sample is
                    // loaded again, then played with the new ID.
                    if (streamID <= 0)
                    {
                        synchronized (SoundNotePlayer.class)
                        {
                            getPathSoundIDMap().remove(mPath);
                        }
                        playEffect(preloadSound(mPath), false, SOUND_RATE, 0.0f, 1.0f);
                    }

                } else
                {
                    // Cache miss: loads the sample now and plays the returned ID right away.
                    playEffect(preloadSound(mPath), false, SOUND_RATE, 0.0f, 1.0f);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads every note on the calling thread and reports completion when the loop ends, without
     * waiting for SoundPool load events.
     */
    static class PreloadSoundRunnable implements Runnable
    {
        public void run()
        {
            try
            {
                for (int i = 0; i < getNotes().length; i++)
                {
                    if (getSoundPool() != null)
                    {
                        String filePath = MUSIC_FOLDER + "/" + getNotes()[i] + ".mp3";
                        preloadSound(filePath);
                    }
                }

                if (getPreloadListener() != null)
                {
                    getPreloadListener().onComplemented();
                }

                getActivity().runOnGLThread(new Runnable()
                {
                    public void run()
                    {
                        SoundNotePlayer.onPreloadCompleted();
                    }
                });

                // Cleared after both notifications and also in the catch block, so a failure
                // cannot leave playSound blocked.
                setPreloading(false);
            } catch (Exception e)
            {
                e.printStackTrace();

                setPreloading(false);
            }
        }
    }

}
