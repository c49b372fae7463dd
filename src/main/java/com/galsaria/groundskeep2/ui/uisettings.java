/*
 * Draws and runs the settings menu once per tick. Each tick it fades the menu in, then draws apply
 * and back controls, or button hints, for the active input device. It then lays out the option
 * rows and acts on apply or back. The working values live in shared statics
 * (myCanvas.windowedModeID, Audio.MusicVolume, Audio.SoundVolume) and are compared with the copies
 * on myCanvas.activePlayer to decide whether anything needs applying. Apply stores the window
 * mode, switches the display on desktop and saves. Back reverts only the window mode, saves, and
 * leaves to the pause menu or GameState 4.
 */
package com.galsaria.groundskeep2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.groundskeep2.Globals;
import com.galsaria.groundskeep2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uisettings {

    public final static void tickSettings(int worldTicks) {
        int ty;
        int tx;
        int tx1, ty1;
        boolean applyChanged = false;
        boolean cancelChanged = false;
        // The alpha rises 16 per tick and is capped at 255, so a fade from 0 takes 16 ticks. It
        // also drives the slide-in offset (255 - menuAlpha) >> 3 used for the title and rows: 31
        // pixels at alpha 0 and 0 at alpha 255.
        uicore.menuAlpha = Math.min(255, uicore.menuAlpha + 16);


        // The logo is skipped when settings was opened from the paused game.
        if (!myCanvas.paused) {
            uicore.renderLogo();
        }

        if (GameInput.isMouse) {
            // On mouse, the apply button appears only when the window mode differs from the stored
            // one. Volume changes alone do not show it here.
            if (myCanvas.activePlayer.storedWindowedModeID != myCanvas.windowedModeID) {
                tx = 16;
                ty = Render.height - 24;
                // The hovered state uses the sprite at x 0 of this row, and the normal state uses
                // the one at x 32. The cursor hit box is x 14..50 and y ty-8..ty+18.
                if (GameInput.cursorX >= 14 && GameInput.cursorX <= 50
                        && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 18) {
                    Render.dest.set(tx, ty, tx + 31, ty + 10);
                    Render.src.set(0, 221, 31, 231);
                    Render.drawBitmap(GUI.guiImage, false);
                } else {
                    Render.dest.set(tx, ty, tx + 31, ty + 10);
                    Render.src.set(32, 221, 63, 231);
                    Render.drawBitmap(GUI.guiImage, false);
                }

                tx = 0;
                GUI.renderText("apply", tx, 21, ty + 1, 29, 4, 0);
                // && binds tighter than ||, so each side is a complete hit test. The touch box (x
                // 8..52) is wider than the cursor box. Clearing touchReleased and locking the left
                // button consumes the press so it is not handled again.
                if (GameInput.touchReleased && GameInput.touchX >= 8 && GameInput.touchX <= 52
                        && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 18
                        || GameInput.cursorX >= 14 && GameInput.cursorX <= 50
                        && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 18 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                    applyChanged = true;
                    GameInput.touchReleased = false;
                    GameInput.mbLeftLocked = true;
                }


            }

            // The back button is anchored 36 pixels from the right edge. With a width of 320, tx1
            // is 284 and the cursor box spans x 282..318.
            tx1 = Render.width - 36;
            ty1 = Render.height - 24;
            if (GameInput.cursorX >= tx1 - 2 && GameInput.cursorX <= tx1 + 34
                    && GameInput.cursorY >= ty1 - 8 && GameInput.cursorY <= ty1 + 18) {
                Render.dest.set(tx1, ty1, tx1 + 31, ty1 + 10);
                Render.src.set(0, 221, 31, 231);
                Render.drawBitmap(GUI.guiImage, false);
            } else {
                Render.dest.set(tx1, ty1, tx1 + 31, ty1 + 10);
                Render.src.set(32, 221, 63, 231);
                Render.drawBitmap(GUI.guiImage, false);
            }

            if (GameInput.touchReleased && GameInput.touchX >= tx1 - 8 && GameInput.touchX <= tx1 + 36
                    && GameInput.touchY >= ty1 - 8 && GameInput.touchY <= ty1 + 18
                    || GameInput.cursorX >= tx1 - 2 && GameInput.cursorX <= tx1 + 34
                    && GameInput.cursorY >= ty1 - 8 && GameInput.cursorY <= ty1 + 18 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                cancelChanged = true;
                GameInput.touchReleased = false;
                GameInput.mbLeftLocked = true;
            }
            GUI.renderText("back", 0, tx1 + 3, ty1 + 1, 29, 4, 0);

            Render.setAlpha(255);

        } else {
            if (GameInput.isGamepad) {
                // The apply hint replaces the select hint as soon as any of window mode, music
                // volume or sound volume differs from the player's stored copy.
                if (myCanvas.activePlayer.storedWindowedModeID == myCanvas.windowedModeID
                        && myCanvas.activePlayer.musicVolume == Audio.MusicVolume
                        && myCanvas.activePlayer.soundVolume == Audio.SoundVolume) {
                    GUI.renderText("~d:select", 0, 16, Render.height - 24
                            , 160, 4, 0);
                } else {
                    GUI.renderText("~0:apply", 0, 16, Render.height - 24
                            , 64, 4, 0);
                }
                GUI.renderText("~1:back", 0, Render.width - 48, Render.height - 24
                        , 64, 4, 0);
            } else if (GameInput.isKeyboard) {

                if (myCanvas.activePlayer.storedWindowedModeID == myCanvas.windowedModeID
                        && myCanvas.activePlayer.musicVolume == Audio.MusicVolume
                        && myCanvas.activePlayer.soundVolume == Audio.SoundVolume) {
                    GUI.renderText("~d:select", 0, 16, Render.height - 24
                            , 160, 4, 0);
                } else {
                    GUI.renderText("~4:apply", 0, 16, Render.height - 24
                            , 64, 4, 0);
                }
                GUI.renderText("~6:back", 0, Render.width - 58, Render.height - 24
                        , 64, 4, 0);
            } else if (GameInput.isTouchscreen) {

                // Touchscreens get only a back button here, using the same hit test as the mouse
                // branch. Nothing in this branch sets applyChanged.
                tx1 = Render.width - 36;
                ty1 = Render.height - 24;
                Render.dest.set(tx1, ty1, tx1 + 31, ty1 + 10);
                Render.src.set(32, 221, 63, 231);
                Render.drawBitmap(GUI.guiImage, false);

                if (GameInput.touchReleased && GameInput.touchX >= tx1 - 8 && GameInput.touchX <= tx1 + 36
                        && GameInput.touchY >= ty1 - 8 && GameInput.touchY <= ty1 + 18
                        || GameInput.cursorX >= tx1 - 2 && GameInput.cursorX <= tx1 + 34
                        && GameInput.cursorY >= ty1 - 8 && GameInput.cursorY <= ty1 + 18 && GameInput.mbLeft && !GameInput.mbLeftLocked) {
                    cancelChanged = true;
                    GameInput.touchReleased = false;
                    GameInput.mbLeftLocked = true;
                }
                GUI.renderText("back", 0, tx1 + 3, ty1 + 1, 29, 4, 0);

                Render.setAlpha(255);
            }
        }


        GUI.menuSelectedItem2 = 0;
        Render.setAlpha(uicore.menuAlpha);
        tx1 = 64;
        ty1 = 16;

        GUI.renderText("Settings", 0, 56 + ((255 - uicore.menuAlpha) >> 3), 6, 200, 4, 0);
        ty = ty1;
        // Rows slide in from the left while the title at 135 slides in from the right by the same
        // offset. For example, at alpha 128 the offset is 127 >> 3 = 15, so rows start at x 49 and
        // the title at x 71.
        tx = tx1 - ((255 - uicore.menuAlpha) >> 3);
        if (Globals.isDesktop) {
            // The last windowedModes entry stands for fullscreen. Any other entry is labelled with
            // its columns [1] and [2] joined by "x".
            if (myCanvas.windowedModeID == myCanvas.windowedModes.length - 1) {
                GUI.menuSelectionTitle = "fullscreen";
            } else {
                GUI.menuSelectionTitle = myCanvas.windowedModes[myCanvas.windowedModeID][1] + "x" + myCanvas.windowedModes[myCanvas.windowedModeID][2];
            }
            GUI.renderMenuOptionSelector("Resolution", tx, ty, new GUIListener() {
                @Override
                public void onPrevious() {
                    // These listeners change only the working ID, clamped to 0..length-1. The
                    // display does not change until apply.
                    if (myCanvas.windowedModeID > 0) {
                        myCanvas.windowedModeID--;
                    }
                }

                @Override
                public void onNext() {
                    if (myCanvas.windowedModeID < myCanvas.windowedModes.length - 1) {
                        myCanvas.windowedModeID++;
                    }
                }
            });
        }

        if (Globals.isDesktop) {
            ty += 12;
            GUI.renderMenuOptionThin("Keyboard setup", tx, ty, new GUIListener() {
                @Override
                public void onSelected() {
                    // With pointer input the highlighted item is cleared to -1 before switching
                    // state.
                    if (GameInput.isTouchscreen || GameInput.isMouse) {
                        GUI.menuSelectedItem = -1;
                    }
                    myCanvas.GameState = myCanvas.INCONTROLLERSETUPPC;
                }
            });
        }

        if (GameInput.isGamepad) {
            ty += 12;
            GUI.renderMenuOptionThin("Gamepad setup", tx, ty, new GUIListener() {
                @Override
                public void onSelected() {
                    if (GameInput.isTouchscreen || GameInput.isMouse) {
                        GUI.menuSelectedItem = -1;
                    }
                    myCanvas.GameState = myCanvas.INGAMEPADSETUP;
                }
            });
            ty += 12;
            // The deadzone runs in 10 steps and takes effect at once, without apply.
            // GameInput.deadzone1 is the step times 10, so step 3 gives 30.
            GUI.renderMenuOptionProgress("Gamepad deadzone", tx, ty, myCanvas.activePlayer.gamepadDeadzone, 10, new GUIListener() {
                @Override
                public void onPrevious() {
                    if (myCanvas.activePlayer.gamepadDeadzone > 0) {
                        myCanvas.activePlayer.gamepadDeadzone--;
                        GameInput.deadzone1 = myCanvas.activePlayer.gamepadDeadzone * 10;
                    }
                }

                @Override
                public void onNext() {
                    if (myCanvas.activePlayer.gamepadDeadzone < 10) {
                        myCanvas.activePlayer.gamepadDeadzone++;
                        GameInput.deadzone1 = myCanvas.activePlayer.gamepadDeadzone * 10;
                    }
                }
            });

        }


        if (GameInput.isTouchscreen) {
            ty += 12;
            GUI.renderMenuOptionThin("Touch setup", tx, ty, new GUIListener() {
                @Override
                public void onSelected() {
                    GUI.menuSelectedItem = -1;
                    myCanvas.GameState = myCanvas.INTOUCHSETUP;
                }
            });
        }

        // Rows sit 12 pixels apart on desktop and 18 elsewhere. This spacing is repeated before
        // the sound row.
        if (Globals.isDesktop) {
            ty += 12;
        } else {
            ty += 18;
        }
        GUI.renderMenuOptionProgress("Music volume", tx, ty, Audio.MusicVolume, 10, new GUIListener() {
            @Override
            public void onPrevious() {
                // Dropping to 0 stops the music and clears both useMusic flags. Any other value is
                // pushed to the player with setMusicVolumes.
                if (Audio.MusicVolume > 0) {
                    Audio.MusicVolume--;
                    if (Audio.MusicVolume == 0) {
                        Audio.MusicVolume = 0;
                        Audio.stopBackgroundMusic();
                        myCanvas.activePlayer.useMusic = false;
                        Audio.useMusic = false;
                    } else {
                        Audio.setMusicVolumes(80, 0, true);
                    }
                }
                // Each listener writes the volume into the player even when clamped. After any
                // volume change the pair compared at 324 is therefore equal again.
                myCanvas.activePlayer.musicVolume = Audio.MusicVolume;
            }

            @Override
            public void onNext() {
                // Capped at 10. From 0, or while Audio.useMusic is off, this step turns the flags
                // back on, raises the volume and starts the music again.
                if (Audio.MusicVolume < 10) {
                    if (Audio.MusicVolume >= 1 && Audio.useMusic) {
                        Audio.MusicVolume++;
                        // This covers Audio.useMusic being on while the player's flag is off: both
                        // flags are set and music is started before the new volume is applied.
                        if (myCanvas.activePlayer.useMusic == false) {
                            myCanvas.activePlayer.useMusic = true;
                            Audio.useMusic = true;
                            Audio.playBackgroundMusic(80, 0);
                        }
                        Audio.setMusicVolumes(80, 0, true);
                    } else {
                        myCanvas.activePlayer.useMusic = true;
                        Audio.useMusic = true;
                        Audio.MusicVolume++;
                        Audio.playBackgroundMusic(80, 0);
                    }

                }
                myCanvas.activePlayer.musicVolume = Audio.MusicVolume;
            }
        });


        if (Globals.isDesktop) {
            ty += 12;
        } else {
            ty += 18;
        }
        GUI.renderMenuOptionProgress("Sound volume", tx, ty, Audio.SoundVolume, 10, new GUIListener() {
            @Override
            public void onPrevious() {
                // Reaching 0 clears both useSFX flags. Unlike music, no audio call is made here.
                if (Audio.SoundVolume > 0) {
                    Audio.SoundVolume--;
                    if (Audio.SoundVolume == 0) {
                        Audio.SoundVolume = 0;
                        myCanvas.activePlayer.useSFX = false;
                        Audio.useSFX = false;
                    }
                }
                myCanvas.activePlayer.soundVolume = Audio.SoundVolume;
            }

            @Override
            public void onNext() {
                if (Audio.SoundVolume < 10) {
                    // Stepping up from 0 turns both useSFX flags back on, so 0 goes to 1 with
                    // sound enabled.
                    if (Audio.SoundVolume == 0) {
                        myCanvas.activePlayer.useSFX = true;
                        Audio.SoundVolume++;
                        Audio.useSFX = true;
                    } else {
                        Audio.SoundVolume++;
                    }
                }
                myCanvas.activePlayer.soundVolume = Audio.SoundVolume;
            }
        });

        // The social rows appear only when a social object exists and reports being logged in.
        // Each row adds 18 pixels.
        if (myCanvas.mySocial != null) {
            if (myCanvas.mySocial.isLoggedIn()) {
                ty += 18;
                GUI.renderMenuOptionThin("Leaderboards", tx, ty, new GUIListener() {
                    @Override
                    public void onSelected() {
                        GUI.menuSelectedItem = -1;
                        myCanvas.mySocial.showLeaderboards();
                    }
                });
                ty += 18;
                GUI.renderMenuOptionThin("Achievements", tx, ty, new GUIListener() {
                    @Override
                    public void onSelected() {
                        myCanvas.mySocial.showAchievements();
                    }
                });
            }

        }


        // This is called once, after every row of this tick has been drawn.
        GUI.handleMenuSelection();

        // Apply needs a pending difference plus an unlocked gamepad A, an unlocked keyboard
        // action, or a click on the apply button. Since the volume listeners copy their values
        // into the player straight away, a pending difference here usually comes from the window
        // mode.
        if ((myCanvas.activePlayer.storedWindowedModeID != myCanvas.windowedModeID
                || myCanvas.activePlayer.musicVolume != Audio.MusicVolume
                || myCanvas.activePlayer.soundVolume != Audio.SoundVolume)
                && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA])
                || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || applyChanged)) {
            // When apply came from a mouse click, neither key is pressed, so the else branch locks
            // gamepad A.
            if (GameInput.keyboardPressed[GameInput.kbAction]) {
                GameInput.keyboardLocked[GameInput.kbAction] = true;
            } else {
                GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
            }

            myCanvas.activePlayer.storedWindowedModeID = myCanvas.windowedModeID;
            // Choosing the last entry of windowedModes is what turns fullscreen on.
            if (myCanvas.windowedModeID == myCanvas.windowedModes.length - 1) {
                myCanvas.activePlayer.useFullscreen = true;
            } else {
                myCanvas.activePlayer.useFullscreen = false;
            }


            if (Globals.isDesktop) {

                // fetchWindowMode maps the working ID to a windowedModes row. Columns [1] and [2]
                // of that row, plus the fullscreen flag, set the display.
                int setID = myCanvas.fetchWindowMode(myCanvas.windowedModeID);
                myCanvas.setDisplayMode(
                        myCanvas.windowedModes[setID][1],
                        myCanvas.windowedModes[setID][2],
                        myCanvas.activePlayer.useFullscreen);

            }

            myCanvas.activePlayer.musicVolume = Audio.MusicVolume;
            myCanvas.activePlayer.soundVolume = Audio.SoundVolume;
            myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);

            // From a paused game this returns to the pause menu. Otherwise it plays a sound and
            // moves to GameState 4 with menuSelected 1.
            if (myCanvas.paused) {
                myCanvas.InitPauseMenu();
            } else {
                Audio.playSoundPitched(Audio.FX_HEART);

                myCanvas.GameState = 4;
                myCanvas.menuSelected = 1;
            }
        }

        if ((GameInput.backPressed && !GameInput.backLocked)
                || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]) || cancelChanged) {
            // If B is not pressed, the back lock is set. This includes a back press by mouse or
            // touch.
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) {
                GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true;
            } else {
                GameInput.backLocked = true;
            }
            GUI.setDefaultSelected(0);
            // Only the window mode is reverted. Volume and deadzone changes stay, and the save on
            // the next step keeps them.
            myCanvas.windowedModeID = myCanvas.activePlayer.storedWindowedModeID;

            myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);

            if (myCanvas.paused) {
                myCanvas.InitPauseMenu();
            } else {
                GUI.setDefaultSelected(0);
                Audio.playSoundPitched(Audio.FX_HEART);

                myCanvas.GameState = 4;
                myCanvas.menuSelected = 1;
            }

        }
    }

}
