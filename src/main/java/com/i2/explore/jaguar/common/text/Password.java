package com.i2.explore.jaguar.common.text;

import com.i2.explore.srmsecure.SRMSecureException;

/**
 * The password encoding of the oldest server versions: a 30 character value without the {1...} prefix of
 * {@link com.i2.explore.srmsecure.SRMSecure}.
 */
public final class Password
{
    private Password()
    {
    }

    /**
     * Decodes a password of the oldest format. That format is not supported by this server: such a value
     * must be replaced by one encrypted with SRMSecure (e.g. set ADMIN_PASSWORD again).
     *
     * @param encoded the 30 character value
     * @return never
     * @throws SRMSecureException always
     */
    public static String decryptPassword(String encoded) throws SRMSecureException
    {
        throw new SRMSecureException("Unsupported Encryption: passwords of the oldest (30 character) format are not"
                + " supported; store the password encrypted with the server key ({1xjs})");
    }
}
