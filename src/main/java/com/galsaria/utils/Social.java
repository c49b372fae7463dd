/*
 * Sign-in, leaderboard and achievement calls that ArcadeCanvas.mySocial provides.
 */
package com.galsaria.utils;

/**
 * The sign-in social service behind leaderboards and achievements.
 */
public interface Social {

	void initSocial();

	void loginSocial();

	boolean isLoggedIn();

	void showLeaderboards();

	void showAchievements();

	void uploadScore(int board, int score, boolean isHighscore);

	void uploadAchievement(int id);
}
