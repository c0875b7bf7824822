package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * One chunk of an image file moved between client and server: the path of the file on the server, the
 * position in the file where the chunk starts (after the call: where the next one starts) and the bytes
 * of the chunk. A null or empty chunk marks the end of the file.
 */
public class ImageData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public ImageData(String imagePath)
    {
        _imagePath = imagePath;
    }

    /**
     * The path of the image file on the server.
     */
    public String _imagePath;

    /**
     * The position in the file of the chunk.
     */
    public long _filePointer;

    /**
     * The bytes of the chunk; null at the end of the file.
     */
    public byte[] _data;
}
