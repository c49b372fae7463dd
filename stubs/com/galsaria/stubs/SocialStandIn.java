/*
 * Scores merge per board with Math::max, so only a higher upload changes the held value, and
 * isHighscore goes unread.
 */
package com.galsaria.stubs;

import com.badlogic.gdx.Gdx;
import com.galsaria.utils.Social;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * STAND-IN for the sign-in social service (leaderboards and achievements), which is not rebuilt
 * here. Logging in signs in locally; it keeps the best score uploaded per board and the
 * achievements uploaded, in memory, and the show calls print what it holds to the libGDX log.
 */
public class SocialStandIn implements Social {

	private static final String TAG="social stand-in";

	private boolean loggedIn;
	private final Map<Integer, Integer> bestScores=new TreeMap<>();
	private final Set<Integer> achievements=new TreeSet<>();

	@Override
	public void initSocial() {
		Gdx.app.log(TAG, "initialised");
	}

	@Override
	public void loginSocial() {
		loggedIn=true;
		Gdx.app.log(TAG, "logged in");
	}

	@Override
	public boolean isLoggedIn() {
		return loggedIn;
	}

	@Override
	public void showLeaderboards() {
		Gdx.app.log(TAG, "leaderboards (board=best score): "+bestScores);
	}

	@Override
	public void showAchievements() {
		Gdx.app.log(TAG, "achievements: "+achievements);
	}

	@Override
	public void uploadScore(int board, int score, boolean isHighscore) {
		bestScores.merge(board, score, Math::max);
	}

	@Override
	public void uploadAchievement(int id) {
		achievements.add(id);
	}
}
