/*
 * Supplies the GLContext used by OSMesaDrawable: it records itself as the current context and
 * chooses which GL implementation to create. Most other context operations just throw GLException.
 * makeCurrent only calls setCurrent and returns CONTEXT_CURRENT, because the native OSMesa context
 * is bound separately in OSMesaDrawable.setImage. createGL builds a Mesa-specific GL class by
 * reflection on Windows and falls back to the inherited one elsewhere.
 */
package com.sun.opengl.impl;

import com.sun.opengl.OSMesaDrawable;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawable;
import javax.media.opengl.GLException;

/** Implements GLContext via Mesa's OSMesa. */

public class OSMesaGLContext extends GLContextImpl {
  protected OSMesaDrawable drawable;

  public OSMesaGLContext(OSMesaDrawable drawable, GLContext shareWith) {
    super(shareWith, true);
    this.drawable = drawable;
  }

  public GLDrawable getGLDrawable() {
    return drawable;
  }

  public void copy(GLContext source, int mask) throws GLException {
    throw new GLException("Not yet implemented");
  }

  public int makeCurrent() throws GLException {
    // No native call is made here, so the GL calls that follow depend on the OSMesa context that
    // setImage has already made current.
    setCurrent(this);
    return CONTEXT_CURRENT;
  }

  protected int makeCurrentImpl() throws GLException {
    throw new GLException("Not yet implemented");
  }

  protected void releaseImpl() throws GLException {
    throw new GLException("Not yet implemented");
  }

  protected void destroyImpl() throws GLException {
    throw new GLException("Not yet implemented");
  }

  public Object getPlatformGLExtensions() {
    throw new GLException("Not yet implemented");
  }

  protected GL createGL() {
    // On Windows the GL is created via MesaGLImpl
    if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
      try {
        // The class is looked up by name at run time, and any failure to find or construct it is
        // rethrown as a GLException.
        Constructor con =
          Class.forName("com.sun.opengl.impl.MesaGLImpl").getConstructor(
                        new Class[] { GLContextImpl.class });
        return (GL) con.newInstance(new Object[] { this });
      } catch (Exception e) {
        throw new GLException(e);
      }
    }
    return super.createGL();
  }

  public void bindPbufferToTexture() {
    throw new GLException("Not yet implemented");
  }

  public void releasePbufferFromTexture() {
    throw new GLException("Not yet implemented");
  }

  public ByteBuffer glAllocateMemoryNV(int size, float readFrequency, float writeFrequency, float priority) {
    throw new GLException("Not yet implemented");
  }

  /**
   * Function and extension names are used unchanged, with no platform-specific mapping.
   */
  protected String mapToRealGLFunctionName(String glFunctionName) {
    return glFunctionName;
  }

  protected String mapToRealGLExtensionName(String glExtensionName) {
    return glExtensionName;
  }

  /**
   * An empty string means no platform extensions are reported.
   */
  public String getPlatformExtensionsString() {
    return "";
  }

  public boolean isCreated() {
    throw new GLException("Not yet implemented");
  }

  public boolean offscreenImageNeedsVerticalFlip() {
    throw new GLException("Not yet implemented");
  }

  public int getOffscreenContextPixelDataType() {
    throw new GLException("Not yet implemented");
  }
}
