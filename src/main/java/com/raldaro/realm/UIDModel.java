/*
 * Lets an implementer expose its identifier through getUID, as any object type.
 */
package com.raldaro.realm;

/**
 * A model that can name itself with one unique id.
 */
public interface UIDModel {

    Object getUID();
}
