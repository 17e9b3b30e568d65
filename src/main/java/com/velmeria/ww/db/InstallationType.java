/*
 * Fixed settings for each kind of installation: visibility, size range, defense strength, land and
 * anti-air defense bonuses, income terms and a unit heal modifier array of three entries. Each
 * constant builds its own CombatProperties with targetType Installation, an icon resource named
 * after the lowercased constant, and a single-bit mask.
 */
package com.velmeria.ww.db;

import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.db.unitrecord.CombatProperties;
import com.velmeria.ww.resources.Resource;

import java.util.Locale;

public enum InstallationType
{
    CITY( 0, 2, 1, 5, 5, 0.06f, 0.1f, 5, 2, new float[]{1, 1, 1} ),
    AIRFIELD( 1, 2, 1, 3, 1, 0, 0.1f, 0, 0, new float[]{0, 1.5f, 0} ),
    PORT( 2, 2, 1, 5, 2, 0.02f, 0.1f, 1, 0.25f, new float[]{0, 1, 1} ),
    VILLAGE( 3, 1, 1, 1, 1, 0.05f, 0.05f, 2, 1, new float[]{1, 0, 0} ),
    CAPITAL( 4, 2, 1, 5, 10, 0.06f, 0.1f, 10, 5, new float[]{1, 1, 1} );

    public final int i;
    public final int visibility;
    public final int minSize;
    public final int maxSize;
    public final CombatProperties combatProperties;

    public final float landDefenseBonus;
    public final float aaDefenseBonus;

    public final float incomeBase;
    public final float incomeSizeMultiplier;
    public final float[] unitHealMod;

    public final Resource icon;
    public final int bitIndex;

    /**
     * Arguments in order: i, visibility, minSize, maxSize, defense, landDefenseBonus,
     * aaDefenseBonus, incomeBase, incomeSizeMultiplier, unitHealMod; defend is used only for
     * combatProperties.defense.
     */
    InstallationType( int iVal, int visibility, int minSize, int maxSize, float defend, float landDefenseBonus, float aaDefenseBonus, float incomeBase, float incomeSizeMultiplier, float[] unitHealMod )
    {
        this.i = iVal;
        this.visibility = visibility;
        this.minSize = minSize;
        this.maxSize = maxSize;

        combatProperties = new CombatProperties();

        combatProperties.defense = defend;
        combatProperties.targetType = TargetType.Installation;

        this.landDefenseBonus = landDefenseBonus;
        this.aaDefenseBonus = aaDefenseBonus;

        this.incomeBase = incomeBase;
        this.incomeSizeMultiplier = incomeSizeMultiplier;

        this.unitHealMod = unitHealMod;

        // Locale.ROOT keeps the name independent of the device locale, so AIRFIELD becomes
        // "airfield".
        icon = new Resource( name().toLowerCase(Locale.ROOT) );

        // Each constant gets one bit: CITY 1, AIRFIELD 2, PORT 4, VILLAGE 8, CAPITAL 16.
        bitIndex = 1 << ordinal();
    }
    
    /**
     * This indexes by ordinal, which equals i for every constant; out-of-range values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static InstallationType fromInt(int i)
    {return InstallationType.values()[i];}
}
