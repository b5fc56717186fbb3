/*
 * Abstract holder for a byte buffer and a position within it, with no behavior of its own.
 */
package unnamed;

abstract class Base64Coder {
	public byte[] buffer;
	public int pos;
}
