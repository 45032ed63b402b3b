/*
 * Declares a checked state that implementers can set, read and toggle.
 */
package com.galvimex.andwec.abstracts;

public interface CheckableInterface {
    void setChecked(boolean checked);
    boolean getChecked();
    void toggleChecked();

}
