/*
 * Holds static mutable flags for crash capture, ANR capture and debug mode, plus an untyped list
 * of pending records.
 */
package app.crash;

import java.util.ArrayList;

/**
 * 崩溃模块的全局可变状态。
 */
public final class CrashState {

    // --- 捕获开关 ---
    public static boolean enabled = true;
    public static boolean anrEnabled;

    // --- 调试 ---
    public static boolean debugMode;

    // --- 离线记录 ---
    public static ArrayList pendingRecords = new ArrayList();
}
