import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Utility class for loading images from embedded resource bundles.
 */
public final class ResourceImageLoader {
    
    /**
     * Loads an image from an embedded resource file
     * 
     * @param filename The resource file name (e.g., "image.bin")
     * @param offset Byte offset within the resource file
     * @return The loaded Image, or null if reading the resource failed
     */
    public final Image loadImage(String filename, int offset) {
        byte[] buffer;
        
        // A missing resource gives a null stream, so it ends in the catch like any read error.
        try {
            // Load resource data
            InputStream resourceStream = getClass().getResourceAsStream("/" + filename);
            // The entry at offset starts with a 4-byte big-endian length; bytes 00 00 01 2C give
            // 300 image bytes.
            long skipped;
            while (offset > 0 && (skipped = resourceStream.skip(offset)) > 0) {
                offset -= skipped;
            }
            
            // Read the embedded image data (4-byte length header + image bytes)
            int imageLength = (resourceStream.read() & 0xFF) << 24 |
                             (resourceStream.read() & 0xFF) << 16 |
                             (resourceStream.read() & 0xFF) << 8 |
                             (resourceStream.read() & 0xFF);
            
            // Read the actual image bytes
            buffer = new byte[imageLength];
            int filled = 0;
            int count;
            while (filled < buffer.length && (count = resourceStream.read(buffer, filled, buffer.length - filled)) > 0) {
                filled += count;
            }
            resourceStream.close();
            
            // Clean up
            System.gc();
            
        } catch (Exception e) {
            System.gc();
            System.out.println("" + e);
            // Image.createImage runs after the try, so undecodable bytes throw to the caller
            // instead of returning null.
            return null;
        }
        
        // Create the image
        return Image.createImage(buffer, 0, buffer.length);
    }
}
