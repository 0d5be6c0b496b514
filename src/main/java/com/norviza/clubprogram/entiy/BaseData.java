/*
 * Generic envelope of an int code, a message and a payload of type T, so getData hands back the
 * payload already typed, with no cast.
 */
package com.norviza.clubprogram.entiy;

public class BaseData<T> {

    private int code;
    private T data;
    private String msg;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
