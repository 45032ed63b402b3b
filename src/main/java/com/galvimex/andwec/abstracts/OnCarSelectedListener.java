/*
 * Callback interface that reports a selected car by its integer id.
 */
package com.galvimex.andwec.abstracts;

public interface OnCarSelectedListener {
    void onCarSelected(int carId);
}
