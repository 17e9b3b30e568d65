/*
 * Holds how many turns a unit takes to build and what it costs, both starting at 1; load reads
 * them in the order store writes them, turns first, then cost.
 */
package com.velmeria.ww.db.unitrecord;

import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

public class ProductionProperties {
	private static final int FORMAT_VERSION = 1;
	public int mProductionTurns = 1;
	public int mProductionCost = 1;

	public void copyFrom(ProductionProperties p) {
		mProductionCost = p.mProductionCost;
		mProductionTurns = p.mProductionTurns;
	}
	public final void load(InputArchive ar) throws Exception {
		mProductionTurns = ar.i();
		mProductionCost = ar.i();
	}
	public final void store(OutputArchive ar) throws Exception {
		ar.w(mProductionTurns);
		ar.w(mProductionCost);
	}
}
