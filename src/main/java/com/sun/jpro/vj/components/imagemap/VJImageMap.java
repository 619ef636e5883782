package com.sun.jpro.vj.components.imagemap;

import com.sun.jpropub.vj.vjcomp.VJPorts;

import java.util.Vector;

/**
 * The component the builder loads: it owns the runtime bean, gives each region an output port
 * named after it, and sends a clicked region's URL out of that region's port.
 */
public class VJImageMap implements VJImageMapListener {
    /**
     * The bean reports region clicks to this object, and updateBean on the editor page reaches
     * createDynamicPorts through it.
     */
    ImageMapTransBean bean = new ImageMapTransBean();
    VJPorts ports = new VJPorts();

    public VJImageMap() {
        bean.setImageMapListener(this);
    }

    public ImageMapTransBean getBean() {
        return bean;
    }

    public VJImageMapPage getEditorPage() {
        return new VJImageMapPage(bean);
    }

    public void createDynamicPorts() {
        // The ports are rebuilt from scratch each time, so port i always names region i of the
        // area, which actionPerformed relies on.
        ports.removeAllPorts();
        Vector area = bean.getArea();
        for (int i = 0; i < area.size(); i++) {
            ports.addPort(((ImageData) area.elementAt(i)).getName());
        }
    }

    public void actionPerformed(VJImageMapEvent e) {
        // The event's index is used as the port number and as the area index.
        ports.send(e.index, ((ImageData) bean.getArea().elementAt(e.index)).getURL());
    }
}
