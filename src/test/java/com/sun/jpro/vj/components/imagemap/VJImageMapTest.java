/*
 * Drives the image map through real AWT components, so it needs a display. Each test opens a fresh
 * VJImageMap editor page in a Frame and loads a 200×100 PNG written once to a temp file. It then
 * draws, selects, adds and deletes regions by dispatching mouse and action events on the event
 * thread. Messages sent out of ports are read from VJPorts' standard-output printing, captured by
 * output. Every Frame opened by show is kept and disposed after the test. The helpers draw at
 * fixed coordinates, and the expected rectangles, bounds and ports follow from these numbers.
 */
package com.sun.jpro.vj.components.imagemap;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Drives VJImageMap, its editor page and its bean with AWT events, as the start joins them. */
public class VJImageMapTest {
    static String imagePath;

    VJImageMap map;
    VJImageMapPage page;
    ImageEdit edit;
    /**
     * Every Frame opened by show, so close can dispose of them all.
     */
    Vector frames = new Vector();

    @BeforeClass
    public static void makeImage() throws Exception {
        File file = File.createTempFile("imagemap", ".png");
        file.deleteOnExit();
        // A new TYPE_INT_RGB image is black, which the paint check in the resize test relies on.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file);
        imagePath = file.getPath();
    }

    @Before
    public void openPage() throws Exception {
        map = new VJImageMap();
        page = map.getEditorPage();
        edit = page.imageEdit;
        show(page);
        page.imageField.setText(imagePath);
        // Acts like pressing Enter in the field, so the page loads the image and packs its window.
        // It must come after show, since the page climbs to a Window.
        on(page.imageField, new ActionEvent(page.imageField, ActionEvent.ACTION_PERFORMED, imagePath));
    }

    @After
    public void close() {
        for (int i = 0; i < frames.size(); i++)
            ((Frame) frames.elementAt(i)).dispose();
    }

    Frame show(Component c) {
        Frame frame = new Frame();
        frame.add("Center", c);
        frame.pack();
        frame.setVisible(true);
        frames.addElement(frame);
        return frame;
    }

    static void on(Component c, AWTEvent e) throws Exception {
        // invokeAndWait runs the handler on the event thread and returns only after it finishes,
        // so assertions see its effects.
        EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
    }

    static void mouse(Component c, int id, int x, int y, int clicks) throws Exception {
        // The click count lets the editor tell a single click from a double-click.
        on(c, new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    void click(int x, int y, int clicks) throws Exception {
        mouse(edit, MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(edit, MouseEvent.MOUSE_RELEASED, x, y, clicks);
    }

    /**
     * A first click with count 1 and then one with count 2, as AWT reports a real double-click.
     */
    void doubleClick(int x, int y) throws Exception {
        click(x, y, 1);
        click(x, y, 2);
    }

    void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(edit, MouseEvent.MOUSE_PRESSED, x1, y1, 1);
        // One drag at the midpoint before the end point. For (10,10) to (50,40) the midpoint is
        // (30,25).
        mouse(edit, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0);
        mouse(edit, MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
        mouse(edit, MouseEvent.MOUSE_RELEASED, x2, y2, 1);
    }

    void press(java.awt.Button button) throws Exception {
        on(button, new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    void shape(int shape) {
        page.shapeChoice.select(shape);
        // Clears selection mode so the mouse draws rather than selects.
        page.selectBox.setState(false);
    }

    void select() {
        page.selectBox.setState(true);
    }

    /**
     * Vertices (100,10), (150,10) and (125,60) give bounds (100,10,50,50). The double-click adds
     * the last vertex and closes the shape.
     */
    void triangle() throws Exception {
        shape(2);
        click(100, 10, 1);
        click(150, 10, 1);
        doubleClick(125, 60);
    }

    ImageData add(String name, String url) throws Exception {
        // Taken before Add, so the caller gets the object Add stores.
        ImageData item = edit.getCurrItem();
        page.mapName.setText(name);
        page.mapValue.setText(url);
        press(page.addButton);
        return item;
    }

    String output(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Output goes to a buffer and is restored in finally even if run throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    /** Saves a rectangle, an oval and a triangle, and returns the bean's data. */
    String threeRegions() throws Exception {
        // The rectangle is (10,10,41,31), the oval spans 30 to 70, and the triangle spans 100 to
        // 150. Their list order is home 0, ball 1, top 2.
        drag(10, 10, 50, 40);
        add("home", "home.html");
        shape(1);
        drag(30, 30, 70, 70);
        add("ball", "ball.html");
        triangle();
        add("top", "top.html");
        return map.getBean().getImageData();
    }

    ImageData item(int i) {
        return (ImageData) edit.getMapItemList().elementAt(i);
    }

    // The editor page

    @Test
    public void chosenImageIsShownAtItsSizeAndHeldByTheBean() {
        ImageMapTransBean bean = map.getBean();
        assertEquals(imagePath, bean.getImageName());
        assertEquals(200, bean.getImage().getWidth(null));
        assertSame(bean.getImage(), edit.getImage());
        assertEquals(new java.awt.Dimension(200, 100), edit.getSize());
    }

    @Test
    public void draggingDrawsANewRectangle() throws Exception {
        shape(0);
        drag(50, 40, 10, 10);
        ImageData item = edit.getCurrItem();
        assertEquals(ImageData.NEW, item.getStatus());
        assertEquals(ImageData.RECTANGLE, item.getObjType());
        // A backward drag is normalised, and both end points are inclusive: 50−10+1 = 41 and
        // 40−10+1 = 31.
        assertEquals(new Rectangle(10, 10, 41, 31), item.obj);
        // A new region's name and URL default to its shape's name.
        assertEquals("Rectangle", page.mapName.getText());
        assertEquals("Rectangle", page.mapValue.getText());
        assertTrue(page.addButton.isEnabled());
    }

    @Test
    public void draggingDrawsAnOval() throws Exception {
        shape(1);
        drag(10, 10, 50, 40);
        assertEquals(ImageData.OVAL, edit.getCurrItem().getObjType());
        assertEquals("Oval", page.mapName.getText());
    }

    @Test
    public void clicksDrawAPolygonThatADoubleClickCloses() throws Exception {
        shape(2);
        click(100, 10, 1);
        assertEquals(VJImageMapPage.POLYGON_STATUS, page.statusLabel.getText());
        click(150, 10, 1);
        doubleClick(125, 60);
        ImageData item = edit.getCurrItem();
        assertEquals(ImageData.POLYGON, item.getObjType());
        assertEquals(ImageData.NEW, item.getStatus());
        assertTrue(item.contains(125, 30));
        assertEquals("", page.statusLabel.getText());
        assertTrue(page.addButton.isEnabled());

        // a second point alone is no polygon: the double-click leaves it open
        click(20, 20, 1);
        doubleClick(60, 20);
        assertNull(edit.getCurrItem());
        assertEquals(VJImageMapPage.POLYGON_STATUS, page.statusLabel.getText());
    }

    @Test
    public void addGivesTheDrawnRegionTheTypedNameAndUrl() throws Exception {
        drag(10, 10, 50, 40);
        ImageData item = add("home", "home.html");
        assertEquals(ImageData.ADDED, item.getStatus());
        assertEquals("home", item.getName());
        assertEquals("home.html", item.getURL());
        assertEquals(Arrays.asList(item), edit.getMapItemList());
        assertEquals(Arrays.asList(item), map.getBean().getArea());
        assertFalse(page.addButton.isEnabled());
    }

    @Test
    public void selectionShowsTheRegionAndAClickElsewhereClearsIt() throws Exception {
        threeRegions();
        select();
        click(20, 20, 1);
        assertEquals("home", page.mapName.getText());
        assertEquals("home.html", page.mapValue.getText());
        assertTrue(page.deleteButton.isEnabled());
        assertEquals(0, page.curr_selection);
        // (125,30) lies only in the triangle, so the selection index is 2.
        click(125, 30, 1);
        assertEquals("top", page.mapName.getText());
        assertEquals(2, page.curr_selection);

        // (190,90) lies outside all three regions.
        click(190, 90, 1);
        assertNull(edit.getCurrItem());
        assertEquals("", page.mapName.getText());
        assertEquals("", page.mapValue.getText());
        assertFalse(page.deleteButton.isEnabled());
    }

    @Test
    public void draggingASelectedRegionMovesIt() throws Exception {
        threeRegions();
        ImageData rect = item(0);
        ImageData tri = item(2);
        select();
        drag(20, 20, 30, 25);
        // The drag is (10,5), so the rectangle moves from (10,10) to (20,15) and keeps its size.
        assertEquals(new Rectangle(20, 15, 41, 31), rect.obj);
        drag(125, 30, 135, 40);
        assertEquals(new Rectangle(110, 20, 50, 50), ((Polygon) tri.obj).getBounds());
        // The bean holds the same object, so the move reaches it without Add.
        assertSame(tri.obj, ((ImageData) map.getBean().getArea().elementAt(2)).obj);
    }

    @Test
    public void aCornerMarkerResizesRectanglesAndOvalsButOnlyMovesPolygons() throws Exception {
        shape(1);
        drag(10, 10, 50, 40);
        ImageData oval = add("ball", "ball.html");
        select();
        click(20, 20, 1);
        // (51,41) is just past the bottom-right corner (50,40) of the oval's box, where a resize
        // marker sits.
        mouse(edit, MouseEvent.MOUSE_PRESSED, 51, 41, 1);
        // While resizing, the region and its markers are not painted, only the marquee
        BufferedImage shot = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> edit.paint(shot.getGraphics()));
        // (8,8) is just outside the oval's top-left corner at (10,10), so it keeps the image's
        // black.
        assertEquals(0, shot.getRGB(8, 8) & 0xffffff);
        mouse(edit, MouseEvent.MOUSE_DRAGGED, 81, 61, 0);
        mouse(edit, MouseEvent.MOUSE_RELEASED, 81, 61, 1);
        // Dragging the corner to (81,61) gives 81−10+1 = 72 by 61−10+1 = 52 from the same
        // top-left.
        assertEquals(new Rectangle(10, 10, 72, 52), oval.obj);
        assertEquals(ImageData.OVAL, oval.getObjType());

        triangle();
        ImageData tri = add("top", "top.html");
        select();
        click(125, 30, 1);
        // Pressing the triangle's corner at (100,10) and dragging by (10,10) moves the polygon, so
        // its bounds become (110,20,50,50) with no change of size.
        drag(100, 10, 110, 20);
        assertEquals(new Rectangle(110, 20, 50, 50), ((Polygon) tri.obj).getBounds());
    }

    @Test
    public void deleteRemovesTheSelectedRegionAndDropsAnUnaddedShape() throws Exception {
        threeRegions();
        ImageData rect = item(0);
        select();
        click(20, 20, 1);
        press(page.deleteButton);
        // The region keeps its DELETED status in the editor while the bean's area drops it.
        assertEquals(ImageData.DELETED, rect.getStatus());
        assertNull(edit.getCurrItem());
        assertEquals(Arrays.asList(item(1), item(2)), map.getBean().getArea());
        click(20, 20, 1);
        assertNull(edit.getCurrItem());

        // Delete stays enabled after the next selection, and drops a shape drawn before Add
        click(125, 30, 1);
        shape(0);
        drag(60, 60, 90, 90);
        press(page.deleteButton);
        assertNull(edit.getCurrItem());
        // The editor list still holds the deleted rectangle plus ball and top. The unadded
        // rectangle is gone.
        assertEquals(3, edit.getNoOfMapItems());
        assertEquals(Arrays.asList(item(1), item(2)), map.getBean().getArea());
    }

    // The component and its bean

    @Test
    public void theRunningBeanShowsTheImageOfItsData() throws Exception {
        String data = threeRegions();
        VJImageMap restored = new VJImageMap();
        // Restoring the data makes the bean load the image by name and take its 200×100 size.
        restored.getBean().setImageData(data);
        show(restored.getBean());
        assertEquals(imagePath, restored.getBean().getImageName());
        assertEquals(new java.awt.Dimension(200, 100), restored.getBean().getSize());
    }

    @Test
    public void aClickOnARegionSendsItsUrlOutOfItsPort() throws Exception {
        threeRegions();
        ImageMapTransBean bean = map.getBean();
        Frame frame = show(bean);
        // (40, 35) lies in the rectangle and in the oval added after it
        assertEquals("ball: ball.html\n", output(() -> press(bean, 40, 35)).replace("\r", ""));
        // (15,15) lies only in the rectangle, and (190,90) lies in no region, so nothing is
        // printed.
        assertEquals("home: home.html\n", output(() -> press(bean, 15, 15)).replace("\r", ""));
        assertEquals("", output(() -> press(bean, 190, 90)));

        mouse(bean, MouseEvent.MOUSE_MOVED, 125, 30, 0);
        // The cursor is read from the Frame holding the bean: a hand over a region, the default
        // elsewhere.
        assertEquals(Cursor.HAND_CURSOR, frame.getCursor().getType());
        mouse(bean, MouseEvent.MOUSE_MOVED, 190, 90, 0);
        assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
    }

    /**
     * Checked exceptions are wrapped so the call can run inside a Runnable passed to output.
     */
    static void press(Component c, int x, int y) {
        try {
            mouse(c, MouseEvent.MOUSE_PRESSED, x, y, 1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void imageDataRestoresEveryRegionAndThePorts() throws Exception {
        String data = threeRegions();
        VJImageMap restored = new VJImageMap();
        restored.getBean().setImageData(data);
        Vector before = map.getBean().getArea();
        Vector after = restored.getBean().getArea();
        assertEquals(3, after.size());
        for (int i = 0; i < 3; i++) {
            ImageData b = (ImageData) before.elementAt(i);
            ImageData a = (ImageData) after.elementAt(i);
            assertEquals(b.getObjType(), a.getObjType());
            assertEquals(b.getName(), a.getName());
            assertEquals(b.getURL(), a.getURL());
            assertEquals(b.getBoundingBox(), a.getBoundingBox());
        }
        Polygon b = (Polygon) ((ImageData) before.elementAt(2)).obj;
        Polygon a = (Polygon) ((ImageData) after.elementAt(2)).obj;
        // A Polygon's arrays can be longer than npoints, so only the used part of the original is
        // compared. The restored arrays must match it exactly.
        assertArrayEquals(Arrays.copyOf(b.xpoints, b.npoints), a.xpoints);
        assertArrayEquals(Arrays.copyOf(b.ypoints, b.npoints), a.ypoints);
        // The ports are rebuilt in area order.
        assertEquals(Arrays.asList("home", "ball", "top"), restored.ports.getPortNames());

        // data cut short in its regions still loads the image
        VJImageMap cut = new VJImageMap();
        PrintStream err = System.err;
        // Silences the error output that the truncated data produces while loading.
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            // The last 10 characters are cut, so the region data is incomplete.
            cut.getBean().setImageData(data.substring(0, data.length() - 10));
        } finally {
            System.setErr(err);
        }
        // The image loads even though the regions are incomplete.
        assertEquals(200, cut.getBean().getImage().getWidth(null));
    }

    @Test
    public void addingAndDeletingRegionsChangesThePorts() throws Exception {
        threeRegions();
        assertEquals(Arrays.asList("home", "ball", "top"), map.ports.getPortNames());
        select();
        // (15,15) selects the rectangle, so deleting it leaves the ports ball and top.
        click(15, 15, 1);
        press(page.deleteButton);
        assertEquals(Arrays.asList("ball", "top"), map.ports.getPortNames());
    }
}
