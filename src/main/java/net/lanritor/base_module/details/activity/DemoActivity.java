/*
 * Empty activity skeleton that wires up the base activity hooks, the HTTP callback and a click
 * listener. Every body is left empty, and getLayoutId returns 0 instead of a layout resource.
 */
package net.lanritor.base_module.details.activity;

import android.view.View;

import java.io.IOException;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.network.OkHttpHelperCallback;

public class DemoActivity extends BaseActivity implements OkHttpHelperCallback, View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onRequestBefore(int statusCode) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(String json, String url) {

    }

    @Override
    public void onFail(IOException e, String url) {

    }
}
