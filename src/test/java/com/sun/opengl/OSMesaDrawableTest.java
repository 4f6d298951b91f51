/*
 * Exercises OSMesaDrawable and the OSMesa binding together. Most tests build an RGBA image backed
 * by a byte array or a direct ByteBuffer, bind it with setImage, call display, and read colours
 * back through getRGB. The Triangle listener counts its init and display calls, so tests can check
 * how often the drawable invokes it. Other tests query OSMesa directly for the current context's
 * size, format, colour buffer and depth buffer, and check what setImage rejects.
 */
package com.sun.opengl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.opengl.impl.OSMesa;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Renders through OSMesaDrawable into Mesa and reads the pixels back from the image. */
public class OSMesaDrawableTest {
  /**
   * ARGB ints as getRGB returns them for opaque red and opaque blue.
   */
  static final int RED = 0xffff0000;
  static final int BLUE = 0xff0000ff;
  /** A triangle around the centre that leaves every corner clear. */
  static final float[] CENTRE = { -0.5f, -0.5f, 0.5f, -0.5f, 0, 0.5f };
  /** A triangle that covers the middle of the upper half only. */
  static final float[] UPPER = { -1, 0, 1, 0, 0, 1 };

  /** Clears to blue and draws a red triangle, counting its calls. */
  static class Triangle implements GLEventListener {
    float[] vertices;
    /**
     * Counts init and display calls together.
     */
    int calls;

    Triangle(float[] vertices) {
      this.vertices = vertices;
    }

    public void init(GLAutoDrawable drawable) {
      calls++;
    }

    public void display(GLAutoDrawable drawable) {
      calls++;
      GL gl = drawable.getGL();
      gl.glClearColor(0, 0, 1, 1);
      gl.glClear(GL.GL_COLOR_BUFFER_BIT);
      gl.glColor3f(1, 0, 0);
      gl.glBegin(GL.GL_TRIANGLES);
      // Vertices are read as x, y pairs, so six floats give three corners.
      for (int i = 0; i < vertices.length; i += 2) {
        gl.glVertex2f(vertices[i], vertices[i + 1]);
      }
      gl.glEnd();
      gl.glFlush();
    }
  }

  /**
   * JUnit Jupiter makes a new instance for each test, so each test starts with a fresh drawable,
   * disposed afterwards.
   */
  OSMesaDrawable drawable = new OSMesaDrawable();
  Triangle triangle;

  @AfterEach
  void dispose() {
    drawable.dispose();
  }

  static BufferedImage rgbaImage(WritableRaster raster) {
    return new BufferedImage(new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                                     true, false, Transparency.TRANSLUCENT,
                                                     DataBuffer.TYPE_BYTE),
                             raster, false, null);
  }

  /**
   * The stride is width * 4 bytes, so a 16 pixel wide image has 64-byte rows.
   */
  static BufferedImage byteImage(int width, int height) {
    return rgbaImage(Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height,
                                                    width * 4, 4, new int[] { 0, 1, 2, 3 }, null));
  }

  /**
   * The buffer's capacity is passed as the data buffer size, so 16 by 16 pixels need 1024 bytes.
   */
  static BufferedImage bufferImage(ByteBuffer data, int width, int height) {
    return rgbaImage(Raster.createInterleavedRaster(new ByteBufferDataBuffer(data, data.capacity()),
                                                    width, height, width * 4, 4,
                                                    new int[] { 0, 1, 2, 3 }, null));
  }

  /**
   * Keeps the added listener in triangle so the test can read its call count afterwards.
   */
  BufferedImage render(BufferedImage image, float[] vertices) {
    drawable.addGLEventListener(triangle = new Triangle(vertices));
    drawable.setImage(image);
    drawable.display();
    return image;
  }

  @Test
  void rendersIntoByteArrayImageAndRebindsToTheNext() {
    // CENTRE spans x from -0.5 to 0.5, which on 16 pixels is columns 4 to 12. So (8, 8) is red and
    // both corners stay blue.
    BufferedImage first = render(byteImage(16, 16), CENTRE);
    assertEquals(RED, first.getRGB(8, 8));
    assertEquals(BLUE, first.getRGB(0, 0));
    assertEquals(BLUE, first.getRGB(15, 15));

    // Mesa keeps the first image's 16 by 16 viewport, so the smaller image shows the triangle's
    // lower left part, which the old buffer's first rows do not hold
    BufferedImage second = byteImage(8, 8);
    drawable.setImage(second);
    drawable.display();
    assertEquals(RED, second.getRGB(6, 6));
    assertEquals(BLUE, second.getRGB(0, 7));
    // One init and two displays
    assertEquals(3, triangle.calls);
  }

  @Test
  void rendersStraightIntoDirectByteBuffer() {
    // The direct buffer holds 16 * 16 * 4 = 1024 bytes, exactly one RGBA frame.
    BufferedImage image = render(bufferImage(ByteBuffer.allocateDirect(16 * 16 * 4), 16, 16),
                                 CENTRE);
    assertEquals(RED, image.getRGB(8, 8));
    assertEquals(BLUE, image.getRGB(0, 15));
    // Band 0 is red and band 3 is alpha, and both are 255 inside the opaque triangle.
    assertEquals(255, image.getRaster().getSample(8, 8, 0));
    assertEquals(255, image.getRaster().getSample(8, 8, 3));
  }

  @Test
  void removedListenerIsNotCalled() {
    // The listener is removed before any display, so it must see neither init nor display, and
    // only CENTRE is drawn.
    Triangle removed = new Triangle(UPPER);
    drawable.addGLEventListener(removed);
    drawable.removeGLEventListener(removed);
    BufferedImage image = render(byteImage(16, 16), CENTRE);
    assertEquals(0, removed.calls);
    assertEquals(RED, image.getRGB(8, 8));
  }

  @Test
  void disposeTwiceIsHarmless() {
    // Both dispose calls must succeed and leave ctx and buffer at zero.
    drawable.setImage(byteImage(8, 8));
    drawable.dispose();
    drawable.dispose();
    assertEquals(0, drawable.ctx);
    assertEquals(0, drawable.buffer);
  }

  @Test
  void osmesaAnswersForTheCurrentContext() {
    drawable.setImage(byteImage(16, 8));
    // The asserts expect setImage to leave the drawable's context current on this thread, and the
    // queries below rely on that.
    assertEquals(drawable.ctx, OSMesa.OSMesaGetCurrentContext());

    int[] values = new int[3];
    // The array form writes at the given offset: index 2 gets the width 16, and indices 0 and 1
    // stay zero.
    OSMesa.OSMesaGetIntegerv(OSMesa.OSMESA_WIDTH, values, 2);
    assertArrayEquals(new int[] { 0, 0, 16 }, values);
    IntBuffer direct = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder()).asIntBuffer();
    direct.position(1);
    // The direct buffer's position 1 is where the height lands, so get(1) reads 8.
    OSMesa.OSMesaGetIntegerv(OSMesa.OSMESA_HEIGHT, direct);
    assertEquals(8, direct.get(1));
    int[] backing = new int[4];
    // The slice starts at backing[2], and its position 1 maps to backing[3]. The byte offset is (2
    // + 1) × 4 = 12, so both the array offset and the position must count.
    IntBuffer heap = IntBuffer.wrap(backing, 2, 2).slice();
    heap.position(1);
    OSMesa.OSMesaGetIntegerv(OSMesa.OSMESA_FORMAT, heap);
    assertArrayEquals(new int[] { 0, 0, 0, OSMesa.OSMESA_RGBA }, backing);

    int[] width = new int[1], height = new int[1], format = new int[1];
    long[] address = new long[1];
    assertTrue(OSMesa.OSMesaGetColorBuffer(drawable.ctx, width, height, format, address));
    assertArrayEquals(new int[] { 16, 8, OSMesa.OSMESA_RGBA },
                      new int[] { width[0], height[0], format[0] });
    // The colour buffer Mesa reports is the address the drawable holds in buffer.
    assertEquals(drawable.buffer, address[0]);

    // Rows go top-down, so the upper half of the scene lands in the image's first rows
    OSMesa.OSMesaPixelStore(OSMesa.OSMESA_Y_UP, 0);
    // UPPER covers the upper half of the scene. With 8 top-down rows, row 2 falls inside it and
    // row 6 below.
    BufferedImage image = render(byteImage(16, 8), UPPER);
    assertEquals(RED, image.getRGB(8, 2));
    assertEquals(BLUE, image.getRGB(8, 6));
  }

  @Test
  void extContextHasDepthBuffer() {
    // Asks for 16 depth bits, which the check below sees as 2 bytes per value.
    long ctx = OSMesa.OSMesaCreateContextExt(OSMesa.OSMESA_RGBA, 16, 0, 0, 0);
    // Gives 4 by 4 pixels at 4 bytes each. The finally block destroys the context before freeing
    // this memory.
    long pixels = OSMesa.malloc(4 * 4 * 4);
    try {
      assertTrue(OSMesa.OSMesaMakeCurrent(ctx, pixels, GL.GL_UNSIGNED_BYTE, 4, 4));
      int[] width = new int[1], height = new int[1], bytesPerValue = new int[1];
      long[] address = new long[1];
      assertTrue(OSMesa.OSMesaGetDepthBuffer(ctx, width, height, bytesPerValue, address));
      assertArrayEquals(new int[] { 4, 4, 2 }, new int[] { width[0], height[0], bytesPerValue[0] });
      assertNotEquals(0, address[0]);
    } finally {
      OSMesa.OSMesaDestroyContext(ctx);
      OSMesa.free(pixels);
    }
  }

  @Test
  void rejectsWhatItCannotRenderInto() {
    // A null image must fail with NullPointerException, an int-packed RGB image with GLException,
    // and a heap ByteBuffer with a message naming it not direct.
    assertThrows(NullPointerException.class, () -> drawable.setImage(null));
    assertThrows(GLException.class,
                 () -> drawable.setImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB)));
    RuntimeException heap = assertThrows(RuntimeException.class,
        () -> drawable.setImage(bufferImage(ByteBuffer.allocate(4 * 4 * 4), 4, 4)));
    assertTrue(heap.getMessage().contains("not a direct buffer"));
    // A two-element array at offset 2 leaves no slot for the width, so the query must throw.
    assertThrows(RuntimeException.class,
                 () -> OSMesa.OSMesaGetIntegerv(OSMesa.OSMESA_WIDTH, new int[2], 2));
  }
}
