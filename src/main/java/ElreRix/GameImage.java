package ElreRix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps an Image. All sprite and tile drawing in the game goes through drawRegion.
 */
public class GameImage {

    Image image;

    // ========== Image Factory Methods ==========

    public static final GameImage loadImage(String path) {
        GameImage gi = new GameImage();
        try {
            // Siemens loader that skips scaling
            gi.image = com.siemens.mp.ui.Image.createImageWithoutScaling(path);
        } catch (Exception e) {
            // Any load failure gives null, so callers must check before use.
            return null;
        }
        return gi;
    }

    /**
     * Returns a mutable image. MIDP allows getGraphics only on mutable images, so use this one for
     * off-screen drawing.
     */
    public static final GameImage createImage(int width, int height) {
        GameImage gi = new GameImage();
        gi.image = Image.createImage(width, height);
        return gi;
    }

    // ========== Image Accessors ==========

    final int getWidth() {
        return image.getWidth();
    }

    final int getHeight() {
        return image.getHeight();
    }

    final Graphics getGraphics() {
        return image.getGraphics();
    }

    // ================================================================
    // drawRegion — draw a sub-region of an image with clipping
    // Clips the destination to the given rectangle, then draws the image
    // offset so that (srcX, srcY) maps to (destX, destY).
    // Parameter 20 = TOP|LEFT anchor (image top-left = (destX-srcX, destY-srcY)).
    // ================================================================
    static final void drawRegion(Graphics g, int destX, int destY,
                                  int destW, int destH,
                                  GameImage img, int srcX, int srcY) {
        // Clip against screen left/top edges
        if (destX < 0) {
            // Only the left and top edges are trimmed here. Example: destX -4, width 6 and srcX
            // 160 become destX 0, width 2 and srcX 164.
            destW += destX;
            srcX  -= destX;
            destX = 0;
            if (destW <= 0) return;
        }
        if (destY < 0) {
            destH += destY;
            srcY  -= destY;
            destY = 0;
            if (destH <= 0) return;
        }
        g.setClip(destX, destY, destW, destH);
        g.drawImage(img.image, destX - srcX, destY - srcY, 20);
        // Always restores the full 101x64 screen clip, so any clip set before the call is lost.
        g.setClip(0, 0, 101, 64);
    }
}
