/*
 * Turns a string into an Aztec symbol and scales it into a bit matrix at least as large as
 * requested. The hint map may override the charset, the error-correction percentage and the layer
 * count. The string's bytes in that charset go to the ZXing encoder. renderCode then enlarges each
 * module to a whole-number square and centres the symbol.
 */
package app.barcode;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer{

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
		return encode(contents, format, width, height, null);
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
							  Map<EncodeHintType,?> hints) {

		Charset charset = StandardCharsets.ISO_8859_1;
		// Defaults, unless overridden by the hints
		int eccPercent = 33;
		int layers = 0;
		if (hints != null) {
			if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
				// Hint values are read through toString(), so a String or a number both work. An
				// unknown charset name makes Charset.forName throw, and a non-numeric ECC or layer
				// value makes parseInt throw NumberFormatException.
				charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
			}
			if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
				eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
			}
			if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
				layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
			}
		}
		return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
	}

	private static BitMatrix encodeAztec(String contents,
												 BarcodeFormat format,
												 int width,
												 int height,
												 Charset charset,
												 int eccPercent,
												 int layers) {
		// The format is checked before any bytes are encoded, so a wrong format fails with no
		// encoding work done.
		if (format != BarcodeFormat.AZTEC) {
			throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
		}

		byte[] bytes = contents.getBytes(charset);
		AztecCode aztec = Encoder.encode(bytes, eccPercent, layers);
		return renderCode(aztec, width, height);
	}

	private static BitMatrix renderCode(AztecCode aztec, int width, int height) {
		BitMatrix input = aztec.getMatrix();
		if (input == null) {
			throw new IllegalStateException();
		}
		int inputWidth = input.getWidth();
		int inputHeight = input.getHeight();
		// The output is never smaller than the symbol, so a 0 x 0 request returns the symbol at
		// one pixel per module.
		int outputWidth = Math.max(width, inputWidth);
		int outputHeight = Math.max(height, inputHeight);

		// Worked case: a 21 x 21 symbol in 100 x 80 gives multiple min(4, 3) = 3, a 63 x 63
		// drawing, leftPadding 18 and topPadding 8. The leftover pixels stay unset as margin.
		int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
		int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
		int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

		BitMatrix output = new BitMatrix(outputWidth, outputHeight);

		for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
			for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
				if (input.get(inputX, inputY)) {
					output.setRegion(outputX, outputY, multiple, multiple);
				}
			}
		}
		return output;
	}
}
