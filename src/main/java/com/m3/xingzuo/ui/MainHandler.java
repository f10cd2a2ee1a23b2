/*
 * Clears MainActivity's static exitPending flag on any message, whatever its contents.
 */
package com.m3.xingzuo.ui;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

    @Override
    public void dispatchMessage(Message message) {
        MainActivity.exitPending = false;
    }
}
