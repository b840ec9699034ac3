package net.lanritor.personal_module.data;

/**
 * 某一类消息的未读数（赞、评论、关注、系统通知的 notReadCount）
 */
public class MesNotReadBean {
    private int code;
    private int notReadCount;

    public int getCode() {
        return code;
    }

    public int getNotReadCount() {
        return notReadCount;
    }
}
