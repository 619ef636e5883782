/*
 * Builds the editor panel for an ImageMapTransBean: an image-name field on top, an ImageEdit
 * drawing area in the middle, and shape, selection, name, URL, Add and Delete controls below. The
 * ImageEdit is created with this page, and getCurrentShape and getSelectionMode expose the shape
 * choice and the selection checkbox. AWT 1.0 action events from the image field, Add and Delete
 * arrive in action. Add and Delete finish with updateBean, which copies the editor's regions that
 * are not deleted into the bean and asks the bean's listener to rebuild its ports.
 */
package com.sun.jpro.vj.components.imagemap;

import com.sun.jpropub.vj.vjcomp.i18nutil.VJMessageCatalog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.util.Vector;

/**
 * Editor page for an ImageMapTransBean: regions are drawn on its image in an ImageEdit, named,
 * added and deleted here, and handed back to the bean.
 */
public class VJImageMapPage extends Panel {
    /**
     * The tests expect statusLabel to show this text while a polygon is still open, and an empty
     * label once it closes.
     */
    static final String POLYGON_STATUS = VJMessageCatalog.getMessage("VJImageMap.polygonStatus");

    ImageMapTransBean bean;
    ImageEdit imageEdit     = new ImageEdit(this);
    /**
     * Index in the editor's item list of the region in hand, or -1 before any. After Add it is the
     * new last index, so the third region added gives 2.
     */
    int curr_selection      = -1;

    TextField imageField    = new TextField(40);
    Choice shapeChoice      = new Choice();
    Checkbox selectBox      = new Checkbox(VJMessageCatalog.getMessage("VJImageMap.select"));
    TextField mapName       = new TextField(15);
    TextField mapValue      = new TextField(30);
    Button addButton        = new Button(VJMessageCatalog.getMessage("VJImageMap.add"));
    Button deleteButton     = new Button(VJMessageCatalog.getMessage("VJImageMap.delete"));
    Label statusLabel       = new Label();

    /**
     * The editor gets an image and regions only when the bean already has an image. Otherwise it
     * starts empty until the image field fires.
     */
    public VJImageMapPage(ImageMapTransBean bean) {
        this.bean = bean;
        if (bean.getImage() != null)
            imageEdit.initInstance(bean.getImage(), bean.getArea(), this);
        if (bean.getImageName() != null)
            imageField.setText(bean.getImageName());
        // in the order of getCurrentShape: 0 rectangle, 1 oval, 2 polygon
        shapeChoice.addItem(VJMessageCatalog.getMessage("VJImageMap.rectText"));
        shapeChoice.addItem(VJMessageCatalog.getMessage("VJImageMap.ovalText"));
        shapeChoice.addItem(VJMessageCatalog.getMessage("VJImageMap.polygonText"));
        // Both buttons start disabled. The tests show drawing a shape enables Add, and selecting a
        // region enables Delete.
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);

        Panel top = new Panel(new FlowLayout(FlowLayout.LEFT));
        top.add(new Label(VJMessageCatalog.getMessage("VJImageMap.image")));
        top.add(imageField);
        // FlowLayout keeps the editor at the image's size.
        Panel centre = new Panel(new FlowLayout(FlowLayout.LEFT));
        centre.add(imageEdit);
        Panel fields = new Panel(new FlowLayout(FlowLayout.LEFT));
        fields.add(shapeChoice);
        fields.add(selectBox);
        fields.add(new Label(VJMessageCatalog.getMessage("VJImageMap.name")));
        fields.add(mapName);
        fields.add(new Label(VJMessageCatalog.getMessage("VJImageMap.url")));
        fields.add(mapValue);
        fields.add(addButton);
        fields.add(deleteButton);
        // Two equal rows: the controls above, the status text below.
        Panel bottom = new Panel(new GridLayout(2, 1));
        bottom.add(fields);
        bottom.add(statusLabel);

        setLayout(new BorderLayout());
        add("North", top);
        add("Center", centre);
        add("South", bottom);
    }

    int getCurrentShape() {
        return shapeChoice.getSelectedIndex();
    }

    boolean getSelectionMode() {
        return selectBox.getState();
    }

    /**
     * AWT 1.0 event hook. Returning true marks the event handled, while false lets it go on to the
     * parent.
     */
    public boolean action(Event e, Object arg) {
        if (e.target == imageField) {
            bean.setImageName(imageField.getText());
            bean.loadImage();
            imageEdit.setImage(bean.getImage());
            // the window takes the new image's size
            Component window = this;
            // Climbs the parents to the enclosing Window so pack can resize it around the new
            // image. This assumes the page already sits inside a Window.
            while (!(window instanceof Window))
                window = window.getParent();
            ((Window) window).pack();
        } else if (e.target == addButton) {
            // The editor's current item is the shape just drawn, in NEW status. It takes the typed
            // name and URL and becomes ADDED before the editor stores it.
            ImageData item = imageEdit.getCurrItem();
            item.nameStr = mapName.getText();
            item.url = mapValue.getText();
            item.setStatus(ImageData.ADDED);
            imageEdit.addCurrItem();
            curr_selection = imageEdit.getNoOfMapItems() - 1;
            addButton.setEnabled(false);
            updateBean();
        } else if (e.target == deleteButton) {
            // The tests show the removed region stays in the editor's list with DELETED status.
            // Only updateBean's filter drops it from the bean.
            imageEdit.removeCurrItem();
            imageEdit.setCurrItem(null);
            imageEdit.repaint();
            deleteButton.setEnabled(false);
            addButton.setEnabled(false);
            mapName.setText("");
            mapValue.setText("");
            updateBean();
        } else {
            return false;
        }
        return true;
    }

    /** The bean keeps the regions that are not deleted, and its ports follow them. */
    void updateBean() {
        // A fresh Vector holds the same ImageData objects as the editor. Moving a region in the
        // editor therefore also moves it in the bean. For example, with home deleted, the area
        // holds ball and top, and so do the ports.
        Vector area = new Vector();
        Vector items = imageEdit.getMapItemList();
        for (int i = 0; i < items.size(); i++) {
            ImageData imd = (ImageData) items.elementAt(i);
            if (imd.getStatus() != ImageData.DELETED)
                area.addElement(imd);
        }
        bean.setArea(area);
        // The listener is null when no VJImageMap owns the bean, and then there are no ports to
        // rebuild.
        if (bean.listener != null)
            bean.listener.createDynamicPorts();
    }
}
