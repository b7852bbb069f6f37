/*
 * Hosts the Cocos2d-x game and decides at start-up whether ads are initialized, based on the
 * device name, the Android release and tablet memory. onCreate runs the three exclusion checks
 * right after DeviceLibrary.init. An excluded device skips AdmobLibrary and passes true to
 * FunctionLibrary.initData; any other device initializes AdmobLibrary with the base activity's
 * frame layout and passes false. It then sets up MIDI and note playback, schedules the first
 * reminder one day out and starts analytics. The pause, resume and destroy callbacks forward the
 * activity lifecycle to the ad, MIDI and sound helpers.
 */
package com.brasavia.PianoWhiteLittle;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.DeviceLibrary;
import cn.fenvotor.toolkit.FenvoTorLog;
import cn.fenvotor.toolkit.FirebaseAnalyticsLibrary;
import cn.fenvotor.toolkit.FunctionLibrary;

import org.billthefarmer.mididriver.MidiDriver;
import org.cocos2dx.cpp.MidiDriveLibrary;
import org.cocos2dx.cpp.SoundNotePlayer;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEngineDataManager;

public class AppActivity extends Cocos2dxActivity implements MidiDriver.OnMidiStartListener  {
    /**
     * Returns true only on Android 11 (API level R) when Build.DEVICE matches one of the listed
     * names, ignoring case. Every other release returns false, and so does any exception raised
     * while reading or matching the name. Because equalsIgnoreCase is used, the lower-casing step
     * has no effect on the result.
     */
    private boolean isExcludeDeviceFor11() {
        try {
            String deviceName = Build.DEVICE.toLowerCase();
            FenvoTorLog.d("Hello DeviceFor11", "isExcludeDeviceFor11 : " + deviceName);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                return deviceName.equalsIgnoreCase("1906") ||
                        deviceName.equalsIgnoreCase("1904") ||
                        deviceName.equalsIgnoreCase("2026") ||
                        deviceName.equalsIgnoreCase("1901") ||
                        deviceName.equalsIgnoreCase("RMX2189") ||
                        deviceName.equalsIgnoreCase("RMX3231") ||
                        deviceName.equalsIgnoreCase("WSP_sprout");

            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Non-tablets return false without reading memory. For a tablet, the value from
     * DeviceLibrary.getTotalMemory decides the result: a tablet reporting 1024 is excluded, while
     * one reporting 2048 is not.
     */
    private boolean isExcludeDeviceForTablet() {
        if (DeviceLibrary.isTablet()) {
            long total_memory = DeviceLibrary.getTotalMemory();
            return (total_memory <=1024);
        }
        return false;
    }

    /**
     * Compares Build.DEVICE, ignoring case, with a fixed list of names on any Android release, and
     * returns true on the first match. An exception yields false, so that device counts as not
     * excluded. To exclude another device, append one more equalsIgnoreCase term to the chain.
     */
    private static boolean isExcludedDevice() {
        try {
            String deviceName = Build.DEVICE.toLowerCase();
            FenvoTorLog.e("Hello Admob", deviceName);
            return deviceName.equalsIgnoreCase("HWDRA-MG") ||
                    deviceName.equalsIgnoreCase("ZA500KL") ||
                    deviceName.equalsIgnoreCase("ASUS_X00R_2") ||
                    deviceName.equalsIgnoreCase("ASUS_X00R_5") ||
                    deviceName.equalsIgnoreCase("pettyl") ||
                    deviceName.equalsIgnoreCase("A390") ||
                    deviceName.equalsIgnoreCase("Multilaser_E") ||
                    deviceName.equalsIgnoreCase("itel-A14") ||
                    deviceName.equalsIgnoreCase("Multilaser_E_Lite") ||
                    deviceName.equalsIgnoreCase("X530") ||
                    deviceName.equalsIgnoreCase("i700") ||
                    deviceName.equalsIgnoreCase("X104F") ||
                    deviceName.equalsIgnoreCase("GTAB718") ||
                    deviceName.equalsIgnoreCase("tiare") ||
                    deviceName.equalsIgnoreCase("itel-A16") ||
                    deviceName.equalsIgnoreCase("fortuna3g") ||
                    deviceName.equalsIgnoreCase("Ilium_X220") ||
                    deviceName.equalsIgnoreCase("j1mini3gxw") ||
                    deviceName.equalsIgnoreCase("GTAB718") ||
                    deviceName.equalsIgnoreCase("PAD-7-V5") ||
                    deviceName.equalsIgnoreCase("grandneove3g") ||
                    deviceName.equalsIgnoreCase("gtelwifi") ||
                    deviceName.equalsIgnoreCase("j1nlte") ||
                    deviceName.equalsIgnoreCase("goyave3g") ||
                    deviceName.equalsIgnoreCase("goyave3gsea") ||
                    deviceName.equalsIgnoreCase("j7e3g") ||
                    deviceName.equalsIgnoreCase("m23g") ||
                    deviceName.equalsIgnoreCase("mc90") ||
                    deviceName.equalsIgnoreCase("namath") ||
                    deviceName.equalsIgnoreCase("P00C_2") ||
                    deviceName.equalsIgnoreCase("core33g") ||
                    deviceName.equalsIgnoreCase("on7xelte") ||
                    deviceName.equalsIgnoreCase("j7elte") ||
                    deviceName.equalsIgnoreCase("DRX") ||
                    deviceName.equalsIgnoreCase("osprey_umts") ||
                    deviceName.equalsIgnoreCase("falcon_umts") ||
                    deviceName.equalsIgnoreCase("titan_udstv") ||
                    deviceName.equalsIgnoreCase("peregrine") ||
                    deviceName.equalsIgnoreCase("osprey_uds") ||
                    deviceName.equalsIgnoreCase("titan_umtsds") ||
                    deviceName.equalsIgnoreCase("E706") ||
                    deviceName.equalsIgnoreCase("NX16A8116KP") ||
                    deviceName.equalsIgnoreCase("P731F30") ||
                    deviceName.equalsIgnoreCase("TB-X103F") ||
                    deviceName.equalsIgnoreCase("E465GO") ||
                    deviceName.equalsIgnoreCase("TechPad_716") ||
                    deviceName.equalsIgnoreCase("A2016b30") ||
                    deviceName.equalsIgnoreCase("E475") ||
                    deviceName.equalsIgnoreCase("7305X") ||
                    deviceName.equalsIgnoreCase("Kraft-A6000") ||
                    deviceName.equalsIgnoreCase("A3A_XL_3G") ||
                    deviceName.equalsIgnoreCase("mlv1") ||
                    deviceName.equalsIgnoreCase("N7526") ||
                    deviceName.equalsIgnoreCase("fortunalte") ||
                    deviceName.equalsIgnoreCase("titan_umts") ||
                    deviceName.equalsIgnoreCase("E475") ||
                    deviceName.equalsIgnoreCase("GLO") ||
                    deviceName.equalsIgnoreCase("C050") ||
                    deviceName.equalsIgnoreCase("TECNO-SA2S") ||
                    deviceName.equalsIgnoreCase("W_K120") ||
                    deviceName.equalsIgnoreCase("itel-A14") ||
                    deviceName.equalsIgnoreCase("M10_Lite") ||
                    deviceName.equalsIgnoreCase("W-K610") ||
                    deviceName.equalsIgnoreCase("TB7104F") ||
                    deviceName.equalsIgnoreCase("itel-A16S") ||
                    deviceName.equalsIgnoreCase("RCT6973MDN") ||
                    deviceName.equalsIgnoreCase("phoenix_sprout") ||
                    deviceName.equalsIgnoreCase("biloba") ||
                    deviceName.equalsIgnoreCase("dh0lm") ||
                    deviceName.equalsIgnoreCase("fiji") ||
                    deviceName.equalsIgnoreCase("F4") ||
                    deviceName.equalsIgnoreCase("Ulefone_S11") ||
                    deviceName.equalsIgnoreCase("PAD-7-KIDS") ||
                    deviceName.equalsIgnoreCase("P731K30") ||
                    deviceName.equalsIgnoreCase("Hulk_7_KIDS_WIFI") ||
                    deviceName.equalsIgnoreCase("mmh6lm") ||
                    deviceName.equalsIgnoreCase("itel-W4002") ||
                    deviceName.equalsIgnoreCase("bali") ||
                    deviceName.equalsIgnoreCase("TechPad_9x") ||
                    deviceName.equalsIgnoreCase("Studio_J1") ||
                    deviceName.equalsIgnoreCase("Pixi4-4") ||
                    deviceName.equalsIgnoreCase("Pixi3-10_WiFi") ||
                    deviceName.equalsIgnoreCase("Pixi4-6_3G") ||
                    deviceName.equalsIgnoreCase("Pixi4-5") ||
                    deviceName.equalsIgnoreCase("kminilte") ||
                    deviceName.equalsIgnoreCase("PIXI4_55_3G") ||
                    deviceName.equalsIgnoreCase("falcon_umtsds");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only delegates to the base activity; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate, so the Cocos2d-x base activity starts with virtual
        // buttons off and its engine data manager disabled.
        super.setEnableVirtualButton(false);
        Cocos2dxEngineDataManager.disable();
        super.onCreate(savedInstanceState);
        DeviceLibrary.init(this);

        // Any single check is enough to skip ads. The || chain short-circuits, so the Android 11
        // check runs only when the tablet check and the name list both return false.
        if (isExcludeDeviceForTablet() || isExcludedDevice() || isExcludeDeviceFor11()) {
            FenvoTorLog.e("Hello Device", " Don't init admob!");
            FunctionLibrary.initData(this, true);
        } else {
            // super.mFrameLayout is read after super.onCreate has run, when the base activity has
            // set up its layout.
            AdmobLibrary.initData(this, super.mFrameLayout);
            FunctionLibrary.initData(this, false);
        }
        MidiDriveLibrary.init(this);
        SoundNotePlayer.init(this);
        SoundNotePlayer.startPreload();
        // sendRemind cancels any pending reminder first, so every launch pushes the reminder back
        // to one day from now with the 24-hour type.
        WakeupAlarmManager.sendRemind(this, 1);
        FirebaseAnalyticsLibrary.init(this);
    }

    @Override
    public void onDestroy() {
        // An exception thrown by either helper is printed and ends the method before
        // super.onDestroy is reached.
        try {
            AdmobLibrary.onDestroy();
            SoundNotePlayer.onDestroy();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // The helpers are paused before super.onPause, while onResume calls super first and
        // resumes them afterwards.
        AdmobLibrary.onPause();
        MidiDriveLibrary.stop();
        SoundNotePlayer.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        AdmobLibrary.onResume();
        MidiDriveLibrary.start();
        SoundNotePlayer.onResume();
    }

    /**
     * Required by MidiDriver.OnMidiStartListener; nothing happens when the driver reports that it
     * has started.
     */
    @Override
    public void onMidiStart() {

    }
}
