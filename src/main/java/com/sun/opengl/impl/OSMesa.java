/*
 * Declares Java entry points into the native OSMesa library: constants, context creation and
 * destruction, binding a context to a memory buffer, parameter queries, and raw malloc, free and
 * memcpy helpers. Wrappers that take NIO buffers either check for a direct buffer or split direct
 * and array-backed buffers, then call a private native with an explicit byte offset.
 * OSMesaDrawable calls them in this order: create a context, allocate a native buffer or supply a
 * direct ByteBuffer, make the context current on it, copy rendered bytes back after drawing, then
 * free the buffer and destroy the context.
 */
package com.sun.opengl.impl;

import com.sun.gluegen.runtime.BufferFactory;

public class OSMesa {
  /**
   * These are format codes and parameter names handed to the natives below, so their values must
   * match what the native library expects.
   */
  public static final int OSMESA_MAJOR_VERSION =           4;
  public static final int OSMESA_MINOR_VERSION =           1;
  public static final int OSMESA_PATCH_VERSION =           0;
  public static final int OSMESA_COLOR_INDEX   =        6400;
  public static final int OSMESA_RGBA          =        6408;
  public static final int OSMESA_BGRA          =           1;
  public static final int OSMESA_ARGB          =           2;
  public static final int OSMESA_RGB           =        6407;
  public static final int OSMESA_BGR           =           4;
  public static final int OSMESA_RGB_565       =           5;
  public static final int OSMESA_ROW_LENGTH    =          16;
  public static final int OSMESA_Y_UP          =          17;
  public static final int OSMESA_WIDTH         =          32;
  public static final int OSMESA_HEIGHT        =          33;
  public static final int OSMESA_FORMAT        =          34;
  public static final int OSMESA_TYPE          =          35;
  public static final int OSMESA_MAX_WIDTH     =          36;
  public static final int OSMESA_MAX_HEIGHT    =          37;

  /**
   * OSMesaDrawable passes OSMESA_RGBA and a sharelist of 0, and treats a returned handle of 0 as
   * failure.
   */
  public static native long OSMesaCreateContext(int format,
                                                long sharelist);
  
  /**
   * Like OSMesaCreateContext, but the depth, stencil and accumulation bit counts are given
   * explicitly.
   */
  public static native long OSMesaCreateContextExt(int format,
                                                   int depthBits,
                                                   int stencilBits,
                                                   int accumBits,
                                                   long sharelist);
  
  public static native void OSMesaDestroyContext(long ctx);
  
  public static native long OSMesaGetCurrentContext();
  
  /**
   * A direct buffer is passed as the buffer object together with its direct byte offset. A heap
   * buffer is passed as its backing array together with the indirect byte offset that
   * BufferFactory computes, so both kinds reach native code as an object plus a byte offset.
   */
  public static void OSMesaGetIntegerv(int pname,
                                       java.nio.IntBuffer params) {
    if (BufferFactory.isDirect(params)) {
      OSMesaGetIntegerv0(pname,
                         params, BufferFactory.getDirectBufferByteOffset(params));
    } else {
      OSMesaGetIntegerv1(pname,
                         BufferFactory.getArray(params), BufferFactory.getIndirectBufferByteOffset(params));
    }
  }
  private static native void OSMesaGetIntegerv0(int pname,
                                     Object params,
                                     int params_byte_offset);
  
  private static native void OSMesaGetIntegerv1(int pname,
                                     Object params,
                                     int params_byte_offset);
  /**
   * The offset counts ints, so it is scaled by 4 into a byte offset: params_offset 3 becomes byte
   * 12. An offset at or beyond the array length throws before the native call. A null array skips
   * that check and is passed on unchanged.
   */
  public static void OSMesaGetIntegerv(int pname,
                                       int[] params,
                                       int params_offset) {
    if (params != null && params.length <= params_offset) {
      throw new RuntimeException("array offset argument \"" + "value_offset" + "\" (" + params_offset + ") equals or exceeds array length (" + params.length + ")");
    }
    OSMesaGetIntegerv1(pname,
                                params, 4 * params_offset);
  }

  /**
   * A heap buffer is rejected with a RuntimeException before any native call. A direct buffer is
   * passed with its byte offset, which lets rendering start at the buffer's current position
   * rather than at its base address.
   */
  public static boolean OSMesaMakeCurrent(long ctx,
                                          java.nio.Buffer buffer,
                                          int type,
                                          int width,
                                          int height) {
    if (!BufferFactory.isDirect(buffer)) {
        throw new RuntimeException("Argument \"" + "buffer" + "\" was not a direct buffer");
    }
    return OSMesaMakeCurrent0(ctx,
                                   buffer, BufferFactory.getDirectBufferByteOffset(buffer),
                                   type,
                                   width,
                                   height);
  }
  
  private static native boolean OSMesaMakeCurrent0(long ctx,
                                        Object buffer,
                                        int buffer_byte_offset,
                                        int type,
                                        int width,
                                        int height);

  /**
   * Sets one pixel-store parameter of the current context, named by a constant such as
   * OSMESA_ROW_LENGTH or OSMESA_Y_UP.
   */
  public static native void   OSMesaPixelStore(int pname,
                                               int value);

  /**
   * OSMesaDrawable allocates a block the size of an image's byte array with this call and treats
   * an address of 0 as failure. Later it copies the block into the array with memcpy(dest, src,
   * size) and releases it with free.
   */
  public static native long malloc(int size);
  public static native void free(long address);
  public static native void memcpy(byte[] dest, long src, int size);

  /**
   * This overload takes a raw native address, such as one returned by malloc, instead of an NIO
   * buffer.
   */
  public static native boolean OSMesaMakeCurrent(long ctx,
                                                 long data,
                                                 int fmt,
                                                 int width,
                                                 int height);

  /**
   * Results come back through the array arguments, and the boolean result reports whether the
   * query succeeded.
   */
  public static native boolean OSMesaGetColorBuffer(long ctx,
                                                    int[] width,
                                                    int[] height,
                                                    int[] fmt,
                                                    long[] buffer);

  public static native boolean OSMesaGetDepthBuffer(long ctx,
                                                    int[] width,
                                                    int[] height,
                                                    int[] bytesPerValue,
                                                    long[] buffer);


}
