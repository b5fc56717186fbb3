/*
 * Encrypts text with a fixed RSA public key, built once in the static initializer from a Base64
 * modulus and exponent, using PKCS#1 v1.5 padding in ECB mode. encrypt splits the text's UTF-8
 * bytes into 50-byte chunks and encrypts each one separately. It joins the Base64 ciphertexts,
 * putting an apostrophe after each full chunk.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptor {
	private static PublicKey publicKey;
	private static Cipher cipher;
	static {
		try {
			BigInteger modulus = new BigInteger(1, Base64.decode("vZxsxv+gt5O40RpaZgPTqyvzIzhF21sterxPofs6dUZwH2KklTcFjTqXOm1mC8IFcJCHDsWolQnghuE+ZgeEyw=="));
			BigInteger exp     = new BigInteger(1, Base64.decode("AQAB"));

			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exp);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			publicKey = keyFactory.generatePublic(keySpec);

			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		} catch (Exception e) {
		}
	}
	/**
	 * For example, 120 bytes are read as 50, 50 and 20, giving A'B'C. Exactly 100 bytes give A'B',
	 * with a trailing apostrophe. If an exception occurs, whatever was appended before it is
	 * returned.
	 */
	public static final String encrypt(String text){
		// Only an initial capacity; the buffer grows as needed.
		StringBuffer sb = new StringBuffer(text.length()*6/5);
		try {
			byte[] input = text.getBytes("UTF-8");
			ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
			byte[] tempByte = new byte[50];
			int len = 0;
			byte[] outByte = null;
			// read returns -1 at the end of the input, which ends the loop, and each call fills at
			// most 50 bytes.
			while((len = inputStream.read(tempByte)) > 0){
				if(len >= 50){
					outByte = cipher.doFinal(tempByte);
					sb.append(new String(Base64.encode(outByte), "utf-8") + "'");
				}else{
					// Copies just the len bytes read, so that leftover bytes from the previous
					// 50-byte read are not encrypted.
					byte[] out = new byte[len];
					for(int i = 0;i < len; i++){
						out[i] = tempByte[i];
					}
					outByte = cipher.doFinal(out);
					sb.append(new String(Base64.encode(outByte), "utf-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
