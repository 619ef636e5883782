package com.sun.jpropub.vj.vjcomp;

import com.sun.jpro.vj.components.imagemap.ImageMapTransBean;
import com.sun.jpro.vj.components.imagemap.VJImageMap;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the builder's part: loads the component's data from the file named by the
 * argument, opens its editor page and its running bean, and saves the data back when both windows
 * are closed.
 */
public class VJStart {
    static int openWindows = 2;

    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args[0]);
        VJImageMap map = new VJImageMap();
        ImageMapTransBean bean = map.getBean();
        // The data is one char per byte, as getImageData makes it.
        if (Files.exists(file))
            bean.setImageData(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
        show("Image map editor", map.getEditorPage(), bean, file);
        show("Image map", bean, bean, file);
    }

    static void show(String title, Component content, ImageMapTransBean bean, Path file) {
        Frame frame = new Frame(title);
        // A listener, since a Choice on the page can stop 1.0 events reaching the window.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                frame.dispose();
                if (--openWindows > 0) return;
                String data = bean.getImageData();
                if (data != null) {
                    try {
                        Files.write(file, data.getBytes(StandardCharsets.ISO_8859_1));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        frame.add("Center", content);
        frame.pack();
        frame.setVisible(true);
    }
}
