/*
 * Shows an update prompt with the new version number and release notes. getInstance puts both
 * values into the fragment's arguments, and onCreateView reads them back into the title and a
 * scrollable content view. Either button notifies an optional callback, set through setCallback,
 * and then dismisses the dialog.
 */
package net.lanritor.personal_module.set.ui.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import net.lanritor.personal_module.R;

public class VersionDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_VERSION = "key_version";
    private static final String KEY_MSG = "key_msg";

    private View view;
    private TextView updateTitle;
    private TextView updateContent;

    /**
     * Optional; when it is null, both buttons only dismiss the dialog.
     */
    private VersionDialogCallback callback;

    public interface VersionDialogCallback {
        void onCancel();

        void onConfirm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Drops the dialog's title area and clears its window background so only the inflated
        // layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view = inflater.inflate(R.layout.dialog_version_layout, container);
        view.findViewById(R.id.not_update).setOnClickListener(this);
        view.findViewById(R.id.to_update).setOnClickListener(this);

        updateTitle = view.findViewById(R.id.update_title);
        updateContent = view.findViewById(R.id.update_content);
        // Lets long release notes scroll inside the text view.
        updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (getArguments() != null) {
            String version = getArguments().getString(KEY_VERSION);
            // For version "2.1" the title reads "检测到新版本 V2.1"; a null version prints as "Vnull".
            updateTitle.setText(String.format("检测到新版本 V%s", version));
            String msg = getArguments().getString(KEY_MSG);
            // A null or empty message leaves the layout's default content text in place.
            if (!TextUtils.isEmpty(msg)) {
                updateContent.setText(msg);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.not_update) {
            if (callback != null) {
                callback.onCancel();
            }
            // The callback runs before dismiss is called.
            dismiss();
        } else if (id == R.id.to_update) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        }
    }

    public VersionDialogCallback getCallback() {
        return callback;
    }

    public void setCallback(VersionDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取一个实例
     */
    public static VersionDialogFragment getInstance(String version, String msg) {
        VersionDialogFragment fragment = new VersionDialogFragment();
        // Keeping both values in arguments lets onCreateView read them again after the system
        // recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VERSION, version);
        bundle.putString(KEY_MSG, msg);
        fragment.setArguments(bundle);
        return fragment;
    }
}
