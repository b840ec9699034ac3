/*
 * Binds time-record entries to RecyclerView rows in one of four layouts, chosen by each item's
 * type: text only, one image, an image grid or a video. Every row type first goes through
 * initSameData, which fills the shared text, date header, address, voice clip and link areas and
 * wires the more button shown to the record's own user. That button opens a popup whose pin, unpin
 * and delete actions call BaseNetworkApi; the replies come back through anonymous callbacks or
 * this adapter's own onSuccess, which edit mlist or ask the hosting TimeRecordDetailsActivity to
 * refresh. Voice playback is coordinated across rows through the shared mAudioPlayManager and
 * lastAudioPosition fields. mContext must be a TimeRecordDetailsActivity, because several paths
 * cast it to that class.
 */
package net.lanritor.base_module.details.adapter;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.luck.picture.lib.RuShiPicturePreviewActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.zyyoona7.popup.EasyPopup;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lanritor.base_module.R;
import net.lanritor.base_module.base.AllImageBean;
import net.lanritor.base_module.data.BaseNetworkApi;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.TimeRecordContentBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AudioPlayManager;
import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.utils.UserUtils;
import net.lanritor.base_module.view.ContentAudioHertzView;
import net.lanritor.base_module.view.InterceptClickView;
import net.lanritor.base_module.view.VideoPlayView;

/**
 * 时光记录内容Adapter
 */

public class TimeRecordContentAdapter extends BaseMultiItemQuickAdapter<TimeRecordContentBean.DataBean.RecordsBean, BaseViewHolder> implements OkHttpHelperCallback, View.OnClickListener {

    /**
     * 不带图片
     */
    public final static int no_image = 0;
    /**
     * 一张图片
     */
    public final static int one_image = 1;
    /**
     * 多张图片
     */
    public final static int more_image = 2;
    /**
     * 小视频
     */
    public final static int video = 4;

    /**
     * tvContent and tvAddress are reassigned on every bind, so they only ever hold the views of
     * the row bound most recently; nothing outside initSameData reads them.
     */
    private TextView tvContent;
    private TextView tvAddress;
    /**
     * Holds the list given to the constructor. initSameData reads the previous entry from it to
     * decide on the date header, and onTop and removeOnTop insert and remove entries in place
     * before asking the activity to refresh.
     */
    private List<TimeRecordContentBean.DataBean.RecordsBean> mlist;
    private boolean isEditStatus = true;
    /**
     * Player for the clip started most recently; when a clip in a different row is tapped, the old
     * one is released before a new one is set up.
     */
    private AudioPlayManager mAudioPlayManager;
    /**
     * Layout position of the row whose clip was last tapped or reported playing. The starting
     * value of -1 matches no row, so the first tap always takes the new-player branch.
     */
    private int lastAudioPosition = -1;
    /**
     * Saved when the more button is tapped and read in onSuccess after the delete reply arrives,
     * because that shared callback receives no position.
     */
    private int deleteContentPosition;
    /**
     * Kept as a field so both the dialog's own buttons and onSuccess can dismiss the same dialog.
     */
    private TipsDialog mDeleteTips;
    GSYVideoOptionBuilder gsyVideoOptionBuilder;


    /**
     * Maps each item-type constant to its row layout; convert switches on the same constants, so
     * an item must report one of these four values to be bound.
     */
    public TimeRecordContentAdapter(List<TimeRecordContentBean.DataBean.RecordsBean> data) {
        super(data);
        this.mlist = data;
        addItemType(no_image, R.layout.item_no_image);
        addItemType(one_image, R.layout.item_horizontal_image);
        addItemType(more_image, R.layout.item_more_iamge);
        addItemType(video, R.layout.item_video_on_content);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRecordContentBean.DataBean.RecordsBean item) {
        // Every branch calls initSameData first, so the shared text, date, audio and link parts
        // are bound before the type-specific media.
        switch (item.getItemType()) {
            case no_image: {
                initSameData(helper, item);
                break;
            }
            case one_image: {
                //内容显示一张图片的样式
                initSameData(helper, item);
                ImageView imageView = helper.getView(R.id.image);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                List<TimeRecordContentBean.DataBean.RecordsBean.ContentPhotoBean> contentPhoto = item.getContentPhoto();
                // Only the first photo is drawn here; a null or empty photo list leaves the image
                // view with no new image or click listener.
                if (contentPhoto != null && contentPhoto.size() > 0) {
                    TimeRecordContentBean.DataBean.RecordsBean.ContentPhotoBean firstPhoto = contentPhoto.get(0);
                    //应该是要获取到每一个对象的正确的图片宽高
                    int imageWidth = firstPhoto.getPhotoWidth();
                    int imageHeight = firstPhoto.getPhotoHeight();
                    WindowManager wm = ((Activity) mContext).getWindowManager();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    // Available width is the screen width minus three overallPadding and two dp_3
                    // gaps, truncated to int. For example, with a 1080 px screen, a 45 px padding
                    // and a 9 px dp_3 this gives 1080 - 135 - 18 = 927.
                    int windowWidth = (int) ((int) (outMetrics.widthPixels - mContext.getResources().getDimension(R.dimen.overallPadding) * 3) - mContext.getResources().getDimension(R.dimen.dp_3) * 2);
                    int viewHeight;
                    RoundedCorners roundedCorners = new RoundedCorners((int) mContext.getResources().getDimension(R.dimen.dp_1));
                    RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
                    // Landscape photos (width greater than height) use the full width and a 16:9
                    // box, dividing first: 927 / 16 = 57, times 9 = 513. Square and portrait
                    // photos fall into the else branch.
                    if (imageWidth > imageHeight) {
                        viewHeight = windowWidth / 16 * 9;
                        // The URL gets a query asking the server for a copy scaled to the box
                        // width; override fixes the decode size to the computed box, then
                        // CenterCrop fills it and RoundedCorners rounds it by dp_1.
                        Glide.with(mContext)
                                .load(firstPhoto.getPhotoUrl() + "?imageView2/0/w/" + windowWidth)
                                .placeholder(R.drawable.image_loading)
                                .override(windowWidth, viewHeight)
                                .apply(requestOptions)
                                .into(imageView);
                    } else {
                        //宽度限制为可用宽度的三分之二
                        windowWidth = windowWidth / 3 * 2;
                        // Portrait box: the width was cut to two thirds (927 / 3 * 2 = 618) and
                        // the height is 4:3 of that (618 / 3 * 4 = 824); here the query scales by
                        // height instead of width.
                        viewHeight = windowWidth / 3 * 4;
                        Glide.with(mContext)
                                .load(firstPhoto.getPhotoUrl() + "?imageView2/0/h/" + viewHeight)
                                .placeholder(R.drawable.image_loading)
                                .override(windowWidth, viewHeight)
                                .apply(requestOptions)
                                .into(imageView);
                    }
                    // The log prints both the width and the height, whichever query was actually
                    // used for the load.
                    Logger.e(TAG, "iamge url is : " + firstPhoto.getPhotoUrl() + "?imageView2/0/w/" + windowWidth + "/h/" + viewHeight);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A pinned entry previews only this record's photos, starting at the
                            // first since no position extra is passed; an unpinned one asks the
                            // server for all images of the member so the preview can page through
                            // them.
                            if (item.isTop()) {
                                Intent intent = new Intent(mContext, RuShiPicturePreviewActivity.class);
                                ArrayList<String> allImageUrl = new ArrayList<>();
                                for (int i = 0; i < contentPhoto.size(); i++) {
                                    allImageUrl.add(contentPhoto.get(i).getPhotoUrl());
                                }
                                intent.putExtra("imagesList", allImageUrl);
                                intent.putExtra("open_download", true);
                                intent.putExtra("top", item.isTop());
                                mContext.startActivity(intent);
                            } else {
                                // The clicked URL is sent so getAllImages can find where to open
                                // the preview within the server's full list.
                                getAllImages(item.getMemId(), 0, item.getContentPhoto().get(0).getPhotoUrl());
                            }

                        }
                    });
                }
                break;
            }
            case more_image: {
                //内容显示多张图片的样式
                initSameData(helper, item);
                if (item.getContentPhoto() != null) {
                    RecyclerView recyclerView = helper.getView(R.id.rv);
                    // A recycled RecyclerView keeps the decorations from an earlier bind, so they
                    // are cleared before one spacing decoration is added below; otherwise the gaps
                    // would grow with each rebind.
                    int itemDecorationCount = recyclerView.getItemDecorationCount();
                    for (int i = 0; i < itemDecorationCount; i++) {
                        recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(i));
                    }
                    // Two or four photos use two columns, giving a 2x1 or 2x2 block; any other
                    // count uses three, so five photos fill rows of 3 and 2.
                    if (item.getContentPhoto().size() == 4 || item.getContentPhoto().size() == 2) {
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    }
                    // A new ContentImageAdapter is built on every bind from this item's photo
                    // list, so the grid always shows the current record.
                    ContentImageAdapter imageAdapter = new ContentImageAdapter(item.getContentPhoto());
                    recyclerView.setAdapter(imageAdapter);
                    recyclerView.addItemDecoration(new GridItemDecoration.Builder(mContext)
                            .setVerticalSpan(mContext.getResources().getDimension(R.dimen.dp_3))
                            .setColor(mContext.getResources().getColor(R.color.colorWhite))
                            .setHorizontalSpan(mContext.getResources().getDimension(R.dimen.dp_3))
                            .build());
                    imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Same pinned/unpinned split as the single image, but here the clicked
                            // grid index goes along as the preview's start position.
                            if (item.isTop()) {
                                ArrayList<String> allImages = new ArrayList<>();
                                for (int i = 0; i < item.getContentPhoto().size(); i++) {
                                    allImages.add(item.getContentPhoto().get(i).getPhotoUrl());
                                }
                                Intent intent = new Intent(mContext, RuShiPicturePreviewActivity.class);
                                intent.putExtra("imagesList", allImages);
                                intent.putExtra("position", position);
                                intent.putExtra("open_download", true);
                                intent.putExtra("top", item.isTop());
                                mContext.startActivity(intent);
                            } else {
                                getAllImages(item.getMemId(), 0, item.getContentPhoto().get(position).getPhotoUrl());
                            }
                        }
                    });
                }

                break;
            }
            case video: {
                initSameData(helper, item);

                TimeRecordContentBean.DataBean.RecordsBean.ContentVideoBean videoContent = item.getContentVideo();
                InterceptClickView interceptClickView = helper.getView(R.id.intercept_view);
                VideoPlayView standardGSYVideoPlayer = helper.getView(R.id.video);
                // The activity is set before the null check below, so even rows without video data
                // get it.
                standardGSYVideoPlayer.setActivity((Activity) mContext);
                // With no video data the row keeps only the shared parts; cover, sizing and the
                // play callbacks are not set up.
                if (videoContent == null) {
                    return;
                }

                // The player is given only the video URL, with an empty title and no cache path or
                // headers.
                standardGSYVideoPlayer.setUpLazy(videoContent.getVideoUrl(), true, null,null, "");

                standardGSYVideoPlayer.getBackButton().setVisibility(View.GONE);

                //设置全屏按键功能
                standardGSYVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        standardGSYVideoPlayer.startWindowFullscreen(mContext,true,true);
                    }
                });
                // All video rows of this adapter share TAG as their play tag.
                standardGSYVideoPlayer.setPlayTag(TAG);
                standardGSYVideoPlayer.setAutoFullWithSize(true);

                // Playback is not released when audio focus is lost, and entering fullscreen skips
                // its animation.
                standardGSYVideoPlayer.setReleaseWhenLossAudio(false);

                standardGSYVideoPlayer.setShowFullAnimation(false);

                // The sizing rule is the same as for a single image: 16:9 at full width for
                // landscape, 3:4 at two thirds width otherwise. The result goes into the
                // interceptClickView layout params, not into the player.
                int imageWidth = 0;
                int imageHeight = 0;
                if (videoContent != null) {
                    //应该是要获取到每一个对象的正确的图片宽高
                    imageWidth = videoContent.getWidth();
                    imageHeight = videoContent.getHeight();
                    WindowManager wm = ((Activity) mContext).getWindowManager();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    int windowWidth = (int) ((int) (outMetrics.widthPixels - mContext.getResources().getDimension(R.dimen.overallPadding) * 3) - mContext.getResources().getDimension(R.dimen.dp_3) * 2);
                    RoundedCorners roundedCorners = new RoundedCorners((int) mContext.getResources().getDimension(R.dimen.dp_3));
                    RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
                    if (imageWidth > imageHeight) {
                        int windowHeight = windowWidth / 16 * 9;
                        ViewGroup.LayoutParams lp = interceptClickView.getLayoutParams();
                        lp.width = windowWidth;
                        lp.height = windowHeight;
                        interceptClickView.setLayoutParams(lp);
                    } else {
                        windowWidth = windowWidth/3*2;
                        int viewHeight = windowWidth/3*4;
                        ViewGroup.LayoutParams lp = interceptClickView.getLayoutParams();
                        lp.width = windowWidth;
                        lp.height = viewHeight;
                        interceptClickView.setLayoutParams(lp);
                    }
                }

                //增加封面
                ImageView imageView = new ImageView(mContext);
                // A fresh ImageView is built on every bind to hold the cover, which Glide fills
                // from the cover URL with a loading placeholder.
                if (imageView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) imageView.getParent();
                    viewGroup.removeView(imageView);
                }
                // Thumb play is enabled, and the cover is installed as the player's thumbnail and
                // made visible further down.
                standardGSYVideoPlayer.setThumbPlay(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(videoContent.getCoverUrl())
                        .placeholder(R.drawable.image_loading).into(imageView);

                // Audio follows the display mode through the shared GSYVideoManager instance:
                // muted when playback starts outside fullscreen, unmuted on entering fullscreen
                // and muted again on leaving it.
                standardGSYVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        if (!standardGSYVideoPlayer.isIfCurrentIsFullscreen()) {
                            GSYVideoManager.instance().setNeedMute(true);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(true);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        // The first callback argument is cast to String and shown as the
                        // fullscreen player's title.
                        standardGSYVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }
                });

                standardGSYVideoPlayer.setThumbImageView(imageView);
                standardGSYVideoPlayer.getThumbImageViewLayout().setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * 设置所有类项目相同操作
     */
    private void initSameData(BaseViewHolder helper, TimeRecordContentBean.DataBean.RecordsBean item) {
        // The content text is hidden when it is null or empty, so text-free records take no space
        // for it.
        tvContent = helper.getView(R.id.tvContent);
        if (item.getContent() == null || item.getContent().equals("")) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(item.getContent());
        }

        tvAddress = helper.getView(R.id.tvAddress);
        RelativeLayout llAudio = helper.getView(R.id.ll_audio);
        TextView tvAudioTimeLong = helper.getView(R.id.tv_audio_time_long);
        RelativeLayout rlLink = helper.getView(R.id.rl_link);
        TextView tvLinkTitle = helper.getView(R.id.tv_link_title);
        ImageView ivAudioStatus = helper.getView(R.id.iv_audio_status);

        TextView tvDate = helper.getView(R.id.tvDate);
        TextView tvTime = helper.getView(R.id.tvTime);
        ImageView ivMore = helper.getView(R.id.ivMore);
        // The more menu appears only on records whose user id UserUtils treats as the local user.
        if (UserUtils.isLocalUser(item.getUserId())) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position is read at click time, not at bind time, so it reflects rows
                // inserted or removed since the bind.
                deleteContentPosition = helper.getLayoutPosition();
                showEditPop(ivMore, item, helper.getLayoutPosition());
            }
        });

        TextView tvTop = helper.getView(R.id.tvTop);
        ImageView ivOnTop = helper.getView(R.id.iv_on_top);

        // A pinned row shows the pinned label in place of the clock time.
        if (item.isTop()) {
            tvTop.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
        } else {
            tvTop.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
        }


        //时间为创建时间
        long currentTime = item.getCreateTime();
        //如果位置不是第一项，则看是否显示date一项
        if (helper.getLayoutPosition() != 0) {
            // The entry before this row in mlist is found at layout position minus one. A row
            // after a pinned one always shows its date; otherwise the date is hidden when both
            // format to the same month and day. Entries on the 5th of March of two different years
            // therefore count as the same day.
            int lastPosition = helper.getLayoutPosition() - 1;
            boolean isLastTop = mlist.get(lastPosition).isTop();
            if (isLastTop) {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(DateUtil.format(currentTime, "M月d日"));
            } else {
                String lastDate = DateUtil.format(mlist.get(lastPosition).getCreateTime(), "M月d日");
                if (DateUtil.format(currentTime, "M月d日").equals(lastDate)) {
                    tvDate.setVisibility(View.GONE);
                } else {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText(DateUtil.format(currentTime, "M月d日"));
                }
            }

        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(DateUtil.format(currentTime, "M月d日"));
        }
        // Pinned rows override the header: the date is always shown with hour and minute, in small
        // normal grey text; unpinned rows use bold 15 sp title-colored text.
        if (item.isTop()) {
            tvDate.setTextSize(12);
            tvDate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvDate.setTextColor(mContext.getResources().getColor(R.color.colorExplanationText));
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(DateUtil.format(currentTime, "M月d日 HH:mm"));
        } else {
            tvDate.setTextSize(15);
            tvDate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvDate.setTextColor(mContext.getResources().getColor(R.color.colorTitle));
        }
        // The clock time uses a 24-hour HH:mm pattern in the device's default time zone.
        Date date = new Date(currentTime);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String localTime = formatter.format(date);
        tvTime.setText(localTime);
        // The address row is hidden when the address is null or empty.
        if (item.getAddress() == null || item.getAddress().equals("")) {
            helper.getView(R.id.llAddress).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.llAddress).setVisibility(View.VISIBLE);
            tvAddress.setText(item.getAddress());
        }

        ContentAudioHertzView mHeatzView = helper.getView(R.id.audio_hertz);
        // Without a voice clip the audio bubble is hidden. Otherwise the length label shows the
        // duration cast to int, so any fractional seconds are dropped.
        final TimeRecordContentBean.DataBean.RecordsBean.ContentTapeBean audioBean = item.getContentTape();
        if (audioBean == null) {
            llAudio.setVisibility(View.GONE);
        } else {
            llAudio.setVisibility(View.VISIBLE);
            tvAudioTimeLong.setText(((int)audioBean.getDuration()) + " \"");
            llAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //如果上次播放的position和当前点击的是一致的，可以判断为是同一个进行操作，如果不一致，就释放上一个
                    if (lastAudioPosition != helper.getLayoutPosition()) {
                        if (mAudioPlayManager != null) {
                            mAudioPlayManager.release();
                        }
                        mAudioPlayManager = AudioPlayManager.getInstance();
                        mAudioPlayManager.setDataSource(audioBean.getTapeUrl());
                        mAudioPlayManager.setAudioPlayListener(new AudioPlayManager.OnAudioPlayListener() {
                            @Override
                            public void onCompletion() {
                                // On completion the queued handler messages are cleared and the
                                // label goes back to the full duration, so a finished clip looks
                                // like an unplayed one.
                                mAudioPlayManager.removeAllHandlerMessage();
                                tvAudioTimeLong.setText(((int)audioBean.getDuration()) + " \"");
                                ivAudioStatus.setImageResource(R.drawable.ic_play_audio_circle);
                                Logger.e(TAG, "音频播放完毕");
                                startShrinkAnim(llAudio);
                                // The bubble's tag records whether it is widened; startExtendAnim
                                // and startShrinkAnim read it to avoid replaying the same
                                // animation.
                                llAudio.setTag(false);
                                mHeatzView.stopHertzAnim();
                                mHeatzView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPause() {
                                Logger.e(TAG, "音频暂停中");
                                ivAudioStatus.setImageResource(R.drawable.ic_play_audio_circle);
                                startShrinkAnim(llAudio);
                                llAudio.setTag(false);
                                mHeatzView.stopHertzAnim();
                                mHeatzView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPlaying(int time) {
                                // The widen call comes before the tag is set to true, because
                                // startExtendAnim returns early once the tag is already true.
                                startExtendAnim(llAudio);
                                llAudio.setTag(true);
                                if (time >= 0) {
                                    // Negative times are skipped, so the label keeps its last
                                    // value.
                                    tvAudioTimeLong.setText(time + "\"");
                                }
                                // The playing row is recorded from inside the callback as well,
                                // which keeps lastAudioPosition right if the row moved since the
                                // tap.
                                lastAudioPosition = helper.getLayoutPosition();
                                Logger.e(TAG, "音频播放中");
                                ivAudioStatus.setImageResource(R.drawable.ic_audio_pause_cirlce);
                                mHeatzView.startFakeHertzAnim();
                                mHeatzView.setVisibility(View.VISIBLE);
                            }
                        });
                        mAudioPlayManager.setActivity((Activity) mContext);
                    } else {
                        // The same-row branch does nothing when no player exists yet.
                        if (mAudioPlayManager != null) {
                            if (mAudioPlayManager.getCurStatus() != 0) {
                                mAudioPlayManager = AudioPlayManager.getInstance();
                                mAudioPlayManager.setDataSource(audioBean.getTapeUrl());
                                mAudioPlayManager.setAudioPlayListener(new AudioPlayManager.OnAudioPlayListener() {
                                    @Override
                                    public void onCompletion() {
                                        mAudioPlayManager.removeAllHandlerMessage();
                                        tvAudioTimeLong.setText(((int)audioBean.getDuration()) + " \"");
                                        ivAudioStatus.setImageResource(R.drawable.ic_play_audio_circle);
                                        Logger.e(TAG, "音频播放完毕");
                                        startShrinkAnim(llAudio);
                                        llAudio.setTag(false);
                                        mHeatzView.stopHertzAnim();
                                        mHeatzView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onPause() {
                                        Logger.e(TAG, "音频暂停中");
                                        ivAudioStatus.setImageResource(R.drawable.ic_play_audio_circle);
                                        startShrinkAnim(llAudio);
                                        llAudio.setTag(false);
                                        mHeatzView.stopHertzAnim();
                                        mHeatzView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onPlaying(int time) {
                                        startExtendAnim(llAudio);
                                        llAudio.setTag(true);
                                        if (time >= 0) {
                                            tvAudioTimeLong.setText(time + "\"");
                                        }
                                        mHeatzView.startFakeHertzAnim();
                                        mHeatzView.setVisibility(View.VISIBLE);
                                        lastAudioPosition = helper.getLayoutPosition();
                                        Logger.e(TAG, "音频播放中");
                                        ivAudioStatus.setImageResource(R.drawable.ic_audio_pause_cirlce);

                                    }
                                });
                                mAudioPlayManager.setActivity((Activity) mContext);
                            }
                            // The status is read again after any new setup, so a player set up
                            // above can be paused in the same tap when its status reads 0.
                            if (mAudioPlayManager.getCurStatus() == 0) {
                                mAudioPlayManager.pause();
                            }
                        }
                    }
                    // Saved after every tap, so the next tap on this row takes the same-row
                    // branch.
                    lastAudioPosition = helper.getLayoutPosition();
                }
            });
        }

        // A link record shows its title, and a tap routes to the web page activity with the link's
        // URL; without a link the row is hidden.
        final TimeRecordContentBean.DataBean.RecordsBean.ContentUrlBean contentUrl = item.getContentUrl();
        if (contentUrl != null) {
            rlLink.setVisibility(View.VISIBLE);
            tvLinkTitle.setText(contentUrl.getTitle());
            rlLink.setOnClickListener(new DelayedCall() {
                @Override
                protected void action(View v) {
                    ARouter.getInstance()
                            .build("/personal_module/my/ui/activity/WebActivity")
                            .withString("url", contentUrl.getUrl()).navigation(mContext);
                }
            });
        } else {
            rlLink.setVisibility(View.GONE);
        }
    }

    /**
     * isEditStatus starts true and is only read and written through this getter and setter.
     */
    public boolean isEditStatus() {
        return isEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        isEditStatus = editStatus;
    }

    /**
     * Required by View.OnClickListener; no view registers this adapter as its listener, so the
     * body is empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 点击编辑按钮出现的popupWindow
     *
     * @param view
     * @param position
     */
    private void showEditPop(View view, TimeRecordContentBean.DataBean.RecordsBean item, int position) {
        EasyPopup mPop = EasyPopup.create().setContentView(mContext, R.layout.pop_content_edit)
                .setFocusAndOutsideEnable(true)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(false)
                .apply();

        ImageView ivTopTag = mPop.findViewById(R.id.iv_top_tag);
        TextView tvTopStatus = mPop.findViewById(R.id.tv_top_status);
        // A stick sign of 1 marks a pinned record, so the popup offers unpinning; any other value
        // offers pinning.
        if (item.getStickSign() == 1) {
            ivTopTag.setImageResource(R.drawable.ic_remove_top);
            tvTopStatus.setText("取消置顶");
        } else {
            ivTopTag.setImageResource(R.drawable.ic_top);
            tvTopStatus.setText("置顶");
        }
        // Edit closes the popup and asks the hosting activity to open the editor for this record
        // id.
        mPop.findViewById(R.id.llEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                ((TimeRecordDetailsActivity) mContext).startEditActivity(item.getId());
            }
        });
        // The pin toggle receives the layout position from the more-button tap, which onTop and
        // removeOnTop use as an index into mlist.
        mPop.findViewById(R.id.llTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getStickSign() == 1) {
                    removeOnTop(item.getId(), position);
                } else {
                    onTop(item.getId(), position);
                }
                mPop.dismiss();
            }
        });

        mPop.findViewById(R.id.llDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                // Delete asks for confirmation first. The confirm button sends the request with
                // this adapter as the callback, so the result is handled in onSuccess below and
                // the dialog stays open until a successful reply.
                mDeleteTips = new TipsDialog(mContext)
                        .setTipsLeftBtn("取消")
                        .setTipsRightBtn("确定")
                        .setRightBtnColor(mContext.getResources().getColor(R.color.colorCaveat))
                        .setTipsContent("确认删除本条记录？")
                        .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                mDeleteTips.dismissMe();
                            }
                        }).setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                //删除
                                BaseNetworkApi.deleteContent(item.getId(), TimeRecordContentAdapter.this);
                            }
                        });
                mDeleteTips.show();
            }
        });
        mPop.showAtAnchorView(view, 2, 4);
    }

    /**
     * Shared reply handler for requests that pass this adapter as their callback; each reply is
     * told apart by whether its URL contains the pin or the delete path.
     */
    @Override
    public void onSuccess(String result, String url) {
        Gson mGson = new Gson();
        if (url.contains(URLConstant.TOP)) {
            BaseResponseBean baseResponseBean = mGson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                ((TimeRecordDetailsActivity)mContext).notifyData();
            } else {
                ToastUtils.showToast(mContext, baseResponseBean.getMsg());
            }
        }
        // A delete reply with a non-zero code does nothing, leaving the confirm dialog open; on
        // code 0 the activity is told which position to remove, using the value saved at the menu
        // tap.
        if (url.contains(URLConstant.DELETE_CONTENT)) {
            BaseResponseBean baseResponseBean = mGson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                mDeleteTips.dismissMe();
                ((TimeRecordDetailsActivity)mContext).deleteContentItemNotify(deleteContentPosition);
            }
        }
    }

    /**
     * Any failure only shows a network toast; the delete dialog, if open, stays on screen.
     */
    @Override
    public void onFail(IOException e, String url) {
        ToastUtils.showToast(mContext, "网络异常，请稍后重试");
    }

    @Override
    public void onRequestBefore(int flag) {

    }

    /**
     * Pins a record on the server with flag 1. On success the record is marked pinned and a pinned
     * copy is inserted at the head of the list, so it shows both at the top and in its dated
     * place.
     */
    private void onTop(long recordId, final int position) {
        BaseNetworkApi.top(recordId, 1, new OkHttpHelperCallback() {
            @Override
            public void onSuccess(String result, String url) {
                Gson mGson = new Gson();

                BaseResponseBean baseResponseBean = mGson.fromJson(result, BaseResponseBean.class);
                if (baseResponseBean.getCode() == 0) {
                    ToastUtils.showToast(mContext, "置顶成功");
                    // Before the copy is made, the record at position is marked with stick sign 1,
                    // so the popup offers unpinning on this row too.
                    TimeRecordContentBean.DataBean.RecordsBean record = mlist.get(position);
                    record.setStickSign(1);
                    // The copy goes through a Gson round trip so it is a separate object; setTop
                    // on the copy leaves the dated entry unpinned. Example: pinning B in [A, B, C]
                    // gives [B', A, B, C] with B' pinned.
                    String recordJson = mGson.toJson(record);
                    TimeRecordContentBean.DataBean.RecordsBean topCopy = mGson.fromJson(recordJson, TimeRecordContentBean.DataBean.RecordsBean.class);
                    topCopy.setStickSign(1);
                    topCopy.setTop(true);
                    mlist.add(0, topCopy);
                    ((TimeRecordDetailsActivity) mContext).notifyRecyclerView();
                } else {
                    ToastUtils.showToast(mContext, baseResponseBean.getMsg());
                }

            }

            @Override
            public void onFail(IOException e, String url) {
                ToastUtils.showToast(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRequestBefore(int flag) {

            }
        });
    }

    /**
     * Unpins with flag 0. On success every entry with the same id is visited: pinned copies are
     * removed and other entries get stick sign 0.
     */
    private void removeOnTop(long recordId, final int position) {
        BaseNetworkApi.top(recordId, 0, new OkHttpHelperCallback() {
            @Override
            public void onSuccess(String result, String url) {
                Gson mGson = new Gson();
                BaseResponseBean baseResponseBean = mGson.fromJson(result, BaseResponseBean.class);
                if (baseResponseBean.getCode() == 0) {
                    ToastUtils.showToast(mContext, "已取消置顶");
                    TimeRecordContentBean.DataBean.RecordsBean record = mlist.get(position);
                    // The index steps back after each removal so the entry that shifted into the
                    // freed slot is still checked. Example: [B', A, B, C] removes B' at 0, steps
                    // back to -1, resumes at A, clears B and leaves [A, B, C].
                    for (int i=0; i<mlist.size(); i++) {
                        if (mlist.get(i).getId() == record.getId()) {
                            if (mlist.get(i).isTop()) {
                                mlist.remove(i);
                                i--;
                            } else {
                                mlist.get(i).setStickSign(0);
                            }
                        }
                    }
                    ((TimeRecordDetailsActivity) mContext).notifyRecyclerView();
                } else {
                    ToastUtils.showToast(mContext, baseResponseBean.getMsg());
                }
            }

            @Override
            public void onFail(IOException e, String url) {
                ToastUtils.showToast(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRequestBefore(int flag) {

            }
        });
    }

    /**
     * 获取所有的图片并打开预览
     *
     * @param memId
     * @param clickUrl
     */
    private void getAllImages(final long memId, int pageType, final String clickUrl) {
        // Fetches every image URL for the member, in the activity's current order, then opens the
        // preview at the clicked image.
        BaseNetworkApi.getAllImages(memId, ((TimeRecordDetailsActivity) mContext).getOrderBy(), new OkHttpHelperCallback() {
            @Override
            public void onSuccess(String result, String url) {
                AllImageBean allImageBean = new Gson().fromJson(result, AllImageBean.class);
                // A non-zero code or null data opens nothing.
                if (allImageBean.getCode() == 0) {
                    ArrayList<String> allImages = (ArrayList) allImageBean.getData();
                    if (allImages != null) {
                        Intent intent = null;
                        // The position stays 0 when the clicked URL is not found; when it appears
                        // more than once, the last match wins because the loop does not stop.
                        int position = 0;
                        for (int i = 0; i < allImages.size(); i++) {
                            //通过url对比找到点击的那一张
                            String current = allImages.get(i);
                            if (current.equals(clickUrl)) {
                                position = i;
                            }
                        }
                        // The preview opens with download enabled and top set to false, because
                        // this path is taken only for unpinned entries.
                        intent = new Intent(mContext, RuShiPicturePreviewActivity.class);
                        intent.putExtra("imagesList", allImages);
                        intent.putExtra("position", position);
                        intent.putExtra("open_download", true);
                        intent.putExtra("top", false);
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(IOException e, String url) {
                ToastUtils.showToast(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onRequestBefore(int flag) {

            }
        });
    }

    /**
     * Widens the audio bubble from dp_87 to dp_174 over one second. It returns early when the tag
     * already says extended, and callers set the tag right after calling it.
     */
    private void startExtendAnim(final View view) {
        final int viewWidth = view.getLayoutParams().width;
        if (view.getTag() != null) {
            boolean isExtended = (boolean) view.getTag();
            if (isExtended) {
                return;
            }
        }
        // The animator counts from 1 to 100 and each value divided by 100 is the fraction, so the
        // first frame starts just past dp_87.
        ValueAnimator mExtendAnim = ValueAnimator.ofInt(1, 100);
        mExtendAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                Logger.e(TAG, "current value : " + currentValue);
                // IntEvaluator gives start + fraction * (end - start), truncated. With 87 and 174
                // px, the value 50 gives 87 + 0.5 * 87 = 130.5, stored as 130.
                view.getLayoutParams().width = mEvaluator.evaluate(currentValue / 100f, (int) mContext.getResources().getDimension(R.dimen.dp_87), (int) mContext.getResources().getDimension(R.dimen.dp_174));
                view.requestLayout();

            }
        });
        mExtendAnim.setDuration(1000).start();
    }

    /**
     * Narrows the bubble back from dp_174 to dp_87 over one second, only when the tag is present
     * and true; an untagged or unwidened bubble is left alone.
     */
    private void startShrinkAnim(final View view) {
        // 没有标记的视图不做收缩
        if (view.getTag() == null) {
            return;
        }
        boolean isExtended = (boolean) view.getTag();
        if (!isExtended) {
            return;
        }
        final int viewWidth = view.getLayoutParams().width;

        ValueAnimator mShrinkAnim = ValueAnimator.ofInt(1, 100);
        mShrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                Logger.e(TAG, "current value : " + currentValue);
                // Same evaluator as the widening, with the bounds swapped: the value 50 gives 174
                // - 43.5 = 130.5, stored as 130, and 100 ends exactly at dp_87.
                view.getLayoutParams().width = mEvaluator.evaluate(currentValue / 100f, (int) mContext.getResources().getDimension(R.dimen.dp_174), (int) mContext.getResources().getDimension(R.dimen.dp_87));
                view.requestLayout();
            }
        });
        mShrinkAnim.setDuration(1000).start();
    }
}
