/*
 * Report form that files a complaint about a user, a timeline or a comment. The caller passes the
 * target id, a type code and a preset reason as intent extras, and initData picks the title from
 * the type and shows the reason. The submit button dims while the description is blank, and a
 * click sends id, reason, type and text through BaseNetworkApi.Report with this activity as the
 * callback. onSuccess handles only the REPORT url: code 0 shows a success toast and closes the
 * screen, while other codes show the server message.
 */
package net.lanritor.base_module.details.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;

import net.lanritor.base_module.R;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseNetworkApi;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;

//举报
public class ReportActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback {

    private TitleBar title;
    private TextView tvReportReason;
    private EditText etReportContent;
    private TextView tvSubmit;
    public static String REASON = "reason";
    private String reason;
    public static String TYPE = "type";
    private int type;
    public static String ID = "id";
    private long id;  //userId, timeId, contentId, commentId统一为id
    /**
     * Type codes sent with the report. A missing TYPE extra reads as 0, so it is treated as a
     * timeline report.
     */
    public static int USER = 2;   //举报用户
    public static int MEM = 0;   //时间轨
    public static int COMMENT = 1;   //评论

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void init() {
        // initView must run first, because initListener and initData use the views it finds, and
        // those are null before it runs.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        Intent intent = this.getIntent();
        // A missing ID extra yields 0, which is sent as is.
        id = intent.getLongExtra(ID, 0);
        type = intent.getIntExtra(TYPE, 0);
        if (type == MEM) {
            title.setTitleName("举报创作问题");
        } else {
            title.setTitleName("举报");
        }
        reason = intent.getStringExtra(REASON);
        tvReportReason.setText(reason);
        // Overwrites the text set on the line above with the labelled form. A missing REASON extra
        // shows as 举报原因：null.
        tvReportReason.setText("举报原因：" + reason);
        Logger.e("TAG", "id : " + id);
    }

    private void initView() {
        title = (TitleBar) findViewById(R.id.title);
        title.setLeftImageRsc(R.drawable.ic_fanhui);
        tvReportReason = (TextView) findViewById(R.id.tv_reportReason);
        etReportContent = (EditText) findViewById(R.id.et_report_content);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

    }

    private void initListener() {
        tvSubmit.setOnClickListener(this);
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                ReportActivity.this.finish();
            }
        });
        etReportContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank or whitespace-only text dims the button to 40% but leaves it clickable, so
                // onClick repeats the check. Until the first edit, the alpha from the layout
                // applies.
                if (etReportContent.getText().toString().trim().equals("")) {
                    tvSubmit.setAlpha(0.4f);
                } else {
                    tvSubmit.setAlpha(1);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            // Trimming is used only for the emptiness check; the text is sent untrimmed, so '
            // spam ' keeps its spaces.
            String suggest = etReportContent.getText().toString();
            if (suggest.trim().equals("")) {
                ToastUtils.showToast(ReportActivity.this, "请输入具体内容");
                return;
            }
            BaseNetworkApi.Report(id, reason, type, suggest, this);
        }
    }

    @Override
    public void onRequestBefore(int statusCode) {

    }

    @Override
    public void onSuccess(String json, String url) {
        // Matched by string equality against the REPORT constant, so this relies on the callback
        // receiving that same URL. Other urls are ignored.
        if (url.equals(URLConstant.REPORT)) {
            Gson gson = new Gson();
            BaseResponseBean baseResponseBean = gson.fromJson(json, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                ToastUtils.showToast(this, "举报成功");
                this.finish();
            } else {
                String msg = baseResponseBean.getMsg();
                if (msg != null) {
                    ToastUtils.showToast(this, msg);
                }
            }
        }
    }

    @Override
    public void onFail(IOException e, String url) {

    }
}
