/*
 * Event carrying a message string, for example Login, and an EventType that stays null until
 * setType is called.
 */
package com.jalnefen.mengtu.event;

public class RefreshEvent {
	private String mMsg;
	private EventType type;
	public RefreshEvent(String msg) {
		mMsg = msg;
	}
	public String getMsg(){
		return mMsg;
	}
	public static final String Login="Login";
	public EventType getType() {
		return type;
	}
	public void setType(EventType type) {
		this.type = type;
	}

}
