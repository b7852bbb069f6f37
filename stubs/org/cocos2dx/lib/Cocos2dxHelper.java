/*
 * Stand-in for the cocos2d-x engine's helper: not the engine. Only the device model is asked for.
 */
package org.cocos2dx.lib;

import android.os.Build;

public class Cocos2dxHelper {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
