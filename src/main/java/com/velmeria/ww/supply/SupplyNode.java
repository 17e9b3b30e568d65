/*
 * Ties an Installation to a stock of supplies. Construction takes the hex from the installation
 * and starts with an empty SUPPLY. SupplyAvailable checks that stock against a request one type at
 * a time.
 */
package com.velmeria.ww.supply;

import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

// some of the installations are supply nodes
public class SupplyNode {
    /**
     * SupplyAvailable indexes the supply arrays up to this bound.
     */
    final int ST_COUNT = SUPPLY.ST_COUNT;
    /**
     * Starts false, and the supply hex field below starts null. Nothing in this class changes
     * either of them.
     */
    boolean m_inSupply;
    Installation mInstallation;
    SUPPLY m_supplyStored;
    /**
     * Copied from the installation once, at construction.
     */
    Hex mHex; // current hex of node
    Hex m_pSupplyNodeClassHex;

    public SupplyNode(final Installation installation) {
        m_inSupply = false;
        m_pSupplyNodeClassHex = null;
        m_supplyStored = new SUPPLY();
        mInstallation = installation;
        mHex = mInstallation.hex();
    }

    public SUPPLY GetSupplyStored() {
        return m_supplyStored;
    }

    public Hex GetHex() { return mHex;}

    public Installation GetInstallation() { return mInstallation; }

    public boolean RequestSupply(SUPPLY supplyRequested, SUPPLY supplyReturned) {
        return true;
    }
    boolean OrderSupply(SUPPLY supplyToOrder) {
        return true;
    }
    /**
     * Returns true only if every type is covered, and the total is not checked. For example,
     * stored {5, 3} against needed {4, 4} returns false on fuel.
     */
    public boolean SupplyAvailable(SUPPLY supplyNeeded) {
        for (int i = 0; i < ST_COUNT; i++) { if (m_supplyStored.supply[i] < supplyNeeded.supply[i]) return false; }
        return true;
    }

    public boolean InSupply() { return m_inSupply; }
    public Hex GetSupplyHex() { return m_pSupplyNodeClassHex; }

    public void load(InputArchive inputArchive) throws IOException {
    }

    public void store(OutputArchive intoArchive) throws IOException {
    }

}
