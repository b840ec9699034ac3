/*
 * Shows a prompt dialog from the dialog_one_btn layout, with a title, a content text and two
 * buttons whose views are looked up once in the constructor. Every setter returns the dialog, so
 * calls can be chained before show. Button clicks only run the supplied callback and leave
 * dismissal to the caller, for example through dismissMe.
 */
package net.lanritor.base_module.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.lanritor.base_module.R;

/**
 *
 * **弹窗**
 *
 * **/

public class TipsDialog extends Dialog {

    private final TextView tipsTitle,tipsContent,tipsLeftBtn,tipsRightBtn;
    private Context mContext;

    public TipsDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;

        setContentView(R.layout.dialog_one_btn);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        tipsTitle = findViewById(R.id.tv_tipsTitle);

        tipsContent = findViewById(R.id.tv_tipsContent);

        tipsLeftBtn = findViewById(R.id.tv_tipsLeftBtn);

        tipsRightBtn = findViewById(R.id.tv_tipsRightBtn);



    }


    public TipsDialog setTipsTitle(String tipsTitle) {
        // A null or empty title hides the title view entirely; any other text makes it visible
        // again, so the same dialog can be reused with and without a title.
        if (tipsTitle == null|| tipsTitle.equals("")){
            this.tipsTitle.setVisibility(View.GONE);

        }else {
            this.tipsTitle.setVisibility(View.VISIBLE);
            this.tipsTitle.setText(tipsTitle);
        }

        return this;

    }

    public TipsDialog setLeftBtnGone(){
        tipsLeftBtn.setVisibility(View.GONE);
        return this;
    }

    public TipsDialog setRightBtnGone(){
        tipsRightBtn.setVisibility(View.GONE);
        return this;
    }

    public TipsDialog setTipsLeftBtn(String tipsLeftBtn) {
        this.tipsLeftBtn.setText(tipsLeftBtn);
        return this;
    }

    public TipsDialog setTipsRightBtn(String tipsRightBtn) {
        this.tipsRightBtn.setText(tipsRightBtn);
        return this;
    }

    public TipsDialog setTipsContent(String tipsContent) {
        this.tipsContent.setText(tipsContent);
        return this;
    }

    public TipsDialog setTipsLeftBtnClick(final OnClickListener listener){
        // The listener is captured as given; a null listener only shows up when the button is
        // tapped, where calling onClick throws.
        tipsLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
            }
        });
        return this;
    }

    /**
     * Click callback without the clicked View, shared by both button setters.
     */
    public interface OnClickListener{
        void onClick();
    }

    public TipsDialog setTipsRightBtnClick(final OnClickListener listener){


        tipsRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();

            }
        });

        return this;

    }

    public TipsDialog setRightBtnColor(int color) {
        tipsRightBtn.setTextColor(color);
        return this;
    }

    public void dismissMe(){
        // The isShowing check lets callers call this from any click path without knowing whether
        // the dialog is still up.
        if (isShowing()) {
            dismiss();
        }
    }

}
