/*
 * Inflates layout_title into a RelativeLayout title bar and exposes setters for its title text,
 * left back area, right text, right image, divider and background. The right text and right image
 * are used one at a time: setting content on one hides the other, but neither setter makes its own
 * view visible again. Clicks go to OnTitleViewListener callbacks, one registered per clickable
 * view.
 */
package net.lanritor.base_module.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lanritor.base_module.R;
import net.lanritor.base_module.utils.Logger;

public class TitleBar extends RelativeLayout {

    // -------------------------------param---------------------------------------------------------

    private static String TAG = "TitleView";

    private Context context;
    private TextView titleNameTextView;
    private TextView rightTextView;
    private ImageView rightImage;
    private ImageView ivBreak;
    private View divid;
    private LinearLayout title;
    private LinearLayout llbreak;

    // ---------------------------------init method---------------------------------------------------

    public TitleBar(Context context) {
        this(context,null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initLayout();
    }

    private void initLayout() {
        // Passing this as root attaches the inflated views directly under the title bar.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title, this);
        initView(view);
    }

    private void initView(View view) {

        this.llbreak = (LinearLayout)view.findViewById(R.id.ll_break);
        this.rightTextView = (TextView)view.findViewById(R.id.title_right);
        this.titleNameTextView = (TextView)view.findViewById(R.id.tv_titleName);
        this.rightImage = (ImageView)view.findViewById(R.id.iv_rightImage);
        this.divid = view.findViewById(R.id.dividing);
        this.ivBreak = (ImageView)view.findViewById(R.id.ivBreak);
        this.title = (LinearLayout)view.findViewById(R.id.ll_title);

        // White is the default; setBackGroundColor replaces it on the same container.
        this.title.setBackgroundColor(Color.WHITE);
    }

    public void setDividGone() {
        // GONE also frees the divider's space in the layout.
        this.divid.setVisibility(GONE);
    }

    public void setRightImageVisbility(int visibility) {
        this.rightImage.setVisibility(visibility);
    }

    public void setRightText(String rightText) {
        // Does not set the text view visible; after setRightImageRsc has hidden it, call
        // setRightTextVisibility(VISIBLE) as well.
        this.rightImage.setVisibility(GONE);
        this.rightTextView.setText(rightText);
    }

    /**
     * 设置图片跟字符只能存在一个,先隐藏文字
     */

    @SuppressLint("ResourceType")
    public void setRightImageRsc(int rsc) {
        // Likewise does not show the image; if setRightText hid it, call
        // setRightImageVisbility(VISIBLE).
        this.rightTextView.setVisibility(GONE);
        this.rightImage.setImageResource(rsc);
    }

    @SuppressLint("ResourceType")
    public void setLeftImageRsc(int rsc) {
        this.ivBreak.setImageResource(rsc);
    }

    public void setLeftImageViewListener(final OnTitleViewListener listener) {
        // The click target is the whole ll_break container, not only the icon; the listener is
        // called without a null check, so it must not be null.
        llbreak.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickListener();
            }
        });
    }

    public void setRightTextViewListener(final OnTitleViewListener listener) {
        // Each call replaces the previous click listener on the right text.
        this.rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickListener();
            }
        });
    }

    public void setRightImageListener(final OnTitleViewListener listener) {
        // Each call replaces the previous click listener on the right image.
        this.rightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickListener();
            }
        });
    }

    public void setTitleName(String titleName) {
        if (titleName != null) {
            this.titleNameTextView.setText(titleName);
        } else {
            // A null title is only logged; the previous text stays shown.
            Logger.e(TAG, "titleName can not null");
        }
    }

    public void setRightTextVisibility(int visibility) {
        this.rightTextView.setVisibility(visibility);
    }

    // ------------------------------interface--------------------------------------------------------

    public interface OnTitleViewListener {
        public void onClickListener();
    }

    public void setBackGroundColor(int backGroundColor) {
        // Colors the ll_title container, the same view initView painted white.
        this.title.setBackgroundColor(backGroundColor);
    }
}
