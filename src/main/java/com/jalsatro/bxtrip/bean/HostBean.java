package com.jalsatro.bxtrip.bean;

/**
 * The server's reply envelope read as a bean: the code ("00000" on success), its message and the data
 * of the type the call names.
 */
public class HostBean<T> {
    String code;
    String codeMsg;
    T data;

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public T getData() {
        return data;
    }
}
