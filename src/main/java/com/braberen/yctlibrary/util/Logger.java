package com.braberen.yctlibrary.util;

/**
 * 日志工具。
 */
public final class Logger {

    /* 控制是否在程序中输出log */
    private static boolean debugEnabled = false;

    /** App正常执行过程中的log */
    public static void log(String msg) {
    }

    /** App出现Exception而catch住的情况下使用该ERROR_LEVEL */
    public static void logError(String err, String msg) {
    }

    /** App迫不得已,不合常规逻辑代码的情况下使用该WARNING_LEVEL */
    public static void logWarning(String err, String msg) {
    }
}
