/*
 * Holds shared menu state in static fields that other screens read and advance, and draws a faint
 * version label in the bottom-left corner.
 */
package com.galsaria.groundskeep2.ui;

import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uicore {

	public static int menuSelectedItem=0;
	public static int menuSelectedItem2=0;
	public static int menuSelectedItem3=0;
	public static int menuMaxItems=0;
	public static int menuAlpha=0;
	public static boolean	menuUserPickedIt=false;

	
	public static final void renderLogo(){
		Render.setAlpha(64);
		GUI.renderText("v2.0.1", 0, 8, Render.height-8, 45, 4, 0);
		Render.setAlpha(255);
	}
	

}
