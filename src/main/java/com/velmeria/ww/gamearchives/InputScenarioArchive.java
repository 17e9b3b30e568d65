/*
 * Extends InputArchive with a reference to the Scenario being read. Each constructor opens its
 * source through the matching InputArchive constructor and then records the scenario, so code in
 * this package that loads through the archive can reach it.
 */
package com.velmeria.ww.gamearchives;

import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.serializable.InputArchive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class InputScenarioArchive extends InputArchive {
	Scenario mScenario;

	public InputScenarioArchive(Scenario scenario, InputStream is) {
		super(is);
		mScenario = scenario;
	}
	public InputScenarioArchive(Scenario scenario, String filePath) throws FileNotFoundException {
		super(filePath);
		mScenario = scenario;
	}
	public InputScenarioArchive(Scenario scenario, File file) throws FileNotFoundException {
		super(file);
		mScenario = scenario;
	}
}
