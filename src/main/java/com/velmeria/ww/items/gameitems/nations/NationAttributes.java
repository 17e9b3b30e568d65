/*
 * Holds a nation's money and resource amounts and a two-level array of unit records; the
 * serialization round-trips only the two amounts, in the same order on both sides.
 */
package com.velmeria.ww.items.gameitems.nations;

import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.serializable.Serializable;

import java.io.IOException;

public class NationAttributes implements Serializable {
  public float money;
  public float resource;
  public UnitRecord[][] units;
  
  public NationAttributes() {}
  public NationAttributes( NationAttributes copy ) { copyFrom( copy ); }
  
  public final void copyFrom( NationAttributes copy ) {
    money = copy.money;
    resource = copy.resource;
    // The array reference itself is assigned, so the copy and the source share the same UnitRecord
    // arrays.
    units = copy.units;
  }
  
  @Override
  public void load( InputArchive in ) throws IOException {
    // Must read in the order store writes (money, then resource); units is not in the archive and
    // keeps whatever value it already had.
    money = in.f();
    resource = in.f();
  }

  @Override
  public void store(OutputArchive out) throws IOException {
    out.w(money);
    out.w(resource);
  }
}
