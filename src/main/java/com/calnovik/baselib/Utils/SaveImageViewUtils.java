package com.calnovik.baselib.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

/**
 * Saves what an ImageView shows (e.g. a QR code) as a picture in the public Pictures folder and
 * lets the gallery know about it.
 */
public class SaveImageViewUtils {

    private Context mContext;

    public SaveImageViewUtils(Context context) {
        mContext = context;
    }

    /**
     * Draws the view into a bitmap and writes it as a JPEG under the given file name, then tells
     * the user it was saved. Any failure (view not laid out yet, storage not writable) is reported
     * as a ParseException, which the callers turn into their "保存失败" message.
     */
    public void SaveBitmapFromView(ImageView view, String name) throws ParseException {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            throw new ParseException("view has no size: " + width + "x" + height, 0);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha: transparent parts of the image become white instead of black.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new ParseException("cannot create " + dir, 0);
        }
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new ParseException("cannot encode " + file, 0);
            }
            out.flush();
        } catch (IOException e) {
            throw new ParseException("cannot write " + file + ": " + e.getMessage(), 0);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 通知相册刷新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
    }
}
