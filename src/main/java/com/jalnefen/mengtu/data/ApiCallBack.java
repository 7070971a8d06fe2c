/*
 * Receives the outcome of an ApiHelper request; ApiHelper calls it on the main thread.
 */
package com.jalnefen.mengtu.data;

public interface ApiCallBack {
    void receive(Result result);
}
