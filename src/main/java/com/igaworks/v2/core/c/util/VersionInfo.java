/*
 * Holds the SDK and data-format version strings as compile-time constants.
 */
package com.igaworks.v2.core.c.util;

public class VersionInfo {
    public static final String SDK_VERSION = "1.0.2.7";
    public static final String DATA_VERSION = "1";
}
