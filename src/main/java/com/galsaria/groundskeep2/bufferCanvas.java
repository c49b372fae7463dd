/*
 * Thin wrappers over Render's draw calls that always pass false as the final flag and ignore the
 * trailing Object parameter. The first overload draws a whole texture at its own size at x,y by
 * filling Render's shared src and dest rectangles. The short rotated overload pivots about the
 * centre of the source rectangle, computed as half its width and height.
 */
package com.galsaria.groundskeep2;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

public class bufferCanvas {

	public static final void drawBitmap(Texture mySprite, int x, int y, Object deprecated){
		Render.dest.set(x,y,mySprite.getWidth()+x,mySprite.getHeight()+y);
		Render.src.set(0,0,mySprite.getWidth(), mySprite.getHeight());
		Render.drawBitmap(mySprite,false);
	}

	public static final void drawBitmap(Texture mySprite, Rect src, Rect dest, Object deprecated){
		Render.drawBitmap(mySprite, src, dest, false);
	}
	
	
	public static final void drawBitmapRotated(Texture mySprite, Rect src, Rect dest, int rotation){
		int midx=src.width>>1;
		int midy=src.height>>1;
		Render.drawBitmapRotated(mySprite, src, dest, rotation, midx, midy, false);

	}
	
	public static final void drawBitmapRotated(Texture mySprite, Rect src, Rect dest, int rotation, int pivotX, int pivotY){
		Render.drawBitmapRotated(mySprite, src, dest, rotation, pivotX, pivotY, false);

	}
	

	
}
