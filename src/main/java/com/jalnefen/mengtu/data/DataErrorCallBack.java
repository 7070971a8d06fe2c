/*
 * ActionView calls onRetry when the user taps one of the retry views on an error layout.
 */
package com.jalnefen.mengtu.data;

public interface DataErrorCallBack {
    void onRetry();
}
