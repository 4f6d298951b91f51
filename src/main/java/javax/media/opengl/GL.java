package javax.media.opengl;

/** The OpenGL functions and constants with which a listener draws into the current context. */
public interface GL {
  public static final int GL_TRIANGLES        = 0x0004;
  public static final int GL_UNSIGNED_BYTE    = 0x1401;
  public static final int GL_COLOR_BUFFER_BIT = 0x4000;

  public void glClearColor(float red, float green, float blue, float alpha);
  public void glClear(int mask);
  public void glColor3f(float red, float green, float blue);
  public void glBegin(int mode);
  public void glVertex2f(float x, float y);
  public void glEnd();
  public void glFlush();
}
