/*
 * Runs on the UI thread when the countdown reaches zero. It resets the resend button's label,
 * points its click back at the send-code listener, and re-enables both buttons.
 */
package com.m3.xingzuo.ui;

class ResendRunnable implements Runnable {

    final CountdownThread thread;

    ResendRunnable(CountdownThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.parent.resendButton.setText("重新发送");
        thread.callback.parent.resendButton.setOnClickListener(thread.callback.listener);
        thread.callback.parent.resendButton.setEnabled(true);
        thread.callback.parent.sendButton.setEnabled(true);
    }
}
