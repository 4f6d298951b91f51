/*
 * Exposes a ByteBuffer as a single-bank byte DataBuffer, so a raster reads and writes its pixels
 * directly in that buffer.
 */
package com.sun.opengl;

import java.awt.image.DataBuffer;
import java.nio.ByteBuffer;

/** A DataBuffer implementation whose storage comes from a ByteBuffer. */
public class ByteBufferDataBuffer extends DataBuffer {
  ByteBuffer data;

  public ByteBufferDataBuffer(ByteBuffer data, int bufferSize) {
    super(DataBuffer.TYPE_BYTE, bufferSize);
    this.data = data;
  }

  public ByteBuffer getData() {
    return data;
  }

  public int getElem(int i) {
    // Masking gives unsigned samples: a stored byte of -1 reads back as 255.
    return data.get(i + offset) & 0xff;
  }

  public int getElem(int bank, int i) {
    return data.get(i + offset) & 0xff;
  }

  public void setElem(int i, int val) {
    // The cast keeps only the low 8 bits.
    data.put(i + offset, (byte) val);
  }

  public void setElem(int bank, int i, int val) {
    data.put(i + offset, (byte) val);
  }
}
