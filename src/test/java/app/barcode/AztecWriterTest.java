/*
 * Checks AztecWriter against the zxing encoder and reader. A symbol's size is worked out with
 * Encoder directly, then the writer's output is compared for scaling, placement and readability.
 * Hints given as strings must change the result.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Aztec symbols, scaled and centred.
 */
public class AztecWriterTest {

    /**
     * Paints set bits black and clear bits white into ARGB pixels, so AztecReader can read the
     * matrix back as an image.
     */
    private static String decode(BitMatrix matrix) throws Exception {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        RGBLuminanceSource source = new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels);
        return new AztecReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void encodesAScaledCentredSymbolThatDecodesBack() throws Exception {
        BitMatrix matrix = new AztecWriter().encode("Hello Aztec", BarcodeFormat.AZTEC, 200, 160);
        assertEquals(200, matrix.getWidth());
        assertEquals(160, matrix.getHeight());
        // Encodes with 33 as the minimum error-correction percent and 0 layers, which lets the
        // encoder pick the size.
        int symbol = Encoder.encode("Hello Aztec".getBytes(StandardCharsets.ISO_8859_1), 33, 0).getSize();
        // The largest whole scale that fits the smaller side, 160.
        int multiple = 160 / symbol;
        int[] box = matrix.getEnclosingRectangle();
        // Index 2 of the enclosing rectangle is its width.
        assertEquals(symbol * multiple, box[2]);
        // Leftover space splits evenly: this line checks the left margin, and the next line the
        // top.
        assertEquals((200 - symbol * multiple) / 2, box[0]);
        assertEquals((160 - symbol * multiple) / 2, box[1]);
        assertEquals("Hello Aztec", decode(matrix));
    }

    @Test
    public void refusesOtherFormatsAndTakesHintsAsStrings() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> new AztecWriter().encode("x", BarcodeFormat.QR_CODE, 100, 100));

        String text = "Grüße aus der Aztec-Werkstatt, noch ein wenig länger";
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, "80");
        // A width and height of 0 ask for the unscaled symbol.
        BitMatrix matrix = new AztecWriter().encode(text, BarcodeFormat.AZTEC, 0, 0, hints);
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        assertEquals(Encoder.encode(utf8, 80, 0).getSize(), matrix.getWidth());
        // This size differs from the one at 33 percent, so the string hint was really applied.
        assertNotEquals(Encoder.encode(utf8, 33, 0).getSize(), matrix.getWidth());
        String decoded = decode(new AztecWriter().encode(text, BarcodeFormat.AZTEC, 400, 400, hints));
        // The decoded text is turned back into bytes char by char as Latin-1 and read as UTF-8,
        // which gives the original text only if the symbol holds its UTF-8 bytes.
        assertEquals(text, new String(decoded.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
    }
}
