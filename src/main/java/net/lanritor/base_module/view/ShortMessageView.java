/*
 * Wraps an inflated code-entry field and a send label in a LinearLayout whose label turns into a
 * countdown after each send. A click on the label only forwards to the registered listener; the
 * caller then calls startTiming to begin the countdown. The countdown's length and start moment
 * are saved through SharedPreferencesManager under two keys, so a new instance, or a call after
 * cancel, resumes the remaining time instead of a full minute. TimeCount, an inner CountDownTimer,
 * redraws the label each second and restores it when done.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanritor.base_module.R;
import net.lanritor.base_module.utils.SharedPreferencesManager;

public class ShortMessageView extends LinearLayout {

    // ------------------------------------param---------------------------------------------------

    private String TAG = "ShortMessageView";
    /**
     * Preference key for the wall-clock time, in milliseconds, of the last startTiming call.
     */
    private String LAST_SMS_TIME = "LAST_SMS_TIME";
    /**
     * Preference key for the countdown length in milliseconds saved by the last startTiming call;
     * 0 means nothing is saved yet.
     */
    private String LAST_TOTAL_TIME = "LAST_TOTAL_TIME";

    private EditText shortMes;
    private TextView sendMes;
    private Context mContext;
    /**
     * Running countdown; null before startTiming and after cancel.
     */
    private TimeCount mTimeCount;

    private OnInPutShortMesListener listener;

    // -----------------------------init method-----------------------------------------

    public ShortMessageView(Context context) {
        this(context, null);
    }

    public ShortMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_shortmessage, this);
        initView(view);
    }

    private void initView(View view) {
        this.shortMes = (EditText)view.findViewById(R.id.et_shortMes);
        this.sendMes = (TextView)view.findViewById(R.id.tv_sendMes);

        initListener();
    }

    public String getCode() {
        return this.shortMes.getText().toString();
    }

    private void initListener() {
        this.sendMes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click on the label does nothing.
                if (listener != null) {
                    listener.onSendMes();
                }
            }
        });
    }

    public void addTextChangedListener(TextWatcher mTextWatcher) {
        this.shortMes.addTextChangedListener(mTextWatcher);
    }


    public void startTiming() {
        long sms_time;

        // Example: a stored total of 60000 with the last start 20000 ms ago gives 40000 ms; a
        // stored 0, or more than 60000 ms elapsed, gives a full 60000.
        long totalTime = (long) SharedPreferencesManager.getInstance().get(LAST_TOTAL_TIME, 0L);

        if (totalTime == 0 || getDifferenceTime() > totalTime) {
            sms_time = 60 * 1000;
        } else {
            sms_time = totalTime - getDifferenceTime();
        }

        // 倒计时最长1分钟，间隔一秒钟
        this.mTimeCount = new TimeCount(sms_time, 1000);
        // Saving the shortened length with a fresh start time keeps the next resume relative to
        // this call, so the remainder keeps shrinking across restarts.
        SharedPreferencesManager.getInstance().put(LAST_TOTAL_TIME, sms_time);
        SharedPreferencesManager.getInstance().put(LAST_SMS_TIME, System.currentTimeMillis());

        this.mTimeCount.start();
    }

    /**
     * The saved keys are left as they are, so the label keeps its last tick text and a later
     * startTiming resumes the remaining time.
     */
    public void cancel() {
        if (this.mTimeCount != null) {
            this.mTimeCount.cancel();
            this.mTimeCount = null;
        }
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            sendMes.setText("重新发送");
            sendMes.setTextColor(mContext.getResources().getColor(R.color.colorLightBlue));
            sendMes.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            sendMes.setEnabled(false);
            sendMes.setTextColor(mContext.getResources().getColor(R.color.colorTipsText));
            // Integer division shows whole seconds, e.g. 40999 ms shows 40.
            sendMes.setText("已发送（" + millisUntilFinished / 1000 + "s)");
        }
    }

    // --------------------------------------------interface------------------------------

    public void setListener(OnInPutShortMesListener listener) {
        this.listener = listener;
    }

    public interface OnInPutShortMesListener {
        public void onSendMes();
    }

    public void setCode(String shortMes) {
        this.shortMes.setText(shortMes);
    }

    public boolean isTimerFinish() {
        long totalTime = (long) SharedPreferencesManager.getInstance().get(LAST_TOTAL_TIME, 0L);
        // With nothing saved both reads are 0, so any positive elapsed time counts as finished.
        if (getDifferenceTime() > totalTime) {
            return true;
        }
        return false;
    }

    private long getDifferenceTime() {
        long sms_last_time = (long) SharedPreferencesManager.getInstance().get(LAST_SMS_TIME, 0L);
        return System.currentTimeMillis() - sms_last_time;
    }

}
