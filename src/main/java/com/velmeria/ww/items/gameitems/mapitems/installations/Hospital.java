/*
 * Per-installation healing budget: reset fills each unit super type's pool from the installation's
 * size and health, and getHeal draws heals from that pool while totaling what it gave.
 */
package com.velmeria.ww.items.gameitems.mapitems.installations;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;

class Hospital {

    private final static float BASE_HEAL = 0.1f;

    // Fraction of each heal that is taken off the remaining healing power, per unit super type
    private final static float[] BURN_HEAL = new float[] { 0.0f, 0.5f, 0.5f };

    final float[]           power = new float[UnitSuperType.values().length];
    final float[]           healed = new float[UnitSuperType.values().length];
    final Installation      installation;


    Hospital(Installation installation) {
        this.installation = installation;
    }

    final void reset() {
        for (UnitSuperType type : UnitSuperType.values()) {
            int i = type.i;
            this.power[i] = this.maxHeal(type);
            this.healed[i] = 0.0f;
        }
    }

    /**
     * The pool is 0.1 × the type's heal modifier × size × health; for example, modifier 1, size 3
     * and health 1.0 give 0.3.
     */
    final float maxHeal(UnitSuperType type) {
        return BASE_HEAL * this.installation.installationType().unitHealMod[type.ordinal()] *
                this.installation.size() * this.installation.health();
    }

    /**
     * Grants up to the remaining pool but burns only BURN_HEAL of the grant; for example, pool
     * 0.3, request 0.2 and burn 0.5 grant 0.2 and leave 0.2, while a burn of 0 never shrinks the
     * pool.
     */
    final float getHeal(Unit unit, float maxHeal) {
        int i = unit.superType().i;
        float heal = Math.min(maxHeal, this.power[i]);
        this.power[i] = Math.max(0.0f, this.power[i] - BURN_HEAL[i] * heal);
        this.healed[i] += heal;
        return heal;
    }
}
