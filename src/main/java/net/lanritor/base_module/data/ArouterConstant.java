/*
 * Collects the string paths that name the app's screens in one place so every caller shares
 * identical values. The first segment of each path groups the screen under a module: app,
 * liketime, personal_module, create_module or base_module.
 */
package net.lanritor.base_module.data;

public class ArouterConstant {
    /**
     * Each value is compared as an exact string, so a change to a path affects every lookup that
     * uses this constant.
     */
    public static final String ACTIVITY_MAIN = "/app/MainActivity";
    public static final String ACTIVITY_LOGIN = "/liketime/login/ui/activity/LoginActivity";
    public static final String ACTIVITY_HOME_PAGW = "/personal_module/my/ui/activity/HomePageActivity";
    public static final String ACTIVITY_DETAILS = "/base_module/details/TimeRecordDetailsActivity";
    public static final String ACTIVITY_START_PAGE = "/app/StartPageActivity";
    public static final String ACTIVITY_CREATE_TIME_RECORD = "/create_module/tiem_record/ui/activity/CreateTimeRecordActivity";
    public static final String ACTIVITY_MY_RECORD_LIST = "/personal_module/my/ui/activity/TimeRecorderActivity";
    public static final String ACTIVITY_BANNER_AND_TITLE = "/create_module/tiem_record/ui/activity/RecordBannerAndTitleActivity";
    public static final String ACTIVITY_CREATE = "/create_module/tiem_record/ui/activity/CreateDetailsActivity";
    public static final String ACTIVITY_SWITCH_PHOTO = "/create_module/tiem_record/ui/activity/SwitchphotoActivity";
    public static final String ACTIVITY_WEB = "/personal_module/my/ui/activity/WebActivity";
}
