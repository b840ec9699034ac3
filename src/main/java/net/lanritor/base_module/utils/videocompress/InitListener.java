/*
 * Tells the caller whether the compression engine's binary loaded.
 */
package net.lanritor.base_module.utils.videocompress;

/**
 * desc   : 压缩引擎初始化监听
 */

public interface InitListener {
    void onLoadSuccess();

    void onLoadFail(String reason);
}
