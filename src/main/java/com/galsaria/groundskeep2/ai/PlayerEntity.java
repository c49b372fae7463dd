/*
 * Holds an entity's x and y as plain public fields.
 */
package com.galsaria.groundskeep2.ai;

/**
 * Position of an entity the camera can follow.
 */
public class PlayerEntity {
	public int x;
	public int y;
}
