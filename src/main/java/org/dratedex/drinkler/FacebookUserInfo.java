package org.dratedex.drinkler;

import com.facebook.c.b;

/**
 * Graph object that exposes an id.
 */
interface FacebookUserInfo extends b {
    String getId();
}
