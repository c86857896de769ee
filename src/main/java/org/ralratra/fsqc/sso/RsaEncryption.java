/*
 * Turns Base64 RSA key settings into key objects, then encrypts with the public key and decrypts
 * with the private key. Input of any length is cut into chunks, each chunk goes through one PKCS#1
 * v1.5 RSA operation, and the outputs are joined.
 */
package org.ralratra.fsqc.sso;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("fsqc-sso-rsaEncryption")
public class RsaEncryption {
  private final Key publicKey;

  private final Key privateKey;

  public RsaEncryption(@Value("${fsqc.sso.publicKey}") String publicKey,
      @Value("${fsqc.sso.privateKey}") String privateKey) {
    try {
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      // The public key must be Base64 of X.509 SubjectPublicKeyInfo and the private key Base64 of
      // PKCS#8; any decoding or parsing error stops construction.
      this.publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
      this.privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
    } catch (Exception e) {
      throw new RuntimeException("failure reading rsa keys", e);
    }
  }

  public byte[] encrypt(byte[] data) {
    // 11 bytes is the PKCS#1 v1.5 minimum padding, so with a 2048-bit key each chunk holds 256 -
    // 11 = 245 plaintext bytes and becomes 256 output bytes.
    return this.crypt(Cipher.ENCRYPT_MODE, this.publicKey, data, 11);
  }

  public byte[] decrypt(byte[] data) {
    // Each ciphertext chunk is the full modulus length, so the input must be whole 256-byte blocks
    // for a 2048-bit key.
    return this.crypt(Cipher.DECRYPT_MODE, this.privateKey, data, 0);
  }

  private byte[] crypt(int mode, Key key, byte[] data, int padding) {
    int blockSize = (((RSAKey) key).getModulus().bitLength() + 7) / 8 - padding;
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(mode, key);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Empty input skips the loop and yields an empty array; the last chunk may be shorter than
      // blockSize.
      for (int offset = 0; offset < data.length; offset += blockSize) {
        out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
      }
      return out.toByteArray();
    } catch (Exception e) {
      throw new RuntimeException("failure in rsa encryption", e);
    }
  }

}
