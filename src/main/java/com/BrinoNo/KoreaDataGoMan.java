package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages data.go.kr results into one list, stores it in SharedPreference and a local file, and
 * mirrors that file to and from Firebase storage under GR_safe_driving_data/Korea/.
 */
public class KoreaDataGoMan{
    // KoreaDataGoMan 은 한국 data.go.kr 사이트에서 데이터를 다운로드하고 Firebase storage 에 업/다운로드하는 class
    // The class managing downloading conducted in data.go.kr site in Korea
    // 속도 카메라  Speed Cameras
    // 전기자동차 충전소    Electric Car Charger

    private static final String TAG = "KoreaDataGoMan";
    /**
     * This is the root folder in Firebase storage. Uploads and downloads both resolve their child
     * path under it, so changing it moves both.
     */
    private final String GR_SAFE_DRIVING_DATA = "GR_safe_driving_data";
    /**
     * This page size is sent as numOfRows, and every page count below is derived from it.
     */
    private final int NUMBER_OF_ITEM_PER_PAGE = 100;

    private Activity mActivity;
    private Context mContext;

    /**
     * This is written by both updateSpeedCameras and updateElectricCharger. Each recomputes it
     * from the latest reported total.
     */
    private int mTotalPageNo;       // 전체 페이지 수
    private int mChargerPageNo;     // 충전소 정보 페이지 수
    private int mCamPageNo;     // 카메라 정보 페이지 수
    private List<Marker> mSpeedCamMarkerArray;
    private List<Marker> mElectricChargerMarkerArray;

    private List<KoreaSpeedCamJSONParser.speedCamera> savedSpeedCamList;
    private List<KoreaElectricChargerJSONParser.electricCharger> savedElectricChargerList;

    private GoogleMap mGoogleMap;

    private KoreaSpeedCameraDownloadUrlManager camDownloadMan;
    private KoreaElectricChargerDownloadUrlManager chargerDownloadMan;

    // resource file index 13 : speed camera list, 14 : electric charger list
    private ResourceFileManager mResFileMan;

    private FirebaseStorage fbStorageInstance;
    private StorageReference fbStorageSafeDriveRef;

    /**
     * Reads MainActivity.mUser at construction, so a signed-in user must exist before this object
     * is created.
     */
    public KoreaDataGoMan(Activity activity, Context context, ResourceFileManager resFileMan) {
        mActivity = activity;
        mContext = context;
        mResFileMan = resFileMan;

        // print out user UID for firebase storage writing rules
        System.out.println("##### USER ID for firebase storage writing rules : " + MainActivity.mUser.getUid());
    }

    // 한국 내 모든 속도 카메라 정보 다운로드 및 Firebase storage 업로딩
    protected void updateSpeedCameras(){
        List<KoreaSpeedCamJSONParser.speedCamera> DataGoKrCamListAll = new ArrayList<>();
        // This is the total saved by the previous complete run. The fallback applies only before
        // any run has finished.
        int totalCamNumberSavedInSharedPreference = SharedPreference.read(SharedPreference.SPEED_CAM_JSON_NUMBER, 624+12801);

        // The float cast keeps the partial last page. With integer division, 150 items would give
        // 1 page instead of 2.
        mTotalPageNo = (int) Math.ceil(totalCamNumberSavedInSharedPreference / (float) NUMBER_OF_ITEM_PER_PAGE);
        // Pages are counted from 1, matching the pageNo query parameter.
        mCamPageNo = 1; // We start from 1
        // Pages are fetched one at a time. The next request is issued only from this callback,
        // because the download manager drops calls made while a request is still running.
        camDownloadMan = new KoreaSpeedCameraDownloadUrlManager(mActivity, mContext, new KoreaSpeedCameraDownloadUrlManager.SpeedCamDownloadUrlTaskFinishListener() {
            @Override
            public void SpeedCamDownloadDone(List<KoreaSpeedCamJSONParser.speedCamera> camList, int totalCamNumber) {
                int currentListSize = camList.size();
                // The server-reported total replaces the saved estimate on every page. The loop
                // therefore ends at the current count even if it changed since the last run.
                mTotalPageNo = (int) Math.ceil(totalCamNumber / (float) NUMBER_OF_ITEM_PER_PAGE);
                System.out.println("########### Korea Area Speed Camera : Page " + mCamPageNo + " Download Done. ### Total Page Number : " + mTotalPageNo);
                System.out.println("########### Returned cameras list size : " + currentListSize);
                // This accumulates across callbacks. The list is captured by the listener and kept
                // until the last page is handled.
                DataGoKrCamListAll.addAll(camList);

                mCamPageNo += 1;
                // Example: a totalCamNumber of 250 gives 3 pages. Requests go out for pages 2 and
                // 3, and the else branch runs after page 3.
                if (mCamPageNo <= mTotalPageNo){
                    // start next page downloading
                    camDownloadMan.getDataGoKrCameraData(mCamPageNo, NUMBER_OF_ITEM_PER_PAGE);
                    System.out.println("########### start download pageNo : " + mCamPageNo );
                } else {
                    // 새 총 카메라 갯수를 Shared Preference 에 저장
                    SharedPreference.write(SharedPreference.SPEED_CAM_JSON_NUMBER, totalCamNumber);
                    System.out.println("########### finish all camera data downloading, total : " + totalCamNumber);

                    // data.go.kr 에서 제공된 카메라 리스트를 Shared Preference 에 저장 및 파일로 저장
                    Gson gson = new Gson();
                    // SPEED_CAMERA_LIST, the local file and the uploaded copy all hold this same
                    // JSON, so loadSpeedCameras and downloadSpeedCameras read one format.
                    String jsonList = gson.toJson(DataGoKrCamListAll);

                    // 카메라 리스트 Shared Preference 에 저장
                    SharedPreference.write(SharedPreference.SPEED_CAMERA_LIST, jsonList);
                    // This is the count of items actually received, which can differ from
                    // totalCamNumber. loadSpeedCameras treats 0 here as no data.
                    SharedPreference.write(SharedPreference.SPEED_CAMERA_NUMBER, DataGoKrCamListAll.size());

                    // 최신 카메라 리스트 phone 내부에 File 로 저장
                    mResFileMan.saveStringToFile(jsonList, ResourceFileManager.KOREA_SPEED_CAMERA);

                    // try uploading updated data to firebase storage after 2 seconds
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Upload failures are only printed. Local data and preferences stay
                            // updated regardless.
                            uploadSpeedCameras();
                        }
                    }, 2000);
                }
            }
        });
        // Call the getDataGoKrCameraData method of camDownloadMan to fire real downloading job
        camDownloadMan.getDataGoKrCameraData(mCamPageNo, NUMBER_OF_ITEM_PER_PAGE);
    }

    // 한국 내 모든 전기자동차 충전소 정보 다운로드 및 Firebase storage 업로딩
    protected void updateElectricCharger(){
        List<KoreaElectricChargerJSONParser.electricCharger> DataGoKrChargerListAll = new ArrayList<>();
        int currentTotalChargerNumberInDataGoKr = SharedPreference.read(SharedPreference.ELECTRIC_CHARGER_JSON_NUMBER, 6589);

        // Example: 6589 items at 100 per page gives ceil(65.89) = 66 pages.
        mTotalPageNo = (int) Math.ceil((currentTotalChargerNumberInDataGoKr/(float) NUMBER_OF_ITEM_PER_PAGE));
        mChargerPageNo = 1;      // We start from number 1
        // This uses the same page-by-page chaining as speed cameras. A page that fails or comes
        // back empty never reaches this callback, so the chain stops there without writing
        // preferences or uploading.
        chargerDownloadMan = new KoreaElectricChargerDownloadUrlManager(mActivity, mContext, new KoreaElectricChargerDownloadUrlManager.ChargerDownloadUrlTaskFinishListener() {
            @Override
            public void ChargerStationDownloadDone(List<KoreaElectricChargerJSONParser.electricCharger> chargerList, int totalChargerNumber) {
                int currentListSize = chargerList.size();
                mTotalPageNo = (int) Math.ceil((totalChargerNumber/(float) NUMBER_OF_ITEM_PER_PAGE));
                System.out.println("########### Korea Area Electric Charger : Page " + mChargerPageNo + " Download Done. ### Total Page Number : " + mTotalPageNo);
                System.out.println("########### Returned Electric Charger list size : " + currentListSize);
                DataGoKrChargerListAll.addAll(chargerList);

                // 리스트가 아직 끝에 도달하지 않았을 경우 추가 다운로딩 시작
                mChargerPageNo += 1;
                if (mChargerPageNo<= mTotalPageNo){
                    // start next page downloading
                    chargerDownloadMan.getDataGoKrChargerData(mChargerPageNo, NUMBER_OF_ITEM_PER_PAGE);
                    System.out.println("########### start download pageNo : " + mChargerPageNo );
                } else {

                    // setting new total charger number to SharedPreference
                    SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_JSON_NUMBER, totalChargerNumber);
                    System.out.println("########### finish all electric car charger data downloading, total : " + totalChargerNumber);

                    // 다운로딩 받은 Electric Car 충전소 List 를 Json 으로 변환
                    Gson gson = new Gson();
                    String jsonList = gson.toJson(DataGoKrChargerListAll);

                    // 충전소 정보 전체 충전소 List 와 충전소 갯수를 Shared Preference 에 저장
                    SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_LIST, jsonList);
                    // This is the count of items actually received, not totalChargerNumber.
                    SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_NUMBER, DataGoKrChargerListAll.size());

                    // 최신 충전소 리스트 phone 내부에 File 로 저장
                    mResFileMan.saveStringToFile(jsonList, ResourceFileManager.KOREA_ELECTRIC_CAR_CHARGER);

                    // start uploading updated data to firebase storage after 2 seconds
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadElectricCharger();
                        }
                    }, 2000);
                }
            }
        });
        // data.go.kr 에서 정보 다운로드 시작
        chargerDownloadMan.getDataGoKrChargerData(mChargerPageNo, NUMBER_OF_ITEM_PER_PAGE);
    }

    // Firebase storage 에서 카메라 파일 다운로드
    protected void downloadSpeedCameras(final KoreaDataDownloadFinishListener taskFinishListener) {
        // get download reference instance
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageSafeDriveRef = fbStorageInstance.getReference(GR_SAFE_DRIVING_DATA);

        // get download reference path - full storage file path see, mResFileMan
        Uri fileToDownload = mResFileMan.getURI(ResourceFileManager.KOREA_SPEED_CAMERA);
        final File localDownloadFile = mResFileMan.getFile(13);
        // The remote name is the local file's last path segment, so local and remote names stay
        // equal. uploadSpeedCameras writes to this same path.
        StorageReference fileToDown = fbStorageSafeDriveRef.child("Korea/" + fileToDownload.getLastPathSegment());

        // Download 된 파일을 JSON 리스트로 변환하여 Shared Preference 에 저장
        fileToDown.getFile(localDownloadFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                try {
                    String jString = mResFileMan.readStringfromFile(13);
                    Type listType = new TypeToken<List<KoreaSpeedCamJSONParser.speedCamera>>(){}.getType();
                    // An empty file yields null here, so size() below throws before anything is
                    // saved and the catch reports downloadFail. Malformed JSON fails the same way.
                    savedSpeedCamList = new Gson().fromJson(jString, listType);
                    // Re-serializing stores the parsed list in the same Gson format that
                    // updateSpeedCameras writes.
                    String jsonList = new Gson().toJson(savedSpeedCamList);
                    // 리스트 정보 Shared Preference 에 저장
                    SharedPreference.write(SharedPreference.SPEED_CAMERA_NUMBER, savedSpeedCamList.size());
                    SharedPreference.write(SharedPreference.SPEED_CAMERA_LIST, jsonList);

                    // 다운로딩 작업 끝나고 리스너에 알림
                    taskFinishListener.downloadSucceed();
                    System.out.println("##### Total number of cameras is " + savedSpeedCamList.size());
                } catch (Exception e){
                    taskFinishListener.downloadFail();
                    System.out.println(e.getMessage());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle failed download
                taskFinishListener.downloadFail();
                System.out.println(exception.getMessage());
            }
        });
    }
    /**
     * Exactly one method is called per download. downloadFail covers both storage errors and read
     * or parse errors.
     */
    public interface KoreaDataDownloadFinishListener{
        void downloadSucceed();
        void downloadFail();
    }

    // Firebase storage 에서 충전기 파일 다운로드
    protected void downloadElectricCharger(final KoreaDataDownloadFinishListener taskFinishListener) {
        // get firestorage reference instance
        fbStorageInstance = FirebaseStorage.getInstance();
        // get reference for download
        fbStorageSafeDriveRef = fbStorageInstance.getReference(GR_SAFE_DRIVING_DATA);

        // get download reference path
        Uri fileToDownload = mResFileMan.getURI(ResourceFileManager.KOREA_ELECTRIC_CAR_CHARGER);
        final File localDownloadFile = mResFileMan.getFile(14);
        StorageReference fileToDown = fbStorageSafeDriveRef.child("Korea/" + fileToDownload.getLastPathSegment());
        // save downloaded file to local disk

        fileToDown.getFile(localDownloadFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                try {
                    String jString = mResFileMan.readStringfromFile(14);
                    Type listType = new TypeToken<List<KoreaElectricChargerJSONParser.electricCharger>>(){}.getType();
                    // An empty or malformed file makes this or the size() call below throw before
                    // anything is saved, which reports downloadFail.
                    savedElectricChargerList= new Gson().fromJson(jString, listType);

                    // Shared Preference 에 다운로드 받은 리스트 저장
                    String jsonList = new Gson().toJson(savedElectricChargerList);
                    SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_NUMBER, savedElectricChargerList.size());
                    SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_LIST, jsonList);

                    // 다운로딩 작업 끝나고 리스너에 알림
                    taskFinishListener.downloadSucceed();
                    System.out.println("##### Total number of electric chargers is " + savedElectricChargerList.size());
                }catch (Exception e){
                    taskFinishListener.downloadFail();
                    System.out.println(e.getMessage());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle failed download
                taskFinishListener.downloadFail();
                System.out.println(exception.getMessage());
            }
        });
    }

    // 로컬 카메라 파일을 Firebase storage 에 업로드
    protected void uploadSpeedCameras() {
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageSafeDriveRef = fbStorageInstance.getReference(GR_SAFE_DRIVING_DATA);

        Uri fileToUpload = mResFileMan.getURI(ResourceFileManager.KOREA_SPEED_CAMERA);
        StorageReference fileToUp = fbStorageSafeDriveRef.child("Korea/" + fileToUpload.getLastPathSegment());

        // putFile uploads the local index-13 file as-is to the same path that downloadSpeedCameras
        // reads.
        fileToUp.putFile(fileToUpload).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle failed upload
                System.out.println(exception.getMessage());
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            }
        });
    }

    // 로컬 충전소 파일을 Firebase storage 에 업로드
    protected void uploadElectricCharger() {
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageSafeDriveRef = fbStorageInstance.getReference(GR_SAFE_DRIVING_DATA);

        Uri fileToUpload = mResFileMan.getURI(ResourceFileManager.KOREA_ELECTRIC_CAR_CHARGER);
        StorageReference fileToUp = fbStorageSafeDriveRef.child("Korea/" + fileToUpload.getLastPathSegment());

        fileToUp.putFile(fileToUpload).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle failed upload
                System.out.println(exception.getMessage());
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            }
        });
    }


    // 저장된 결과를 읽어 지도에 Speed Camera 마크를 하는 Method
    protected void loadSpeedCameras(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Both this count and the list must be present. A count of 0 or a missing list leaves the
        // current markers untouched.
        int totalSpeedCameraNumberinPreferernce = SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, 0);
        Type listType = new TypeToken<List<KoreaSpeedCamJSONParser.speedCamera>>(){}.getType();

        if (totalSpeedCameraNumberinPreferernce !=0){
            String jsonFromSharedPreference = SharedPreference.read(SharedPreference.SPEED_CAMERA_LIST, "empty");

            if (!jsonFromSharedPreference.equals("empty")){
                System.out.println("##### Total size of the speed camera in string is "+jsonFromSharedPreference.getBytes().length+" Bytes.");

                Location geoLocation = GoogleMapClient.getLocation();
                LatLng userCurrentLatLng = new LatLng(geoLocation.getLatitude(), geoLocation.getLongitude());

                // Json 을 Object 리스트로 변환
                savedSpeedCamList = new Gson().fromJson(jsonFromSharedPreference, listType);

                // marker icon size in pixels
                int imageWidthInPixel = (int) cwoodGlobalMethod.convertDpToPixel(13, mContext);
                int imageHeightInPixel = (int) cwoodGlobalMethod.convertDpToPixel(22, mContext);

                Bitmap bitmapRed = ((BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_red)).getBitmap();
                Bitmap resizedMapPinBitmap = Bitmap.createScaledBitmap(bitmapRed, imageWidthInPixel, imageHeightInPixel, true);
                Paint paint = new Paint();
                paint.setColor(mContext.getResources().getColor(R.color.colorBlack));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(paint.getTextSize()*1.4f);

                // one marker bitmap per speed limit 0, 10, ..., 200
                List<Bitmap> speedLimitArray = new ArrayList<>();
                // 21 labelled pins are built once and shared by all markers, rather than drawn per
                // camera.
                for (int i=0; i<21; i++){
                    // Each label needs its own copy. Drawing on resizedMapPinBitmap directly would
                    // stack every label on one image.
                    Bitmap myBitmap = resizedMapPinBitmap.copy(resizedMapPinBitmap.getConfig(), resizedMapPinBitmap.isMutable());
                    //create a canvas using a bitmap
                    Canvas canvas = new Canvas(myBitmap);
                    int speedLimitNumber=10*i;
                    // The baseline sits at 0.85 of half the height, above the center. For a 44 px
                    // tall pin, y = 18.7.
                    canvas.drawText(String.valueOf(speedLimitNumber), myBitmap.getWidth()/2f, myBitmap.getHeight()/2f*0.85f, paint);
                    speedLimitArray.add(myBitmap);
                }
                // Old markers are removed before the list is replaced. Otherwise they would stay
                // on the map with no reference left to remove them.
                clearSpeedMarker();     // clear existing camera marker on the screen
                mSpeedCamMarkerArray = new ArrayList<>();
                // Anchor (0.5, 1) puts the bottom center of the pin on the camera position. One
                // options object is reused, and its position and icon are reset for every camera.
                MarkerOptions markerOp = new MarkerOptions().anchor(0.5f, 1).zIndex(16);
                for (KoreaSpeedCamJSONParser.speedCamera item : savedSpeedCamList){
                    int roundedSpeedInteger = item.getSpeedLimit();
                    // Limits round down to a multiple of 10, so 75 shows "70". Anything 200 or
                    // above uses the "200" pin.
                    int bitmapIndex = Math.min(20, roundedSpeedInteger/10);
                    markerOp.position(item.getLatLng())
                            .icon(BitmapDescriptorFactory.fromBitmap(speedLimitArray.get(bitmapIndex)));
                    Marker marker = mGoogleMap.addMarker(markerOp);
                    mSpeedCamMarkerArray.add(marker);
                }
                // clear all bitmaps that no longer needed
                for (Bitmap bitmap : speedLimitArray){
                    // Recycled only after every addMarker call in the loop above.
                    bitmap.recycle();
                }
                // clear list
                speedLimitArray.clear();
            }
        }
    }
    /**
     * Removes the markers from the map and drops the list. A second call does nothing.
     */
    private void clearSpeedMarker(){
        if (mSpeedCamMarkerArray != null) {
            for (Marker myMarker : mSpeedCamMarkerArray){
                myMarker.remove();
            }
            mSpeedCamMarkerArray = null;
        }
    }
}
