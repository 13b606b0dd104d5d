package org.dratedex.drinkler;

import com.facebook.model.GraphObject;

/**
 * Graph object that exposes an id.
 */
interface GraphObjectWithId extends GraphObject {
    /**
     * Lets code read a Facebook graph object's id through a typed call.
     */
    String getId();
}
