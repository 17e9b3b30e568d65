/*
 * Interface with a single produceSupply action for implementers.
 */
package com.velmeria.ww.items.gameitems;

public interface SupplyProducer {

    void produceSupply();
}
