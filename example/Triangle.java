/*
 * Renders one frame offscreen with Mesa into a 256 by 256 image and saves it as a PNG. The image
 * stores four bytes per pixel in red, green, blue, alpha order and is handed to an OSMesaDrawable.
 * The display call makes the drawable run the anonymous listener, which clears to blue and draws a
 * red triangle. Dispose runs before the write, and the image still holds the drawn frame.
 */
import com.sun.opengl.OSMesaDrawable;
import com.sun.opengl.impl.OSMesa;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

/** Renders a red triangle on blue into an RGBA image and writes it to the PNG file named. */
public class Triangle {
  public static void main(String[] args) throws Exception {
    // Rows are 256 * 4 bytes apart, and band offsets 0 to 3 put red, green, blue and alpha in
    // consecutive bytes, with alpha not premultiplied.
    BufferedImage image = new BufferedImage(
        new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false,
                                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE),
        Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 256, 256, 256 * 4, 4,
                                       new int[] { 0, 1, 2, 3 }, null),
        false, null);
    OSMesaDrawable drawable = new OSMesaDrawable();
    drawable.setImage(image);
    drawable.addGLEventListener(new GLEventListener() {
        public void init(GLAutoDrawable d) {
          // Rows go top-down, as the BufferedImage keeps them
          OSMesa.OSMesaPixelStore(OSMesa.OSMESA_Y_UP, 0);
        }
        public void display(GLAutoDrawable d) {
          GL gl = d.getGL();
          gl.glClearColor(0, 0, 1, 1);
          gl.glClear(GL.GL_COLOR_BUFFER_BIT);
          gl.glColor3f(1, 0, 0);
          gl.glBegin(GL.GL_TRIANGLES);
          // Coordinates are normalized, so x = -0.8 lands at (−0.8 + 1) / 2 × 256 = 25.6 pixels
          // from the left edge.
          gl.glVertex2f(-0.8f, -0.8f);
          gl.glVertex2f(0.8f, -0.8f);
          gl.glVertex2f(0, 0.8f);
          gl.glEnd();
          gl.glFlush();
        }
      });
    drawable.display();
    drawable.dispose();
    // The path is the first argument, so running with none throws here, after rendering.
    ImageIO.write(image, "png", new File(args[0]));
  }
}
