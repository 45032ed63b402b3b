/*
 * Declares one call, flipFragment, with a flag about replacing with a map.
 */
package com.galvimex.andwec.abstracts;

public interface LiveCamsInterface {

    void flipFragment(boolean isNeedToReplaceWithMap);

}
