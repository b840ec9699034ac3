/*
 * Shared response envelope with a numeric code, message code and text. data and smsCode are typed
 * Object because their shape differs by endpoint; a Gson parse into Object gives maps, lists,
 * strings or doubles. There are no setters, so values come only from parsing.
 */
package net.lanritor.base_module.data;

/**
 * 通用返回:code/msg/msgCode,data的类型随接口而定
 */
public class BaseResponseBean {

    private int code;
    private int msgCode;
    private String msg;
    /**
     * The caller must cast or convert this value to the type its endpoint returns.
     */
    private Object data;
    private Object smsCode;

    public int getCode() {
        return code;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public Object getSmsCode() {
        return smsCode;
    }
}
