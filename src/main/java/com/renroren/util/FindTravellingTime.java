package com.renroren.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FindTravellingTime{
    
    /**
     * Distance is in kilometres and speed in metres per second. The result is hours rounded to two
     * decimals: 10 km at 5 m/s is 2000 s, or 0.56 h.
     */
    public static double calculateTime(double distance,float speed){
        double time=(1000*distance)/speed;
        double result=0;
        try{
            DecimalFormat f = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            result=Double.parseDouble(f.format(time/3600));
            
        }catch(Exception e){
            // A speed of 0 makes time infinite. Its formatted text does not parse, so the time is
            // returned unrounded.
            e.printStackTrace();
            result= time/3600;
        }
        return result;
    }
}
