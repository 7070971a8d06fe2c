/*
 * Event object tagged with a mutable integer type code; NotificationEvent is the only code defined
 * here.
 */
package com.jalnefen.mengtu.event;

public class ClearTalkEvent {
	public static final int NotificationEvent = 3201;
	private String mMsg;
	private int eventType;
	public ClearTalkEvent(int type) {
		eventType = type;
	}
	public String getMsg(){
		return mMsg;
	}
	public int getType(){
		return eventType;
	}
	public void setType(int eventType){
		this.eventType = eventType;
	}
	
}
