/*
 * Computes the straight-line distance between a target position and a user position in kilometres,
 * rounded to two decimals, using the platform's Location distance calculation.
 */
package com.renroren.util;

import android.location.Location;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FindDistance{
    	
public static double setBearningDistance(double latitude,double longitude,double userLatitude,double userLongitude)
        { 
        // Location.distanceBetween writes the distance in meters into results[0], and only that
        // slot is read afterwards.
        float results[] = new float[1];
                Location targetLocation = new Location("gps");
                Location userLocation = new Location("gps");
                    if (targetLocation != null)
                     {

                        // Distance in meters from the user to the target.
                        Location.distanceBetween(userLatitude, userLongitude, latitude, longitude, results);
                        targetLocation.setLatitude(latitude); 
                        targetLocation.setLongitude(longitude);
                        userLocation.setLatitude(userLatitude); 
                        userLocation.setLongitude(userLongitude);
                        userLocation.bearingTo(targetLocation);
                    } 
                // US symbols make the decimal separator a dot, so Double.parseDouble can read the
                // formatted text whatever the default locale is.
                DecimalFormat f = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                // Meters go to miles and back to kilometres, so the result is about meters/1000;
                // for example, 1500 m gives 1.49999…, which formats to 1.5.
                double miles_dist =  0.00062137119 * results[0];
                double kilometers_dist = 1.60934 * miles_dist;
                return Double.parseDouble(f.format(kilometers_dist));
     }
}
