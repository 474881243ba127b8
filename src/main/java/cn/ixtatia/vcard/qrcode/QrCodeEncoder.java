/*
 * Turns a text string into a square QR code Bitmap of the requested pixel size using the ZXing
 * QRCodeWriter. encode() first checks whether any character lies above 255; if one does, it passes
 * UTF-8 as the character set hint, and otherwise it gives no charset hint. The resulting bit
 * matrix is copied row by row into ARGB pixels, with set modules opaque black and the rest fully
 * transparent white.
 */
package cn.ixtatia.vcard.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码编码
 */
public class QrCodeEncoder {
    private static final String TAG = QrCodeEncoder.class.getSimpleName();
    private String content;
    private final int size;
    private BarcodeFormat format = BarcodeFormat.QR_CODE;
    /**
     * -1 means no QR_VERSION hint, so the writer picks the version itself.
     */
    private int version = -1;

    /**
     * Alpha is 0, so light modules are transparent rather than opaque white; BLACK has alpha FF.
     */
    private static int WHITE = 0x00FFFFFF;
    private static int BLACK = 0xFF000000;

    public QrCodeEncoder(String content, int size) {
        this.content = content;
        this.size = size;
    }

    public final Bitmap encode() throws WriterException {
        Hashtable hints = null;
        String encoding = null;
        int i = 0;
        while (true) {
            // Stops at the first character above 255. For text made only of codes 0 to 255,
            // encoding stays null and no hints map is built.
            if (i < content.length()) {
                if (content.charAt(i) > 255) {
                    encoding = "UTF-8";
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (encoding != null) {
            hints = new Hashtable(2);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
        BitMatrix matrix;
        if (version == -1) {
            matrix = writer.encode(content, format, size, size, hints);
        } else {
            hints = hints == null ? new Hashtable(2) : hints;
            hints.put(EncodeHintType.QR_VERSION, version);
            matrix = writer.encode(content, format, size, size, hints);
        }
        // Dimensions come from the matrix rather than from size, so the bitmap matches what the
        // writer returned.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[(width * height)];
        for (int y = 0; y < height; y++) {
            // Row-major layout: pixel (x, y) goes to y * width + x, with width being the same
            // stride later passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
