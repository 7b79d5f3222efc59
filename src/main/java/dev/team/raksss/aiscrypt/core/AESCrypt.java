package dev.team.raksss.aiscrypt.core;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES-256 in GCM mode. The key is the SHA-256 of the password's UTF-8 bytes; the cipher text is
 * Base64 of a random 12-byte IV followed by the encrypted message and its tag, so a wrong password
 * or text that is not such cipher text fails the tag check and throws.
 */
public class AESCrypt {

  private static final Charset UTF_8 = Charset.forName("UTF-8");
  private static final String TRANSFORMATION = "AES/GCM/NoPadding";
  private static final int IV_LENGTH = 12;
  private static final int TAG_BITS = 128;

  public static String encrypt(String password, String message) throws GeneralSecurityException {
    final byte[] iv = new byte[IV_LENGTH];
    new SecureRandom().nextBytes(iv);
    final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, key(password), new GCMParameterSpec(TAG_BITS, iv));
    final byte[] encrypted = cipher.doFinal(message.getBytes(UTF_8));

    final byte[] out = new byte[IV_LENGTH + encrypted.length];
    System.arraycopy(iv, 0, out, 0, IV_LENGTH);
    System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
    return Base64.encodeBase64String(out);
  }

  public static String decrypt(String password, String encrypted) throws GeneralSecurityException {
    final byte[] in = Base64.decodeBase64(encrypted);
    final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, key(password), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
    return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
  }

  private static SecretKeySpec key(String password) throws GeneralSecurityException {
    final byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(UTF_8));
    return new SecretKeySpec(hash, "AES");
  }
}
