package com.ai.carcorder.util.event;

/**
 * Event posted through EventBusUtil. Codes: 2 device list changed, 3 account info changed
 * (Accountinfo), 4 cloud and 5 record switched at a list position (Integer), 6 mission changed
 * (0 signed up, 1 submitted or cancelled).
 */
public class ResultData<T> {
    private int code;
    private T data;

    public ResultData(int code) {
        this.code = code;
    }

    public ResultData(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
