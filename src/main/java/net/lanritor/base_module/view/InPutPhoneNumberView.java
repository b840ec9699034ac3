/*
 * Phone number input made of two parts. A country-code TextView forwards taps to a switch
 * listener. An EditText reports its length after every change, as full (exactly 11 characters) or
 * not full. Both listeners are plain fields read when an event fires, so either can be set at any
 * time. A listener set later gets no callback until the next edit.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanritor.base_module.R;

/**
 * 手机号输入框:左边国家/地区区号(点击切换),右边11位手机号
 */
public class InPutPhoneNumberView extends LinearLayout {

    private static final int PHONE_LENGTH = 11;

    private final TextView tvCountryCode;
    private final EditText etPhoneNumber;
    private OnInPutPhoneNumberListener mInPutListener;
    private OnClickListener mSwitchCountryListener;

    public InPutPhoneNumberView(Context context) {
        this(context, null);
    }

    public InPutPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as parent attaches the layout's children to this LinearLayout, so
        // view is this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_input_phone_number, this);
        tvCountryCode = view.findViewById(R.id.tv_countryCode);
        etPhoneNumber = view.findViewById(R.id.et_phoneNumber);
        // View.OnClickListener is written in full because the nested OnClickListener interface
        // hides that name inside this class.
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwitchCountryListener != null) {
                    mSwitchCountryListener.onClick();
                }
            }
        });
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mInPutListener == null) {
                    return;
                }
                // The raw length is compared, spaces included. Any length other than 11, even a
                // longer one, gives onNotFull.
                if (s.length() == PHONE_LENGTH) {
                    mInPutListener.onFull();
                } else {
                    mInPutListener.onNotFull();
                }
            }
        });
    }

    public String getPhoneNumber() {
        // Trimmed, unlike the length check in the watcher.
        return etPhoneNumber.getText().toString().trim();
    }

    public void setMobile(String mobile) {
        etPhoneNumber.setText(mobile);
        // setText fires the watcher first, and then the cursor moves to the end.
        etPhoneNumber.setSelection(etPhoneNumber.getText().length());
    }

    public String getCountryCode() {
        return tvCountryCode.getText().toString();
    }

    public void setCountryCode(String countryCode) {
        tvCountryCode.setText(countryCode);
    }

    public void setHint(String hint) {
        etPhoneNumber.setHint(hint);
    }

    public void setOnInPutPhoneNumberListener(OnInPutPhoneNumberListener listener) {
        mInPutListener = listener;
    }

    public void setSwitchCountryViewListener(OnClickListener listener) {
        mSwitchCountryListener = listener;
    }

    public interface OnInPutPhoneNumberListener {
        /*输满11位*/
        void onFull();

        void onNotFull();
    }

    public interface OnClickListener {
        void onClick();
    }
}
