/*
 * Stand-in for the device's OpenGL ES 2.0, on the test class path only (a device brings its own
 * GPU driver): a Robolectric shadow of android.opengl.GLES20 that hands out object ids and reports
 * every shader compiled and every program linked, other queries answering 0; and the GL10 that a
 * GL thread hands to its renderer, answering the version strings. Nothing is drawn.
 */
package com.app.livewallpaper.paperland.gles;

import android.opengl.GLES20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class DeviceGL {
	private static int lastId;

	/** The GL10 of the GL thread: glGetString answers an OpenGL ES 2.0 device, the rest does nothing. */
	public static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> method.getName().equals("glGetString") ? glGetString((Integer) args[0]) : null);
	}

	@Implementation
	protected static String glGetString(int name) {
		return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
	}

	@Implementation
	protected static synchronized int glCreateShader(int type) {
		return ++lastId;
	}

	@Implementation
	protected static synchronized int glCreateProgram() {
		return ++lastId;
	}

	@Implementation
	protected static synchronized void glGenTextures(int n, int[] textures, int offset) {
		for (int i = 0; i < n; i++) {
			textures[offset + i] = ++lastId;
		}
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
	}
}
