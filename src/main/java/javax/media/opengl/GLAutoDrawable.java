package javax.media.opengl;

/** A GLDrawable that hands its GL to the GLEventListeners it calls. */
public interface GLAutoDrawable extends GLDrawable {
  public GL getGL();
}
