/*
 * Holds one image-map region: its kind (rectangle, oval or polygon), its geometry, a URL, a
 * display name and an edit status. Rectangles and ovals both keep a Rectangle in obj, and polygons
 * keep a Polygon, so every method branches on obj_type before casting. writeData and readData
 * define a binary record that ImageMapTransBean chains into its saved string, and the two must
 * read and write the same fields in the same order. Hit-testing, drawing and selection markers all
 * work from the region's bounding box, except polygon hit-testing.
 */
package com.sun.jpro.vj.components.imagemap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sunw.io.Serializable;

class ImageData implements Serializable {
    static final long serialVersionUID = -8179138792293859552L;

    /**
     * Edit states used by ImageEdit: a NEW region is dropped outright on removal, any other state
     * is marked DELETED and skipped when painting and hit-testing.
     */
    final static int NEW            = 0;
    final static int ADDED          = 1;
    final static int DELETED        = 2;
    final static int MODIFIED       = 3;

    final static int RECTANGLE      = 1;
    final static int OVAL           = 2;
    final static int POLYGON        = 3;


    int     obj_type    = RECTANGLE;                  // RECTANGLE, OVAL or POLYGON
    /**
     * A Rectangle when obj_type is RECTANGLE or OVAL, a Polygon when it is POLYGON; every cast
     * below relies on this pairing.
     */
    Object  obj;
    String  url;
    String  nameStr;
    int     status      = NEW;

    public ImageData() {
    }

    // constructor for rectangle and oval images
    public ImageData (Rectangle r, String urlStr, String nameStr,
                        boolean is_rect) {
        obj = r;
        url = urlStr;
        this.nameStr = nameStr;
        if (is_rect) obj_type = RECTANGLE;
        else obj_type = OVAL;
    }

    // contructor for polygon.
    public ImageData (Polygon polygon, String urlStr, String nameStr) {
        obj = polygon;
        url = urlStr;
        this.nameStr = nameStr;
        obj_type = POLYGON;
    }

    /**
     * Writes the char count as an int, then two bytes per char, so url must be non-null.
     */
    private void writeURL(DataOutputStream dataStr) throws IOException {
        dataStr.writeInt(url.length());
        dataStr.writeChars(url);
    }

    /**
     * Reverses writeURL; a negative length fails at array creation and a short stream throws
     * EOFException.
     */
    private void readURL(DataInputStream dataStr) throws IOException {
        int len = dataStr.readInt();
        char[] urlArray = new char[len];
        for (int i = 0; i < len ; i++) {
            urlArray[i] = dataStr.readChar();
        }
        url = new String(urlArray);
    }

    private void writeName(DataOutputStream dataStr) throws IOException {
        dataStr.writeInt(nameStr.length());
        dataStr.writeChars(nameStr);
    }

    private void readName(DataInputStream dataStr) throws IOException {
        int len = dataStr.readInt();
        char[] nameArray = new char[len];
        for (int i = 0; i < len ; i++) {
            nameArray[i] = dataStr.readChar();
        }
        nameStr = new String(nameArray);
    }

    /**
     * Record layout: type int, then either the point count followed by x,y pairs, or x, y, width,
     * height; then the URL and the name.
     */
    public void writeData(DataOutputStream dataStr) throws IOException {
        // write out type and object data
        dataStr.writeInt(obj_type);
        if (obj_type == POLYGON) {
            Polygon p = (Polygon)obj;
            dataStr.writeInt(p.npoints);
            for (int i = 0; i < p.npoints; i++) {
                dataStr.writeInt(p.xpoints[i]);
                dataStr.writeInt(p.ypoints[i]);
            }
        } else  {
            Rectangle r = (Rectangle) obj;
            dataStr.writeInt(r.x);
            dataStr.writeInt(r.y);
            dataStr.writeInt(r.width);
            dataStr.writeInt(r.height);
        }
        writeURL(dataStr);
        writeName(dataStr);
    }

    /**
     * Any type other than POLYGON is read as four ints into a Rectangle, mirroring the else branch
     * of writeData.
     */
    public void readData(DataInputStream dataStr) throws IOException {
        // read type info separately.
        obj_type = dataStr.readInt();
        if (obj_type == POLYGON) {
            int npoints = dataStr.readInt();
            int[] xpoints = new int[npoints];
            int[] ypoints = new int[npoints];
            for (int i = 0; i < npoints; i++) {
                xpoints[i] = dataStr.readInt();
                ypoints[i] = dataStr.readInt();
            }
            obj = new Polygon(xpoints, ypoints, npoints);
        } else {
            int x = dataStr.readInt();
            int y = dataStr.readInt();
            int width = dataStr.readInt();
            int height = dataStr.readInt();
            obj = new Rectangle(x,y,width,height);
        }
        readURL(dataStr);
        readName(dataStr);
    }

    String getName() {
        return nameStr;
    }

    String getURL() {
        return url;
    }

    int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public int getObjType() {
        return obj_type;
    }

    /**
     * Ovals are hit-tested with their bounding rectangle, so the corners outside the ellipse still
     * count as inside.
     */
    public boolean contains(int x, int y) {
        boolean isInside = false;
        if (obj_type != POLYGON) {
            Rectangle r = (Rectangle) obj;
            isInside = r.inside(x,y);
        } else {
            Polygon pg = (Polygon) obj;
            isInside = pg.inside(x,y);
        }
        return isInside;
    }

    public void draw(Graphics g) {
        if (obj_type != POLYGON) {
            Rectangle r = (Rectangle) obj;
            if (obj_type == RECTANGLE)
                g.drawRect(r.x, r.y, r.width, r.height);
            else if (obj_type == OVAL)
                g.drawOval(r.x, r.y, r.width, r.height);
        } else {
            Polygon pg = (Polygon) obj;
            g.drawPolygon(pg);
        }
    }

    /**
     * For rectangles and ovals this returns the stored Rectangle itself, so changing the result
     * moves or resizes the region.
     */
    Rectangle getBoundingBox() {
        Rectangle r;
        if (obj_type != POLYGON) {
            r = (Rectangle ) obj;
        } else {
            r = ((Polygon)obj).getBoundingBox();
        }
        return r;
    }

    /**
     * Each marker is an 8x8 square centred on a corner; a box (10,20,30,40) gets squares at
     * (6,16), (6,56), (36,56) and (36,16).
     */
    public void drawSelected(Graphics g, Color c) {
        // get bounding box
        Rectangle r = getBoundingBox();
        g.setColor(c);
        // display markers at four corners
        g.fillRect(r.x - 4 , r.y - 4, 8, 8);
        g.fillRect(r.x - 4 , r.y + r.height - 4, 8, 8);
        g.fillRect(r.x + r.width - 4 , r.y + r.height - 4, 8, 8);
        g.fillRect(r.x + r.width - 4 , r.y - 4, 8, 8);
    }

    /**
     * True when (x,y) lies in the 9x9 window centred on (mx,my), ends included; mx=10 accepts x
     * from 6 to 14.
     */
    boolean insideMarker(int mx, int my, int x, int y) {
        if (((mx - 4) <= x ) && (x <= (mx + 4)) &&
            ((my - 4) <= y ) && (y <= (my + 4))) return true;
        return false;
    }

    /**
     * Returns the corner opposite the grabbed marker, which ImageEdit keeps fixed while resizing;
     * corners are tried top-left, bottom-left, bottom-right, top-right, so on very small boxes
     * with overlapping markers the first match wins. For box (10,20,30,40), a press at (11,19)
     * grabs the top-left corner and returns (40,60); null means no marker was hit.
     */
    Point isInsideSelectionMarker(int x, int y) {
        Rectangle r = getBoundingBox();
        int x1 = r.x;
        int y1 = r.y;
        int x2 = r.x + r.width;
        int y2 = r.y + r.height;

        if (insideMarker(x1, y1, x, y))
            return new Point(x2,y2);

        if (insideMarker(x1, y2, x, y))
            return new Point(x2,y1);

        if (insideMarker(x2, y2, x, y))
            return new Point(x1,y1);

        if (insideMarker(x2, y1, x, y))
            return new Point(x1,y2);

        return null;
    }

}
