package unnamed;

abstract class Base64Base {
	/**
	 * 编码/解码输出存于 output[0 ... position - 1]
	 */
	public int position;
	public byte[] output;
}
