/*
 * Test helpers shared by the test classes. start clears the static state of the ad, sound and MIDI
 * libraries and then builds AppActivity, so every test begins as a fresh process would. settle
 * runs the main looper in real time, because the delayed work waits on other threads. logs reads
 * one tag's messages from ShadowLog.
 */
package com.brasavia.PianoWhiteLittle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;

import cn.fenvotor.toolkit.AdmobLibrary;

import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.MidiDriveLibrary;
import org.cocos2dx.cpp.SoundNotePlayer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Starts AppActivity as a new process would: the libraries' static state left by an earlier test is cleared first. */
public final class TestApp {
    private TestApp() {
    }

    public static ActivityController<AppActivity> start() {
        // Resets every static non-final AdmobLibrary field to its type's zero value: false, 0, 0f
        // or null. Final fields are left as they are.
        for (Field field : AdmobLibrary.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                Class<?> type = field.getType();
                Object initial = type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : null;
                ReflectionHelpers.setStaticField(field, initial);
            }
        }
        // The horizontal position does not start at zero. It starts centred, and the banner test
        // expects CENTER_HORIZONTAL by default.
        ReflectionHelpers.setStaticField(AdmobLibrary.class, "m_HorizontalPos", Gravity.CENTER_HORIZONTAL);
        // Resets the preload counter and path map, so each test preloads from the start.
        ReflectionHelpers.setStaticField(SoundNotePlayer.class, "mLoadSoundIndex", 0);
        ReflectionHelpers.setStaticField(SoundNotePlayer.class, "mPathSoundIDMap", new HashMap<String, Integer>());
        // Resets the remembered program, so start re-sends C0 00 as the lifecycle test expects.
        ReflectionHelpers.setStaticField(MidiDriveLibrary.class, "mProgramChannel", 0);
        ReflectionHelpers.setStaticField(MidiDriveLibrary.class, "mProgram", 0);
        // Loads succeed unless a test sets an error code.
        MobileAds.setLoadErrorCode(-1);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Runs the main looper for this much real time: the ad delays run on Timer threads. */
    public static void settle(long millis) throws InterruptedException {
        settle(millis, () -> false);
    }

    /** Runs the main looper until done holds, for at most this much real time. */
    public static void settle(long millis, BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms, idling the main looper so posted work runs. It stops once done holds
        // or the real time runs out.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs anything posted during the last sleep. It runs even when done already
        // held on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under this tag, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
