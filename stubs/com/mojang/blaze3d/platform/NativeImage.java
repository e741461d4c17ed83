// Stand-in for the game's NativeImage: a decoded PNG image.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class NativeImage {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (!Arrays.equals(data, 0, Math.min(data.length, 8), PNG_SIGNATURE, 0, 8)) {
            throw new IOException("Not a PNG image");
        }
        // Decodes with ImageIO into a heap image, whereas the game's NativeImage keeps its pixels
        // in native memory that close() frees.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            throw new IOException("Unreadable PNG image");
        }
        return new NativeImage(image);
    }
}
