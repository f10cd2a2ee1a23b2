/*
 * Finds the first stack frame outside the logging classes and puts the thread name and that
 * frame's class, method, file and line in front of the message.
 */
package com.m3.xingzuo.util;

/**
 * Prefixes a log message with the thread and the place it was logged from, e.g.
 * "[main] MainActivity.onStart(MainActivity.java:120) msg".
 */
public class LogFormatter {
    public static String format(String msg) {
        // Frame 0 is format itself. AppLog frames are skipped too, so a call routed through AppLog
        // reports the code that called AppLog.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement caller = null;
        for (StackTraceElement e : trace) {
            String cls = e.getClassName();
            if (!cls.equals(LogFormatter.class.getName()) && !cls.equals(AppLog.class.getName())) {
                caller = e;
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(Thread.currentThread().getName()).append("] ");
        // With no outside frame, only the thread prefix is added.
        if (caller != null) {
            String cls = caller.getClassName();
            // Drops the package. A nested class keeps its $ suffix, e.g. Outer$Inner.
            sb.append(cls.substring(cls.lastIndexOf('.') + 1)).append('.').append(caller.getMethodName())
                    .append('(').append(caller.getFileName()).append(':').append(caller.getLineNumber())
                    .append(") ");
        }
        return sb.append(msg).toString();
    }
}
