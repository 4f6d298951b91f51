package com.sun.opengl.impl;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;

/** Holds the GL that a GLContext's subclass creates for it. */
public abstract class GLContextImpl extends GLContext {
  private GL gl;

  /** Contexts here share no objects, so shareWith and dontShareWithJava2D are not kept. */
  public GLContextImpl(GLContext shareWith, boolean dontShareWithJava2D) {
    gl = createGL();
  }

  public GL getGL() {
    return gl;
  }

  /** Creates the GL whose functions draw into this context. */
  protected GL createGL() {
    return new GLImpl(this);
  }
}
