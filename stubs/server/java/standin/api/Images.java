package standin.api;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * PNG images the API stand-in draws itself (no AWT): the catalogue's pictures, which the seed
 * names (static/*.png) but does not hold, and QR codes.
 */
final class Images {

    /** Side of the pictures in pixels. */
    private static final int SIZE = 320;

    private Images() {
    }

    /**
     * A square picture for a seed image name: a frame and a diagonal band in colours taken from
     * the name, so each name gets its own picture.
     */
    static byte[] picture(String name) {
        int fill = 0x808080 | (name.hashCode() & 0x7f7f7f);
        int band = fill ^ 0x3f3f3f;
        int frame = SIZE / 20;
        int[] rgb = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                boolean edge = x < frame || y < frame || x >= SIZE - frame || y >= SIZE - frame;
                rgb[y * SIZE + x] = edge ? 0xffffff : Math.abs(x - y) < SIZE / 8 ? band : fill;
            }
        }
        return png(SIZE, SIZE, rgb);
    }

    /** A black-on-white QR code of the text (ZXing's encoder), with its quiet zone. */
    static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] rgb = new int[m.getWidth() * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    rgb[y * m.getWidth() + x] = m.get(x, y) ? 0x000000 : 0xffffff;
                }
            }
            return png(m.getWidth(), m.getHeight(), rgb);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 8-bit RGB PNG of the pixels (0xRRGGBB, row by row). */
    private static byte[] png(int width, int height, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                deflate.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    int p = rgb[y * width + x];
                    deflate.write(p >> 16 & 0xff);
                    deflate.write(p >> 8 & 0xff);
                    deflate.write(p & 0xff);
                }
            }
            deflate.finish();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter set, no interlace
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
