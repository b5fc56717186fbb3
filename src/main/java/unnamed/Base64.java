package unnamed;

public class Base64 {
	private Base64() {
	}

	public static byte[] decode(String str) {
		byte[] bytes = str.getBytes();
		int len = bytes.length;
		Base64Decoder decoder = new Base64Decoder(new byte[len * 3 / 4]);
		if (!decoder.process(bytes, len)) {
			throw new IllegalArgumentException("bad base-64");
		}
		byte[] output = decoder.buffer;
		if (decoder.pos != output.length) {
			byte[] t = new byte[decoder.pos];
			System.arraycopy(output, 0, t, 0, decoder.pos);
			output = t;
		}
		return output;
	}

	public static byte[] encode(byte[] in) {
		int olen = in.length;
		Base64Encoder2 encoder = new Base64Encoder2();
		olen = 4 * (olen / 3);
		if (encoder.padding) {
			if (in.length % 3 > 0) {
				olen += 4;
			}
		} else {
			switch (in.length % 3) {
			case 1:
				olen += 2;
				break;
			case 2:
				olen += 3;
				break;
			}
		}
		if (encoder.lineBreaks && in.length > 0) {
			int numLines = (in.length - 1) / 57 + 1;
			if (encoder.useCrlf) {
				olen += 2 * numLines;
			} else {
				olen += numLines;
			}
		}
		encoder.buffer = new byte[olen];
		encoder.process(in, in.length);
		assert (encoder.pos == olen);
		return encoder.buffer;
	}
}
