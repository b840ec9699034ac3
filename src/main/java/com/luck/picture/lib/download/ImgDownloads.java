/*
 * Saves a remote image into the device camera folder on a worker thread and reports the result as
 * a toast. The public entry method stores the caller's context in a static field and starts a
 * thread. That thread opens the URL, decodes it to a bitmap and hands it to saveFile, which writes
 * a JPEG and broadcasts a media scan using the stored context. The runnable then sends a success
 * or failure string to the static handler, which logs it and shows it as a toast. Because saveFile
 * reads the context field, the entry method must have run before it.
 */
package com.luck.picture.lib.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * Each call downloads its own path on its own thread; the result is shown with the context of the
 * latest call.
 */
public class ImgDownloads {
    private static Context context;
    private static final String TAG = "PictureActivity";


    // 在后台线程中下载并保存图片，完成后通知主线程提示结果
    private static Runnable saveFileRunnable(final String filePath) {
        return new Runnable(){
            @Override
            public void run() {
                Bitmap bitmap = null;
                String saveMessage;
                try
                {
                    //真正执行保存图片
                    if (!TextUtils.isEmpty(filePath))
                    {
                        URL url = new URL(filePath);
                        InputStream inputStream = url.openStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }
                    saveFile(bitmap);
                    saveMessage = "图片保存成功！";

                }
                catch (IOException e)
                {
                    saveMessage = "图片保存失败！";
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    saveMessage = "图片保存失败！";
                    e.printStackTrace();
                }
                messageHandler.sendMessage(messageHandler.obtainMessage(0, saveMessage));
            }
        };
    }

    /**
     * This handler is created without a Looper argument, so it binds to the looper of the thread
     * that first initialises this class and handles messages on that thread.
     */
    private static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, (String) msg.obj);
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }

    };

    public static void ImgDownloads(Context con, String path){
        context = con;
        //启动线程执行任务
        new Thread(saveFileRunnable(path)).start();
    }

    /**
     *  保存文件到目录
     */
    public static void saveFile(Bitmap bm) throws IOException {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if(!dirFile.exists()) {
            dirFile.mkdirs();
        }
        UUID uuid = UUID.randomUUID();
        String uid = uuid.toString();
        String filename = uid + ".jpg";
        // A random UUID name keeps saved files from overwriting each other.
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + filename);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Quality is 80 on the 0 to 100 JPEG scale. Flushing before close writes the buffered
        // bytes into the file before the scan broadcast goes out.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

}
