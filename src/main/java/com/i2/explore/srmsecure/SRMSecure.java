package com.i2.explore.srmsecure;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts passwords with one of the product's keys.
 * <p>
 * A key is the Base64 text of a serialised DES key. An encrypted value is
 * <code>{1&lt;tag&gt;}</code> followed by the Base64 text of the DES (ECB, PKCS5 padding) cipher of the
 * UTF-8 bytes of the plain text, where the tag names the key: <code>xjs</code> for the server key
 * (admin password, database passwords), <code>srm</code> for the key shared with the client tools and
 * <code>exu</code> for the user password key. A value is decrypted only with the key its tag names.
 */
public final class SRMSecure
{
    private SRMSecure()
    {
    }

    /**
     * Encrypts a plain text.
     *
     * @param plain the text to encrypt
     * @param key   the serialised key (Base64)
     * @return the tagged, encrypted value
     * @throws SRMSecureException if the key is not one of the product's keys or encryption fails
     */
    public static String encrypt(String plain, String key) throws SRMSecureException
    {
        if (plain == null)
        {
            throw new SRMSecureException("Nothing to encrypt");
        }
        SecretKey secretKey = readKey(key);
        String prefix = getPrefix(secretKey);
        try
        {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return prefix + Base64.getEncoder().encodeToString(encrypted);
        }
        catch (GeneralSecurityException e)
        {
            throw new SRMSecureException("Encryption failed: " + e.getMessage());
        }
    }

    /**
     * Decrypts a value made by {@link #encrypt(String, String)} with the same key.
     *
     * @param encrypted the tagged, encrypted value
     * @param key       the serialised key (Base64)
     * @return the plain text
     * @throws SRMSecureException if the value was not encrypted with this key or cannot be decrypted
     */
    public static String decrypt(String encrypted, String key) throws SRMSecureException
    {
        SecretKey secretKey = readKey(key);
        String prefix = getPrefix(secretKey);
        if (encrypted == null || !encrypted.startsWith(prefix))
        {
            throw new SRMSecureException("Unsupported Encryption: the value is not encrypted with the "
                    + prefix + " key");
        }
        try
        {
            byte[] cipherText = Base64.getDecoder().decode(encrypted.substring(prefix.length()));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            throw new SRMSecureException("Decryption failed: malformed value");
        }
        catch (GeneralSecurityException e)
        {
            throw new SRMSecureException("Decryption failed: " + e.getMessage());
        }
    }

    // reads the serialised key; only a DES key object is accepted from the stream
    private static SecretKey readKey(String key) throws SRMSecureException
    {
        if (key == null)
        {
            throw new SRMSecureException("No key");
        }
        try
        {
            byte[] serialised = Base64.getDecoder().decode(key);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialised));
            in.setObjectInputFilter(KEY_FILTER);
            Object keyObj = in.readObject();
            if (!(keyObj instanceof SecretKey) || !"DES".equals(((SecretKey) keyObj).getAlgorithm()))
            {
                throw new SRMSecureException("Not a DES key");
            }
            return (SecretKey) keyObj;
        }
        catch (IllegalArgumentException | IOException | ClassNotFoundException e)
        {
            throw new SRMSecureException("Unreadable key: " + e.getMessage());
        }
    }

    private static String getPrefix(SecretKey secretKey) throws SRMSecureException
    {
        String tag;
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secretKey.getEncoded());
            tag = (String) _keyTags.get(HexFormat.of().formatHex(digest));
        }
        catch (GeneralSecurityException e)
        {
            throw new SRMSecureException("Unknown key: " + e.getMessage());
        }
        if (tag == null)
        {
            throw new SRMSecureException("Unknown key");
        }
        return "{1" + tag + "}";
    }

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static final ObjectInputFilter KEY_FILTER =
            ObjectInputFilter.Config.createFilter("com.sun.crypto.provider.DESKey;maxdepth=2;!*");

    /** SHA-256 digest (hex) of the raw key to the tag of its encrypted values */
    private static final Hashtable _keyTags = new Hashtable();

    static
    {
        _keyTags.put("c472e78067ec4d6931d9950173875fd9a6bc8b9b9c6d719960da82799ba682f1", "xjs");
        _keyTags.put("c40464d24ccec1db3c6609471fd4dc97f63cae1197dde6e32243ef54f16d3265", "srm");
        _keyTags.put("8fe63519ea58dd368bf554c7d9343349dc8c3db4bae77ffa993462569fdf6cae", "exu");
    }
}
