package com.sun.opengl.impl;

import javax.media.opengl.GL;

/** Binds each GL function to Mesa's entry point in the core native library. */
public class GLImpl implements GL {
  protected GLContextImpl context;

  public GLImpl(GLContextImpl context) {
    this.context = context;
  }

  public native void glClearColor(float red, float green, float blue, float alpha);
  public native void glClear(int mask);
  public native void glColor3f(float red, float green, float blue);
  public native void glBegin(int mode);
  public native void glVertex2f(float x, float y);
  public native void glEnd();
  public native void glFlush();
}
