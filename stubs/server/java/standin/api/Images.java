package standin.api;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * PNG images the API stand-in draws itself (no AWT): the catalogue's pictures, which the seed
 * names but does not hold, and the share image of a user.
 */
final class Images {

    private Images() {
    }

    /**
     * A picture for a seed image name: a frame and a diagonal band in colours taken from the
     * name, so each name gets its own picture.
     */
    static byte[] picture(String name, int width, int height) {
        int hash = name.hashCode();
        int fill = 0x808080 | (hash & 0x7f7f7f);
        int band = fill ^ 0x3f3f3f;
        int[] rgb = new int[width * height];
        int frame = Math.max(2, Math.min(width, height) / 20);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean edge = x < frame || y < frame || x >= width - frame || y >= height - frame;
                boolean diagonal = Math.abs(x * height / Math.max(width, 1) - y) < height / 8;
                rgb[y * width + x] = edge ? 0xffffff : diagonal ? band : fill;
            }
        }
        return png(width, height, rgb);
    }

    /**
     * The share image of an invitation: the bits of {@code content} (UTF-8) as a square grid of
     * black and white modules, 8 px each, inside a white margin. It carries the data, but it is
     * not laid out as a standard QR symbol.
     */
    static byte[] codeGrid(String content) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        int bits = data.length * 8;
        int side = (int) Math.ceil(Math.sqrt(bits));
        int module = 8;
        int margin = 2 * module;
        int size = side * module + 2 * margin;
        int[] rgb = new int[size * size];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0xffffff;
        }
        for (int bit = 0; bit < bits; bit++) {
            if ((data[bit / 8] >> (7 - bit % 8) & 1) == 0) {
                continue;
            }
            int left = margin + (bit % side) * module;
            int top = margin + (bit / side) * module;
            for (int y = top; y < top + module; y++) {
                for (int x = left; x < left + module; x++) {
                    rgb[y * size + x] = 0x000000;
                }
            }
        }
        return png(size, size, rgb);
    }

    /** An 8-bit RGB PNG of the pixels (0xRRGGBB, row by row). */
    static byte[] png(int width, int height, int[] rgb) {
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
