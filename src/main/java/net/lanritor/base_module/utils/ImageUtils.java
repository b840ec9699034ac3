/*
 * Reads image file paths from the external `MediaStore` and groups them by the name of their
 * parent folder. `getSystemPhotoList` returns the paths that still exist on disk.
 * `getClassificationImage` builds one `ImageBean` per folder from that list.
 * `getSystemPhotoListAndFileFolder` does the grouping in one cursor pass into a map.
 */
package net.lanritor.base_module.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanritor.base_module.data.ImageBean;

public class ImageUtils {
    public static List<String> getSystemPhotoList(Context context) {

        List<String> photoList = new ArrayList<String>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver mContentResolver = context.getContentResolver();

        // All columns, no filter and the provider's default order; only the DATA path column is
        // read.
        Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, null);

        if (null == mCursor || mCursor.getCount() <= 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            // Returns null, not an empty list, when there are no rows, so callers must check for
            // null.
            return null;
        }
        while (mCursor.moveToNext()) {
            //获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            File file = new File(path);
            // Rows whose file no longer exists are skipped.
            if (file.exists()) {
                photoList.add(path);
                Log.e("TAG", path);
            }
        }
        mCursor.close();

        return photoList;
    }

    public static List<ImageBean> getClassificationImage(Context context) {
        List<String> urlList = getSystemPhotoList(context);
        List<String> floderList = new ArrayList<>();
        List<ImageBean> imageBeans = new ArrayList<>();
        if (urlList == null) {
            // A null photo list is turned into an empty result here.
            return imageBeans;
        }
        for (int i = 0; i < urlList.size(); i++) {
            //每个图片都拆开
            String[] itemUrl = urlList.get(i).split("/");
            String url;
            //取出名字
            url = itemUrl[itemUrl.length - 2];
            // Keeps folders in the order they were first seen, without duplicates.
            if (!floderList.contains(url))
                floderList.add(url);
        }
        for (int j = 0; j < floderList.size(); j++) {
            ImageBean imageBean = new ImageBean();
            String url = floderList.get(j);
            List<String> tempList = new ArrayList<>();
            // Rescans every path for each folder, so the cost grows with folders × photos; paths
            // keep their order from the cursor.
            for (int k = 0; k < urlList.size(); k++) {
                String temp = urlList.get(k);
                //每个图片都拆开
                String[] tempArr = temp.split("/");
                //取出名字
                String tempurl = tempArr[tempArr.length - 2];
                //判断是否同一个名字
                if (url.equals(tempurl)) {
                    tempList.add(temp);
                }
            }
            //添加每个实体的数据
            imageBean.setUrls(tempList);
            imageBean.setCount(tempList.size());
            imageBean.setFolderName(url);
            imageBeans.add(imageBean);
        }
        return imageBeans;
    }

    public static Map<String, List<String>> getSystemPhotoListAndFileFolder(Context context) {

        Map<String, List<String>> photoMap = new HashMap<String, List<String>>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver mContentResolver = context.getContentResolver();

        Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, null);
        if (null == mCursor || mCursor.getCount() <= 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            return null;
        }
        while (mCursor.moveToNext()) {
            //获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String[] pathParts = path.split("/");
            // Keyed by parent folder name, as in `getClassificationImage`; the `HashMap` does not
            // keep folder order.
            String url = pathParts[pathParts.length - 2];

            File file = new File(path);
            // 同一文件夹的图片放进同一个列表
            List<String> photoList = photoMap.get(url);
            if (photoList == null) {
                photoList = new ArrayList<String>();
            }
            if (file.exists()) {
                photoList.add(path);
                Log.e("TAG", path);
            }
            // Put back even when the file is missing, so a folder whose files are all gone appears
            // with an empty list.
            photoMap.put(url, photoList);
        }
        mCursor.close();

        return photoMap;
    }


}
