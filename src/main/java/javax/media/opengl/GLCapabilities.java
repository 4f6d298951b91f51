package javax.media.opengl;

/** Describes the capabilities of a GLDrawable's pixel format. */
public class GLCapabilities {
}
