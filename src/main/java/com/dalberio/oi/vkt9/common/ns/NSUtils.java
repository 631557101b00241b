package com.dalberio.oi.vkt9.common.ns;

public class NSUtils {

    /**
     * Gives one character per flag: the index symbol if set, "-" otherwise. An empty array gives
     * "".
     */
    public static String getString(boolean[] flags) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                sb.append(getStringIndex(i));
            } else {
                sb.append("-");
            }
        }
        return sb.toString();
    }

    public static String getStringIndex(final int pos) {
        String res = null;
        // Indices 0 to 15 become a single hex digit. Higher indices go on with the letters after
        // "F" (65 + pos - 10), e.g. 16 gives "G" and 23 gives "N".
        if (pos <= 15) {
            res = Integer.toHexString(pos).toUpperCase();
        } else {
            char target = (char) (65 + pos - 10);
            res = String.valueOf(target).toUpperCase();
        }
        return res;
    }
}
