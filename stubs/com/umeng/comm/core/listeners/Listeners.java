/* Stand-in for Umeng community's listeners (not served). */
package com.umeng.comm.core.listeners;

public class Listeners {

    public interface FetchListener<T> {
        void onStart();

        void onComplete(T response);
    }
}
