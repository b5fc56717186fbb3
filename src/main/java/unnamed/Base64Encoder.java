package unnamed;

import java.io.UnsupportedEncodingException;

public class Base64Encoder {
	/**
	 * Base64编码, 编码结果是有效的US-ASCII字符串
	 * @param input 输入字节
	 * @return 编码后的字符串
	 */
	public static String encode(byte[] input) {
		try {
			int len = input.length;

			Base64Engine encoder = new Base64Engine();
			int maxOutputLen = len / 3 * 4;
			if (encoder.doPadding) {
				if (len % 3 > 0) {
					maxOutputLen += 4;
				}
			} else {
				switch (len % 3) {
				case 1:
					maxOutputLen += 2;
					break;
				case 2:
					maxOutputLen += 3;
					break;
				}
			}
			if (encoder.doNewline && len > 0) {
				int linesize = encoder.doCr ? 2 : 1;
				int lineCount = ((len - 1) / 57) + 1;
				int newLineSize = lineCount * linesize;
				maxOutputLen += newLineSize;
			}
			encoder.output = new byte[maxOutputLen];
			encoder.process(input, len);
			assert encoder.position == maxOutputLen;
			return new String(encoder.output, "US-ASCII");

		} catch (UnsupportedEncodingException expt) {
			throw new AssertionError(expt);
		}
	}

	private Base64Encoder() {
		// Don't instantiate me
	}
}
