/* Stand-in for Umeng social's error (not served). */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
