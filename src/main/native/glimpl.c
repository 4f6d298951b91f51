/* The native half of com.sun.opengl.impl.GLImpl: each method calls Mesa's GL function of its
   name, which draws into the OSMesa context current on the calling thread. */

#include <GL/gl.h>
#include "com_sun_opengl_impl_GLImpl.h"

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_GLImpl_glClearColor
  (JNIEnv *env, jobject gl, jfloat red, jfloat green, jfloat blue, jfloat alpha) {
  glClearColor(red, green, blue, alpha);
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_GLImpl_glClear
  (JNIEnv *env, jobject gl, jint mask) {
  glClear(mask);
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_GLImpl_glColor3f
  (JNIEnv *env, jobject gl, jfloat red, jfloat green, jfloat blue) {
  glColor3f(red, green, blue);
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_GLImpl_glBegin
  (JNIEnv *env, jobject gl, jint mode) {
  glBegin(mode);
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_GLImpl_glVertex2f
  (JNIEnv *env, jobject gl, jfloat x, jfloat y) {
  glVertex2f(x, y);
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_GLImpl_glEnd
  (JNIEnv *env, jobject gl) {
  glEnd();
}

JNIEXPORT void JNICALL Java_com_sun_opengl_impl_GLImpl_glFlush
  (JNIEnv *env, jobject gl) {
  glFlush();
}
