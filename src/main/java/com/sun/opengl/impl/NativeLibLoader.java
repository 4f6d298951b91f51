package com.sun.opengl.impl;

/** Loads the native libraries that hold the GL bindings. */
public class NativeLibLoader {
  /** Loads the core library, glimpl, which binds GLImpl's functions to Mesa. */
  public static void loadCore() {
    System.loadLibrary("glimpl");
  }
}
