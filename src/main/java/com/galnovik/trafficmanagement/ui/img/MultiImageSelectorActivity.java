/*
 * Has no UI of its own: on create it starts either the camera app or the gallery picker, and in
 * onActivityResult turns the outcome into a one-item path list. Both routes end in the same
 * photoFile under the app's external Pictures dir: the camera writes there through EXTRA_OUTPUT,
 * and a gallery pick is copied there. It finishes after the first result, whether or not that
 * result succeeded.
 */
package com.galnovik.trafficmanagement.ui.img;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 取一张图片：tag 0 相机拍照，1 相册选取；结果 select_result 为图片路径，取消时不返回数据
 */
public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target path is fixed before either route starts, since the camera intent needs it
        // and the result check reads it.
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "head_" + System.currentTimeMillis() + ".jpg");
        // A missing tag defaults to 0, the camera route.
        if (getIntent().getIntExtra("tag", 0) == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success needs RESULT_OK and then, for the camera, an existing file, or for the album, a
        // successful copy; copy runs only after RESULT_OK.
        boolean ok = resultCode == RESULT_OK
                && (requestCode == REQUEST_CAMERA ? photoFile.exists() : copy(data));
        if (ok) {
            ArrayList<String> result = new ArrayList<String>();
            // The single path is wrapped in a list under select_result.
            result.add(photoFile.getAbsolutePath());
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_result", result);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /** 相册选中的图片复制到本地文件 */
    private boolean copy(Intent data) {
        // A null intent or one without a data URI gives false, so no result is set.
        if (data == null || data.getData() == null) {
            return false;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(photoFile);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
