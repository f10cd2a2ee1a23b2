/*
 * Callback contract that reports an integer status together with a text description.
 */
package com.m3.xingzuo.callback;

public interface ResultCallback {
	public void onResult(int status, String desc);
}
