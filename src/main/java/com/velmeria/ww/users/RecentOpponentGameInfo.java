/*
 * Plain data holder for a recent opponent's name, date, rank and win/loss record.
 */
package com.velmeria.ww.users;

public class RecentOpponentGameInfo {
	public String name;
	public long date;
	public int rank;
	public int wins;
	public int losses;
	public int victorNationIndex;
}
