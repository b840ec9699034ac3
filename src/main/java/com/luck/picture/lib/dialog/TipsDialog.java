/*
 * Builds a small tips dialog from a fixed layout and exposes chained setters that each change one
 * of four text views and return the same dialog. Callers set the title, content, button texts,
 * visibility and click callbacks, then show it. The button callbacks do not close the dialog, so
 * the caller must close it, for example through dismissMe.
 */
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.R;

public class TipsDialog extends Dialog{

    private final TextView tipsTitle;
    private final TextView tipsContent;
    private final TextView tipsLeftBtn;
    private final TextView tipsRightBtn;

    public TipsDialog(Context context) {
        super(context, R.style.tipsDialog);
        setContentView(R.layout.dialog_one_btn);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // These lookups must come after setContentView, because findViewById searches the layout
        // that call inflated.
        tipsTitle=findViewById(R.id.tv_tipsTitle);
        tipsContent=findViewById(R.id.tv_tipsContent);
        tipsLeftBtn=findViewById(R.id.tv_tipsLeftBtn);
        tipsRightBtn=findViewById(R.id.tv_tipsRightBtn);
    }
    public TipsDialog setTipsTitle(String string)
    {
        // A null or empty title hides the title view, so its space is removed instead of being
        // left blank.
        if(string!=null&&!string.equals("")){
            tipsTitle.setVisibility(View.VISIBLE);
            tipsTitle.setText(string);
        }else{
            tipsTitle.setVisibility(View.GONE);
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
    public TipsDialog setTipsLeftBtn(String string)
    {
        tipsLeftBtn.setText(string);
        return this;
    }
    public TipsDialog setTipsRightBtn(String string)
    {
        tipsRightBtn.setText(string);
        return this;
    }
    public TipsDialog setTipsContent(String string)
    {
        tipsContent.setText(string);
        return this;
    }
    public TipsDialog setTipsLeftBtnClick(final OnClickListener listener)
    {
        // The view click is passed on to the callback, which takes no arguments; nothing here
        // dismisses the dialog.
        tipsLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        return this;
    }

    public TipsDialog setTipsRightBtnClick(final OnClickListener listener)
    {
        tipsRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        return this;
    }


    /**
     * This callback takes no View argument, so callers do not need to know which text view was
     * clicked.
     */
    public interface OnClickListener{
        void onClick();
    }

    public TipsDialog setRightBtnColor(int color){
        tipsRightBtn.setTextColor(color);
        return this;
    }

    public void dismissMe(){
        if(isShowing()){
            dismiss();
        }
    }
}
