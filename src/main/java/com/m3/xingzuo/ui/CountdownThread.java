/*
 * Counts down 90 seconds, one step per second, after an SMS code request. Each tick is posted to
 * the activity's handler, and a resend reset is posted when the count reaches zero.
 */
package com.m3.xingzuo.ui;

class CountdownThread extends Thread {

    final LoginSendCallback callback;
    int secondsLeft = 0;

    CountdownThread(LoginSendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        secondsLeft = 90;
        // The loop also stops early if the code dialog closes or the activity is destroyed;
        // secondsLeft then stays above zero, so no reset is posted.
        while (callback.parent.dialog.isShowing()
                && secondsLeft >= 1
                && !callback.parent.activity.destroyed) {
            --secondsLeft;
            callback.parent.activity.handler.post(new CountdownTickRunnable(this));
            try {
                sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (secondsLeft <= 0) {
            callback.parent.activity.handler.post(new ResendRunnable(this));
        }
    }
}
