/*
 * Splits the text on the delimiter, which String.split treats as a regular expression, and parses
 * each trimmed piece as a long.
 */
package com.brabevel.peoplemattinglibrary.Core;

public class PPUtils {

    /**
     * "1,3,256,256" with "," gives {1, 3, 256, 256}.
     */
    public static long[] parseLongsFromString(String text, String delimiter) {
        String[] parts = text.split(delimiter);
        long[] values = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Long.parseLong(parts[i].trim());
        }
        return values;
    }
}
