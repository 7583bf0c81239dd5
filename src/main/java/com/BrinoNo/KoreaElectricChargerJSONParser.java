/*
 * Turns a JSON response of electric charging stations into a list of electricCharger records for
 * map markers. parse walks response → body → items and stores body.totalCount in
 * totalNumOfElectricCharger. krElectricChargerList then converts each array element through
 * electricChargerElement, which reads every field with a fallback, so absent keys never throw.
 * Callers must call parse before reading the counter; otherwise it keeps its previous value, which
 * is 0 on a fresh parser. Markers are not created here: mapMarker starts null and is attached
 * later through setMarker.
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

public class KoreaElectricChargerJSONParser {
	
	private static final String TAG = "ElectricCarJSONParser";
	/**
	 * Filled by parse from body.totalCount, the count the response reports, so it can exceed the
	 * number of items actually returned in the list.
	 */
	protected int totalNumOfElectricCharger;
	
	/*
	 *	__ 필드 --------------------------------------------------------------------------------------------------------------------------------------------------
	 
	 chrstnNm				=  충전소_명
	 chrstnLcDesc			=  충전소_위치_설명
	 restde					=  휴일
	 useOpenTime			=  이용가능시간_시작
	 useCloseTime			=  이용가능시간_종료
	 slowChrstnYn			=  완속_충전소_여부
	 fastChrstnYn			=  급속_충전소_여부   
	 slowChrstnCo			=  완속_충전소_개수
	 fastChrstnCo			=  급속_충전소_개수
	 fastChrstnType			=  급속_충전소_유형
	 prkplceLevyYn			=  주차장_유료_여부
	 rdnmadr				=  도로명_주소
	 lnmadr					=  지번_주소
	 institutionNm			=  기관명
	 phoneNumber			=  전화번호
	 latitude				=  위도
	 longitude				=  경도
	 */
	
	public static class electricCharger {
		
		/**
		 * These defaults only matter for the no-argument constructor; the full constructor
		 * overwrites every field, and electricChargerElement never passes null strings because
		 * each read has a "no-data" fallback.
		 */
		protected LatLng			latLng= new LatLng(0, 0);			// 위도, 경도
		protected String 			stationName=  "";					// 충전소_명
		protected String 			stationLocDescription=  "";			// 충전소_위치_설명
		protected String			closingDate=  "";					// 휴일
		protected String			openTime=  "";						// 이용가능시간_시작
		protected String 			closeTime=  "";						// 이용가능시간_종료
		protected String 			slowCharger=  "";					// 완속_충전소_여부
		protected String 			fastCharger=  "";					// 급속_충전소_여부
		protected String 			slowChargerNum=  "";				// 완속_충전소_개수
		protected String 			fastChargerNum=  "";				// 급속_충전소_개수
		protected String 			chargerType=  "";					// 급속_충전소_유형
		protected String 			parkingBill=  "";					// 주차장_유료_여부
		protected String 			stationRdAddr=  "";					// 도로명_주소
		protected String 			stationLocAddr=  "";				// 지번_주소
		protected String 			manageInsttName=  "";				// 기관명
		protected String 			phoneNum=  "";						// 전화번호
		
		/**
		 * Stays null until setMarker is called after the marker is placed on the map; both
		 * constructors leave it null, so callers must check it before use.
		 */
		protected Marker			mapMarker= null;					// 마커
		
		
		public String getChargerType() {
			return chargerType;
		}

		public String getCloseTime() {
			return closeTime;
		}
		
		public String getClosingDate() {
			return closingDate;
		}

		public String getFastCharger() {
			return fastCharger;
		}

		public String getFastChargerNum() {
			return fastChargerNum;
		}

		public LatLng getLatLng() {
			return latLng;
		}
		
		public String getManageInsttName() {
			return manageInsttName;
		}
		
		public Marker getMapMarker() {
			return mapMarker;
		}
		
		public String getOpenTime() {
			return openTime;
		}
		
		public String getParkingBill() {
			return parkingBill;
		}
		
		public String getPhoneNum() {
			return phoneNum;
		}
		
		public String getSlowCharger() {
			return slowCharger;
		}

		public String getSlowChargerNum() {
			return slowChargerNum;
		}

		public String getStationLocAddr() {
			return stationLocAddr;
		}

		public String getStationLocDescription() {
			return stationLocDescription;
		}

		public String getStationName() {
			return stationName;
		}

		public String getStationRdAddr() {
			return stationRdAddr;
		}

		public void setLatLng(LatLng latLng) {
			this.latLng = latLng;
		}
		
		public void setMarker(Marker marker) {
			this.mapMarker = marker;
		}

		/**
		 * The coordinates are wrapped in a LatLng, which clamps latitude to [-90, 90] and wraps
		 * longitude, so out-of-range input is altered, not rejected; for example, latitude 95 is
		 * stored as 90.
		 */
		public electricCharger(
				Double 		latitude,
				Double 		longitude,
				String 		stationName,
				String 		stationLocDescription,
				String 		closingDate,
				String 		openTime,
				String 		closeTime,
				String 		slowCharger,
				String 		fastCharger,
				String 		slowChargerNum,
				String 		fastChargerNum,
				String 		chargerType,
				String 		parkingBill,
				String 		stationRdAddr,
				String 		stationLocAddr,
				String 		manageInsttName,
				String 		phoneNum) {
					
			this.latLng =  new LatLng(latitude, longitude);
			this.stationName =  stationName;
			this.stationLocDescription =  stationLocDescription;
			this.closingDate =  closingDate;
			this.openTime =  openTime;
			this.closeTime =  closeTime;
			this.slowCharger =  slowCharger;
			this.fastCharger =  fastCharger;
			this.slowChargerNum =  slowChargerNum;
			this.fastChargerNum =  fastChargerNum;
			this.chargerType =  chargerType;
			this.parkingBill =  parkingBill;
			this.stationRdAddr =  stationRdAddr;
			this.stationLocAddr =  stationLocAddr;
			this.manageInsttName =  manageInsttName;
			this.phoneNum =  phoneNum;
			
			// Explicitly reset so a freshly built record never carries a marker; the map layer
			// assigns one later through setMarker.
			this.mapMarker =  null;
		}
		
		// default constructor
		public electricCharger ()
		{
		}
	}
	
	/*
	 * __ 전기차 충전 카운트, 마커 표시를 위한 Geo정보 -----------------------------------------------------------------------------------------------------------------
	 * 입력 : JSON[ "" ] 값
	 */
	private electricCharger electricChargerElement (JSONObject uLocationOfCharger) {
		// Every string field falls back to "no-data" when its key is missing, so an incomplete
		// item still yields a record instead of being dropped. For example, an item holding only
		// chrstnNm and coordinates gives that name plus "no-data" in the other fourteen string
		// fields.
		String stationName = uLocationOfCharger.optString("chrstnNm", "no-data"); 					// 충전소 명
		String stationLocDesc = uLocationOfCharger.optString("chrstnLcDesc", "no-data");			// 충전소 위치 설명
		String closingDate = uLocationOfCharger.optString("restde", "no-data");						// 휴일
		String openTime = uLocationOfCharger.optString("useOpenTime", "no-data"); 					// 이용가능시간 시작
		String closeTime = uLocationOfCharger.optString("useCloseTime", "no-data");					// 이용가능시간 종료
		String slowCharger = uLocationOfCharger.optString("slowChrstnYn", "no-data");				// 완속 충전소 여부
		String fastCharger = uLocationOfCharger.optString("fastChrstnYn", "no-data");				// 급속 충전소 여부
		String slowChargerNum = uLocationOfCharger.optString("slowChrstnCo", "no-data");			// 완속 충전소 개수
		String fastChargerNum = uLocationOfCharger.optString("fastChrstnCo", "no-data");			// 급속 충전소 개수
		String chargerType = uLocationOfCharger.optString("fastChrstnType", "no-data");				// 급속 충전소 유형
		String parkingBill = uLocationOfCharger.optString("prkplceLevyYn", "no-data");				// 주차장 유료 여부
		String stationRdAddr = uLocationOfCharger.optString("rdnmadr", "no-data");					// 도로명 주소
		String stationLocAddr = uLocationOfCharger.optString("lnmadr", "no-data");					// 지번 주소
		String manageInsttName = uLocationOfCharger.optString("institutionNm", "no-data");			// 관리기관명
		String phoneNum = uLocationOfCharger.optString("phoneNumber", "no-data");					// 전화번호
		// Missing or non-numeric coordinates become 0, so such a station lands at (0, 0) instead
		// of failing; a numeric string such as "37.5" is still accepted by optDouble.
		Double  latitude = uLocationOfCharger.optDouble("latitude", 0);								// 위도
		Double  longitude = uLocationOfCharger.optDouble("longitude", 0);							// 경도
		
		Log.d(TAG, " stationName : "+ stationName + " stationLocDesc : "+ stationLocDesc + " closingDate : "+ closingDate  	
									+ " openTime : "+ openTime	+ " closeTime : "+ closeTime + " slowCharger : "+ slowCharger + " fastCharger : "+ fastCharger  	
									+ " slowChargerNum : "+ slowChargerNum + " fastChargerNum : "+ fastChargerNum	+ " chargerType : "+ chargerType 
									+ " parkingBill : "+ parkingBill	+ " stationRdAddr : "+ stationRdAddr + " stationLocAddr : "+ stationLocAddr + " manageInsttName : "
									+ manageInsttName + " phoneNum : " + phoneNum + " latitude : " + latitude + " longitude : " +longitude);
		
		// Argument order must match the constructor exactly: every parameter after the two
		// coordinates is a String, so swapping two of them still compiles and just mislabels the
		// fields.
		return new electricCharger  ( latitude,  longitude, stationName, stationLocDesc, closingDate  	
				,  openTime,  closeTime, slowCharger, fastCharger 	
				,  slowChargerNum,  fastChargerNum,  chargerType, parkingBill  	
				,  stationRdAddr,  stationLocAddr,  manageInsttName, phoneNum);
	}
	
	/**
	 * Builds the list in array order; an element whose get throws is logged and skipped, so the
	 * result can be shorter than dataCount but never longer.
	 */
	private List<electricCharger> krElectricChargerList (JSONArray uDaum) {
		
		int dataCount = uDaum.length();
		
		Log.d(TAG, "Number of Electric Charger Result : " + dataCount);
		
		List<electricCharger>  electricCar = new ArrayList<electricCharger>();
		
		for(int i=0;  i<dataCount;  i++) {
			
			try {
				JSONObject uLocationOfCharger = (JSONObject)uDaum.get(i);
				electricCar.add(electricChargerElement(uLocationOfCharger));
				
				Log.d(TAG, "########################################################### : " + i);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return electricCar;
	}
	
	/**
	 * Returns an empty list, never null, when response, body or items is missing; in that case
	 * totalNumOfElectricCharger is left unchanged because the exception fires before it is
	 * assigned.
	 */
	public List<electricCharger> parse(JSONObject jObject){
		
		JSONArray uDaum = null;
		
		try {
			
				JSONObject postKrJsonData = jObject.getJSONObject("response");
				JSONObject postKrJsonData2 = postKrJsonData.getJSONObject("body");
				// totalCount is read with optInt only after items succeeds, so a missing
				// totalCount falls back to 6589 instead of aborting the parse.
				uDaum = postKrJsonData2.getJSONArray("items");
				// 전국 전기차 총 갯수 획득완료
				totalNumOfElectricCharger = postKrJsonData2.optInt("totalCount", 6589);
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<electricCharger>();
		}
		
		return krElectricChargerList(uDaum);
	}
	
}
