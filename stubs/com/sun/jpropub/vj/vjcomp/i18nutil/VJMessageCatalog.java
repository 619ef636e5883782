package com.sun.jpropub.vj.vjcomp.i18nutil;

import java.util.ResourceBundle;

/**
 * Stand-in for the builder's message catalog. A key such as "VJImageMap.rectText" is looked up in
 * the properties bundle named by its part before the first dot, which the component ships.
 */
public class VJMessageCatalog {

    public static String getMessage(String key) {
        return ResourceBundle.getBundle(key.substring(0, key.indexOf('.'))).getString(key);
    }
}
