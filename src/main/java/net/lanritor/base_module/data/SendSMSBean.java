/*
 * Response to an SMS code request; smsCode is typed Object, so callers must check its runtime type
 * before using it.
 */
package net.lanritor.base_module.data;

/**
 * 发送短信验证码的返回
 */
public class SendSMSBean {

    private int code;
    private String msg;
    private Object smsCode;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getSmsCode() {
        return smsCode;
    }
}
