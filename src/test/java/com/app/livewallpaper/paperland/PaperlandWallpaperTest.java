/*
 * Runs the live wallpaper service and its libGDX renderer on the JVM, with the test thread acting
 * as the GL thread. start() binds the service, creates an engine and its surface, then calls the
 * AndroidGraphics GL callbacks by hand with DeviceGL's GL10. frames() draws with real sleeps so
 * time-based easing and particle lifetimes move forward. withGlThread runs backend calls that wait
 * for a GL thread while a second thread keeps drawing. Private renderer fields are read by
 * reflection, and the statics that tests change are restored before each test.
 */
package com.app.livewallpaper.paperland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.app.livewallpaper.paperland.gles.DeviceGL;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class PaperlandWallpaperTest {
	/**
	 * In this GL10, glGetString answers an OpenGL ES 2.0 version and every other call returns
	 * null.
	 */
	private final GL10 gl = DeviceGL.gl10();
	private PaperlandWallpaper service;
	private WallpaperService.Engine engine;
	private AndroidGraphics graphics;
	private ParallaxBackgroundRenderer renderer;

	/**
	 * Tests switch to landscape, tilt the device and dispose the renderer through statics. Without
	 * this reset, a later test would start with that leftover state.
	 */
	@Before
	public void resetStatics() {
		PaperlandWallpaper.portrait = true;
		PaperlandWallpaper.tiltX = 0;
		PaperlandWallpaper.tiltY = 0;
		ParallaxBackgroundRenderer.disposed = false;
	}

	/** The host binds the service and gives its engine a surface; the GL thread sets GL up and sizes it. */
	private void start(int width, int height) {
		// The accelerometer is added before the service is created so the service finds one when
		// it sets up its sensor.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		service = Robolectric.buildService(PaperlandWallpaper.class).create().get();
		engine = service.onCreateEngine();
		// These run in the order a host calls them: the engine is created, then its surface.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		graphics = (AndroidGraphics) Gdx.graphics;
		// onSurfaceCreated has to come before onSurfaceChanged, which gives the size the scene is
		// laid out for.
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, width, height);
		renderer = (ParallaxBackgroundRenderer) Gdx.app.getApplicationListener();
	}

	/** Frames drawn by the GL thread, each the given milliseconds after the last. */
	private void frames(int count, long apartMillis) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// The sleep comes before each frame so its delta time is about apartMillis. With 0 the
			// frames run back to back.
			Thread.sleep(apartMillis);
			graphics.onDrawFrame(gl);
		}
	}

	/** Runs a call of libGDX's backend that waits for the GL thread, while a GL thread draws frames. */
	private void withGlThread(String graphicsMethod) throws Exception {
		Method method;
		try {
			// getDeclaredMethod looks only at the runtime class, so an inherited method is looked
			// up again on AndroidGraphics.
			method = graphics.getClass().getDeclaredMethod(graphicsMethod);
		} catch (NoSuchMethodException inherited) {
			method = AndroidGraphics.class.getDeclaredMethod(graphicsMethod);
		}
		method.setAccessible(true);
		AtomicBoolean done = new AtomicBoolean();
		// The invoked backend call waits for a frame to be drawn, so without this drawing thread
		// the invoke would block forever.
		Thread glThread = new Thread(() -> {
			while (!done.get()) {
				graphics.onDrawFrame(gl);
				Thread.yield();
			}
		});
		glThread.start();
		try {
			method.invoke(graphics);
		} finally {
			// The finally block stops and joins the drawing thread even when invoke throws, so no
			// thread keeps drawing into the next test.
			done.set(true);
			glThread.join();
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		Field field = ParallaxBackgroundRenderer.class.getDeclaredField(name);
		field.setAccessible(true);
		// The cast is unchecked, so asking for the wrong type fails with ClassCastException where
		// the caller assigns the result.
		return (T) field.get(renderer);
	}

	private String backgroundFile() throws Exception {
		Texture texture = field("bgTexture");
		return ((FileTextureData) texture.getTextureData()).getFileHandle().path();
	}

	private static SensorEvent accelerometer(float x, float y) {
		// The third axis carries gravity, and x and y are the tilt under test.
		return SensorEventBuilder.newBuilder(PaperlandWallpaper.accelerometer, new float[] {x, y, 9.8f}).build();
	}

	@Test
	public void startSetsTheServiceUpAndLibgdxRunsTheRenderer() throws Exception {
		start(480, 800);
		assertSame(RuntimeEnvironment.getApplication(), PaperlandWallpaper.appContext);
		assertEquals("com.app.livewallpaper.paperland", PaperlandWallpaper.packageName);
		assertSame(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), PaperlandWallpaper.preferences);
		assertSame(service.getSystemService(Context.SENSOR_SERVICE), PaperlandWallpaper.sensorManager);
		assertEquals(Sensor.TYPE_ACCELEROMETER, PaperlandWallpaper.accelerometer.getType());
		assertTrue(PaperlandWallpaper.sensorListener != null);
		// create() ran: the ambient effect waits at the centre
		List<ParticleEffect> ambient = field("bg8Particles");
		// 240, 400 is the centre of the 480 x 800 surface.
		assertEquals(240f, ambient.get(0).getEmitters().get(0).getX(), 0.01f);
		assertEquals(400f, ambient.get(0).getEmitters().get(0).getY(), 0.01f);
	}

	@Test
	public void framesDrawTheSceneSizedForPortrait() throws Exception {
		start(480, 800);
		// The spy is installed after start() has set Gdx.gl20. Both Gdx.gl and Gdx.gl20 point at
		// it so calls through either are counted.
		GL20 glSpy = spy(Gdx.gl20);
		Gdx.gl = Gdx.gl20 = glSpy;
		frames(2, 0);

		assertEquals("data/bg1.png", backgroundFile());
		Group group = field("sceneGroup");
		Image bg = field("bgImage");
		Image cloud1 = field("cloud1Image");
		Image cloud4 = field("cloud4Image");
		assertEquals(4, group.getChildren().size);
		assertSame(bg, group.getChildren().get(0));
		assertSame(field("backgroundImage"), group.getChildren().get(1));
		assertTrue(cloud1.getActions().get(0) instanceof RepeatAction);
		assertTrue(cloud4.getActions().get(0) instanceof RepeatAction);
		// fitted to the height, a quarter larger: 800 / 160 = 5 times the 96 x 160 image
		assertEquals(1000f, bg.getHeight(), 0.01f);
		// The width gets the same factor: 96 x 5 x 1.25 = 600.
		assertEquals(600f, bg.getWidth(), 0.01f);

		// One clear per frame, so two frames give exactly two.
		verify(glSpy, times(2)).glClearColor(1, 1, 1, 1);
		verify(glSpy, times(2)).glClear(GL20.GL_COLOR_BUFFER_BIT);
		verify(glSpy, atLeast(8)).glDrawElements(anyInt(), anyInt(), anyInt(), any(Buffer.class));
	}

	@Test
	public void landscapeRebuildsTheSceneFittedToTheWidth() throws Exception {
		start(480, 800);
		frames(1, 0);
		// The current configuration is copied, with only the orientation changed.
		Configuration landscape = new Configuration(service.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		service.onConfigurationChanged(landscape);
		assertFalse(PaperlandWallpaper.portrait);

		graphics.onSurfaceChanged(gl, 800, 480);
		frames(1, 0);
		Image bg = field("bgImage");
		// Fitted to the 800-wide surface: 800 / 96 x 1.25 gives a width of 1000 and a height of
		// 160 x 800 / 96 x 1.25, about 1666.7.
		assertEquals(1000f, bg.getWidth(), 0.01f);
		assertEquals(800f / 96f * 160f * 1.25f, bg.getHeight(), 0.01f);
	}

	@Test
	public void reloadRequestRebuildsWithTheChosenBackground() throws Exception {
		start(480, 800);
		frames(1, 0);
		Texture old = field("bgTexture");
		// commit() writes at once, so the choice is in place before the flag makes the next frame
		// reload.
		PaperlandWallpaper.preferences.edit().putString("bg_img", "2").commit();
		ParallaxBackgroundRenderer.setReloadRequested(true);
		frames(1, 0);
		assertEquals("data/bg2.png", backgroundFile());
		// A handle of 0 shows the old texture was disposed during the rebuild.
		assertEquals(0, old.getTextureObjectHandle());
		assertFalse(ParallaxBackgroundRenderer.reloadRequested);
	}

	@Test
	public void tiltIsClampedRotatedInLandscapeAndEasesTheGroup() throws Exception {
		start(480, 800);
		frames(1, 0);
		// Portrait clamps each axis to plus or minus 5, so x 9.8 gives 5 and y -7 gives -5.
		PaperlandWallpaper.sensorListener.onSensorChanged(accelerometer(9.8f, -7f));
		assertEquals(5f, PaperlandWallpaper.tiltX, 0f);
		assertEquals(-5f, PaperlandWallpaper.tiltY, 0f);

		// the group starts at 0, 0; untilted it would ease to (-60, -100), tilted to (-97.5, -50)
		frames(20, 35);
		Group group = field("sceneGroup");
		assertEquals(-97.5f, group.getX(), 5f);
		assertEquals(-50f, group.getY(), 5f);

		// Setting the static directly skips onConfigurationChanged.
		PaperlandWallpaper.portrait = false;
		// In landscape the axes swap and y is negated: y 9.8 clamps to 5, so tiltX is -5, and x 3
		// becomes tiltY 3.
		PaperlandWallpaper.sensorListener.onSensorChanged(accelerometer(3f, 9.8f));
		assertEquals(-5f, PaperlandWallpaper.tiltX, 0f);
		assertEquals(3f, PaperlandWallpaper.tiltY, 0f);
	}

	@Test
	public void touchAddsABurstThereThatIsDroppedWhenDone() throws Exception {
		start(480, 800);
		frames(1, 0);
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 300f, 0));
		frames(1, 0);
		engine.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100f, 300f, 0));
		List<ParticleEffect> touches = field("touchParticles");
		assertEquals(1, touches.size());
		assertEquals(100f, touches.get(0).getEmitters().get(0).getX(), 0.01f);
		// libGDX counts y from the bottom, so a touch at y 300 on an 800-high surface lands at 800
		// - 300 = 500.
		assertEquals(500f, touches.get(0).getEmitters().get(0).getY(), 0.01f);

		// About a second of frames lets the burst finish. Only the finished touch effect is
		// removed, and the ambient one stays.
		frames(10, 100);
		assertTrue(touches.isEmpty());
		assertEquals(1, ((List<?>) field("bg8Particles")).size());
	}

	@Test
	public void resumeAndPauseRegisterAndRemoveTheAccelerometerListener() throws Exception {
		start(480, 800);
		// This is the shadow of the sensor manager the service stored, the one its listener
		// registers with.
		ShadowSensorManager sensors = shadowOf(PaperlandWallpaper.sensorManager);
		withGlThread("resume");
		assertTrue(sensors.hasListener(PaperlandWallpaper.sensorListener));
		withGlThread("pause");
		assertFalse(sensors.hasListener(PaperlandWallpaper.sensorListener));
		withGlThread("resume");
		assertTrue(sensors.hasListener(PaperlandWallpaper.sensorListener));
	}

	@Test
	public void disposeReleasesTheTexturesAndSetsDisposed() throws Exception {
		start(480, 800);
		frames(1, 0);
		Texture bg = field("bgTexture");
		// destroy goes through withGlThread because the backend waits for the GL thread to run the
		// dispose.
		withGlThread("destroy");
		assertEquals(0, bg.getTextureObjectHandle());
		assertTrue(ParallaxBackgroundRenderer.disposed);
	}
}
