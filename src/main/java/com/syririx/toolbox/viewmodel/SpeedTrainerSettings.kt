/*
 * Holds the speed trainer's settings: an on/off flag, start and end tempo, the increaseBy step and
 * the every count. It implements Parcelable by hand, flattening the five fields into a Parcel and
 * rebuilding them through CREATOR.
 */
package com.syririx.toolbox.viewmodel

import android.os.Parcel
import android.os.Parcelable

data class SpeedTrainerSettings(

    var enabled: Boolean,

    var startTempo: Double,

    var endTempo: Double,

    var increaseBy: Double,

    var every: Int

) : Parcelable {

    /**
     * Reads fields in the exact order writeToParcel writes them; changing either order alone
     * corrupts every value read back.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as one byte, 1 or 0; any nonzero byte reads back as true.
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeDouble(startTempo)
        parcel.writeDouble(endTempo)
        parcel.writeDouble(increaseBy)
        parcel.writeInt(every)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpeedTrainerSettings> {

        override fun createFromParcel(parcel: Parcel): SpeedTrainerSettings {
            return SpeedTrainerSettings(parcel)
        }

        override fun newArray(size: Int): Array<SpeedTrainerSettings?> {
            return arrayOfNulls(size)
        }
    }
}
