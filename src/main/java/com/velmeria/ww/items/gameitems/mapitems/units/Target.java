/*
 * Lets combat code ask any attack target for its target type.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import com.velmeria.ww.combat.TargetType;

public interface Target
{
	public TargetType targetType();
}
