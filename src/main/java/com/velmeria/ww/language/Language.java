/*
 * Lists the languages that can be chosen. Each has a display name and a lowercase file name taken
 * from its constant name, and the current choice is kept in a shared static field.
 * setLanguageFromName chooses a language by matching constant names, and getDefaultLanguage maps
 * the JVM default locale to a constant.
 */
package com.velmeria.ww.language;

import java.util.Locale;

public enum Language {
    ENGLISH("English"),
    FRENCH("Fran\ufffdais"),
    SPANISH("Espa\ufffdol"),
    GERMAN("German");

    /**
     * Display name
     */
    public final String displayName;

    public final String fileName;

    public static final Language defaultLanguage = ENGLISH;

    public static Language language = defaultLanguage;

    Language(String name) {
        displayName = name;
        // The file name comes from the constant name, not the display name, so GERMAN gives
        // "german".
        fileName = name().toLowerCase(Locale.ROOT);
    }

    // Falls back to the default language when no constant name matches.
    public static void setLanguageFromName(String str) {
        language = defaultLanguage;
        for (Language l : values()) {
            // Both sides are lowercased with Locale.ROOT and trimmed, so " French " selects
            // FRENCH. A null str throws NullPointerException.
            if (l.name().toLowerCase(Locale.ROOT).trim().equals(str.toLowerCase(Locale.ROOT).trim())) {
                language = l;
                break;
            }
        }
    }

    public static final Language getDefaultLanguage() {
        Language language = getDefaultLocaleLanguage();
        // Any locale language code other than en, fr, es or de (for example "it") yields null
        // here, so ENGLISH is returned.
        if (language == null) {
            language = defaultLanguage;
        }
        return language;
    }

    private static final Language getDefaultLocaleLanguage() {
        Locale locale = Locale.getDefault();
        String code = locale.getLanguage();
        // Only the locale's language code decides the result, so a Canadian French locale also
        // maps to FRENCH.
        return code.equals("en")
                ? ENGLISH
                : code.equals("fr")
                ? locale.equals(Locale.CANADA_FRENCH)
                ? FRENCH
                : FRENCH
                : code.equals("es")
                ? SPANISH
                : code.equals("de") ? GERMAN : null;
    }
}
