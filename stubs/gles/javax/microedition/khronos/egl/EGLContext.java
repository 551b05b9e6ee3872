/*
 * Stand-in for the device's EGL context and EGL instance, on the test class path only (a device
 * brings its own; the platform's copy builds the native EGLImpl). Its EGL answers success: one
 * display, one config, one current context.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = new DeviceEgl();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();

	private static final class DeviceEgl implements EGL10 {
		private final EGLDisplay display = new EGLDisplay() {
		};
		private final EGLConfig config = new EGLConfig() {
		};
		private final EGLContext context = new EGLContext() {
			@Override
			public GL getGL() {
				return null;
			}
		};

		@Override
		public EGLDisplay eglGetDisplay(Object nativeDisplay) {
			return display;
		}

		@Override
		public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
			if (majorMinor != null) {
				majorMinor[0] = 1;
				majorMinor[1] = 4;
			}
			return true;
		}

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
			if (configs != null && configSize > 0) {
				configs[0] = config;
			}
			numConfig[0] = 1;
			return true;
		}

		@Override
		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
			value[0] = 0;
			return true;
		}

		@Override
		public EGLContext eglGetCurrentContext() {
			return context;
		}

		@Override
		public boolean eglTerminate(EGLDisplay display) {
			return true;
		}
	}
}
