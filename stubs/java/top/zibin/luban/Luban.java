package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Luban's image compressor (top.zibin.luban, not served by any registry):
 * writes a scaled-down JPEG copy of each image into the app's cache dir and hands back the copies.
 */
public class Luban {

    /** Longest side, in pixels, a compressed copy may keep. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private final List<String> mPaths = new ArrayList<>();

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(List<String> list) {
            mPaths.addAll(list);
            return this;
        }

        /**
         * Compresses every loaded image, in order, on the calling thread. A copy that comes out no
         * smaller than its source is dropped and the source file is handed back instead.
         */
        public List<File> get() throws IOException {
            File dir = new File(mContext.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            List<File> files = new ArrayList<>();
            for (int i = 0; i < mPaths.size(); i++) {
                files.add(compress(new File(mPaths.get(i)), new File(dir, System.currentTimeMillis() + "_" + i + ".jpg")));
            }
            return files;
        }

        private File compress(File source, File target) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + source);
            }
            // Halve the size until the longest side fits in MAX_SIDE.
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + source);
            }
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            if (target.length() >= source.length()) {
                target.delete();
                return source;
            }
            return target;
        }
    }
}
