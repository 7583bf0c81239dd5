/*
 * Computes the initial great-circle bearing from one coordinate to another, in degrees clockwise
 * from north in the range [0, 360). Three overloads take boxed Doubles, LatLng pairs or Location
 * pairs, and each runs the same formula through the private degree and radian converters. The
 * object overloads return -1 when either argument is null, a value outside the normal range.
 */
package com.BrinoNo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class bearingCalculator {

	/**
	 * Takes latitude and longitude in degrees. Unboxing a null Double throws NullPointerException,
	 * so this overload has no -1 result.
	 */
	public static double getBearing(Double mlat,Double mLng,Double targetLat,Double targetLng) {
		
		//Gets radians of lat and lng
		double bearingLatitude=degreeToRadians(mlat);
		double bearingLongitude=degreeToRadians(mLng);
		
		double bearingDestinationLatitude=degreeToRadians(targetLat);
		double bearingDestinationLongitude=degreeToRadians(targetLng);
		
		
		//bearing calculation
		double bearingY = Math.sin(bearingDestinationLongitude-bearingLongitude) * Math.cos(bearingDestinationLatitude);
		double bearingX = Math.cos(bearingLatitude) * Math.sin(bearingDestinationLatitude) - Math.sin(bearingLatitude) * Math.cos(bearingDestinationLatitude) * Math.cos(bearingDestinationLongitude-bearingLongitude);
		
		double bearing = Math.atan2(bearingY, bearingX);
		// atan2 lies in (-π, π]. A result of -π/2 becomes -90 here and 270 after the final shift,
		// and identical points give atan2(0,0) = 0, which is north.
		bearing = radiansToDegree(bearing);
		
		//Returns bearing normalized to 0..360 degrees.
		return (bearing >= 0 ? bearing : 360 + bearing);
	}

	public static double getBearing(LatLng fromLatLng,LatLng toLatLng) {
		
		// Same formula as the Double overload, but a null endpoint returns -1 instead of throwing.
		if(fromLatLng != null && toLatLng != null)
		{
			//Gets radians of lat and lng
			double bearingLatitude=degreeToRadians(fromLatLng.latitude);
			double bearingLongitude=degreeToRadians(fromLatLng.longitude);
			
			double bearingDestinationLatitude=degreeToRadians(toLatLng.latitude);
			double bearingDestinationLongitude=degreeToRadians(toLatLng.longitude);
			
			
			//bearing calculation
			double bearingY = Math.sin(bearingDestinationLongitude-bearingLongitude) * Math.cos(bearingDestinationLatitude);
			double bearingX = Math.cos(bearingLatitude) * Math.sin(bearingDestinationLatitude) - Math.sin(bearingLatitude) * Math.cos(bearingDestinationLatitude) * Math.cos(bearingDestinationLongitude-bearingLongitude);
			
			double bearing = Math.atan2(bearingY, bearingX);
			bearing = radiansToDegree(bearing);
			
			//Returns bearing normalized to 0..360 degrees.
			return (bearing >= 0 ? bearing : 360 + bearing);
		}else
			return -1;
	}

	public static double getBearing(Location firstLocation,Location secondLocation) {
		
		if(firstLocation != null && secondLocation != null)
		{
			//Gets radians of lat and lng
			double bearingLatitude=degreeToRadians(firstLocation.getLatitude());
			double bearingLongitude=degreeToRadians(firstLocation.getLongitude());
			
			double bearingDestinationLatitude=degreeToRadians(secondLocation.getLatitude());
			double bearingDestinationLongitude=degreeToRadians(secondLocation.getLongitude());
			
			
			//bearing calculation
			double bearingY = Math.sin(bearingDestinationLongitude-bearingLongitude) * Math.cos(bearingDestinationLatitude);
			double bearingX = Math.cos(bearingLatitude) * Math.sin(bearingDestinationLatitude) - Math.sin(bearingLatitude) * Math.cos(bearingDestinationLatitude) * Math.cos(bearingDestinationLongitude-bearingLongitude);
			
			double bearing = Math.atan2(bearingY, bearingX);
			bearing = radiansToDegree(bearing);
			
			//Returns bearing normalized to 0..360 degrees.
			return (bearing >= 0 ? bearing : 360 + bearing);
		}else
			return -1;
	}
	
	/**
	 * Multiplies degrees by π/180; 180 gives π.
	 */
	private static double degreeToRadians(double latLong)
	{
		return (latLong * Math.PI / 180.0);
	}
	
	private static double radiansToDegree(double latLong)
	{
		return (latLong * 180.0 / Math.PI);
	}
}
