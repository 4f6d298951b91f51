/* The native half of com.sun.opengl.impl.OSMesa: each method calls the OSMesa function of its
   name, or the C library's malloc, free and memcpy. Handles and addresses travel as jlong, and
   0 means none. */

#include <stdint.h>
#include <stdlib.h>
#include <GL/osmesa.h>
#include "com_sun_opengl_impl_OSMesa.h"

#define HANDLE(l) ((OSMesaContext) (intptr_t) (l))

JNIEXPORT jlong JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaCreateContext
  (JNIEnv *env, jclass cls, jint format, jlong sharelist) {
  return (jlong) (intptr_t) OSMesaCreateContext(format, HANDLE(sharelist));
}

JNIEXPORT jlong JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaCreateContextExt
  (JNIEnv *env, jclass cls, jint format, jint depthBits, jint stencilBits, jint accumBits,
   jlong sharelist) {
  return (jlong) (intptr_t) OSMesaCreateContextExt(format, depthBits, stencilBits, accumBits,
                                                   HANDLE(sharelist));
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaDestroyContext
  (JNIEnv *env, jclass cls, jlong ctx) {
  OSMesaDestroyContext(HANDLE(ctx));
}

JNIEXPORT jlong JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaGetCurrentContext
  (JNIEnv *env, jclass cls) {
  return (jlong) (intptr_t) OSMesaGetCurrentContext();
}

/* params is a direct buffer; the values go at the given byte offset into its memory. */
JNIEXPORT void JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaGetIntegerv0
  (JNIEnv *env, jclass cls, jint pname, jobject params, jint byteOffset) {
  char *base = (*env)->GetDirectBufferAddress(env, params);
  OSMesaGetIntegerv(pname, (GLint *) (base + byteOffset));
}

/* params is an int array; the values go at the given byte offset into its elements. */
JNIEXPORT void JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaGetIntegerv1
  (JNIEnv *env, jclass cls, jint pname, jobject params, jint byteOffset) {
  char *base = (*env)->GetPrimitiveArrayCritical(env, params, NULL);
  OSMesaGetIntegerv(pname, (GLint *) (base + byteOffset));
  (*env)->ReleasePrimitiveArrayCritical(env, params, base, 0);
}

JNIEXPORT jboolean JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaMakeCurrent0
  (JNIEnv *env, jclass cls, jlong ctx, jobject buffer, jint byteOffset, jint type,
   jint width, jint height) {
  char *base = (*env)->GetDirectBufferAddress(env, buffer);
  return OSMesaMakeCurrent(HANDLE(ctx), base + byteOffset, type, width, height);
}

JNIEXPORT jboolean JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaMakeCurrent
  (JNIEnv *env, jclass cls, jlong ctx, jlong data, jint type, jint width, jint height) {
  return OSMesaMakeCurrent(HANDLE(ctx), (void *) (intptr_t) data, type, width, height);
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaPixelStore
  (JNIEnv *env, jclass cls, jint pname, jint value) {
  OSMesaPixelStore(pname, value);
}

JNIEXPORT jlong JNICALL Java_com_sun_opengl_impl_OSMesa_malloc
  (JNIEnv *env, jclass cls, jint size) {
  return (jlong) (intptr_t) malloc(size);
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_OSMesa_free
  (JNIEnv *env, jclass cls, jlong address) {
  free((void *) (intptr_t) address);
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_OSMesa_memcpy
  (JNIEnv *env, jclass cls, jbyteArray dest, jlong src, jint size) {
  (*env)->SetByteArrayRegion(env, dest, 0, size, (const jbyte *) (intptr_t) src);
}

/* Stores the three ints and the address that OSMesa answered in element 0 of each array. */
static jboolean storeBuffer(JNIEnv *env, GLboolean ok, jintArray a, jintArray b, jintArray c,
                            GLint va, GLint vb, GLint vc, jlongArray buffer, void *address) {
  jlong addr = (jlong) (intptr_t) address;
  (*env)->SetIntArrayRegion(env, a, 0, 1, &va);
  (*env)->SetIntArrayRegion(env, b, 0, 1, &vb);
  (*env)->SetIntArrayRegion(env, c, 0, 1, &vc);
  (*env)->SetLongArrayRegion(env, buffer, 0, 1, &addr);
  return ok;
}

JNIEXPORT jboolean JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaGetColorBuffer
  (JNIEnv *env, jclass cls, jlong ctx, jintArray width, jintArray height, jintArray fmt,
   jlongArray buffer) {
  GLint w = 0, h = 0, f = 0;
  void *address = NULL;
  GLboolean ok = OSMesaGetColorBuffer(HANDLE(ctx), &w, &h, &f, &address);
  return storeBuffer(env, ok, width, height, fmt, w, h, f, buffer, address);
}

JNIEXPORT jboolean JNICALL Java_com_sun_opengl_impl_OSMesa_OSMesaGetDepthBuffer
  (JNIEnv *env, jclass cls, jlong ctx, jintArray width, jintArray height,
   jintArray bytesPerValue, jlongArray buffer) {
  GLint w = 0, h = 0, b = 0;
  void *address = NULL;
  GLboolean ok = OSMesaGetDepthBuffer(HANDLE(ctx), &w, &h, &b, &address);
  return storeBuffer(env, ok, width, height, bytesPerValue, w, h, b, buffer, address);
}
