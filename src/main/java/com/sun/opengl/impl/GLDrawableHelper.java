package com.sun.opengl.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

/** Keeps a drawable's GLEventListeners and calls them in the order they were added. */
public class GLDrawableHelper {
  private List<GLEventListener> listeners = new ArrayList<GLEventListener>();
  private Set<GLEventListener> initialized = new HashSet<GLEventListener>();

  public void addGLEventListener(GLEventListener listener) {
    listeners.add(listener);
  }

  public void removeGLEventListener(GLEventListener listener) {
    listeners.remove(listener);
    initialized.remove(listener);
  }

  /** Calls init once on each listener, before its first display. */
  public void init(GLAutoDrawable drawable) {
    for (GLEventListener listener : listeners) {
      if (initialized.add(listener)) {
        listener.init(drawable);
      }
    }
  }

  public void display(GLAutoDrawable drawable) {
    for (GLEventListener listener : listeners) {
      listener.display(drawable);
    }
  }
}
