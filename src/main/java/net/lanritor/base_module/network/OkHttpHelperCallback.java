/*
 * Receives OkHttpHelper results: body text or an IOException with its URL, plus status codes.
 */
package net.lanritor.base_module.network;

import java.io.IOException;

public interface OkHttpHelperCallback {
    public void onSuccess(String dataResult, String url);

    public void onFail(IOException e, String url);

    public void onRequestBefore(int statusCode);
}
