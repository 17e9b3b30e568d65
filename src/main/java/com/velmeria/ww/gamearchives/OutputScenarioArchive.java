/*
 * Extends OutputArchive with a reference to the Scenario being written. Each constructor opens its
 * destination through the matching OutputArchive constructor and then records the scenario, so
 * code in this package that stores through the archive can reach it.
 */
package com.velmeria.ww.gamearchives;

import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class OutputScenarioArchive extends OutputArchive {
	Scenario mScenario;

	public OutputScenarioArchive(Scenario scenario, OutputStream os) {
		super(os);
		mScenario = scenario;
	}
	public OutputScenarioArchive(Scenario scenario, String filePath) throws FileNotFoundException {
		super(filePath);
		mScenario = scenario;
	}
	public OutputScenarioArchive(Scenario scenario, File f) throws FileNotFoundException {
		super(f);
		mScenario = scenario;
	}
}
