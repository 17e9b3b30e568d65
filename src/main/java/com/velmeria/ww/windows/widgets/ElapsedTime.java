/*
 * Shows an icon beside a short age label, a count followed by a unit suffix, computed once at
 * construction from a time in epoch seconds. The label does not change afterwards.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.strings.Strings;

public class ElapsedTime extends Table {
	static final long SECONDS_PER_MINUTE = 60;
	static final long SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
	static final long HOURS_PER_DAY = 24;
	static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;

	private static final String ICON = "elapsed_time";
	private static final String LABEL_STYLE = "elapsedTime";
	static final String SECONDS = Strings.get("elapsed_time_seconds");
	static final String MINUTES = Strings.get("elapsed_time_minutes");
	static final String HOURS = Strings.get("elapsed_time_hours");
	static final String DAYS = Strings.get("elapsed_time_days");

	/**
	 * Format the time passed since the given moment, in seconds since the epoch,
	 * using the largest fitting unit.
	 */
	public static final String getDateString(long val) {
		// Current wall-clock time in whole seconds minus the given time. A time in the future
		// gives a negative age, which falls into the seconds branch.
		final long secondsAgo = System.currentTimeMillis() / 1000 - val;
		// Picks the largest unit the age reaches and truncates by integer division: 59 gives 59
		// seconds, 119 gives 1 minute, 3700 gives 1 hour, and 90000 gives 1 day.
		return secondsAgo < SECONDS_PER_MINUTE ? String.format("%d%s", secondsAgo, SECONDS) :
			secondsAgo < SECONDS_PER_HOUR ? String.format("%d%s", secondsAgo / SECONDS_PER_MINUTE, MINUTES) :
			secondsAgo < SECONDS_PER_DAY ? String.format("%d%s", secondsAgo / SECONDS_PER_HOUR, HOURS) :
			String.format("%d%s", secondsAgo / SECONDS_PER_DAY, DAYS);
	}

	public ElapsedTime(Skin skin, long date) {
		float pad = WindowConstants.getScaled("pad");
		float halfPad = 0.5f * pad;
		Image image = new Image(skin, ICON);
		Label text = new Label(getDateString(date), skin, LABEL_STYLE);
		add(image).padRight(halfPad);
		add(text);
	}
}
