/*
 * Interface whose implementers expose their map hex; City implements it.
 */
package com.velmeria.ww.items.gameitems;

import com.velmeria.ww.map.Hex;

public interface SupplyDistributor {
    Hex hex();
}
