/*
 * Callback interface that reports a selected car together with a team.
 */
package com.galvimex.andwec.abstracts;

import com.galvimex.andwec.bo.Car;
import com.galvimex.andwec.bo.Team;

public interface TeamsInterface {
    void onCarSelected(Team team, Car car);
}
