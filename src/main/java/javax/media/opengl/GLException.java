package javax.media.opengl;

/** Thrown when an OpenGL operation fails or is not supported. */
public class GLException extends RuntimeException {
  public GLException(String message) {
    super(message);
  }

  public GLException(Throwable cause) {
    super(cause);
  }
}
