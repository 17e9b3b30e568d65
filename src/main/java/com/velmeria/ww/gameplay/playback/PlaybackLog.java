/*
 * Writes replay diagnostics to a log file at a fixed relative path; Playback calls end and then
 * flush when replay stops.
 */
package com.velmeria.ww.gameplay.playback;

import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.Event;
import com.velmeria.ww.log.AbstractLog;

public class PlaybackLog extends AbstractLog
{
	static final String FOLDER = "GatheringStorm";
	static final String FILE = "PlaybackLog.txt";
	/**
	 * Relative path passed to AbstractLog.
	 */
	static final String PATH = FOLDER + "/" + FILE;
	

	PlaybackLog()
	{
		super(PATH);
	}
	
	public final void begin(Game game)
	{
	}
	
	public final void end()
	{
		log("*********  END PLAYBACK ***************");
	}
	
	public final void log(Event event, int playbackStep)
	{
	}
}
