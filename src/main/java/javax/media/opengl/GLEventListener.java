package javax.media.opengl;

/** Receives the calls with which a GLAutoDrawable has its contents drawn. */
public interface GLEventListener {
  public void init(GLAutoDrawable drawable);
  public void display(GLAutoDrawable drawable);
}
