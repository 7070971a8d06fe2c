/*
 * Immutable event carrying a single string message for header updates.
 */
package com.jalnefen.mengtu.event;

public class UpdateHeaderEvent {
	private String mMsg;
	public UpdateHeaderEvent(String msg) {
		mMsg = msg;
	}
	public String getMsg() {
		return mMsg;
	}
}
