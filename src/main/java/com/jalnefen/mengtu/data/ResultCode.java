/*
 * The outcomes a Result can carry; Result.isSuccess counts only RESULT_OK as success.
 */
package com.jalnefen.mengtu.data;

public enum ResultCode {
    RESULT_OK, NETWORK_TROBLE, LOGIN_TROUBLE
}
