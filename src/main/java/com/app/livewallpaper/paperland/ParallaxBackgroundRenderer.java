/*
 * Draws a libGDX live-wallpaper scene: a layered background and two drifting clouds inside a Group
 * that slides against device tilt, plus particle effects for an ambient emitter and for touches.
 * create builds the SpriteBatch, calls loadLayout for textures and actors, then sets up the two
 * particle templates and their pools. render rebuilds the layout whenever the static
 * reloadRequested flag is set (resize sets it), then steps and draws the Stage and both particle
 * lists. pause and resume detach and reattach the wallpaper's accelerometer listener.
 */
package com.app.livewallpaper.paperland;

import android.hardware.SensorManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

public class ParallaxBackgroundRenderer implements ApplicationListener {
	/**
	 * Static so other classes can request a rebuild through setReloadRequested; render clears it
	 * before reloading, so one request causes one rebuild.
	 */
	static boolean reloadRequested = false;
	/**
	 * Set only at the end of dispose.
	 */
	static boolean disposed = false;
	
	private int bgIndex = 1;
	/**
	 * Defaults only; loadLayout overwrites all three from the real screen and background size
	 * before they are used.
	 */
	private float screenHeight = 800f;
	private float scale = 1f;
	private float screenWidth = 480f;
	
	private Group sceneGroup;
	private Image bgImage;
	private Image backgroundImage;
    private SpriteBatch batch;
    private Texture bgTexture;
	private Texture backgroundTexture;
    private Texture cloud1Texture;
    private Texture cloud4Texture;
    private Image cloud1Image;
    private Image cloud4Image;
    
    /**
     * Pooled effects are built from these templates, so the emitter changes made in create apply
     * to every effect obtained from the pools.
     */
    ParticleEffect bg9Template;
    ParticleEffect bg8Template;
    
    ParticleEffectPool bg8Pool;
    ParticleEffectPool bg9Pool;	
    
    ParticleEffect touchParticle;
    ParticleEffect bg8Particle;
    
    /**
     * Effects currently drawn each frame; completed ones are dropped after drawing.
     */
    ArrayList<ParticleEffect> bg8Particles;
    ArrayList<ParticleEffect> touchParticles;   
    
    /**
     * Receives input and draws the scene; loadLayout makes a new one on every call and installs it
     * as the input processor.
     */
    private Stage stage;
    
    public static void setReloadRequested(boolean value){
    	reloadRequested = value;
    }	
    
	@Override
	public void create() {
		batch = new SpriteBatch();
		
		loadLayout();
		
        // Ratio of screen height to the 1920-unit design height, e.g. 960 / 1920 = 0.5, so the
        // emitter ranges below are halved on such a screen. worldHeight is a field initialiser, so
        // it is already set here.
        float pScale = screenHeight / worldHeight; 
        
		//effects
        bg8Template = new ParticleEffect();
        bg8Template.load(Gdx.files.internal("data/bg8.p"), Gdx.files.internal("data"));
        bg8Template.getEmitters().get(0).getXScale().setLow(pScale * 5f, 15f * pScale);
        bg8Template.getEmitters().get(0).getXScale().setHigh(20f * pScale, pScale * 40f);
        bg8Template.getEmitters().get(0).getVelocity().setHigh(50f * pScale, 200f * pScale);
		// Pool starts with room for 5 effects and keeps at most 10 freed ones.
		bg8Pool = new ParticleEffectPool(bg8Template, 5, 10);
		
 		bg8Particles = new ArrayList<ParticleEffect>();
		// Only this one bg8 effect is ever obtained, placed at the screen centre.
		bg8Particle = bg8Pool.obtain();
		bg8Particle.setPosition(screenWidth/2, screenHeight/2f);
		bg8Particles.add(bg8Particle);
		
		//effects
		bg9Template = new ParticleEffect();
		bg9Template.load(Gdx.files.internal("data/bg9.p"), Gdx.files.internal("data"));
		bg9Template.getEmitters().get(0).getXScale().setHigh(pScale * 5f, pScale * 40f);
		bg9Template.getEmitters().get(0).getVelocity().setHigh(60f * pScale, pScale * 100f);
		bg9Pool = new ParticleEffectPool(bg9Template, 5, 10);
		
		touchParticles = new ArrayList<ParticleEffect>();
	}
	
	public void loadLayout(){
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		
		// The preference picks the file data/bgN.png; it defaults to "1", and a non-numeric value
		// throws NumberFormatException.
		bgIndex = Integer.parseInt(PaperlandWallpaper.preferences.getString("bg_img", "1"));
		
		bgTexture = new Texture(Gdx.files.internal("data/bg" + String.valueOf(bgIndex) + ".png"));
		bgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		backgroundTexture = new Texture(Gdx.files.internal("data/background.png"));
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		this.bgImage = new Image(bgTexture);
		bgImage.setPosition(0, 0);
		
		this.backgroundImage = new Image(backgroundTexture);
		backgroundImage.setPosition(0, 0);
		
		sceneGroup = new Group();
		sceneGroup.setPosition(0f, 0f);
		
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// Portrait fits the height and landscape the width; both images are then sized 25% larger.
		// Example: screen height 1600 and background height 800 give scale 2 and a drawn height of
		// 2000.
		if (PaperlandWallpaper.portrait){
			scale = screenHeight / bgImage.getHeight();
			bgImage.setSize(scale * bgImage.getWidth()*1.25f, screenHeight*1.25f);
			backgroundImage.setSize(screenHeight / backgroundImage.getHeight() * backgroundImage.getWidth()*1.25f, screenHeight*1.25f);
		}else{
			scale = screenWidth / bgImage.getWidth();
			bgImage.setSize(screenWidth*1.25f, scale * bgImage.getHeight()*1.25f);
			backgroundImage.setSize(screenWidth*1.25f, screenWidth / backgroundImage.getWidth() * backgroundImage.getHeight()*1.25f);
		}
		
		stage = new Stage();
        Gdx.input.setInputProcessor(stage);	
		
		sceneGroup.addActor(bgImage);
		sceneGroup.addActor(backgroundImage);
		
		this.cloud1Texture = new Texture(Gdx.files.internal("data/cloud1.png"));
		cloud1Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		this.cloud4Texture = new Texture(Gdx.files.internal("data/cloud4.png"));
		cloud4Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        
        cloud1Image = new Image(cloud1Texture);
        // Clouds start just past the left edge, near the top of the 1920-unit height.
        cloud1Image.setPosition(-cloud1Image.getWidth(), worldHeight-cloud1Image.getHeight()*0.7f);

        cloud4Image = new Image(cloud4Texture);
        cloud4Image.setPosition(-cloud4Image.getWidth()*3f, worldHeight-cloud4Image.getHeight()*0.7f*3f);
        
        // Resizing comes after positioning, so the start positions use the unscaled texture sizes.
        cloud1Image.setSize(cloud1Image.getWidth() * scale, cloud1Image.getHeight() * scale);
        cloud4Image.setSize(cloud4Image.getWidth() * scale, cloud4Image.getHeight() * scale);
        
        RunnableAction cloud1ResetAction = Actions.run(new Runnable(){
			@Override
			public void run() {
				cloud1Image.setPosition(-cloud1Image.getWidth(), worldHeight-cloud1Image.getHeight()*0.7f);
			}});
        
        RunnableAction cloud4ResetAction = Actions.run(new Runnable(){
			@Override
			public void run() {
				cloud4Image.setPosition(-cloud4Image.getWidth()*3f, worldHeight-cloud4Image.getHeight()*0.7f);
			}});
        
        // Each cloud crosses to the right edge of the already resized background (40 s or 50 s),
        // then jumps back to its start; repeat FOREVER loops this.
        SequenceAction cloud1Move = Actions.sequence(
        		Actions.moveTo(bgImage.getWidth(), worldHeight-cloud1Image.getHeight()*0.7f, 40f),
        		cloud1ResetAction
        );
        
        SequenceAction cloud4Move = Actions.sequence(
        		Actions.moveTo(bgImage.getWidth(), worldHeight-cloud4Image.getHeight()*0.7f, 50f),
        		cloud4ResetAction
        );
        
        RepeatAction cloud1Loop = Actions.repeat(
        	RepeatAction.FOREVER,
        	cloud1Move
        );
        
        RepeatAction cloud4Loop = Actions.repeat(
        	RepeatAction.FOREVER,
        	cloud4Move
        );
        
        cloud1Image.addAction(cloud1Loop);
        cloud4Image.addAction(cloud4Loop);
        
		sceneGroup.addActor(cloud1Image);
		sceneGroup.addActor(cloud4Image);
		
		stage.addActor(this.sceneGroup);
	}
	
	ArrayList<Texture> loadedTextures = new ArrayList<Texture>();
	
	float worldHeight = 1920;
	
	
	@Override
	public void dispose() {	
		// Null checks let dispose run even if some textures were never loaded.
		if (bgTexture != null)
			bgTexture.dispose();
		
		if (cloud1Texture != null)
			cloud1Texture.dispose();
		
		if (cloud4Texture != null)
			cloud4Texture.dispose();
		
		if (backgroundTexture != null)
			backgroundTexture.dispose();
		
		sceneGroup.clear();
		bgImage.remove();
		
		stage.dispose();
		
		batch.dispose();

		bg8Template.dispose();
		bg9Template.dispose();		
		
		if (touchParticle != null)
			touchParticle.dispose();
		
		// Clearing the pools frees the effects they still hold.
		bg9Pool.clear();
		
		if (bg8Particle != null)
			bg8Particle.dispose();
		
		bg8Pool.clear();
		
		disposed = true;
	}

	@Override
	public void render() {
		// Old textures and the old Stage are released before loadLayout creates new ones, so each
		// rebuild does not keep the previous set alive.
		if (reloadRequested){
			reloadRequested = false;
			this.sceneGroup.clear();
			this.bgImage.remove();
			
			this.bgTexture.dispose();
			this.backgroundTexture.dispose();
			this.cloud1Texture.dispose();
			this.cloud4Texture.dispose();
			this.stage.dispose();
			
			loadLayout();
		}
		
		this.batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		Gdx.graphics.getDeltaTime();
		
		// Clears to white each frame before the scene is drawn.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Any exception here is caught and ignored, so the frame still goes on to the particles.
		try{
			screenWidth = Gdx.graphics.getWidth();
			screenHeight = Gdx.graphics.getHeight();

			// act advances the cloud loops and the group's eased move, then draw renders. The move
			// target centres the background and subtracts 1.25% of its size per tilt unit: width
			// 1000 on a 480-wide screen gives x = -500 + 240 = -260 at tiltX 0, and -310 at tiltX
			// 4.
			this.stage.act();
			
			this.stage.draw();
			// shift the scene against the device tilt
			this.sceneGroup.addAction(Actions.sequence(Actions.moveTo((-bgImage.getWidth()/2f) + screenWidth/2f - PaperlandWallpaper.tiltX*0.0125f*bgImage.getWidth(), (-bgImage.getHeight()/2f) + screenHeight/2f - PaperlandWallpaper.tiltY*0.0125f*screenHeight,0.5f, Interpolation.sineOut)));
		}catch(Exception ex){}


		try{
			// While the screen is held, a new effect is added every frame at the touch point; y is
			// flipped because input y counts from the top.
			if (Gdx.input.isTouched()){
				touchParticle = bg9Pool.obtain();
				touchParticle.setPosition(Gdx.input.getX(), Gdx.graphics.getHeight()-Gdx.input.getY());
				touchParticles.add(touchParticle);
			}
			
			batch.begin();
			// Passing the frame delta to draw both advances and renders each effect.
			for(int i=0;i<bg8Particles.size();i++)
				bg8Particles.get(i).draw(batch, Gdx.graphics.getDeltaTime());
			
			for(int i=0;i<touchParticles.size();i++)
				touchParticles.get(i).draw(batch, Gdx.graphics.getDeltaTime());

			batch.end();
			
			// Effects that have finished emitting are removed from their lists.
			for(int i=0;i<bg8Particles.size();i++)
				if (bg8Particles.get(i).isComplete()){
					bg8Particles.remove(i);
				}			
			
			for(int i=0;i<touchParticles.size();i++)
				if (touchParticles.get(i).isComplete()){
					touchParticles.remove(i);
				}		
		}catch(Exception ex){}
	}

	@Override	
	public void resize(int width, int height) {
		// Resize only sets the flag; the rebuild with the new size happens in the next render.
		reloadRequested = true;
	}

	@Override
	public void pause() {
		// Stops tilt updates while paused; resume registers the listener again at
		// SENSOR_DELAY_GAME.
		PaperlandWallpaper.sensorManager.unregisterListener(PaperlandWallpaper.sensorListener);
	}

	@Override
	public void resume() {
		PaperlandWallpaper.sensorManager.registerListener(PaperlandWallpaper.sensorListener, PaperlandWallpaper.accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
}
