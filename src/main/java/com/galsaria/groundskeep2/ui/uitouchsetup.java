/*
 * Runs the touch-layout editor, in which the player drags the on-screen controls to new places.
 * Each tick sets the control scale from the player's dpadScale, then draws the instructions and
 * the BACK and RESET labels. It then draws the size toggle and four draggable controls. Button
 * positions live in activePlayer.stickX/stickY, indexed by button id. The static fields carry the
 * drag state from one tick to the next. A BACK tap switches to the options state and skips the
 * rest of that tick.
 */
package com.galsaria.groundskeep2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.groundskeep2.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uitouchsetup {

    /**
     * These fields hold the offset between the touch point and the button's origin at grab time,
     * so the button keeps its place under the finger while dragged.
     */
    private static int buttonXOffset, buttonYOffset;
    private static float scale;
    /**
     * This is the id of the button being dragged, or -1 when none is. Only one button can be
     * dragged at a time.
     */
    private static int buttonSelected = -1;

    /**
     * Update touch settings menu
     */
    public final static void tickTouchsetup() {



        // A dpadScale of 0 gives 0.7 and 2 gives 1.3. Any other value gives 1.0.
        switch (myCanvas.activePlayer.dpadScale) {
            case 0:
                scale = 0.7f;
                break;
            case 2:
                scale = 1.3f;
                break;
            default:
                scale = 1.0f;
                break;
        }


        int tx;
        int ty = 64;

        GUI.renderText("drag and drop the buttons", 0, GUI.textCenter, ty
                , 200, 4, 0);



        ty = 16;
        tx = 16;
        GUI.renderText("BACK", 0, tx, ty, 200, 4, 0);
        // The BACK hit box is x 16..48 and y 7..34. Clearing touchReleased consumes the tap.
        if (GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX <= 48
                && GameInput.touchY >= 7 && GameInput.touchY <= 34) {
            GameInput.touchReleased = false;

            myCanvas.GameState = myCanvas.INOPTIONS;
        } else {
            tx = Render.width - 80;
            ty = 10;
            GUI.renderText("RESET", 0, tx, ty, 200, 4, 0);
            // The RESET hit box is x tx..tx+64 and y 10..24. resetControls is given the current
            // screen size.
            if (GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX <= tx + 64
                    && GameInput.touchY >= ty && GameInput.touchY <= 24) {
                GameInput.touchReleased = false;
                myCanvas.activePlayer.resetControls(Render.width, Render.height);
            }



            tx = 48;
            ty = Render.height >> 1;

            String buttonText = "";
            switch(myCanvas.activePlayer.dpadScale)
            {
                case 0: buttonText = "Touch size: small";
                break;
                case 2: buttonText = "Touch size: big";
                break;
                default: buttonText = "Touch size: normal (default)";
                break;
            }

            GUI.renderMenuOptionThin(buttonText, tx, ty, new GUIListener() {
                @Override
                public void onSelected() {
                    // Each tap cycles 0, 1, 2, 0. The new scale takes effect next tick, since
                    // scale is read at the top of the method.
                    myCanvas.activePlayer.dpadScale++;
                    if (myCanvas.activePlayer.dpadScale>2) {
                        myCanvas.activePlayer.dpadScale=0;
                    }
                }
            });

            handlePlatformSettings();
        }
    }

    public final static void handlePlatformSettings() {
            // Button ids 0 through 3 are left, right, A and X, in that order.
            renderLeftButton(0);
            renderRightButton(1);
            renderAButton(2);
            renderXButton(3);
    }

    /**
     * Allow user to drag button position
     */
    public final static void handleDragging(int buttonID) {
        // The grab area is a square of 48 times scale, starting 9 pixels up and left of the stored
        // position. At scale 0.7 that is 33 pixels. Id 7 gets a taller area, 80 pixels high.
        int buttonSize = (int)(48*scale);
        int tx = myCanvas.activePlayer.stickX[buttonID]-9;
        int ty = myCanvas.activePlayer.stickY[buttonID]-9;
        int w = buttonSize;
        int h = buttonSize;
        if (buttonID == 7)
        {
            h = 80;
        }


        // A release inside the box grabs the button and records the offset. The button then
        // follows the touch until touchReleased is true again, which ends the drag.
        if (buttonSelected == -1) {
            if (GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchY >= ty
                    && GameInput.touchX <= tx + w && GameInput.touchY <= ty + h) {
                buttonSelected = buttonID;
                buttonXOffset = GameInput.touchX - myCanvas.activePlayer.stickX[buttonID];
                buttonYOffset = GameInput.touchY - myCanvas.activePlayer.stickY[buttonID];
                GameInput.touchReleased = false;
            }
        } else if (buttonSelected == buttonID) {
            if (!GameInput.touchReleased) {
                myCanvas.activePlayer.stickX[buttonID] = GameInput.touchX - buttonXOffset;
                myCanvas.activePlayer.stickY[buttonID] = GameInput.touchY - buttonYOffset;
            } else {
                buttonSelected = -1;
            }
        }
    }

    public final static void renderLeftButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];

        // The position is read before dragging updates it, so a move shows on the next tick.
        handleDragging(buttonID);

        Render.dest.set(tx, ty, tx + (int) (30 * scale), ty + (int) (30 * scale));
        Render.src.set(315, 152, 345, 182);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + (int) (12 * scale), ty + (int) (10 * scale), tx + (int) (18 * scale), ty + (int) (20 * scale));
        Render.src.set(346, 152, 352, 162);
        Render.drawBitmap(GUI.guiImage, false);
    }


    public final static void renderRightButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];

        handleDragging(buttonID);

        Render.dest.set(tx, ty, tx + (int) (30 * scale), ty + (int) (30 * scale));
        Render.src.set(315, 152, 345, 182);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + (int) (12 * scale), ty + (int) (10 * scale), tx + (int) (18 * scale), ty + (int) (20 * scale));
        Render.src.set(346, 152, 352, 162);
        // This differs from the left button only in passing true as drawBitmap's second argument
        // for the arrow.
        Render.drawBitmap(GUI.guiImage, true);
    }

    public final static void renderAButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];


        handleDragging(buttonID);

        Render.dest.set(tx, ty, tx + (int) (30 * scale), ty + (int) (30 * scale));
        Render.src.set(339, 120, 369, 150);
        Render.drawBitmap(GUI.guiImage, false);
    }

    public final static void renderXButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];


        handleDragging(buttonID);


        Render.dest.set(tx, ty, tx + (int) (30 * scale), ty + (int) (30 * scale));
        Render.src.set(308, 120, 338, 150);
        Render.drawBitmap(GUI.guiImage, false);
    }

    public final static void renderGassButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];


        handleDragging(buttonID);

        // This button is drawn at a fixed 30 by 79 pixels and ignores scale.
        Render.dest.set(tx, ty, tx + 30, ty + 79);
        Render.src.set(370, 119, 400, 198);
        Render.drawBitmap(GUI.guiImage, false);

    }


}
