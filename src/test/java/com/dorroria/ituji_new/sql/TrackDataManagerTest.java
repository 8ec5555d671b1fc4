/*
 * Writes two track records under one key through the TrackDataManager singleton, reads them back
 * as TripLocus points in write order, and checks that deleting the key leaves nothing to read.
 */
package com.dorroria.ituji_new.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorroria.ituji_new.domain.TripLocus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ride map, the kml/gpx upload and the segment drawing read the track written while riding. */
@RunWith(RobolectricTestRunner.class)
public class TrackDataManagerTest {

    @Test
    public void recordsAppendedWhileRidingReadBackInOrderAndDelete() {
        TrackDataManager manager = TrackDataManager.getInstance();
        // Each record has the form coordinate&time; and getTrackInfo splits it into coordinate and
        // createtime.
        manager.writeTrackData("116.1,39.9,0,0,0&2020-01-01 10:00:00;", "T42");
        manager.writeTrackData("116.2,39.8,12.5,3.4,1&2020-01-01 10:00:05;", "T42");

        TripLocus[] points = manager.getTrackInfo("T42");
        assertEquals(2, points.length);
        assertEquals("116.1,39.9,0,0,0", points[0].coordinate);
        assertEquals("2020-01-01 10:00:00", points[0].createtime);
        // The key T42 is expected to give the trip id 42.
        assertEquals("42", points[1].tripid);
        assertEquals(1, points[1].segmentNumber);
        assertEquals("116.2,39.8,12.5,3.4,1", points[1].coordinate);

        // An unknown key and a deleted key both read as null, not as an empty array.
        assertNull(manager.getTrackInfo("T43"));
        manager.deleteTrackData("T42");
        assertNull(manager.getTrackInfo("T42"));
    }
}
