/*
 * Immutable event carrying a single integer payload for cart updates.
 */
package com.jalnefen.mengtu.event;

public class ShoppingCartUpdateEvent {

    private int mMsg;
    public ShoppingCartUpdateEvent(int msg) {
        mMsg = msg;
    }
    public int getMsg(){
        return mMsg;
    }
}
