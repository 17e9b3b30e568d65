/*
 * Difficulty levels; Scenario saves the ordinal, so constant order matters.
 */
package com.velmeria.ww.db.scenario;

public enum ScenarioDifficulty {

	INTRO, EASY, MEDIUM, HARD, VERY_HARD;
	
}
