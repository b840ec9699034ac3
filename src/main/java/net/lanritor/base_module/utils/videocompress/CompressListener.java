/*
 * Callbacks that receive the success, failure and progress messages of a command run through
 * execCommand.
 */
package net.lanritor.base_module.utils.videocompress;

public interface CompressListener {
    void onExecSuccess(String message);
    void onExecFail(String reason);
    void onExecProgress(String message);
}
