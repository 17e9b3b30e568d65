/*
 * Empty marker interface with no members; implementers inherit nothing.
 */
package com.velmeria.ww.db.scenario;

public interface AbstractUnit {

}
