/*
 * Lets the user draw, pick, move and resize image-map regions over an image, driven by the old AWT
 * mouseDown, mouseDrag, mouseMove and mouseUp callbacks. mouseDown chooses what a gesture means
 * from the page's selection mode and current shape and sets one of the flags marquee, move_area,
 * resize_area or poly_marquee; mouseDrag and mouseMove then update rubber-band outlines drawn in
 * XOR through draw_marquee and line_marquee, and mouseUp turns the gesture into a NEW region or
 * applies the resize. anchor, target, currItem and mapItemList are shared across these calls, and
 * buttons, text fields and curr_selection on the owning VJImageMapPage are updated along the way.
 * xorGraphics is obtained on the first mouseDown, so the drawing helpers need one earlier press.
 */
package com.sun.jpro.vj.components.imagemap;

import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Canvas for drawing, selecting, moving and resizing image map regions. Rubber-band shapes are
 * drawn in XOR mode on xorGraphics, so drawing the same shape twice erases it.
 */
class ImageEdit extends Canvas {

    /**
     * Meaning depends on the gesture: the fixed corner for a marquee or resize, the last mouse
     * position while moving, or the last placed vertex while building a polygon.
     */
    Point anchor            = new Point(0,0);
    Point target            = new Point(0,0);

    boolean marquee         = false;
    boolean move_area       = false;
    boolean resize_area     = false;
    /**
     * Set by do_resize so the first drag of a resize skips the erasing XOR draw.
     */
    boolean first_time      = false;
    boolean poly_marquee    = false;

    int width;
    int height;
    int curr_mode;

    Graphics xorGraphics;
    Image img;
    VJImageMapPage iMapPage;
    /**
     * The polygon under construction; null when no polygon is being built.
     */
    Polygon lines;

    Color _currentColor        =  Color.red;
    boolean cursorChanged   = false;

    Vector mapItemList      = new Vector();
    /**
     * The selected or newly drawn region; a NEW item here is not yet in mapItemList until
     * addCurrItem is called.
     */
    ImageData currItem;

    ImageEdit (VJImageMapPage imp) {
        iMapPage = imp;
    }

    public void initInstance(Image img,Vector theArea, VJImageMapPage imp) {
        width = img.getWidth(this);
        height = img.getHeight(this);
        this.img = img;
        iMapPage = imp;
        setMapItemList(theArea);
        resize(width, height);
    }

    /**
     * Copies the element references, so later adds or removals on theArea do not change this list,
     * though both share the same ImageData objects.
     */
    public void setMapItemList(Vector theArea) {
        mapItemList.removeAllElements();
        int iCount = theArea.size();
        for (int i=0; i < iCount ; i++) {
            mapItemList.addElement(theArea.elementAt(i));
        }
    }

    public Image getImage() {
        return img;
    }

    public void setImage(Image img) {
        this.img = img;
        resize(img.getWidth(this),img.getHeight(this));
        repaint();
    }

    /**
     * The image is drawn at (1,1); a region being resized is skipped, found by its index
     * curr_selection, because its rubber band stands in for it.
     */
    public void paint (Graphics g) {

        if (img == null) return;

        width = img.getWidth(this);
        height = img.getHeight(this);

        g.drawImage(img, 1, 1, width, height, this);

        for (int i = 0; i < mapItemList.size(); i++)
        {
            if (!resize_area || iMapPage.curr_selection != i) {
                ImageData imd = (ImageData) mapItemList.elementAt(i);
                if (imd.getStatus() != ImageData.DELETED && imd != currItem)
                    imd.draw(g);
            }
        }
        // The current item is drawn last so its markers sit above the other regions; while
        // resizing it too is left out.
        if (currItem != null && currItem.getStatus() != ImageData.DELETED && !resize_area) {
            currItem.draw(g);
            currItem.drawSelected(g, _currentColor);
        }
    }

    /**
     * Same 9x9 inclusive window test as ImageData.insideMarker.
     */
    public boolean inside_marker(int mx, int my, int x, int y) {
        if (((mx - 4) <= x ) && (x <= (mx + 4)) &&
            ((my - 4) <= y ) && (y <= (my + 4))) return true;
        else return false;
    }

    /**
     * Normalises two corners in any order into a rectangle that includes both end pixels, so (5,5)
     * to (2,8) gives x=2, y=5, w=4, h=4.
     */
    public Rectangle get_rect(int x1, int y1, int x2, int y2) {
        int x = x1 < x2 ? x1 : x2;
        int y = y1 < y2 ? y1 : y2;
        int w = Math.abs(x2-x1)+1;
        int h = Math.abs(y2-y1)+1;
        return new Rectangle(x, y, w, h);
    }

    /**
     * In selection mode this always draws a rectangle; otherwise shape 0 gives a rectangle, shape
     * 1 an oval and any other shape nothing. Because of XOR, calling it twice with the same points
     * leaves the canvas as it was.
     */
    public void draw_marquee(Point A, Point B) {
        Rectangle r = get_rect(A.x, A.y, B.x, B.y);
        xorGraphics.setXORMode(_currentColor);
        // shape 0 is rectangle, 1 is oval
        if (iMapPage.getCurrentShape() == 0 ||
            iMapPage.getSelectionMode()) {
            xorGraphics.drawRect(r.x, r.y, r.width, r.height);
        } else if (iMapPage.getCurrentShape() == 1
            || iMapPage.getSelectionMode()) {
            xorGraphics.drawOval(r.x, r.y, r.width, r.height);
        }
        xorGraphics.setPaintMode();
    }

    public void line_marquee (Point A, Point B) {
        xorGraphics.setXORMode(_currentColor);
        xorGraphics.drawLine(A.x, A.y, B.x, B.y);
        xorGraphics.setPaintMode();
    }

    /**
     * (x1,y1) is the fixed opposite corner from isInsideSelectionMarker and (x2,y2) the press
     * point; the outline between them is drawn at once.
     */
    public void do_resize(int x1, int y1, int x2, int y2, int mode) {
        resize_area = true;
        first_time = true;
        curr_mode = mode;
        repaint();
        anchor.move(x1, y1);
        target.move(x2, y2);
        draw_marquee(anchor, target);
    }

    /**
     * A NEW region is taken out of the list and deselected; any other region stays in the list
     * marked DELETED and stays current. If currItem is not found in the list it is just cleared.
     */
    public void removeCurrItem() {
        if (currItem == null) return;
        int sz = mapItemList.size();
        for (int i = 0; i < sz; i++) {
            if (mapItemList.elementAt(i) == currItem) {
                if (currItem.getStatus() == ImageData.NEW) {
                    currItem = null;
                    mapItemList.removeElementAt(i);
                } else
                    currItem.setStatus(ImageData.DELETED);
                return;
            }
        }
        currItem = null;
    }

    /**
     * Appends without checking membership, so the caller decides when a drawn region joins the
     * list.
     */
    public void addCurrItem() {
        if (currItem != null)
            mapItemList.addElement(currItem);
    }

    public Vector getMapItemList() {
        return mapItemList;
    }

    public void removeAllItems() {
        mapItemList.removeAllElements();
    }
    /**
     * A region drawn but never added is dropped on the next press.
     */
    public boolean mouseDown(Event e, int x, int y)
    {
        if (xorGraphics == null) {
            xorGraphics = this.getGraphics();
        }

        if ((currItem != null) && (currItem.getStatus() == ImageData.NEW)){
            currItem = null;
            repaint();
            iMapPage.addButton.setEnabled(false);
        }

        // In selection mode a press on a marker of the current rectangle or oval starts a resize,
        // a press inside it starts a move, and otherwise the topmost region under the press is
        // chosen.
        if (iMapPage.getSelectionMode()) {
            iMapPage.statusLabel.setText("");
            if (currItem != null) {
                Point pt = currItem.isInsideSelectionMarker(x,y);
                if (pt != null && currItem.getObjType() != ImageData.POLYGON) {
                    do_resize(pt.x,pt.y,x,y,currItem.getObjType());
                    return true;
                }
                if (currItem.contains(x,y)) {
                    move_area = true;
                    anchor.move(x,y);
                    return true;
                }

            }

            // check for each and every marquee
            currItem = null;

            // Scans from the end because later items are painted over earlier ones. The fields are
            // cleared at each non-matching item seen while nothing is chosen, and a later match
            // refills them; an empty list clears nothing.
            for (int i = mapItemList.size() - 1; i >= 0; i--) {
                ImageData imd = (ImageData) mapItemList.elementAt(i);
                if (imd.getStatus() == ImageData.DELETED) continue;
                if (imd.contains(x,y)) {
                    currItem = imd;
                    iMapPage.curr_selection = i;
                    iMapPage.mapName.setText(imd.nameStr);
                    iMapPage.mapValue.setText(imd.url);
                    move_area = true;
                    anchor.move(x,y);
                    iMapPage.deleteButton.setEnabled(true);
                    break;
                }
                else if (currItem == null){
                    iMapPage.addButton.setEnabled(false);
                    iMapPage.deleteButton.setEnabled(false);
                    iMapPage.mapName.setText("");
                    iMapPage.mapValue.setText("");
                }
            }
            repaint();
            return true;
        }

        // shape 0 is rectangle, 1 is oval, 2 is polygon
        if ( (iMapPage.getCurrentShape() == 0)
              || (iMapPage.getCurrentShape() == 1) ) {
            iMapPage.statusLabel.setText("");
            marquee = true;
            anchor.move(x, y);
            target.move(x, y);
            draw_marquee(anchor,target);
            String valString = "";
            String nameString = "";

            int currShape = iMapPage.getCurrentShape();

            if (currShape == 0){
                valString = VJMessageCatalog.getMessage("VJImageMap.rectText");
                nameString = VJMessageCatalog.getMessage("VJImageMap.rectText");
            } else if (currShape == 1) {
                valString = VJMessageCatalog.getMessage("VJImageMap.ovalText");
                nameString = VJMessageCatalog.getMessage("VJImageMap.ovalText");
            }


            iMapPage.mapName.setText(nameString);
            iMapPage.mapValue.setText(valString);
            iMapPage.addButton.setEnabled(true);

        }
        else if ( (iMapPage.getCurrentShape() == 2)
                   && !(iMapPage.getSelectionMode()) ){

            // The first press in polygon mode creates the vertex list and shows the polygon hint.
            if (lines == null) {
                iMapPage.statusLabel.setText(VJImageMapPage.POLYGON_STATUS);
                lines = new Polygon();
            }

            // anchor at (0,0) marks that no point has been placed yet, so a first click exactly at
            // (0,0) is taken as not placed.
            if (poly_marquee == false) {
                anchor.move(0,0);
                target.move(0,0);
            }

            poly_marquee = true;

            // A double-click with at least three vertices already placed closes the polygon: the
            // click point is added and the first vertex repeated, and the polygon becomes a NEW
            // current item with default name and URL.
            if (e.clickCount == 2 && lines.npoints > 2) {
                lines.addPoint(x,y);
                lines.addPoint(lines.xpoints[0],lines.ypoints[0]);
                ImageData an_area = new ImageData(lines,
                    VJMessageCatalog.getMessage("VJImageMap.polygonText"),
                    VJMessageCatalog.getMessage("VJImageMap.polygonText"));
                poly_marquee = false;
                iMapPage.statusLabel.setText("");
                currItem = an_area;
                an_area.setStatus(ImageData.NEW);
                anchor.move(0,0);
                target.move(0,0);
                iMapPage.mapName.setText(VJMessageCatalog.getMessage("VJImageMap.polygonText"));
                iMapPage.mapValue.setText(VJMessageCatalog.getMessage("VJImageMap.polygonText"));
                iMapPage.addButton.setEnabled(true);
                repaint();
                lines = null;
                return true;
            }

            // The first press only sets the start point; mouseUp records the vertex.
            if (anchor.x == 0 && anchor.y == 0) {
                anchor.move(x,y);
                target.move(x,y);
                return true;
            }

            target.move(x, y);
            line_marquee(anchor,target);
        }

        return true;
    }

    /**
     * While a polygon is open, the rubber line from the last vertex follows the cursor by erasing
     * the old XOR line and drawing the new one.
     */
    public boolean mouseMove(Event e, int x, int y) {
        if (poly_marquee) {
            line_marquee(anchor,target);
            target.move(x,y);
            line_marquee(anchor,target);
            return true;
        }
        // if inside marquee change the cursor.
        if (iMapPage.getSelectionMode()) {
            for (int i = mapItemList.size() - 1; i >= 0; i--) {
                ImageData imd = (ImageData) mapItemList.elementAt(i);
                if (imd.getStatus() == ImageData.DELETED) continue;
                if (imd.contains(x,y)) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    cursorChanged = true;
                    return true;
                }
            }
            setCursor(Cursor.getDefaultCursor());
        }
        if (cursorChanged) {
            cursorChanged = false;
            setCursor(Cursor.getDefaultCursor());
        }
        return true;
    }

    public boolean mouseDrag(Event e, int x, int y) {
        if (marquee) {
            draw_marquee(anchor,target);
            target.move(x, y);
            draw_marquee(anchor,target);
        } else if (resize_area) {
            // Erasing the previous outline is skipped on the first drag of a resize.
            if (!first_time)
                draw_marquee(anchor,target);
            else
                first_time = false;
            target.move(x, y);
            draw_marquee(anchor,target);
        } else if (move_area) {
            ImageData imd = currItem;
            Rectangle r;
            if (imd.obj_type != ImageData.POLYGON)
                r = (Rectangle)imd.obj;
            else
                r = ((Polygon)imd.obj).getBoundingBox();
            // The repaint area is the old bounding box grown by 4 pixels on each side, which
            // covers the selection markers, joined with the same box at the new place.
            Rectangle tr = new Rectangle(r.x - 4,r.y-4,r.width+8,r.height+8);
            if (imd.obj_type == ImageData.POLYGON)
            {
                Polygon pg = (Polygon) imd.obj;
                int tx[] = new int[pg.npoints];
                int ty[] = new int[pg.npoints];
                for (int i = 0; i < pg.npoints; i++)
                {
                    // Each point is shifted by the mouse movement since the last event, held in
                    // anchor.
                    tx[i] = pg.xpoints[i] + x - anchor.x;
                    ty[i] = pg.ypoints[i] + y - anchor.y;
                }
                imd.obj = new Polygon(tx,ty,pg.npoints);
            }
            else
            {
                r.x = r.x + x - anchor.x;
                r.y = r.y + y - anchor.y;
            }
            // Example: old box (10,10,20,20) and a move of (5,0) give tr (6,6,28,28) joined with
            // (11,6,28,28), so (6,6,33,28) is repainted.
            tr.add(new Rectangle(tr.x + x - anchor.x, tr.y + y - anchor.y, tr.width, tr.height));
            anchor.move(x,y);
            repaint(tr.x,tr.y,tr.width,tr.height);
        }
        return true;
    }
    public ImageData getCurrItem() {
        return currItem;
    }
    public void setCurrItem(ImageData data) {
        currItem = data;
    }
    public void addImageDataItem(ImageData data) {
        mapItemList.addElement(data);
    }
    public int getNoOfMapItems() {
        return mapItemList.size();
    }
    /**
     * A release that ends neither a marquee nor a resize ends any move; in polygon mode it places
     * a vertex at the release point and makes it the start of the next segment.
     */
    public boolean mouseUp(Event e, int x, int y) {

        if (!marquee && !resize_area) {
            move_area = false;
            if (poly_marquee) {
                lines.addPoint(x,y);
                // Erases the rubber line and redraws it ending at the release point, leaving it
                // fixed as a polygon edge.
                line_marquee(anchor,target);
                target.move(x, y);
                line_marquee(anchor,target);
                anchor.move(x,y);
                // Adding stays disabled until the polygon is closed.
                iMapPage.addButton.setEnabled(false);
            }
            return true;
        }
        // Turns the marquee into a NEW region with the normalised rectangle; it is only current,
        // not in mapItemList.
        if (marquee) {
            repaint();
            ImageData an_area;
            if (iMapPage.getCurrentShape() == 0)
                an_area = new ImageData(get_rect(anchor.x, anchor.y, x, y),
                    VJMessageCatalog.getMessage("VJImageMap.rectText"),
                    VJMessageCatalog.getMessage("VJImageMap.rectText"), true);
            else
                an_area = new ImageData(get_rect(anchor.x, anchor.y, x, y),
                    VJMessageCatalog.getMessage("VJImageMap.ovalText"),
                    VJMessageCatalog.getMessage("VJImageMap.ovalText"), false);

            an_area.setStatus(ImageData.NEW);
            currItem = an_area;
            iMapPage.mapName.setText(an_area.nameStr);
            iMapPage.mapValue.setText(an_area.url);

            // reset anchor,target point.
            anchor.move(0,0);
            target.move(0,0);
            marquee = false;
            iMapPage.addButton.setEnabled(true);
        } else if (resize_area) {
            ImageData imd = currItem;
            if (imd != null) {
                imd.obj = get_rect(anchor.x,anchor.y,x,y);
                repaint();
                resize_area = false;
                curr_mode = 0;
            }
        }
        return true;
    }
}
