/*
 * Four public constant int arrays of fixed values; every caller shares the same array instances.
 */
package unnamed;

public final class ThemeAttrs {
	public static final int[] attrsA = { 0x7f010008, 0x7f010009, 0x7f01000a };
	public static final int[] attrsB = { 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011 };
	public static final int[] attrsC = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
			0x7f010006 };
	public static final int[] attrsD = { 0x7f010007 };
}
