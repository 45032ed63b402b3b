/*
 * Declares what a live timing host exposes: the selected session, the category, a refresh for a
 * session, and race details for the header.
 */
package com.galvimex.andwec.abstracts;

import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.Session;

public interface LiveTimingInterface {
    void refreshFragment(Session session, boolean showFocusPage);

    Session getSelectedSession();

    Category getCategory();

    void setRaceInHeader(String tag, String name, int position, long startTime);

}
