/*
 * Dialog built from a caller-supplied theme and layout resource that cannot be dismissed by
 * touching outside it.
 */
package net.lanritor.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class UpdataDialog extends Dialog {
    private int res;

    public UpdataDialog(Context context, int theme, int res) {
        super(context, theme);
        setContentView(res);
        this.res = res;
        setCanceledOnTouchOutside(false);
    }

}
