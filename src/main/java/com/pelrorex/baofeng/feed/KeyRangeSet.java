/*
 * Keeps a sorted set of numeric item keys, each of which travels as URL-safe Base64 of its decimal
 * text, so that range fetches can ask for the newest stretch not yet loaded. addKey, removeKey,
 * getRequestRange and insertKeys run under one shared lock: the first two record or forget single
 * keys, getRequestRange reports the newest gap, and insertKeys fills part of a fetched range with
 * placeholder keys. getEncodedKey gives the smallest key.
 */
package com.pelrorex.baofeng.feed;

import android.text.TextUtils;
import android.util.Base64;

import com.lorririx.durian.common.utils.LogUtils;

import java.util.Iterator;
import java.util.TreeSet;

public final class KeyRangeSet {
    private TreeSet<Long> keys = new TreeSet<Long>();

    /**
     * Returns false only for a decoded key that is already present; an empty or undecodable key is
     * skipped and still reports true.
     */
    public final boolean addKey(String encodedKey) {
        boolean res = true;
        if (!TextUtils.isEmpty(encodedKey)) {
            synchronized ("KeySet_lock") {
                try {
                    byte[] bytes = Base64.decode(encodedKey, android.util.Base64.URL_SAFE);
                    long key = Long.valueOf(new String(bytes));
                    res = keys.add(key);
                } catch (Exception ex) {
                }
            }
        }
        return res;
    }

    public final void removeKey(String encodedKey) {
        if (!TextUtils.isEmpty(encodedKey)) {
            synchronized ("KeySet_lock") {
                try {
                    byte[] bytes = Base64.decode(encodedKey, android.util.Base64.URL_SAFE);
                    long key = Long.valueOf(new String(bytes));
                    keys.remove(key);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Walks the keys from highest down and stops at the first drop of 5 or more between
     * neighbours, where start is the key above the gap and end the key below it; for example,
     * {100, 99, 98, 90} gives start 98 and end 90. A drop is checked only below a positive key.
     * Without a gap, start is the lowest key and end is empty, and an empty set gives two empty
     * strings.
     */
    public final void getRequestRange(String[] starAndEnd) {
        long end = -1L;
        long start = -1L;

        synchronized ("KeySet_lock") {
            Iterator<Long> iterator = keys.descendingIterator();
            long last = -1L;
            while (iterator.hasNext()) {
                long key = iterator.next();
                if (last > 0 && last - key >= 5) {
                    end = key;
                    break;
                }
                last = key;
            }
            start = last;
            if (start == -1) {
                starAndEnd[0] = "";
            } else {
                starAndEnd[0] = Base64.encodeToString(String.valueOf(start).getBytes(),
                        android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            }
            if (end == -1) {
                starAndEnd[1] = "";
            } else {
                starAndEnd[1] = Base64.encodeToString(String.valueOf(end).getBytes(),
                        android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            }
            LogUtils.debug("dev", " --- 尝试请求区间段  ： [ " + end + " - " + start + " ]");
        }
    }

    /**
     * Both ends must be present and numeric. At most two keys are added, stepping down by 4 from
     * start-1 while above end: start 100 and end 90 add 99 and 95, while start 100 and end 97 add
     * only 99.
     */
    public final void insertKeys(String[] keyRange) {
        synchronized ("KeySet_lock") {
            String startKey = keyRange[0];
            String endKey = keyRange[1];
            if (!(TextUtils.isEmpty(startKey) || TextUtils.isEmpty(endKey))) {
                long start = decodeKey(startKey);
                long end = decodeKey(endKey);

                if (start == -1 || end == -1) {
                    return;
                }
                int lim = 0;
                long cur;
                for (cur = start - 1; cur > end; ) {
                    LogUtils.debug("dev", " --- 插入数据 : " + cur);
                    keys.add(cur);
                    cur -= 4;
                    ++lim;
                    if (lim > 1)
                        break;
                }
            }
        }
    }

    /**
     * Text that is not a number gives -1, which insertKeys treats as no range.
     */
    private static long decodeKey(String encodedKey) {
        byte[] bytes = Base64.decode(encodedKey, android.util.Base64.URL_SAFE);
        long decodedKey = -1L;
        try {
            decodedKey = Long.valueOf(new String(bytes));
        } catch (NumberFormatException e) {
        }
        return decodedKey;
    }

    /**
     * The smallest key, or empty for an empty set.
     */
    public final String getEncodedKey() {
        final String defaultValue = "";
        return keys.size() == 0 ? defaultValue :
                Base64.encodeToString(String.valueOf(keys.first()).getBytes(), android.util.Base64.URL_SAFE);
    }
}
