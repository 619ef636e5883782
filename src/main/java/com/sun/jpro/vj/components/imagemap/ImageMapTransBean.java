/*
 * Shows a loaded image at its own size and reports clicks on image-map regions to a single
 * VJImageMapListener. A press is matched against the regions in area from last to first, and the
 * first hit sends a VJImageMapEvent carrying that region's index; mouse moves switch the enclosing
 * Frame's cursor over regions. getImageData and setImageData encode the image name and all regions
 * into a string, one char per byte, and setImageData then loads the named image and asks the
 * listener to create its dynamic ports. Images are loaded synchronously and the panel is resized
 * to the image.
 */
package com.sun.jpro.vj.components.imagemap;

import com.sun.jpropub.vj.globals.VJGlobals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sunw.io.Serializable;

public class ImageMapTransBean extends Panel implements Serializable {
    static final long serialVersionUID = -4789199237737189335L;
    /**
     * Transient fields are rebuilt after deserialisation: the image by loadImage, the frame by
     * getFrame.
     */
    transient Image baseImage;
    transient Frame frame;
    transient boolean cursorChanged;

    Vector area         = new Vector();
    String imageName;
    VJImageMapListener listener;

    /**
     * Event coordinates are panel coordinates and the image is painted at (0,0), so they match
     * region coordinates directly; only the topmost hit sends an event, and exceptions from the
     * listener are printed rather than passed on.
     */
    public void mouseDown(Event evt) {
        for (int i = area.size() - 1; i >=0 ; i--) {
            ImageData imd = (ImageData) area.elementAt(i);
            if (imd.contains(evt.x, evt.y)) {
                try {
                    VJImageMapEvent me = new VJImageMapEvent(this, i);
                    propagateImageEvent(me);
                } catch(Exception e1) {
                    System.out.println("Exception when sending message: " +
                                        e1.getMessage());
                    e1.printStackTrace();

                }
                break;
            }
        }
    }

    public void mouseMove(Event evt) {
        Frame frame = getFrame();
        if (frame == null) return;
        for (int i= area.size() - 1; i >= 0; i--) {
            ImageData imd = (ImageData) area.elementAt(i);
            if (imd.contains(evt.x,evt.y)) {
                frame.setCursor(Frame.HAND_CURSOR);
                cursorChanged = true;
                return;
            }
         }
         frame.setCursor(Frame.DEFAULT_CURSOR);
         cursorChanged = false;
    }

    /**
     * Walks up the parent chain to the first Frame and caches it; when there is none the result
     * stays null and the search repeats on the next call.
     */
    Frame getFrame() {
        if (frame == null) {
            Component component = this;
            while (component != null && !(component instanceof Frame))
                component = component.getParent();
             frame = (Frame) component;
        }
        return frame;
    }

    /**
     * Blocks until the image finishes loading or fails; an interrupted wait is ignored and the
     * same image is returned.
     */
    public Image loadImageSynchronously(Image img) {
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(img, 0);
        try {
            tracker.waitForID(0);
        }
        catch(Exception e) {}
        return img;
    }

    void loadImage(Image image) {
        baseImage = loadImageSynchronously(image);
        if (baseImage == null) return;
        // set bean size to the original image size
        resize(baseImage.getWidth(this), baseImage.getHeight(this));
        repaint();
    }


    void loadImage() {
        Image image = VJGlobals.getImage(this, imageName);
        loadImage(image);
    }

    /**
     * Returns true for every event, so all events stop here; the cursor is reset on exit only
     * after a frame has been found.
     */
    public boolean handleEvent(Event e) {
        if (e.id == Event.MOUSE_DOWN)
             mouseDown(e);
        else if (e.id == Event.MOUSE_MOVE)
             mouseMove(e);
        else if (e.id == Event.MOUSE_EXIT && cursorChanged && frame != null)
            frame.setCursor(Frame.DEFAULT_CURSOR);
        return true;
    }

    /**
     * Layout: name length, name chars, region count, then one ImageData record per region.
     * imageName must be non-null; a name "ab" with no regions gives 4+4+4 = 12 bytes and so a
     * 12-char string.
     */
    public String getImageData() {
        String retString = null;

        try {
            ByteArrayOutputStream byteStr = new ByteArrayOutputStream(256);
            DataOutputStream dataStr =  new DataOutputStream(byteStr);
            dataStr.writeInt(imageName.length());
            dataStr.writeChars(imageName);
            int len = area.size();
            dataStr.writeInt(len);
            for (int i = 0; i < len; i++) {
                ImageData imageData = (ImageData) area.elementAt(i);
                imageData.writeData(dataStr);
            }
            // one char per byte, matching the decoding in setImageData
            retString = byteStr.toString("ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
            retString = null;
        }
        return retString;
    }


    /**
     * The deprecated getBytes keeps the low 8 bits of each char, undoing the ISO-8859-1 decoding
     * used when the string was made.
     */
    public void setImageData(String data) {
        try {
            byte byteArr[] = new byte[data.length()];
            data.getBytes(0,data.length(),byteArr,0);
            ByteArrayInputStream byteStr = new ByteArrayInputStream(byteArr);
            DataInputStream dataStr = new DataInputStream(byteStr);
            int len = dataStr.readInt();
            char[] nameArray = new char[len];
            for (int i = 0; i < len ; i++) {
                nameArray[i] = dataStr.readChar();
            }
            imageName = new String(nameArray);
            len = dataStr.readInt();
            // The region list is replaced before regions are read, so a failure part way leaves
            // only the regions read so far; loading the image and notifying the listener still run
            // afterwards.
            area = new Vector();
            for (int i = 0; i < len ; i++ ) {
                ImageData imageData = new ImageData();
                imageData.readData(dataStr);
                area.addElement(imageData);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        loadImage();
        if (listener != null) {
            listener.createDynamicPorts();
        }
    }

    /**
     * Falls back to 100x100 until an image has been loaded.
     */
    public Dimension preferredSize() {
        if (baseImage != null)
            return new Dimension(baseImage.getWidth(this),
                        baseImage.getHeight(this));
        else
            return new Dimension(100,100);
    }

    /**
     * Each paint sets the panel size to the image size before drawing it.
     */
    public void paint(Graphics g) {
        if (baseImage != null) {
            resize(baseImage.getWidth(this), baseImage.getHeight(this));
            g.drawImage(baseImage, 0, 0, baseImage.getWidth(this), baseImage.getHeight(this),this);
        }
    }


    void setArea(Vector area) {
        this.area = area;
    }

    Vector getArea() {
        return area;
    }

    void removeAllMaps() {
       area.removeAllElements();
    }

    synchronized void setImageMapListener(VJImageMapListener listener) {
        this.listener = listener;
    }

    public void propagateImageEvent(VJImageMapEvent evt) {
        if (listener != null) {
            listener.actionPerformed(evt);
        }
    }

    Image getImage() {
        return baseImage;
    }

    String getImageName() {
        return imageName;
    }

    void setImageName(String str) {
        imageName = str;
    }


}
