/*
 * Holds a snapshot of each side's nation data: its attributes plus, for every unit record, the
 * visibility and the movement, combat and production properties. Data moves from a Game's nations
 * into the snapshot with copyFrom and back with copyTo, and load/store serialize it through
 * archives. Every pass walks sides in index order, then attributes, then unit super types in enum
 * order, then unit index. Reordering UnitSuperType or changing Nation.UNIT_COUNT therefore changes
 * the stored layout.
 */
package com.velmeria.ww.games;

import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.unitrecord.CombatProperties;
import com.velmeria.ww.db.unitrecord.MovementProperties;
import com.velmeria.ww.db.unitrecord.ProductionProperties;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.items.gameitems.nations.NationAttributes;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

public class GameNationDB
{
  private final NationEntry[] mNations;

  public GameNationDB()
  {
    // One entry per side.
    mNations = new NationEntry[Scenario.SIDE_COUNT];

    for (int i = 0; i < mNations.length; ++i)
    {
      mNations[i] = new NationEntry();
    }
  }

  public final void copyFrom(final Game game)
  {
    for (int i = 0; i < mNations.length; ++i)
    {
      copyFrom(i, game.nation(i));
    }
  }

  public final void copyFrom(final int sideIndex, final Nation nation)
  {
    mNations[sideIndex].copyFrom(nation);
  }

  public final void copyTo(final Game game)
  {
    for (int i = 0; i < mNations.length; ++i)
    {
      mNations[i].copyTo(game.nation(i));
    }
  }

  /**
   * Swaps entries 0 and 1 only, matching the side swap done when a creator is moved onto side 0.
   */
  public final void switchSides()
  {
    final NationEntry temp = mNations[0];

    mNations[0] = mNations[1];
    mNations[1] = temp;
  }

  public final void load(final InputArchive ar) throws Exception
  {
    for (int i = 0; i < mNations.length; ++i)
    {
      mNations[i].load(ar);
    }
  }

  public final void store(final OutputArchive ar) throws Exception
  {
    for (int i = 0; i < mNations.length; ++i)
    {
      mNations[i].store(ar);
    }
  }

  /**
   * Entries are preallocated as a jagged array with Nation.UNIT_COUNT entries per super-type
   * ordinal. The copy loops assume each Nation has that many unit records per super type.
   */
  private class NationEntry
  {
    final NationAttributes nationAttributes;
    final UnitEntry[][] units;

    NationEntry()
    {
      nationAttributes = new NationAttributes();
      units = new UnitEntry[UnitSuperType.values().length][];

      for (final UnitSuperType superType : UnitSuperType.values())
      {
        final int unitSuperType = superType.ordinal();
        final int unitCount = Nation.UNIT_COUNT[unitSuperType];

        units[unitSuperType] = new UnitEntry[unitCount];

        for (int i = 0; i < unitCount; ++i)
        {
          units[unitSuperType][i] = new UnitEntry();
        }
      }
    }

    /**
     * Attributes are copied before units, in the same order copyTo uses.
     */
    final void copyFrom(final Nation nation)
    {
      nationAttributes.copyFrom(nation.getAttributes());

      for (final UnitSuperType superType : UnitSuperType.values())
      {
        final int unitSuperType = superType.ordinal();
        final int unitCount = Nation.UNIT_COUNT[unitSuperType];

        for (int i = 0; i < unitCount; ++i)
        {
          units[unitSuperType][i].copyFrom(nation.getUnitRecord(superType, i));
        }
      }
    }

    final void copyTo(final Nation nation)
    {
      nation.getAttributes().copyFrom(nationAttributes);

      for (final UnitSuperType superType : UnitSuperType.values())
      {
        final int unitSuperType = superType.ordinal();
        final int unitCount = Nation.UNIT_COUNT[unitSuperType];

        for (int i = 0; i < unitCount; ++i)
        {
          units[unitSuperType][i].copyTo(nation.getUnitRecord(superType, i));
        }
      }
    }

    /**
     * Reads in exactly the order store writes: attributes, then each unit by super type and index.
     */
    final void load(final InputArchive ar) throws Exception
    {
      nationAttributes.load(ar);

      for (final UnitSuperType superType : UnitSuperType.values())
      {
        final int unitSuperType = superType.ordinal();
        final int unitCount = Nation.UNIT_COUNT[unitSuperType];

        for (int i = 0; i < unitCount; ++i)
        {
          units[unitSuperType][i].load(ar);
        }
      }
    }

    final void store(final OutputArchive ar) throws Exception
    {
      nationAttributes.store(ar);

      for (final UnitSuperType superType : UnitSuperType.values())
      {
        final int unitSuperType = superType.ordinal();
        final int unitCount = Nation.UNIT_COUNT[unitSuperType];

        for (int i = 0; i < unitCount; ++i)
        {
          units[unitSuperType][i].store(ar);
        }
      }
    }
  }

  private class UnitEntry
  {
    /**
     * Read and written as the first int of each unit entry, ahead of the movement, combat and
     * production blocks.
     */
    int visibility;
    final MovementProperties move;
    final CombatProperties combat;
    final ProductionProperties production;

    UnitEntry()
    {
      move = new MovementProperties();
      combat= new CombatProperties();
      production = new ProductionProperties();
    }

    final void copyFrom(final UnitRecord unit)
    {
      visibility = unit.getVisibility();
      move.copyFrom(unit.move);
      combat.copyFrom(unit.getCombat());
      production.copyFrom(unit.production);
    }

    final void copyTo(final UnitRecord unit)
    {
      unit.setVisibility(visibility);
      unit.move.copyFrom(move);
      unit.getCombat().copyFrom(combat);
      unit.production.copyFrom(production);
    }

    /**
     * The field order here must match store, or every later unit in the archive is misread.
     */
    final void load(final InputArchive ar) throws Exception
    {
      visibility = ar.i();
      move.load(ar);
      combat.load(ar);
      production.load(ar);
    }

    final void store(final OutputArchive ar) throws Exception
    {
      ar.w(visibility);
      move.store(ar);
      combat.store(ar);
      production.store(ar);
    }
  }
}
