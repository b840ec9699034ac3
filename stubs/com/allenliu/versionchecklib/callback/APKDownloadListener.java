/*
 * Callbacks for an APK download.
 */
package com.allenliu.versionchecklib.callback;

import java.io.File;

/**
 * Replacement for CheckVersionLib's download listener; called on the main thread.
 */
public interface APKDownloadListener {

    /** @param progress percent downloaded, 0 to 100 */
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
