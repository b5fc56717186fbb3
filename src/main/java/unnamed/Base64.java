/*
 * Thin wrapper over Android's Base64: decode uses the default flags, and encode uses NO_WRAP so
 * its output has no line breaks.
 */
package unnamed;

public class Base64 {
	private Base64() {
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}

	public static byte[] encode(byte[] in) {
		return android.util.Base64.encode(in, android.util.Base64.NO_WRAP);
	}
}
