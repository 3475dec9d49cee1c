/*
 * Sorts contacts by indicator letter, with "#" after every other letter, then by pinyin within the
 * same letter. A null indicator counts as "#" and a null pinyin as empty, so neither throws.
 */
package cn.daldano.mobileplatform.util;

import cn.daldano.mobileplatform.model.v3.User;

import java.util.Comparator;

/** Orders contacts by index letter ("#" last), then by pinyin. */
public class UserComparator implements Comparator<User> {
    @Override
    public int compare(User a, User b) {
        String ia = a.indicator == null ? "#" : a.indicator;
        String ib = b.indicator == null ? "#" : b.indicator;
        if (!ia.equals(ib)) {
            if (ia.equals("#")) return 1;
            if (ib.equals("#")) return -1;
            return ia.compareTo(ib);
        }
        String pa = a.pinyin == null ? "" : a.pinyin;
        String pb = b.pinyin == null ? "" : b.pinyin;
        return pa.compareTo(pb);
    }
}
