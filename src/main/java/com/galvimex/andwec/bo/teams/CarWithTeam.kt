/*
 * Bundles a Team and a Car so they pass through a Parcel together. writeToParcel and the Parcel
 * constructor must use the same order, team then car. CREATOR is the object Android calls to
 * rebuild instances and arrays.
 */
package com.galvimex.andwec.bo.teams

import android.os.Parcel
import android.os.Parcelable

import com.galvimex.andwec.bo.Car
import com.galvimex.andwec.bo.Team

data class CarWithTeam(val team: Team,
                       val car: Car) : Parcelable {
    /**
     * The !! operator throws if readParcelable returns null for either value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Team>(Team::class.java.classLoader)!!,
        parcel.readParcelable<Car>(Car::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(team, flags)
        parcel.writeParcelable(car, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarWithTeam> {
        override fun createFromParcel(parcel: Parcel): CarWithTeam {
            return CarWithTeam(parcel)
        }

        override fun newArray(size: Int): Array<CarWithTeam?> {
            return arrayOfNulls(size)
        }
    }
}
