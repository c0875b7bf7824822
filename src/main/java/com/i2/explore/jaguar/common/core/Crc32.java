package com.i2.explore.jaguar.common.core;

import java.nio.charset.StandardCharsets;

/**
 * CRC-32 (the zip polynomial) signatures of strings, as short stable names (column aliases).
 */
public class Crc32
{
    public Crc32()
    {
    }

    /**
     * @param text the string (its UTF-8 bytes are signed)
     * @param seed the CRC of what comes before the string (0 to sign the string alone)
     * @return the CRC-32 of the string, continuing from seed (0 to 2^32-1)
     */
    public long getStrSignature(String text, long seed)
    {
        long crc = (seed ^ 0xFFFFFFFFL) & 0xFFFFFFFFL;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++)
        {
            crc = TABLE[(int) ((crc ^ bytes[i]) & 0xFF)] ^ (crc >>> 8);
        }
        return crc ^ 0xFFFFFFFFL;
    }

    private static final long[] TABLE = new long[256];

    static
    {
        for (int n = 0; n < 256; n++)
        {
            long c = n;
            for (int k = 0; k < 8; k++)
            {
                c = ((c & 1) != 0) ? (0xEDB88320L ^ (c >>> 1)) : (c >>> 1);
            }
            TABLE[n] = c;
        }
    }
}
