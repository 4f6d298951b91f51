package com.sun.gluegen.runtime;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * A stand-in for the runtime of the binding generator that wrote OSMesa.java, which no registry
 * serves. It holds only the members that binding calls: it tells a direct buffer from a heap one
 * and gives the byte offset at which native code finds the buffer's position.
 */
public class BufferFactory {
  public static boolean isDirect(Buffer buf) {
    return buf.isDirect();
  }

  /** The byte offset of the buffer's position in its native memory. */
  public static int getDirectBufferByteOffset(Buffer buf) {
    return buf.position() * elementSize(buf);
  }

  /** The array behind a heap buffer. */
  public static Object getArray(Buffer buf) {
    return buf.array();
  }

  /** The byte offset of the buffer's position in its array, counting the array offset. */
  public static int getIndirectBufferByteOffset(Buffer buf) {
    return (buf.arrayOffset() + buf.position()) * elementSize(buf);
  }

  private static int elementSize(Buffer buf) {
    if (buf instanceof ByteBuffer) {
      return 1;
    } else if (buf instanceof ShortBuffer || buf instanceof CharBuffer) {
      return 2;
    } else if (buf instanceof LongBuffer || buf instanceof DoubleBuffer) {
      return 8;
    }
    return 4;
  }
}
