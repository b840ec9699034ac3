/*
 * Collects a link title and URL, optionally prefilled from the LINK and LINK_TITLE extras, and
 * hands both back to the caller. Save accepts only a non-blank title and a link matching rule. It
 * then returns both trimmed, under the same extra keys and with result code RESPONSE_CODE. The
 * back icon closes without a result. A text watcher on both fields dims the save button while both
 * are empty.
 */
package net.lanritor.create_module.time_record.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.create_module.R;

public class AddLinkActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private TextView tvSave;
    private EditText etTitle;
    private EditText etLink;
    private ImageView ivBreak;
    /**
     * Requires an http, https or ftp scheme, then a host of at least two dot-separated parts, then
     * an optional path or query whose last character may not be a dot, comma or colon.
     */
    private String rule = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?";
    public static int RESPONSE_CODE = 17;
    public static String LINK = "link";
    public static String LINK_TITLE = "linkTitle";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_link;
    }

    @Override
    protected void init() {

        // initView must run first because the other two use the views; listeners are added before
        // initData, so prefilled text fires afterTextChanged and sets the save button's alpha.
        initView();
        initListener();
        initData();
    }

    private void initData() {

        Intent intent = getIntent();

        String stringExtra = intent.getStringExtra(LINK);
        if (stringExtra != null) {
            etLink.setText(stringExtra);
        }

        String stringExtra1 = intent.getStringExtra(LINK_TITLE);

        if (stringExtra1 != null) {
            etTitle.setText(stringExtra1);
        }

    }

    private void initListener() {
        tvSave.setOnClickListener(this);
        ivBreak.setOnClickListener(this);
        etTitle.addTextChangedListener(this);
        etLink.addTextChangedListener(this);
    }

    private void initView() {
        tvSave = findViewById(R.id.tv_save);
        etTitle = findViewById(R.id.et_Title);
        etLink = findViewById(R.id.et_link);
        ivBreak = findViewById(R.id.iv_break);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_break) {
            finish();
        }

        if (v.getId() == R.id.tv_save) {

            if (etTitle.getText().toString().trim().equals("")) {
                ToastUtils.showToast(this, "请输入标题");
                return;
            }

            if (etLink.getText().toString().trim().matches(rule)) {

            } else {
                ToastUtils.showToast(this, "请输入正确的链接");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(LINK, etLink.getText().toString().trim());
            intent.putExtra(LINK_TITLE, etTitle.getText().toString().trim());
            setResult(RESPONSE_CODE, intent);
            finish();

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Untrimmed text is checked here, unlike in onClick, so a field holding only spaces counts
        // as filled.
        if (etTitle.getText().toString().equals("") && etLink.getText().toString().equals("")) {
            tvSave.setAlpha(0.4f);
        } else {
            tvSave.setAlpha(1.0f);
        }

    }
}
