/*
 * Stand-in for the cocos2d-x engine's data manager: not the engine. There is no engine data to
 * report, so disable only records that it was asked for.
 */
package org.cocos2dx.lib;

public class Cocos2dxEngineDataManager {
    private static boolean sDisabled = false;

    public static void disable() {
        sDisabled = true;
    }
}
