/*
 * Pairs a ResultCode with a payload; from ApiHelper the payload is the body string on success and
 * null on failure.
 */
package com.jalnefen.mengtu.data;

public class Result {
    private ResultCode code;
    private Object obj;

    public Result(ResultCode code, Object obj) {
        this.code = code;
        this.obj = obj;
    }

    public boolean isSuccess() {
        return code == ResultCode.RESULT_OK;
    }

    public ResultCode getCode() {
        return code;
    }

    public Object getObj() {
        return obj;
    }
}
