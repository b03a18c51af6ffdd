/*
 * Converts text to toneless lower-case pinyin through one shared, lazily created instance. Both
 * getInstance and getSelling are synchronized, so only one thread at a time uses the
 * transliterator.
 */
package com.xq.main.utils.ui.sortlist;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into lower-case pinyin without tones or spaces, e.g. "北京" gives
 * "beijing"; other characters pass through. Uses the platform's Han-Latin transliteration.
 */
public class CharacterParser {
    private static CharacterParser sInstance;
    /**
     * The rules run left to right: Han-Latin gives pinyin with tone marks, Latin-ASCII drops the
     * marks and Lower folds the case. getSelling then removes the spaces between syllables.
     */
    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * The transliteration picks a character's most common reading; a place name starting with 长
     * or 厦 reads chang and xia instead.
     */
    public synchronized String getSelling(String chs) {
        String head = "";
        if (chs.startsWith("长")) {
            head = "chang";
        } else if (chs.startsWith("厦")) {
            head = "xia";
        }
        if (!head.isEmpty()) {
            // The first character is dropped only once a head has been chosen, so "长沙" becomes
            // "chang" plus the transliteration of the rest.
            chs = chs.substring(1);
        }
        return head + mTransliterator.transliterate(chs).replace(" ", "");
    }
}
