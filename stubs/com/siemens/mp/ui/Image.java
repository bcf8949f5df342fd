package com.siemens.mp.ui;

import java.io.IOException;

/**
 * Stand-in for the Siemens phone's image loader. The phone loads without scaling; here the image
 * is read from the application's resources through MIDP's Image.createImage. Names without a
 * leading slash mean the same root folder.
 */
public class Image {

    public static javax.microedition.lcdui.Image createImageWithoutScaling(String name) throws IOException {
        return javax.microedition.lcdui.Image.createImage(name.startsWith("/") ? name : "/".concat(name));
    }
}
