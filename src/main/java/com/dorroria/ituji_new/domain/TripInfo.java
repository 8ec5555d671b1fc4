/*
 * Paged trip list reply read by Gson: the total page count, the trips under "TripInfo", and a trip
 * count kept as a string.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TripInfo implements Serializable {

    private static final long serialVersionUID = 7910658991972733812L;

    @SerializedName("TotalPage")
    public int totalpage;

    @SerializedName("TripInfo")
    public List<Trip> trips;

    @SerializedName("TripNumber")
    public String tripnumber;

}
