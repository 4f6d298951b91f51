package javax.media.opengl;

/** A target into which an OpenGL context renders. */
public interface GLDrawable {
}
