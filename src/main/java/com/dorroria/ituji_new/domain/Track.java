/*
 * Track summary parsed by the shared JSON parser: times, speeds, length, elevation range,
 * calories, image and GPX URLs, owner id and a local flag.
 */
package com.dorroria.ituji_new.domain;

public class Track extends JsonParseObject {
    public String trackTime;

    public String staticImageUrl;

    public boolean isLocal;

    public String trackId;

    public double averageSpeed;

    public double trackLength;

    public double maxSpeed;

    public String burntCalories;

    public String createTime;

    public String gpxUrl;

    public double maxElevation;

    public double minElevation;

    public int ownerId;

}
