/*
 * Builds a VID_-prefixed .mp4 file name from the current time to the millisecond. Two calls within
 * the same millisecond get the same name.
 */
package net.lanritor.base_module.utils.videocompress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetPathFromUri {

    /**
     * 以当前时间生成压缩后视频的文件名
     */
    public static String getVideoFileName() {
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + ".mp4";
    }
}
