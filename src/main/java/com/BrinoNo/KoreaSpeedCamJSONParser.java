/*
 * Converts a JSON response of speed camera entries into speedCamera records. parse descends
 * response → body → items and saves body.totalCount in totalNumOfCamera. krSpeedCamList then turns
 * each element into a record through speedCamElement, which reads every field with a fallback. The
 * counter is shared state that callers read after parse returns, as
 * KoreaSpeedCameraDownloadUrlManager does in its background task. Bearing is not taken from the
 * JSON: parsed cameras carry -1, and mapMarker stays null until setMarker.
 */
package com.BrinoNo;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoreaSpeedCamJSONParser {

	private static final String TAG = "SpeedCamJSONParser";
	protected int totalNumOfCamera;
	
	/*
	 *	__ 필드 --------------------------------------------------------------------------------------------------------------------------------------------------
	 
	 latitude 				= 위도
	 longitude              = 경도
	 roadRouteDrc           = 차량진행방향
	 itlpc                  = 설치장소
	 regltSe                = 단속구분
	 prtcareaType           = 보호구역 종류
	 lmttVe                 = 제한속도
	 institutionNm          = 관리기관명
	 */
	
	public static class speedCamera {
		
		protected LatLng			latLng= new LatLng(0, 0);			// 위도, 경도
		/**
		 * -1 marks an unknown direction; speedCamElement passes -1, so only code that constructs
		 * speedCamera directly can set a real angle.
		 */
		protected float				bearing= -1;						// 본체의 방향 (0~360)
		/**
		 * The Integer codes use -1 as "not provided", matching the optInt fallbacks in
		 * speedCamElement, except speedLimit, whose parsed fallback is 0.
		 */
		protected Integer			roadDirection= -1;					// 차량진행방향
		protected String            installPlace = "";					// 설치장소
		protected String            institutionName = "";				// 관리기관명
		protected Integer           crackdownType= -1;					// 단속구분
		protected Integer           cautionSecType= -1;					// 보호구역 종류
		protected Integer           speedLimit= -1;						// 제한속도
		
		protected Marker			mapMarker= null;					// Camera location
		
		
		public float getBearing() {
			return bearing;
		}

		public Integer getCautionSecType() {
			return cautionSecType;
		}

		public Integer getCrackdownType() {
			return crackdownType;
		}
		
		public String getInstallPlace() {
			return installPlace;
		}
		
		public String getInstitutionName() {
			return institutionName;
		}
		
		public LatLng getLatLng() {
			return latLng;
		}
		
		public Marker getMapMarker() {
			return mapMarker;
		}
		
		public Integer getRoadDirection() {
			return roadDirection;
		}
		
		public Integer getSpeedLimit() {
			return speedLimit;
		}
		
		public void setMarker(Marker marker) {
			this.mapMarker = marker;
		}
		
		/**
		 * The coordinates are wrapped in a LatLng, which clamps latitude to [-90, 90] and wraps
		 * longitude, so out-of-range values are silently adjusted rather than rejected.
		 */
		public speedCamera(
				Double 		latitude,
				Double 		longitude,
				float		bearing,
				Integer		roadDirection,
				String      installPlace ,
				Integer     crackdownType,
				Integer     cautionSecType,
				Integer     speedLimit,
				String      institutionName) {
					
			this.latLng =  new LatLng(latitude, longitude);
			this.bearing =  bearing;
			this.roadDirection = roadDirection;
			this.installPlace = installPlace;
			this.institutionName = institutionName;
			this.crackdownType = crackdownType;
			this.cautionSecType  = cautionSecType;
			this.speedLimit  = speedLimit;
			
			this.mapMarker =  null;
		}
		
		// default constructor
		public speedCamera ()
		{
		}
	}
	
	/*
	 * __ 단속 카메라 마커 표시를 위한 Geo정보 -----------------------------------------------------------------------------------------------------------------
	 * 입력 : JSON[ "" ] 값
	 */
	private speedCamera speedCamElement (JSONObject uLocationOfCharger) {
		
		Double latitude = uLocationOfCharger.optDouble("latitude", 0);
		Double longitude = uLocationOfCharger.optDouble("longitude", 0);
		Integer roadDirection = uLocationOfCharger.optInt("roadRouteDrc", -1);
		String installPlace = uLocationOfCharger.optString("itlpc", "no-data");
		Integer crackdownType = uLocationOfCharger.optInt("regltSe", -1);
		Integer cautionSecType = uLocationOfCharger.optInt("prtcareaType", -1);
		// A missing limit becomes 0, not -1, unlike the other codes. For example, an item without
		// lmttVe yields speedLimit 0, while one without regltSe yields crackdownType -1.
		Integer speedLimit = uLocationOfCharger.optInt("lmttVe", 0);
		String institutionName = uLocationOfCharger.optString("institutionNm", "no-data");
		
		Log.d(TAG, " latitude : "+ latitude + " longitude : "+ longitude + " roadDirection : "+ roadDirection + " installPlace : "+ installPlace 
									+ " crackdownType : "+ crackdownType	+ " careSectorType : "+ cautionSecType + " speedLimit : "+ speedLimit 
									+ " institutionName : "+ institutionName);
		
		return new speedCamera  ( latitude, longitude, -1, roadDirection, installPlace, crackdownType, cautionSecType, speedLimit, institutionName);
	}
	
	/**
	 * Keeps array order; elements whose get throws are logged and skipped, so the list can be
	 * shorter than dataCount.
	 */
	private List<speedCamera> krSpeedCamList (JSONArray uDaum) {
		
		int dataCount = uDaum.length();
		
		Log.d(TAG, "Number of Speed Cam Result : " + dataCount);
		
		List<speedCamera>  speedCamList = new ArrayList<speedCamera>();
		
		for(int i=0;  i<dataCount;  i++) {
			
			try {
				JSONObject uLocationOfCharger = (JSONObject)uDaum.get(i);
				speedCamList.add(speedCamElement(uLocationOfCharger));
				
				Log.d(TAG, "########################################################### : " + i);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return speedCamList;
	}
	
	/**
	 * If response, body or items is missing, this returns an empty list and leaves
	 * totalNumOfCamera as it was; the download manager treats that empty list as no result.
	 */
	public List<speedCamera> parse(JSONObject jObject){
		
		JSONArray uDaum = null;
		
		try {
			
				JSONObject postKrJsonData = jObject.getJSONObject("response");
				JSONObject postKrJsonData2 = postKrJsonData.getJSONObject("body");
				// totalCount falls back to 13425 through optInt, so its absence does not discard
				// the items array already found.
				uDaum = postKrJsonData2.getJSONArray("items");
				// 전국 카메라 총 갯수 획득완료
				totalNumOfCamera = postKrJsonData2.optInt("totalCount", 13425);
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<speedCamera>();
		}
		
		return krSpeedCamList(uDaum);
	}
	
}
