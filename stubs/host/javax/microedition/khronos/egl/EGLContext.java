package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * GPU stand-in for host tests: there is no device and no GL driver here, and the device is not
 * rebuilt. This class takes the place of android-all's EGLContext on the test classpath (test
 * classes come first). A Robolectric shadow cannot do it: Robolectric never loads javax.* classes
 * into its sandbox, so they are not instrumented and the real EGLContext's static init fails on
 * EGLImpl's native code. getEGL() gives an EGL10 whose current context's GL10 answers
 * glReadPixels with a plain frame of the asked size in one colour; every other call does nothing.
 * EGL10 is implemented by a class, not a Proxy, because a Proxy initialises EGL10, whose
 * constants also need the native GL library.
 */
public abstract class EGLContext {

	/** Opaque orange, R ff G 80 B 00 A ff, as GL's RGBA bytes read into a little-endian int. */
	public static final int PIXEL = 0xFF << 24 | 0x00 << 16 | 0x80 << 8 | 0xFF;

	public static EGL getEGL() {
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] a) {
						if (m.getName().equals("glReadPixels")) {
							IntBuffer b = (IntBuffer) a[6];
							int n = (Integer) a[2] * (Integer) a[3];
							for (int i = 0; i < n; i++)
								b.put(b.position() + i, PIXEL);
						}
						return null;
					}
				});
		return new Egl(new EGLContext() {
			public GL getGL() {
				return gl;
			}
		});
	}

	public abstract GL getGL();

	static class Egl implements EGL10 {
		private final EGLContext current;

		Egl(EGLContext current) { this.current = current; }

		public EGLContext eglGetCurrentContext() { return current; }

		public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int n, int[] k) { return false; }
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int at, int[] v) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] k) { return false; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int r) { return null; }
		public EGLDisplay eglGetDisplay(Object o) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int at, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int at, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int e, Object b) { return false; }
	}
}
