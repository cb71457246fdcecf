// Stand-in for the QR code bitmap builder (qrcode.encode.BitmapBuilder): encodes text as a QR code bitmap of the set
// size and margin (in pixels), handing the encoding to ZXing.
package qrcode.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class BitmapBuilder {

    private int width = 200;
    private int height = 200;
    private int margin;
    private int foreground = Color.BLACK;
    private int background = Color.WHITE;
    private ErrorCorrectionLevel level = ErrorCorrectionLevel.L;

    public BitmapBuilder width(int width) {
        this.width = width;
        return this;
    }

    public BitmapBuilder height(int height) {
        this.height = height;
        return this;
    }

    public BitmapBuilder margin(int margin) {
        this.margin = margin;
        return this;
    }

    /** Black on white, error correction level M. */
    public BitmapBuilder applyDefaults() {
        foreground = Color.BLACK;
        background = Color.WHITE;
        level = ErrorCorrectionLevel.M;
        return this;
    }

    public Encoder build() {
        return new Encoder(width, height, margin, foreground, background, level);
    }

    public static class Encoder {
        private final int width, height, margin, foreground, background;
        private final ErrorCorrectionLevel level;

        Encoder(int width, int height, int margin, int foreground, int background, ErrorCorrectionLevel level) {
            this.width = width;
            this.height = height;
            this.margin = margin;
            this.foreground = foreground;
            this.background = background;
            this.level = level;
        }

        /** Null when the text can't be encoded or the size leaves no room inside the margin. */
        public Bitmap encode(String content) {
            int w = width - 2 * margin, h = height - 2 * margin;
            if (content == null || w <= 0 || h <= 0) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix;
            try {
                matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
            } catch (WriterException e) {
                return null;
            }
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int mx = x - margin, my = y - margin;
                    boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                    pixels[y * width + x] = dark ? foreground : background;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
