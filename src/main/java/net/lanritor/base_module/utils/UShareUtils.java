/*
 * Wraps the Umeng share SDK. shareLink and shareImage open a bottom share board with the same look
 * and a fixed list of five platforms, while umShareLinkNoPanel and shareUMApplets send straight to
 * one platform with no board. Each call hands the caller's UMShareListener to the ShareAction, so
 * results arrive through that listener rather than a return value.
 */
package net.lanritor.base_module.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class UShareUtils {

    public static void shareLink(Activity context, String webUrl,String title, String desc, String smallPicUrl, UMShareListener shareListener) {

        UMImage image ;
        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);//标题
        web.setDescription(desc);//描述
        image = new UMImage(context, smallPicUrl);
        web.setThumb(image);//缩略图

        // The board sits at the bottom with circular item backgrounds and no page indicator;
        // shareImage builds an identical config.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);//设置弹出面板的位置
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setIndicatorVisibility(false);
        config.setTitleVisibility(false);//不显示标题
        config.setCancelButtonVisibility(false);//不显示取消按钮

        new ShareAction(context)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .open(config);
    }

    public static void shareImage(Activity context, String url, UMShareListener shareListener) {
        UMImage image = new UMImage(context, url);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);//设置弹出面板的位置
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setIndicatorVisibility(false);
        config.setTitleVisibility(false);//不显示标题
        config.setCancelButtonVisibility(false);//不显示取消按钮
        // Offers the same platforms as shareLink in a different order, and shares the bare image
        // rather than a web page with a thumbnail.
        new ShareAction(context)
                .withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .open(config);
    }

    /**
     * 执行友盟分享
     * @param shareTarget
     * @param url
     * @param title
     * @param description
     * @param object
     * @param umShareListener
     */
    public static void umShareLinkNoPanel(Activity activity, String url, String title, String description, Object object, SHARE_MEDIA shareTarget, UMShareListener umShareListener){

        UMImage image = null;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(description);//描述
        // object chooses the thumbnail source: a String becomes an image URL and an Integer a
        // resource id. Any other type, or null, leaves the thumbnail null.
        if(object instanceof String){

            image = new UMImage(activity, (String)object);

        }
        if(object instanceof Integer){
            image = new UMImage(activity, (int)object);
        }

        web.setThumb(image);//缩略图
        // share() posts directly to shareTarget, unlike open(config), which lets the user pick a
        // platform.
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(shareTarget)
                .setCallback(umShareListener)
                .share();
    }


    public static void shareUMApplets(long id, String path, String title, String picUrl, Activity context, UMShareListener shareListener) {


        UMMin umMin = new UMMin(path);
        // A fixed query string is appended to picUrl, so a picUrl that already has a query part
        // ends up with a second '?'.
        umMin.setThumb(new UMImage(context, picUrl+"?imageMogr2/auto-orient/thumbnail/!400x320r/gravity/Center/crop/400x320/format/jpg/quality/100/size-limit/120k"));

        umMin.setTitle(title);
        umMin.setDescription("如时-让美好生活如时光般悦动");
        // The mini-program page is built from id and set separately from path, which only goes to
        // the UMMin constructor; the description and user name are fixed.
        umMin.setPath("pages/detail/main?id=" + id);
        umMin.setUserName("gh_000000000000");
        new ShareAction(context)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }


}
