package com.sun.opengl;

import com.sun.opengl.impl.GLDrawableHelper;
import com.sun.opengl.impl.NativeLibLoader;
import com.sun.opengl.impl.OSMesa;
import com.sun.opengl.impl.OSMesaGLContext;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.ByteBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;

/** Supports creation of an offscreen OpenGL context via the Mesa
    OSMesa library, which must be on the system's library search path
    when instantiating this class.

    <P> The GL context renders either directly into the ByteBuffer
    backing the provided BufferedImage, or into a native-code buffer
    that is then copied into the byte array of the BufferedImage. */

public class OSMesaDrawable implements GLAutoDrawable {
  protected GLDrawableHelper    drawableHelper = new GLDrawableHelper();
  protected GL                  gl;
  protected BufferedImage       image;
  protected long                buffer = 0;
  protected OSMesaGLContext     context;
  protected long                ctx = 0;

  static {
    // Load the OSMesa library using normal mechanisms
    java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {
        public Object run() {
          // josmesa is loaded on every platform. Any os.name containing "win" in lower case counts
          // as Windows and skips loading the core GL libraries.
          System.loadLibrary("josmesa");
          // On non-Win32 platforms we need to load the GL/GLU libraries
          if (System.getProperty("os.name").toLowerCase().indexOf("win") < 0) {
            NativeLibLoader.loadCore();
          }
          return null;
        }
      });
  }

  /** Creates the OSMesaDrawable together with its privately-held
      GLContext and an RGBA OSMesa context. */
  public OSMesaDrawable() {
    // The Java-side context is built first so that setGL can take its GL. If native creation then
    // returns 0, the constructor throws and the drawable cannot be used.
    context = new OSMesaGLContext(this, null);
    // Initialize GL delegate object for this drawable
    setGL(context.getGL());
    // Create a new context
    ctx = OSMesa.OSMesaCreateContext(OSMesa.OSMESA_RGBA, 0);
    if (ctx == 0) {
      throw new GLException("Error creating device context for offscreen OpenGL context");
    }
  }

  /** Sets the image into which rendering will take place when display()
      is called. */
  public void setImage(BufferedImage image) {
    if (image == null) {
      throw new NullPointerException("image must not be null");
    }

    // This tracks object identity, not dimensions. Any different image object rebinds the context,
    // even at the same size. Passing the current image again does nothing.
    boolean imageChanged = (image != this.image);
    
    // Go with the new BufferedImage; we will access its DataBuffer directly
    this.image = image;

    // See whether we need to call free(); i.e., see whether we were
    // using our own system-level buffer to receive the Java-level
    // byte[]'s resource
    if (imageChanged) {
      // The previous native buffer is freed before rebinding, so at most one malloc'd buffer is
      // alive at a time.
      if (buffer != 0) {
        OSMesa.free(buffer);
        buffer = 0;
      }

      java.awt.image.DataBuffer dataBuffer = image.getRaster().getDataBuffer();
      if (dataBuffer instanceof ByteBufferDataBuffer) {
        ByteBuffer data = ((ByteBufferDataBuffer) dataBuffer).getData();
        // Rendering goes straight into the ByteBuffer and buffer stays 0. OSMesa.OSMesaMakeCurrent
        // rejects a ByteBuffer that is not direct with a RuntimeException.
        if (!OSMesa.OSMesaMakeCurrent(ctx, data, GL.GL_UNSIGNED_BYTE,
                                      image.getWidth(), image.getHeight())) {
          throw new GLException("Error making context current");
        }
      } else if (dataBuffer instanceof DataBufferByte) {
        // Need to create our own buffer which is hooked up to the DataBufferByte's resources
        buffer = OSMesa.malloc(((DataBufferByte) dataBuffer).getData().length);
        if (buffer == 0) {
          throw new GLException("Error creating buffer");
        }
        
        if (!OSMesa.OSMesaMakeCurrent(ctx, buffer, GL.GL_UNSIGNED_BYTE,
                                      image.getWidth(), image.getHeight())) {
          throw new GLException("Error making context current");
        }
      } else {
        // When this throws, this.image already refers to the new image and buffer is 0.
        throw new GLException("Unsupported DataBuffer type " + dataBuffer);
      }
    }
  }

  /** Destroys the OpenGL context. */
  public void dispose() {
    // Handles are zeroed after release, so a second dispose call frees nothing twice.
    if (ctx != 0) {
      OSMesa.OSMesaDestroyContext(ctx);
      ctx = 0;
    }

    if (buffer != 0) {
      OSMesa.free(buffer);
      buffer = 0;
    }
  }

  /** Instructs OpenGL to render into the image by calling the registered
      listeners. If the image is backed by a DataBufferByte, the native
      buffer is afterwards copied into its byte array. */
  public void display() {
    // setImage must have been called first. With no image, this line throws NullPointerException.
    java.awt.image.DataBuffer dataBuffer = image.getRaster().getDataBuffer();

    // This only marks the Java context as current. The native OSMesa binding was made in setImage.
    context.makeCurrent();
    // Call the callbacks
    drawableHelper.init(this);
    drawableHelper.display(this);

    // Copy the native buffer into the image's byte array
    if (dataBuffer instanceof DataBufferByte) {
      byte[] data = ((DataBufferByte) dataBuffer).getData();
      OSMesa.memcpy(data, buffer, data.length);
    }
  }

  //----------------------------------------------------------------------
  // GLDrawable implementation
  //

  public GLContext createContext(GLContext shareWith) {
    // The GLDrawable members not needed for offscreen rendering throw GLException.
    throw new GLException("Not yet implemented");
  }

  public void setRealized(boolean realized) {
    throw new GLException("Not yet implemented");
  }

  public void setSize(int width, int height) {
    throw new GLException("Not yet implemented");
  }

  public int getWidth() {
    throw new GLException("Not yet implemented");
  }

  public int getHeight() {
    throw new GLException("Not yet implemented");
  }

  public void swapBuffers() throws GLException {
    throw new GLException("Not yet implemented");
  }

  public GLCapabilities getChosenGLCapabilities() {
    throw new GLException("Not yet implemented");
  }

  public GLContext getContext() {
    throw new GLException("Not yet implemented");
  }

  //----------------------------------------------------------------------
  // GLAutoDrawable implementation
  //

  public void addGLEventListener(GLEventListener listener) {
    drawableHelper.addGLEventListener(listener);
  }

  public void removeGLEventListener(GLEventListener listener) {
    drawableHelper.removeGLEventListener(listener);
  }

  public void repaint() {
    throw new GLException("Not yet implemented");
  }

  public void setAutoSwapBufferMode(boolean onOrOff) {
    throw new GLException("Not yet implemented");
  }

  public boolean getAutoSwapBufferMode() {
    throw new GLException("Not yet implemented");
  }

  public GL getGL() {
    return gl;
  }

  public void setGL(GL gl) {
    this.gl = gl;
  }

  // Stub out all other GLAutoDrawable methods
  public void addComponentListener(java.awt.event.ComponentListener listener) {}
  public void removeComponentListener(java.awt.event.ComponentListener listener) {}
  public void addFocusListener(java.awt.event.FocusListener listener) {}
  public void removeFocusListener(java.awt.event.FocusListener listener) {}
  public void addHierarchyBoundsListener(java.awt.event.HierarchyBoundsListener listener) {}
  public void removeHierarchyBoundsListener(java.awt.event.HierarchyBoundsListener listener) {}
  public void addHierarchyListener(java.awt.event.HierarchyListener listener) {}
  public void removeHierarchyListener(java.awt.event.HierarchyListener listener) {}
  public void addInputMethodListener(java.awt.event.InputMethodListener listener) {}
  public void removeInputMethodListener(java.awt.event.InputMethodListener listener) {}
  public void addKeyListener(java.awt.event.KeyListener listener) {}
  public void removeKeyListener(java.awt.event.KeyListener listener) {}
  public void addMouseListener(java.awt.event.MouseListener listener) {}
  public void removeMouseListener(java.awt.event.MouseListener listener) {}
  public void addMouseMotionListener(java.awt.event.MouseMotionListener listener) {}
  public void removeMouseMotionListener(java.awt.event.MouseMotionListener listener) {}
  public void addMouseWheelListener(java.awt.event.MouseWheelListener listener) {}
  public void removeMouseWheelListener(java.awt.event.MouseWheelListener listener) {}
  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {}
  public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {}
  public void addPropertyChangeListener(java.lang.String propertyName, java.beans.PropertyChangeListener listener) {}
  public void removePropertyChangeListener(java.lang.String propertyName, java.beans.PropertyChangeListener listener) {}
}
