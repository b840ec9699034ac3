/*
 * Callback that reports new public and private record counts.
 */
package net.lanritor.personal_module.my.ui.callback;

public interface OnRecordCountChangeListener {
    void onPublicCountChange(int count);

    void onPrivateCountChange(int count);
}
