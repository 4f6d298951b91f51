package com.sun.opengl.impl;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

/** Keeps a drawable's GLEventListeners and calls them in the order they were added. */
public class GLDrawableHelper {
  private List<GLEventListener> listeners = new ArrayList<GLEventListener>();

  public void addGLEventListener(GLEventListener listener) {
    listeners.add(listener);
  }

  public void removeGLEventListener(GLEventListener listener) {
    listeners.remove(listener);
  }

  public void init(GLAutoDrawable drawable) {
    for (GLEventListener listener : listeners) {
      listener.init(drawable);
    }
  }

  public void display(GLAutoDrawable drawable) {
    for (GLEventListener listener : listeners) {
      listener.display(drawable);
    }
  }
}
