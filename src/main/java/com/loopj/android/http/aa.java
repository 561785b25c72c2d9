package com.loopj.android.http;

import java.io.File;

/**
 * Holds a file and a string; both fields are public, mutable and may be null.
 */
public class aa {
  public File file;
  public String b;
}
