/*
 * Writes the countdown's secondsLeft into the resend button label; the value is read when the post
 * runs, not when it was queued.
 */
package com.m3.xingzuo.ui;

class CountdownTickRunnable implements Runnable {

    final CountdownThread thread;

    CountdownTickRunnable(CountdownThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.parent.resendButton.setText(String.format("(%d秒)", thread.secondsLeft));
    }
}
