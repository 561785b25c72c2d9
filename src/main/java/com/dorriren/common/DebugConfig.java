package com.dorriren.common;

/**
 * Debug switch: DebugLog writes to the log only while DEBUG is true.
 */
public class DebugConfig {
    public static final boolean DEBUG = false;
}
