package unnamed;

public class Base64Encoder {
	/**
	 * Base64编码, 编码结果是有效的US-ASCII字符串
	 * @param input 输入字节
	 * @return 编码后的字符串
	 */
	public static String encode(byte[] input) {
		return android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP);
	}

	private Base64Encoder() {
		// Don't instantiate me
	}
}
