/*
 * Pairs a Team with a Car in an immutable holder that exposes both through getters.
 */
package com.galvimex.andwec.bo;

public class TeamFavorite {
  private final Team team;
  private final Car car;

  public TeamFavorite(Team team, Car car) {
    this.team = team;
    this.car = car;
  }

  public Team getTeam() {
    return team;
  }

  public Car getCar() {
    return car;
  }

}
