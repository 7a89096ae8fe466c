package com.igaworks.v2.core.common.util;

/**
 * Stand-in: the real decode reveals strings that the code hides from a reader. This one decodes
 * nothing and returns its argument as given.
 */
public class Decoder {
    /**
     * Callers get back exactly what they pass, null included.
     */
    public static String decode(String value) {
        return value;
    }
}
