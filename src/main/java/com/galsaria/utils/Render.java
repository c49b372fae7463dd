package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.galsaria.groundskeep2.Globals;

public class Render {

	public static SpriteBatch batch;
	public static OrthographicCamera camera;
	public static ShapeRenderer shapeRenderer;
	
	public static int frameCounter=0;
	public static int droppedRate=0;
	/**
	 * Last alpha and RGB on a 0..255 scale from setARGB or setAlpha; sprite and rect drawing read
	 * them.
	 */
	public static int globalAlpha=0;
	public static int globalRed=0;
	public static int globalGreen=0;
	public static int globalBlue=0;
	public static int myFramerate;
	
	public static int lowestFramerate=60;

	/**
	 * When false, bitmaps draw only on even frameCounter values, halving sprite work.
	 */
	public static boolean fps60=true;
	
	public static int effectiveWidth;
	public static int effectiveHeight;
	public static int width;
	public static int height;
	public static int fullScreenWidth;
	public static int fullScreenHeight;
	
	public static int currentVertical=0;
	public static int maxVertical=0;
	public static boolean tiltedCamera=false;
	public static float cameraTilt=-2.4f; 
	
	public static float zoom = 1f;
	
	public static Rect dest = new Rect();
	public static Rect src = new Rect();
	/**
	 * Texture of the open SpriteBatch pass; null means no pass is open.
	 */
	public static Texture globalTexture=null;
	
	public static final void initRender() {
		camera = new OrthographicCamera();
		batch = new SpriteBatch(1200);
		// startBatch sets its own blend function on every begin, replacing this one.
		batch.setBlendFunction(GL20.GL_ONE, -1);
		
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);
		
		frameCounter=0;
		droppedRate=0;
		
		Globals.debug("Render initialised");
	}

	/**
	 * Must run before any ShapeRenderer pass, since a SpriteBatch and a ShapeRenderer cannot both
	 * be between begin and end.
	 */
	public static final void endBatch() {
		if (globalTexture != null) {
			if (batch.isDrawing()) {
				batch.end();
				// the next draw call starts a new batch
				globalTexture=null;
			}
		}
	}
	public static final void startBatch(Texture sprite) {
		batch.begin();
		
		batch.setProjectionMatrix(camera.combined);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		globalTexture=sprite;
	}
	
	/**
	 * Uses the shared src and dest rects, which must be filled first. A texture change ends the
	 * pass and begins a new one, so grouping draws by texture avoids flushes.
	 */
	public static final void drawBitmap(Texture sprite, boolean flipX) {
		if (fps60 || frameCounter%2==0) {
			if (sprite != globalTexture) {
				// close the current batch and open a new one for this texture
				endBatch();

				startBatch(sprite);
			}
			// Only alpha tints the sprite; RGB stays white. globalAlpha 128 gives about 0.5.
			batch.setColor(1, 1, 1, globalAlpha/255f);
			// flipY is always true, so images are flipped vertically.
			batch.draw(sprite, dest.left, dest.top, dest.width, dest.height, src.left, src.top, src.width, src.height, flipX, true);
		}
	}
	public static final void drawBitmap(Texture sprite, Rect srcRect, Rect destRect, boolean flipX) {
		if (fps60 || frameCounter%2==0) {
			if (sprite != globalTexture) {
				// close the current batch and open a new one for this texture
				endBatch();

				startBatch(sprite);
			}
			batch.setColor(1, 1, 1, globalAlpha/255f);
			batch.draw(sprite, destRect.left, destRect.top, destRect.width, destRect.height, srcRect.left, srcRect.top, srcRect.width, srcRect.height, flipX, true);
		}	
	}
	public static final void drawBitmapRotated(Texture sprite, Rect srcRect, Rect destRect, float myRotate, int pivotX, int pivotY, boolean flipX) {
		if (fps60 || frameCounter%2==0) {
			if (sprite != globalTexture) {
				// close the current batch and open a new one for this texture
				endBatch();

				startBatch(sprite);
			}
			batch.setColor(1, 1, 1, globalAlpha/255f);
			
			// The pivot is relative to the destination corner, and rotation is in degrees.
			batch.draw(sprite, destRect.left, destRect.top, pivotX, pivotY, destRect.width, destRect.height, 1f, 1f, myRotate, srcRect.left, srcRect.top, srcRect.width, srcRect.height, flipX, true);
			
		}
	}
	public static final void drawBitmapRotated(Texture sprite, Rect srcRect, Rect destRect, float myRotate, boolean flipX) {
		
		// Pivots on the centre, e.g. a 32x16 rect turns about (16,8).
		drawBitmapRotated(sprite, srcRect, destRect, myRotate, (destRect.width >> 1), (destRect.height >> 1), flipX);
	}

	public static final void drawBitmapScaled(Texture sprite, Rect srcRect, Rect destRect, float myScale, boolean flipX) {
		if (fps60 || frameCounter%2==0) {
			if (sprite != globalTexture) {
				// close the current batch and open a new one for this texture
				endBatch();

				startBatch(sprite);
			}
			batch.setColor(1, 1, 1, globalAlpha/255f);
			
			// Scales about the centre; dest gives the unscaled size.
			batch.draw(sprite, destRect.left, destRect.top, (destRect.width >> 1), (destRect.height >> 1), destRect.width, destRect.height, myScale, myScale, 0, srcRect.left, srcRect.top, srcRect.width, srcRect.height, flipX, true);
			
		}
	}
	
	/**
	 * The scissor area comes from the current camera and batch transform. Each call must be paired
	 * with endClip. Both flush the open pass, so only sprites drawn in between are clipped.
	 */
	public static final void clipRect(int x, int y, int w, int h) {
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(x, y, w, h);
		ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipBounds, scissors);
		batch.flush();
		ScissorStack.pushScissors(scissors);
	}
	
	public static final void endClip() {
		batch.flush();
		ScissorStack.popScissors();
	}

	public static final void setARGB(int a, int r, int g, int b) {
		// we always store the LAST ARGB used by a paint or rect op
		Render.globalAlpha=a;
		Render.globalRed=r;
		Render.globalGreen=g;
		Render.globalBlue=b;
	  
		// we use this colour as our background clear colour also
		Gdx.gl.glClearColor(r/255f, g/255f, b/255f, a/255f);
		shapeRenderer.setColor(r/255f, g/255f, b/255f, a/255f);
	}

	/**
	 * The clear colour becomes white at this alpha, while shapes keep the stored RGB.
	 */
	public static final void setAlpha(int a) {
		// we always store the LAST ARGB used by a paint or rect op
		Render.globalAlpha=a;
		
		// we use this colour as our background clear colour also
		Gdx.gl.glClearColor(1f, 1f, 1f, a/255f);
		shapeRenderer.setColor(Render.globalRed/255f, Render.globalGreen/255f, Render.globalBlue/255f, a/255f);
	}

	/**
	 * a runs 0..1 and is truncated when stored, e.g. 0.5 gives globalAlpha 127.
	 */
	public static final void setAlpha(float a) {
		// we always store the LAST ARGB used by a paint or rect op
		Render.globalAlpha=(int)(a*255f);
		
		// we use this colour as our background clear colour also
		Gdx.gl.glClearColor(1f, 1f, 1f, a);
		shapeRenderer.setColor(Render.globalRed/255f, Render.globalGreen/255f, Render.globalBlue/255f, a);
	}

	
	
	/**
	 * Covers the whole viewport in the given colour without touching the stored colour. Blending
	 * lets alpha below 255 tint what is already drawn.
	 */
	public static final void drawPaint(int a, int r, int g, int b) {
		endBatch();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(r/255f, g/255f, b/255f, a/255f);
		shapeRenderer.rect(0f, 0f, camera.viewportWidth, camera.viewportHeight);
		shapeRenderer.end();
	}
	
	public static final void drawRect(int left, int top, int width, int height) {
		endBatch();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Colour blends by source alpha while alpha channels add, so translucent rects raise
		// destination alpha.
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
		
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeType.Line);
		shapeRenderer.setColor(globalRed/255f, globalGreen/255f, globalBlue/255f, globalAlpha/255f);
		shapeRenderer.rect(left, top, width, height);
		shapeRenderer.end();
	}
	public static final void fillRect(int left, int top, int width, int height) {
		endBatch();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
		
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(Render.globalRed/255f, Render.globalGreen/255f, Render.globalBlue/255f, Render.globalAlpha/255f);
		shapeRenderer.rect(left, top, width, height);
		shapeRenderer.end();
	}	
}
