/*
 * Plain holder of integer settings, reached through the gamePoints field of ServerConstants.
 */
package com.velmeria.ww.app;

public class GamePoints
{
	public int surrender;
	public int lossMarginal;
	public int lossAverage;
	public int lossDecisive;
	public int win;
	public int expireDays;
	public int dropSeconds;
	public int dropFirstTurn;
	public int winsForTrophy;
}
