package com.jalsatro.bxtrip.tools;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin without tone marks or spaces, through the platform's ICU
 * transliterator; other characters pass through.
 */
public class PinyinUtils {

    public static String toPinyin(String chinese) {
        Transliterator t = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        return t.transliterate(chinese).replace(" ", "");
    }
}
