/*
 * Loads key-to-text lookups from XML files under strings/ into one static map shared by all
 * callers. load builds a fresh map and reads the default language's file before the requested one,
 * so the requested language's entries replace matching default keys. Each file's parent chain is
 * read before the file itself. has, get and Task.getString all read that map, so load or
 * ensureLoaded must have run first.
 */
package com.velmeria.ww.strings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.velmeria.ww.language.Language;
import com.velmeria.ww.xml.XML;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Strings {
    /**
     * Set only after every file has been read, so a load that throws keeps the previous language
     * here while the map holds a partial new set.
     */
    private static Language currentLanguage;
    private static HashMap<String, String> stringsMap;

    public static final boolean available() {
        return stringsMap != null;
    }

    public static final Language getLanguage() {
        return currentLanguage;
    }

    public static final boolean has(final String key) { return stringsMap.containsKey(key); }
    public static final String get(final String key) {
        return stringsMap.get(key);
    }

    public static final void load(final Language language) throws Exception {
        stringsMap = new HashMap<>();
        loadLanguage(Language.defaultLanguage);
        // Skipping the second read when the request is the default language avoids parsing the
        // same file twice.
        if (language != Language.defaultLanguage) {
            loadLanguage(language);
        }
        currentLanguage = language;
    }

    public static void ensureLoaded() throws Exception {
        // An empty map also triggers a reload, so files that yield no strings are parsed again on
        // every call.
        if (currentLanguage == null || stringsMap == null || stringsMap.size() == 0) {
            load(Language.getDefaultLanguage());
        }
    }

    private static final void loadLanguage(final Language language) throws Exception {
        addFile(language.fileName);
    }

    private static final void addFile(final String fileName) throws Exception {
        FileHandle fileHandle = Gdx.files.internal("strings/" + fileName + ".xml");
        final Document doc = XML.open(fileHandle.read());
        final Element root = doc.getDocumentElement();

        // parent files are loaded first so this file's entries override them
        if (root.hasAttribute("parent")) {
            addFile(XML.aString(root, "parent"));
        }
        final NodeList nl = root.getElementsByTagName("string");
        Node n;
        Element e;
        String key, value;
        int count = nl.getLength();
        for (int i = 0; i < count; i++) {
            n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                e = (Element) n;
                key = XML.aString(e, "name");
                // The first child's value is the text of a plain text body. An entry with no text
                // or empty text is skipped, and a later entry with the same name replaces an
                // earlier one.
                value = e.hasChildNodes() ? e.getFirstChild().getNodeValue() : null;
                if (key != null && value != null && value.length() > 0) {
                    stringsMap.put(key, value);
                }
            }
        }
    }

}
