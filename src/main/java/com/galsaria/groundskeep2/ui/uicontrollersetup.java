/*
 * Runs the keyboard and gamepad remapping screens, one call per tick. Each tick fades the menu in
 * and draws the bindings in two columns with a reset entry last. It moves GUI.menuSelectedItem by
 * cursor hover or by directional input. Confirming a binding row switches myCanvas.GameState to a
 * waiting state. On later ticks the same method sees that state, draws a prompt and stores the
 * next accepted key or button into GameInput's live table and the active player's settings, then
 * returns to the list state.
 */
package com.galsaria.groundskeep2.ui;

import com.badlogic.gdx.Input;
import com.galsaria.controller.GameInput;
import com.galsaria.groundskeep2.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uicontrollersetup {


	// game states: 70 = keyboard setup, 74 = keyboard remap, 71 = gamepad setup, 73 = gamepad remap, 57 = previous menu
	public static final void tickControllerSetup(int worldTicks){
		// Alpha rises by 16 per tick and is capped at 255, so starting from 0 the menu is fully
		// opaque after 16 ticks.
		uicore.menuAlpha=Math.min(255, uicore.menuAlpha+16);
		Render.setAlpha(255);
		GUI.menuSelectedItem2=0;
		Render.setAlpha(uicore.menuAlpha);
		int tx=64;
		int ty=15+1;
		// The title and the list slide in by (255-alpha)>>3 pixels: 31 px at alpha 0 and 0 px at
		// alpha 255.
		GUI.renderText("Keyboard setup", 0, 56+((255-uicore.menuAlpha)>>3), 5+1, 800>>2, 0, 0);
		tx-=((255-uicore.menuAlpha)>>3);
		
		// menuSelectedItem2 counts rows as they are drawn, so each row's index can be compared
		// with menuSelectedItem.
		for (int i=0; i < GameInput.boundKeys; i++){
			GUI.renderMenuOptionInputSetup(tx, ty, i, -1);
			// Each row's hit box is 75x10 px from its top-left corner, and hovering over it
			// selects that row.
			if (GameInput.cursorX >=tx && GameInput.cursorX <=(tx+75) && GameInput.cursorY>=ty && GameInput.cursorY<=(ty+10)) {
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
			} else {
				// Moving the mouse off the selected row clears the selection only in the list
				// state, so the row being remapped stays selected while the screen waits.
				if (GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2) if (myCanvas.GameState==myCanvas.INCONTROLLERSETUPPC) GUI.menuSelectedItem=-1;
		    }

			// A confirm comes from gamepad A, the keyboard action key or the left mouse button,
			// each counted only while unlocked, so a held input fires once.
			if (myCanvas.GameState==myCanvas.INCONTROLLERSETUPPC && GUI.menuSelectedItem==GUI.menuSelectedItem2 && ((
					(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA])
					||
					(GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])
					||
					(GameInput.mbLeft && !GameInput.mbLeftLocked)))){
				// The keyboard is checked first, so when several inputs are down only the action
				// key is locked.
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				} else if (GameInput.mbLeft) {
					GameInput.mbLeftLocked=true;
				} else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				// The waiting branch reads lastKeyCode only while this flag is false, so the press
				// that opened it is not taken as the new binding.
				GameInput.lastKeyLocked=true;
				myCanvas.GameState=myCanvas.INCONTROLLERSETUPPCSET;
				// Returning skips the reset row for this tick; the next tick takes the waiting
				// branch.
				return;
			}
			GUI.menuSelectedItem2++;
			ty+=12;
			// After row boundKeys>>1 a second column starts 96 px to the right; with boundKeys 11,
			// rows 0–5 sit left and rows 6–10 sit right.
			if (i==GameInput.boundKeys>>1){
				tx+=96;
				ty=15+1;
			}
		}
		// reset option @ END (after keys.)
		GUI.renderMenuOptionInputSetup(tx, ty, -1, -1);
		if (myCanvas.GameState==myCanvas.INCONTROLLERSETUPPC){
			if (GameInput.cursorX >=tx && GameInput.cursorX <=(tx+75) && GameInput.cursorY>=ty && GameInput.cursorY<=(ty+10)) {
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
			} else {
				if (GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2) GUI.menuSelectedItem=-1;
		    }

			if (GUI.menuSelectedItem==GUI.menuSelectedItem2 && ((
					(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA])
					||
					(GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])
					||
					(GameInput.mbLeft && !GameInput.mbLeftLocked)))){
				
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				} else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				// Copies entries 0 to 10 of keyboardConfigDefaults into both the live table and
				// the player's settings.
				for (int i=0; i<=10; i++){
				    myCanvas.activePlayer.keyboardSettings[i]=GameInput.keyboardConfig[i]=GameInput.keyboardConfigDefaults[i];
				}
			} else {
				GUI.menuSelectedItem2++;
				
				// menuSelectedItem2 now includes the reset row, so up and down keep the selection
				// within 0 to menuSelectedItem2-1.
				if (GUI.menuSelectedItem>0 && GameInput.anyUpPressed(true,true)) {
					GUI.menuSelectedItem--;
				}
				
				if (GUI.menuSelectedItem<(GUI.menuSelectedItem2-1) && GameInput.anyDownPressed(true,true)) {
					GUI.menuSelectedItem++;
				}
					
				// Left and right jump by the size of the left column; with boundKeys 11 the step
				// is 6, so row 2 and row 8 swap, and the reset row (11) goes left to row 5.
				if (GUI.menuSelectedItem>(GameInput.boundKeys>>1) && GameInput.anyLeftPressed(true,true)){
					GUI.menuSelectedItem-=(GameInput.boundKeys>>1)+1;
				}
						
				if (GUI.menuSelectedItem<(GameInput.boundKeys>>1) && GameInput.anyRightPressed(true,true)){
					GUI.menuSelectedItem+=(GameInput.boundKeys>>1)+1;
				}

				// back to previous menu
				if (GameInput.backPressed && !GameInput.backLocked) {
					GameInput.backLocked=true;
					GUI.setDefaultSelected(0);
					myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);
    				myCanvas.GameState=myCanvas.INOPTIONS;
				}

				// The listener's onSelected returns to options without calling saveSettings.
				GUI.renderNavigateInstructions(true, true, true, "select", "back",
 						new GUIListener(){

 							@Override
 							public void onSelected() {
 								GUI.setDefaultSelected(0);
 								myCanvas.GameState=myCanvas.INOPTIONS;
 							}
 						});
				
			}
		} else {
			// show notice to press key
			tx=((Render.width>>1))-79;
			// Draws a 158x48 panel from the gui image, centred horizontally, behind the prompt.
			int textY=64;
			Render.dest.set(tx, textY, tx+158, 112);
			Render.src.set(0, 171, 158, 219);
			Render.drawBitmap(GUI.guiImage, false);
			textY +=18;
			// The prompt names the binding at the selected row's index.
			GUI.renderText("press key for:"+GameInput.keyboardConfigNames[GUI.menuSelectedItem], 0, GUI.textCenter, textY, 154, 3, 0);
			
			// A lastKeyCode of -1 means no key has arrived yet.
			if (!GameInput.lastKeyLocked && GameInput.lastKeyCode!=-1){
				// filter out modifier and a few special keys
				if (GameInput.lastKeyCode==Input.Keys.RIGHT_BRACKET || GameInput.lastKeyCode==Input.Keys.SHIFT_LEFT || GameInput.lastKeyCode==Input.Keys.SHIFT_RIGHT || GameInput.lastKeyCode==Input.Keys.CONTROL_LEFT || GameInput.lastKeyCode==Input.Keys.CONTROL_RIGHT|| GameInput.lastKeyCode==Input.Keys.ALT_LEFT || GameInput.lastKeyCode==Input.Keys.ALT_RIGHT || GameInput.lastKeyCode==Input.Keys.BACKSPACE) {
					// Returning leaves the state unchanged, so the screen keeps waiting for
					// another key.
					return;
				}
				
				// only allow alphanum, tab, escape, spacebar, enter
				// A key code with no name counts as no allowed key.
				final String KeyName = Input.Keys.toString(GameInput.lastKeyCode);
				// The first character of the libgdx key name decides acceptance; for example,
				// Keys.A gives "A", which is 65 and falls in the 65–90 range.
				final int CharValue = (KeyName==null) ? 0 : KeyName.charAt(0);
				if ((CharValue >= 48 && CharValue <= 58) || (CharValue >= 65 && CharValue <= 90) ||
				 CharValue==32 || CharValue==9 || CharValue==27 || CharValue==32 || CharValue==13
					) {
					GameInput.keyboardConfig[GUI.menuSelectedItem]		=GameInput.lastKeyCode;
					myCanvas.activePlayer.keyboardSettings[GUI.menuSelectedItem]=GameInput.keyboardConfig[GUI.menuSelectedItem];
					
					// Locking back and action stops the key just bound from also acting on the
					// list on the next tick.
					if (GameInput.backPressed){
						GameInput.backLocked=true;
					}
					if (GameInput.keyboardPressed[GameInput.kbAction]){
						GameInput.keyboardLocked[GameInput.kbAction]=true;
					}
					// Clears the pressed-key state, then returns to the list.
					GameInput.resetKeypressed();
					myCanvas.GameState=myCanvas.INCONTROLLERSETUPPC;
				}
			}
		}
	}



	/**
	 * Follows the same list, waiting and reset flow as the keyboard screen, using boundButtons
	 * rows and the gamepad 0 table; any button is accepted without filtering.
	 */
	public static final void tickGamepadsetup(int worldTicks){
		uicore.menuAlpha=Math.min(255, uicore.menuAlpha+16);
		GUI.menuSelectedItem2=0;
		Render.setAlpha(uicore.menuAlpha);
		int tx=64;
		int ty=15+1;
		GUI.renderText("Gamepad setup", 0, 56+((255-uicore.menuAlpha)>>3), 5+1, 800>>2, 0, 0);
		tx-=((255-uicore.menuAlpha)>>3);
		
		for (int i=0; i < GameInput.boundButtons; i++){
				GUI.renderMenuOptionInputSetup(tx, ty, i, 0);
				if (GameInput.cursorX >=tx && GameInput.cursorX <=(tx+75) && GameInput.cursorY>=ty && GameInput.cursorY<=(ty+10)){
					if (GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
				} else {
					if (GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2) {
						if (myCanvas.GameState==myCanvas.INGAMEPADSETUP) GUI.menuSelectedItem=-1;
					}
				}

				if (
					(myCanvas.GameState==myCanvas.INGAMEPADSETUP && GUI.menuSelectedItem==GUI.menuSelectedItem2 && ((
							(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA])
							||
							(GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])
							||
							(GameInput.mbLeft && !GameInput.mbLeftLocked)
							)))
					){
					if (GameInput.keyboardPressed[GameInput.kbAction]) {
						GameInput.keyboardLocked[GameInput.kbAction]=true;
					} else if (GameInput.mbLeft) {
						GameInput.mbLeftLocked=true;
					} else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;

					// Marks the current lastGamepadButton as consumed, so the press that confirmed
					// the row is not stored as the binding.
					GameInput.lastGamepadButtonLocked=true;
					myCanvas.GameState=myCanvas.INGAMEPADSETUPSET;
					return;
				}
				GUI.menuSelectedItem2++;
				ty+=12;
				// Uses the same column break as the keyboard screen, based on boundButtons>>1.
				if (i==GameInput.boundButtons>>1){
					tx+=96;
					ty=15+1;
				}
		}

		// reset option @ END (after gamepads have been set.)
		GUI.renderMenuOptionInputSetup(tx, ty, -1, 0); // -1 = defaults, 0=gamepad
		if (myCanvas.GameState==myCanvas.INGAMEPADSETUP){
			if (GameInput.cursorX >=tx && GameInput.cursorX <=(tx+75) && GameInput.cursorY>=ty && GameInput.cursorY<=(ty+10)){
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
			} else {
				if (GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2) GUI.menuSelectedItem=-1;
		    }

			if (GUI.menuSelectedItem==GUI.menuSelectedItem2 && ((
					(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA])
					||
					(GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])
					||
					(GameInput.mbLeft && !GameInput.mbLeftLocked)))){
				
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				} else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				// Copies entries 0 to boundButtons of gamepadConfig[0] into the player's
				// controller1.
				for (int i=0; i<=GameInput.boundButtons; i++){
				    myCanvas.activePlayer.controller1[i]=GameInput.gamepadConfig[0][i];
				}
			} else {
				GUI.menuSelectedItem2++;
				
				if (GUI.menuSelectedItem>0 && GameInput.anyUpPressed(true,true)) {
					GUI.menuSelectedItem--;
				}
				
				if (GUI.menuSelectedItem<(GUI.menuSelectedItem2-1) && GameInput.anyDownPressed(true,true)) {
					GUI.menuSelectedItem++;
				}
					
				// Here the column jump is sized from boundKeys, not from boundButtons.
				if (GUI.menuSelectedItem>(GameInput.boundKeys>>1) && GameInput.anyLeftPressed(true,true)){
					GUI.menuSelectedItem-=(GameInput.boundKeys>>1)+1;
				}
						
				if (GUI.menuSelectedItem<(GameInput.boundKeys>>1) && GameInput.anyRightPressed(true,true)){
					GUI.menuSelectedItem+=(GameInput.boundKeys>>1)+1;
				}

				// In the list state this method leaves the screen only through onCancel, which
				// saves the profile before returning to options.
				GUI.renderNavigateInstructions(true, true, true, "select", "back", new GUIListener(){
					@Override
					public void onCancel() {
						GUI.setDefaultSelected(0);
						myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);
						myCanvas.GameState=myCanvas.INOPTIONS;
					}});

			}
		} else {
			// Draws the same 158x48 prompt panel as the keyboard screen.
			int tx1=(Render.width>>1)-79;
			int ty1=64;
			Render.dest.set(tx1, ty1, tx1+158, 112);	// 48 height
			Render.src.set(0, 171, 158, 219);
			Render.drawBitmap(GUI.guiImage, false);
			int ty2 =ty1+18;
			GUI.renderText("press button for:"+GameInput.gamepadConfigNames[0][GUI.menuSelectedItem], 0, GUI.textCenter, ty2, 154, 3, 0);


			// A lastGamepadButton of -1 means no button has been pressed yet.
			if (!GameInput.lastGamepadButtonLocked && GameInput.lastGamepadButton!=-1){
				// Stores the button, in the live mapping and the profile, then locks and resets it so
				// it is not read again after returning to state 71.
				GameInput.gamepadConfig[0][GUI.menuSelectedItem]=GameInput.lastGamepadButton;
				myCanvas.activePlayer.controller1[GUI.menuSelectedItem]=GameInput.lastGamepadButton;
				GameInput.lastGamepadButtonLocked=true;
				GameInput.resetGamepad();
				myCanvas.GameState=myCanvas.INGAMEPADSETUP;
			}
		}
	}


}
