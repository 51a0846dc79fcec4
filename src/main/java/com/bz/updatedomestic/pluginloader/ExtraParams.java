/*
 * Holds a single public, non-final static game id that any code can read or reassign.
 */
package com.bz.updatedomestic.pluginloader;

public class ExtraParams {
    public static String gameId = "YOUR_GAME_ID"; //安卓游戏id,服务端有提供,非包名
}
