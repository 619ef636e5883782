package com.sun.jpro.vj.components.imagemap;

/**
 * Told of ImageMapTransBean's clicks on regions, and when its regions change so that the ports
 * must follow.
 */
public interface VJImageMapListener {

    void actionPerformed(VJImageMapEvent e);

    /**
     * Called after the area is replaced, so that the port names match the regions again.
     */
    void createDynamicPorts();
}
