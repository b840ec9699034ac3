/*
 * Holds the app's server endpoints as static strings, each built once when the class loads from
 * BASE_URL and the API version tag. Java runs static initializers in textual order, so the static
 * block first replaces the empty BASE_URL and VERSION with the release pair, or with the
 * timeline.server system property for both hosts. Only after that are the endpoint fields below it
 * concatenated. The fields are not final and are never recomputed, so changing BASE_URL after
 * class load leaves every endpoint on the old host. Callers such as ReportActivity match response
 * URLs against these same strings.
 */
package net.lanritor.base_module.data;

import net.lanritor.base_module.network.URLEncodeUtils;

/**
 * Endpoint suffixes show how callers finish each URL: a trailing '?' expects a query string, a
 * trailing '/' expects an id segment, and THIRD_SHARE_URL takes its id through a %s format slot.
 */
public class URLConstant {
    //基地址
    public static String BASE_URL = "";
    /**
     * Staging host, paired with DEBUG_VERSION below. The static block assigns the release pair, so
     * the endpoints here use RELEASE_BASE_URL and RELEASE_VERSION unless timeline.server is set.
     */
    private static String DEBUG_BASE_URL = "http://staging.timeline.example/";
    //测试
    private static String DEBUG_VERSION = "beta";
    private static String RELEASE_BASE_URL = "https://www.timeline.example/";
    //正式
    private static String RELEASE_VERSION = "v1";
    //当前使用版本
    public static String VERSION = "";

    /**
     * Fixed second version tag. GET_TIME_RCORD_CONTENT_BY_ID is the only endpoint in this class
     * built with it, so that one stays on v2 while the rest follow VERSION.
     */
    public static String VERSION_2 = "v2";
    /**
     * Upload host, which PASS_FILE uses without the 'api/' segment. The static block replaces it
     * with timeline.server when that property is set.
     */
    public static String UPLOAD = "https://upload.filestore.example/";

    static {
        //使用正式环境
        BASE_URL = RELEASE_BASE_URL;
        VERSION = RELEASE_VERSION;
        // -Dtimeline.server=http://127.0.0.1:PORT/ (ending in "/") puts both hosts on a local server
        if (System.getProperty("timeline.server") != null) BASE_URL = UPLOAD = System.getProperty("timeline.server");
    }

    /**
     * 刷新 token
     */
    public static String REFRESH_TOKEN = BASE_URL + "api/" + VERSION + "/user/refreshToken?";
    //注册验证码
    public static String REGISTER_CODE = BASE_URL + "api/" + VERSION + "/user/login/sms";
    //验证码登录接口
    public static String CODE_LOGIN = BASE_URL + "api/" + VERSION + "/user/login";
    //重设密码时获取验证码
    public static String RESET_PSW_CODE = BASE_URL + "api/" + VERSION + "/user/pwd/sms";
    //密码重置接口
    public static String RESET_PSW = BASE_URL + "api/" + VERSION + "/user/pwd/reset";
    //密码登录
    public static String PSW_LOGIN = BASE_URL + "api/" + VERSION + "/user/loginByPwd";
    //三方登录
    public static String OUTER_LOGIN = BASE_URL + "api/" + VERSION + "/user/login/platform";
    //三方绑定
    public static String BIND_OTHER = BASE_URL + "api/" + VERSION + "/user/platform/bind";
    //三方解绑
    public static String UN_BIND_OTHER = BASE_URL + "api/" + VERSION + "/user/platform/unbind";
    //第三方绑定手机号
    public static String BIND = BASE_URL + "api/" + VERSION + "/user/bind";
    //手机号是否已注册过账号
    public static String MOBILE_IS_REGIST = BASE_URL + "api/" + VERSION + "/user/checkPhoneExist";
    // 获取上传凭证
    public static String GET_PASS_TOKEN = BASE_URL + "api/" + VERSION + "/upload/token?uploadType=";
    // 图片上传回调
    public static String UPLOAD_CALLBACK = URLEncodeUtils.encodeURIComponent(BASE_URL + "api/" + VERSION + "/upload/one");

    //PASS_FILE + file名
    public static String PASS_FILE(String fileName) {
        return UPLOAD + VERSION + "/upload/file/" + fileName + "?backend=" + UPLOAD_CALLBACK;
    }

    //新建时间轨
    public static String CREATE = BASE_URL + "api/" + VERSION + "/memories/save";
    //创建时间轨内容
    public static String CREATE_CONTENT = BASE_URL + "api/" + VERSION + "/content/save/";
    //时间轨列表
    public static String TIME_RECORD_LIST = BASE_URL + "api/" + VERSION + "/memories/list?";
    //搜索
    public static String SEARCH_TIME_RECORD_LIST = BASE_URL + "api/" + VERSION + "/memories/search?";
    //删除内容
    public static String DELETE_CONTENT = BASE_URL + "api/" + VERSION + "/content/remove/";
    //删除时间轨
    public static String DELETE_TIME_RECORD = BASE_URL + "api/" + VERSION + "/memories/remove/";
    //时间轨详情
    public static String CONTENT_DETAILS = BASE_URL + "api/" + VERSION + "/memories/detail/";
    //根据用户 id 获取自己或别人的时间轨列表
    public static String GET_TIEM_RCORD_BY_ID = BASE_URL + "api/" + VERSION + "/memories/getListByUid/";
    //获取自己或别人的时间轨的记录列表
    public static String GET_TIME_RCORD_CONTENT_BY_ID = BASE_URL + "api/" + VERSION_2 + "/content/list/";
    //获取自己或别人的时间轨置顶的记录列表
    public static String GET_TOP_TIME_RCORD_CONTENT_BY_ID = BASE_URL + "api/" + VERSION + "/content/stickSignList/";
    //置顶
    public static String TOP = BASE_URL + "api/" + VERSION + "/content/stickSign/";
    //评论列表
    public static String COMMEND_LIST = BASE_URL + "api/" + VERSION + "/comment/list/";
    //评论，回复
    public static String COMMEND = BASE_URL + "api/" + VERSION + "/comment/save";
    //删除评论
    public static String DELETE_COMMEND = BASE_URL + "api/" + VERSION + "/comment/remove/";
    //删除用户自己发表的评论
    public static String DELETE_COMMEND_OF_AUTHOR = BASE_URL + "api/" + VERSION + "/comment/remove/unreal/";
    //获取时间机记录单条信息
    public static String RECORD_CONTENT_DETAILS = BASE_URL + "api/" + VERSION + "/content/detail/";
    //修改时间机记录
    public static String MODIFY_CONTENT = BASE_URL + "api/" + VERSION + "/content/update/";
    //我发出的评论列表
    public static String SEND_COMMENT_LIST = BASE_URL + "api/" + VERSION + "/comment/send?";
    //我收到的评论列表
    public static String RECEIVE_COMMENT_LIST = BASE_URL + "api/" + VERSION + "/comment/received?";
    //修改时间轨信息
    public static String MODIFY_RECORD = BASE_URL + "api/" + VERSION + "/memories/update/";
    //第三方分享链接
    public static String THIRD_SHARE_URL = BASE_URL + "share/info/%s.html";
    //获取备忘录，附加内容信息，通过父id
    public static String CONTENT_LISTN_NEW = BASE_URL + "api/" + VERSION + "/content/listById";
    //记录分享
    public static String ADD_SHARE = BASE_URL + "api/" + VERSION + "/share/save";
    //获取时间轨下所有图片
    public static String ALL_IMAGE = BASE_URL + "api/" + VERSION + "/contentPhoto/allUrl";
    //修改基本信息
    public static String UPDATA_INFO = BASE_URL + "api/" + VERSION + "/user/baseInfo";
    //我的粉丝列表
    public static String FAN_LITS = BASE_URL + "api/" + VERSION + "/follow/fan/list?";
    //我关注的人列表
    public static String FOLLOW_LIST = BASE_URL + "api/" + VERSION + "/follow/list?";
    //发送手机验证码接口
    public static String SEND_CODE_LAST_MOBILE = BASE_URL + "api/" + VERSION + "/user/verify/oldPhone/sms";
    //原手机验证码验证接口
    public static String CHECK_LAST_MOBILE = BASE_URL + "api/" + VERSION + "/user/verify/oldPhone";
    //新手机获取验证码接口
    public static String SEND_CODE_NEW_MOBILE = BASE_URL + "api/" + VERSION + "/user/verify/newPhone/sms";
    //新手机验证码验证接口
    public static String CHECK_NEW_MOBILE = BASE_URL + "api/" + VERSION + "/user/phone";
    //个人主页信息
    public static String USER_HONE_PAGE = BASE_URL + "api/" + VERSION + "/userHome/personal?";
    //查看足迹
    public static String HISTORY_LIST = BASE_URL + "api/" + VERSION + "/userHistory/list?";
    //系统消息
    public static String SYSTEM_MESSAGE = BASE_URL + "api/" + VERSION + "/sysInfo/list?";
    //回复消息
    public static String REPLY_MESSAGE = BASE_URL + "api/" + VERSION + "/commentMsg/list?";
    //关注消息
    public static String ATTENTION_MES = BASE_URL + "api/" + VERSION + "/followMsg/list?";
    //点赞消息
    public static String LIKE_MES = BASE_URL + "api/" + VERSION + "/userLikeMsg/list?";
    //清除足迹
    public static String DELETE_HISTORY = BASE_URL + "api/" + VERSION + "/userHistory";
    //个人主页
    public static String PERSONAL = BASE_URL + "api/" + VERSION + "/userHome/personal";
    //喜欢列表
    public static String LIKED_LIST = BASE_URL + "api/" + VERSION + "/like/list?";
    //删除喜欢
    public static String REMOVE_LIKED = BASE_URL + "api/" + VERSION + "/like/mem/batch";
    //系统消息中未读消息数量
    public static String SYSTEM_MES_COUNT = BASE_URL + "api/" + VERSION + "/sysInfo/notReadCount";
    //新增粉丝消息数量
    public static String FANS_MES_COUNT = BASE_URL + "api/" + VERSION + "/followMsg/notReadCount";
    //点赞消息数量
    public static String LIKE_MES_COUNT = BASE_URL + "api/" + VERSION + "/userLikeMsg/notReadCount";
    //回复消息数量
    public static String COMMENT_MES_COUNT = BASE_URL + "api/" + VERSION + "/commentMsg/notReadCount";
    //未读信息总数
    public static String TOTAL_MES_COUNT = BASE_URL + "api/" + VERSION + "/msg/total";
    //查看今日访客
    public static String TODAY_VISITOR = BASE_URL + "api/" + VERSION + "/userHome/todayVisCount?";
    //检查版本
    public static String CHECK_VERSION = BASE_URL + "api/" + VERSION + "/app-version";
    //首页banner
    public static String HOME_BANNER = BASE_URL + "api/" + VERSION + "/home/banner";
    //首页推荐列表信息
    public static String RECOMMEND_LIST = BASE_URL + "api/" + VERSION + "/home/recommend?";
    //关注界面列表
    public static String ATTENTION_LIST = BASE_URL + "api/" + VERSION + "/home/followNews?";
    //首页搜索
    public static String SEARCH = BASE_URL + "api/" + VERSION + "/home/search?";
    //关注
    public static String FOLLOW = BASE_URL + "api/" + VERSION + "/follow/";
    //喜欢
    public static String LIKE = BASE_URL + "api/" + VERSION + "/like/mem/";
    //意见反馈
    public static String FEEDBACK = BASE_URL + "api/" + VERSION + "/contectBack/save";
    //举报
    public static String REPORT = BASE_URL + "api/" + VERSION + "/report";
    //拉黑
    public static String PULL_BLACK = BASE_URL + "api/" + VERSION + "/userBlacklist";
    //黑名单
    public static String BLACK_LIST = BASE_URL + "api/" + VERSION + "/userBlacklist/list";
}
