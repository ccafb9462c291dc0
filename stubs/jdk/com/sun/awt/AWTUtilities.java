package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Window;

/**
 * Stand-in for the JDK class of this name that Java 11 removed and that the Substance 7.3 look and
 * feel still calls (translucency check and window shape). It answers through the public java.awt
 * API that took its place.
 */
public final class AWTUtilities {

    public enum Translucency { PERPIXEL_TRANSPARENT, TRANSLUCENT, PERPIXEL_TRANSLUCENT }

    private AWTUtilities() {
    }

    public static boolean isTranslucencySupported(Translucency translucency) {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        return device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.valueOf(translucency.name()));
    }

    public static void setWindowShape(Window window, Shape shape) {
        window.setShape(shape);
    }
}
