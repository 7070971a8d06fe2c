/*
 * Event kinds with fixed integer codes, convertible both ways through getIntValue and
 * mapIntToValue.
 */
package com.jalnefen.mengtu.event;

public enum EventType {
	Nothing(0), 
	Login_Push_SNS(1), 
	Login_Share(2),
	Login_Concer(3);
	
	private int mIntValue;
	
	EventType(int intValue) {
		mIntValue = intValue;
	}
	
	public int getIntValue() {
		return mIntValue;
	}

	 //衍型转换，将整型转换为enum类型
	public static EventType mapIntToValue(final int stateInt) {  
	        // Linear scan over all constants; an unknown code such as 7 falls back to Nothing,
	        // never null.
	        for (EventType value : EventType.values()) {  
	            if (stateInt == value.getIntValue()) {  
	                return value;  
	            }  
	        }  
	        return Nothing; 
	    }  
}
