package com.sun.jpropub.vj.globals;

import java.awt.Component;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the builder's runtime globals: only the image loading that components call.
 */
public class VJGlobals {

    /** The name is a URL, or else a file path. */
    public static Image getImage(Component c, String name) {
        try {
            return c.getToolkit().getImage(new URL(name));
        } catch (MalformedURLException e) {
            return c.getToolkit().getImage(name);
        }
    }
}
