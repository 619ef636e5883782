package com.sun.jpropub.vj.vjcomp;

import java.util.Vector;

/**
 * Stand-in for the builder's port wiring: keeps a component's output ports by name, in order, and
 * prints each message sent out of one as "<port name>: <message>" on standard output, where the
 * builder would pass it down a wire.
 */
public class VJPorts {
    Vector names = new Vector();

    public void removeAllPorts() {
        names.removeAllElements();
    }

    public void addPort(String name) {
        names.addElement(name);
    }

    public Vector getPortNames() {
        return names;
    }

    public void send(int port, Object message) {
        System.out.println(names.elementAt(port) + ": " + message);
    }
}
