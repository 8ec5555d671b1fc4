/*
 * Checks the coordinate helpers: the GPS correction applied only inside China, the round trip
 * between Google and Baidu coordinates, and the filtering and bounding of track points.
 */
package com.dorroria.ituji_new.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every track and route drawn on the map goes through these conversions. */
@RunWith(RobolectricTestRunner.class)
public class GeocoordinateTransformTest {

    @Test
    public void gpsFixIsShiftedInsideChinaOnly() {
        double[] beijing = GeocoordinateTransform.FixCoordinate(39.9087, 116.3975);
        // GCJ-02 lies a few hundred meters north-east of WGS-84 around Beijing.
        assertEquals(39.9101, beijing[0], 0.0003);
        assertEquals(116.4037, beijing[1], 0.0003);
        // A fix in Paris lies outside China, so it must come back exactly unchanged (delta 0).
        assertArrayEquals(new double[] {48.8584, 2.2945}, GeocoordinateTransform.FixCoordinate(48.8584, 2.2945), 0);
    }

    @Test
    public void baiduAndGoogleConvertBackAndForth() {
        LatLng bd = GeocoordinateTransform.googleConvertToBaidu(new LatLng(39.9101, 116.4037));
        // Around Beijing, Baidu coordinates sit about 0.006 north and 0.0065 east of Google ones;
        // the 0.002 tolerance allows some spread around those offsets.
        assertEquals(39.9101 + 0.006, bd.latitude, 0.002);
        assertEquals(116.4037 + 0.0065, bd.longitude, 0.002);
        // Converting the Baidu point back must recover the starting point to within 1e-5 on both
        // axes.
        double[] back = GeocoordinateTransform.convertBaiduToGoogle(bd.latitude, bd.longitude);
        // {lng, lat}
        assertEquals(116.4037, back[0], 1e-5);
        assertEquals(39.9101, back[1], 1e-5);
    }

    @Test
    public void invalidPointsAreDroppedAndBoundsSpanTheRest() {
        // Latitude 0 and latitude 91 are both rejected; only the Beijing point passes.
        assertFalse(GeocoordinateTransform.isValid(0, 116.4));
        assertFalse(GeocoordinateTransform.isValid(91, 116.4));
        assertTrue(GeocoordinateTransform.isValid(39.9, 116.4));
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(new LatLng(39.9, 116.5));
        // The (0, 0) point is expected to be filtered out, leaving 2 of the 3 points.
        points.add(new LatLng(0, 0));
        points.add(new LatLng(40.1, 116.3));
        List<LatLng> valid = GeocoordinateTransform.generateValidData(points);
        assertEquals(2, valid.size());
        // bounds[0] takes the smallest latitude and longitude and bounds[1] the largest, even when
        // they come from different points: latitudes 39.9/40.1 and longitudes 116.5/116.3 give
        // (39.9, 116.3) and (40.1, 116.5).
        LatLng[] bounds = GeocoordinateTransform.getBounds(valid);
        assertEquals(39.9, bounds[0].latitude, 0);
        assertEquals(116.3, bounds[0].longitude, 0);
        assertEquals(40.1, bounds[1].latitude, 0);
        assertEquals(116.5, bounds[1].longitude, 0);
    }
}
