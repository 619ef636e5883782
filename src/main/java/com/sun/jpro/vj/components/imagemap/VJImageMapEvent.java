package com.sun.jpro.vj.components.imagemap;

import java.util.EventObject;

/**
 * Sent by ImageMapTransBean when a click falls inside a region; index is the region's place in
 * the bean's area.
 */
public class VJImageMapEvent extends EventObject {
    /**
     * This is the region's place in the bean's area, and also the port its URL is sent out of.
     */
    int index;

    public VJImageMapEvent(Object source, int index) {
        super(source);
        this.index = index;
    }
}
