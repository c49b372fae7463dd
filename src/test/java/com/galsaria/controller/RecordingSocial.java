/*
 * Reports itself always logged in and ignores init and login. Each show or upload call appends one
 * string, in order, to the public calls list that tests compare against.
 */
package com.galsaria.controller;

import com.galsaria.utils.Social;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in social service that records what the game sends it.
 */
public class RecordingSocial implements Social {
	public final List<String> calls=new ArrayList<>();

	@Override
	public void initSocial() {
	}

	@Override
	public void loginSocial() {
	}

	@Override
	public boolean isLoggedIn() {
		return true;
	}

	@Override
	public void showLeaderboards() {
		calls.add("leaderboards");
	}

	@Override
	public void showAchievements() {
		calls.add("achievements");
	}

	@Override
	public void uploadScore(int board, int score, boolean isHighscore) {
		// isHighscore is not recorded, so a game-over upload reads like "score 0 42".
		calls.add("score "+board+" "+score);
	}

	@Override
	public void uploadAchievement(int id) {
		calls.add("achievement "+id);
	}
}
