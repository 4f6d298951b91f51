package javax.media.opengl;

/** An OpenGL rendering context, current on at most one thread at a time. */
public abstract class GLContext {
  public static final int CONTEXT_CURRENT = 1;

  private static final ThreadLocal<GLContext> currentContext = new ThreadLocal<GLContext>();

  /** Records the given context as current for the calling thread. */
  protected static void setCurrent(GLContext cur) {
    currentContext.set(cur);
  }
}
