/*
 * Manages the app's local files. On construction it copies bundled raw sounds and images into a
 * private app folder. It also picks video and audio folders on primary external storage or a
 * removable card, according to a stored setting, and grants read access to two shared image URIs.
 * Integer type constants each map to a fixed file name in that private folder, and getFile,
 * getPath and getURI turn a constant into a File, an absolute path or a FileProvider content URI.
 * View and screen captures, downloaded images from the listener callback, and strings are written
 * to those same named files through the shared fields mFileName and mResourceFile, which every
 * mapping call overwrites.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public class ResourceFileManager implements ImageDownloadHTTPManager.ImageDownloadTaskFinishListener {

    /**
     * Static so the static getPathFromUri can use it; each new instance replaces it, and
     * getPathFromUri needs an instance to have been constructed first.
     */
    private static Context mContext;
    private Activity mActivity;

    private static final String TAG = "CWoodFile";

    // Resource Files & Folder Variables
    protected static final String ResFolder = "MapCompassResources";
    protected static final String MediaFolder = "MapCompass/Media";
    protected static final String VideoFolder = "MapCompass/Media/video";
    protected static final String AudioFolder = "MapCompass/Media/audio";
    /**
     * Private directory from getDir that holds every named file; all mapping methods resolve names
     * relative to it.
     */
    private File mResourceDir = null;
    private File mResourceFile = null;
    /**
     * Written by the switch in each mapping method rather than kept in a local; a type whose case
     * sets nothing (DOCUMENT, BULLETIN_IMAGE, WEATHER_IMAGE, unknown values) leaves the name from
     * the previous call in place.
     */
    private String mFileName;
    private int mResID;

    /**
     * File type keys for the mapping methods and saveBitmap; the download callback gets them back
     * as query ids, so a query id also names the file its image is saved to.
     */
    public final static int MEDIA = 0;
    public final static int LANDMARK = 1;
    public final static int CASCADE = 2;
    public final static int DOCUMENT = 3;
    public final static int BULLETIN_IMAGE = 4;
    public final static int WEATHER_IMAGE = 5;

    public final static int SHARE_BANNER_IMAGE = 6;
    public final static int SCREEN_CAPTURE = 7;
    public final static int VIEW_CAPTURE = 8;
    public final static int NAV_VIEW_IMAGE = 9;
    public final static int MERGED_MAP_CAPTURE = 10;
    public final static int USER_GOOGLE_PROFILE_PHOTO = 11;
    public final static int USER_SHOUT_PROFILE_PHOTO = 12;
    public final static int KOREA_SPEED_CAMERA = 13;
    public final static int KOREA_ELECTRIC_CAR_CHARGER = 14;
    public final static int MEDIA_CLUCK = 15;
    public final static int SINGLE_PATH_ELEMENT = 16;
    public final static int TEXT_IN_SCENE_CAPTURE = 17;


    protected static boolean bulletinImageUpdateFlag;
    /**
     * Storage choice count read from preferences: 0 keeps media on primary external storage, and
     * any other value selects the removable card when one is mounted. getExternalStorageFreeSpace
     * clears it in memory when no card is found.
     */
    protected static int clickCount_videoFileStorage;
    /**
     * Current media folders, static so the static free-space check can repoint them; both the
     * constructor and getExternalStorageFreeSpace assign them.
     */
    protected static File mVideoFolder;
    protected static File mAudioFolder;
    protected static File mCamRecordingFile;
    // Pixel sizes of 10, 16 and 78 dp on this screen, used for map padding around the place sheet.
    public int dp10, dp16, dp78;

    /**
     * Resource loading must come after the getDir call, because loadResourceFiles resolves names
     * against mResourceDir. A copy failure is only printed, so construction goes on with whatever
     * files were extracted before it.
     */
    public ResourceFileManager(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        dp10 = (int) cwoodGlobalMethod.convertDpToPixel(10, context);
        dp16 = (int) cwoodGlobalMethod.convertDpToPixel(16, context);
        dp78 = (int) cwoodGlobalMethod.convertDpToPixel(78, context);

        // bulletin image file update 여부 판단용 플래그 변수
        bulletinImageUpdateFlag = SharedPreference.read(SharedPreference.BULLETIN_IMAGE_UPDATE, true);

        // 클릭한 버튼의 개수로 video Media 파일을 저장할 디렉토리(폴더)의 경로를 알아내는 변수로 SDCARD 여부를 판단한다.
        clickCount_videoFileStorage = SharedPreference.read(SharedPreference.VIDEO_FILE_STORAGE, 0);

        // Retrieve local resource folder & files
        mResourceDir = mContext.getDir(ResFolder, Context.MODE_PRIVATE);
        try {
            loadResourceFiles(MEDIA);
            loadResourceFiles(MEDIA_CLUCK);
            loadResourceFiles(SHARE_BANNER_IMAGE);
            loadResourceFiles(NAV_VIEW_IMAGE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Default media folders on primary external storage; mkdirs creates the directory if it is
        // missing or if the path is not a directory.
        if (!(mVideoFolder = (new File(mContext.getExternalFilesDir(VideoFolder) + ""))).exists() ||
                ! mVideoFolder.isDirectory()) {
            mVideoFolder.mkdirs();
        }
        if (!(mAudioFolder = (new File(mContext.getExternalFilesDir(AudioFolder) + ""))).exists() ||
                ! mAudioFolder.isDirectory()) {
            mAudioFolder.mkdirs();
        }

        // SDCARD Storage 경로 얻기
        if (hasSdCard(mContext)){
            // Index 1 of getExternalFilesDirs is the removable card's app folder, which hasSdCard
            // has just checked is present and mounted; the card folders are created even when the
            // setting then keeps files on primary storage.
            File[] getExternalDirs = mContext.getExternalFilesDirs("");

            if (!(mVideoFolder = (new File(getExternalDirs[1].getPath(), VideoFolder))).exists() ||
                    ! mVideoFolder.isDirectory()) {
                mVideoFolder.mkdirs();
            }

            if (!(mAudioFolder = (new File(getExternalDirs[1].getPath(), AudioFolder))).exists() ||
                    ! mAudioFolder.isDirectory()) {
                mAudioFolder.mkdirs();
            }

            if (clickCount_videoFileStorage == 0) { // 설정 버튼을 1회도 클릭하지 않아서 파일을 External Storage 에 둔다.
                mVideoFolder = new File(mContext.getExternalFilesDir(VideoFolder) + "");
                mAudioFolder = new File(mContext.getExternalFilesDir(AudioFolder) + "");
            }
        }

        if (mVideoFolder.exists() || mAudioFolder.exists()) {
            Log.d(TAG, "$$$ Video Media File Folder PATH : " + mVideoFolder.getPath()); // audio 폴더도 위와 같다고 판단된다.
            Log.d(TAG, "$$$ Audio Media File Folder PATH : " + mAudioFolder.getPath());
        }

        // FileProvider 용 URI 읽기 권한 부여
        mContext.grantUriPermission("android",
                getURI(MERGED_MAP_CAPTURE),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Together with the grant above, this gives the package named android read access to
        // content URIs built by getURI, which needs a FileProvider declared with the package name
        // plus .provider as authority.
        mContext.grantUriPermission("android",
                getURI(SHARE_BANNER_IMAGE),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Measures free bytes on the volume media goes to: index 0 of getExternalFilesDirs is primary
     * storage and index 1 the removable card. With no mounted card it also resets the setting
     * count and both media folders to primary storage, so calling it changes shared static state.
     */
    public static long getExternalStorageFreeSpace(Context context) {
        long bytesAvailable = 0L;

        // SDCARD Storage 경로 얻기
        StatFs stat = null;
        File[] getExternalDirs = context.getExternalFilesDirs("");

        if (hasSdCard(context)){
            if (clickCount_videoFileStorage == 0) { // 설정 버튼을 클릭하지 않았기 때문에 External Storage 를 지정한다.
                stat = new StatFs(getExternalDirs[0].getPath());
                Log.d(TAG, "##### External  Storage Path : " + getExternalDirs[0].getPath());
            }
            else{ // SDCARD 설정을 했기 때문에 Removable SDCARD 경로를 사용한다.
                stat = new StatFs(getExternalDirs[1].getPath());
                Log.d(TAG, "##### Removable Storage Path : " + getExternalDirs[1].getPath());
            }
        } else { // 클릭카운트에 1회라도 클릭을 했더라도. Removable SDCARD 를 해제했기 때문에 다시 External Storage 로 한다.
            // Only the in-memory count is cleared; the stored preference is left as it was.
            clickCount_videoFileStorage = 0;
            mVideoFolder = (new File(context.getExternalFilesDir(VideoFolder) + ""));
            mAudioFolder = (new File(context.getExternalFilesDir(AudioFolder) + ""));

            stat = new StatFs(getExternalDirs[0].getPath());
            Log.d(TAG, "##### External  Storage Path : " + getExternalDirs[0].getPath());
        }

        // Free space is available blocks times block size, e.g. 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000 bytes, held in a long.
        bytesAvailable = (long) stat.getAvailableBlocksLong() * (long) stat.getBlockSizeLong();
        Log.d(TAG, "### FREE MEMORY : " + bytesAvailable);

        return bytesAvailable;
    }

    /**
     * Two-step lookup: the first query reads column 0 of the given URI's first row and keeps the
     * text after its last colon, so image:42 becomes 42 and a value with no colon is kept whole.
     * The second query finds that id in the external MediaStore images table and returns its DATA
     * column; no_path is returned when either query gives null or no rows.
     */
    public static String getPathFromUri(Uri contentUri) {
        Cursor cursor = mContext.getContentResolver().query(contentUri, null, null, null, null);

        if (null == cursor || cursor.getCount() <= 0) {
            if (cursor != null) cursor.close();
            return "no_path";
        }

        cursor.moveToFirst();
        String document_id = cursor.getString( 0 );
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        // 실제 파일 정보 얻기
        cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);

        if (null == cursor || cursor.getCount() <= 0) {
            if (cursor != null) cursor.close();
            return "no_path";
        }

        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        cursor.close();
        return path;
    }

    // Bitmap 타입의 프로필이미지 파일을 이용하여 원형이미지로 리턴해주는 메소드이다.
    private Bitmap getRoundBitmap(Bitmap bitmap) {
        Bitmap result;

        // The output is a square of the shorter side, and the shader draws the source from its
        // top-left corner, so a 200x300 bitmap yields a 200x200 circle cut from its top 200 rows.
        int minSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        result = Bitmap.createBitmap(minSide, minSide, bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        paint.setAntiAlias(true /* anti alias */);
        // apply an effect to draw the bitmap in a round shape
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        RectF rect = new RectF(0, 0, minSide, minSide);
        // A rounded rectangle whose corner radius is half its side draws as a circle; integer
        // division rounds the radius down for odd sides, e.g. side 201 gives radius 100.
        canvas.drawRoundRect(rect, minSide / 2, minSide / 2, paint);

        return result;
    }

    /**
     * True only when a second external files directory exists, its volume is removable and it
     * reports MEDIA_MOUNTED; a null array, a single entry or a null second entry gives false.
     */
    public static boolean hasSdCard(Context context) {
        File[] getExternalDirs = context.getExternalFilesDirs("");

        if (getExternalDirs == null || getExternalDirs.length < 2 || getExternalDirs[1] == null)
            return false;
        else if ((Environment.isExternalStorageRemovable(getExternalDirs[1])) &&
                (Environment.getExternalStorageState(getExternalDirs[1]).equals(Environment.MEDIA_MOUNTED))) {
            Log.d(TAG, "### REMOVABLE SDCARD PATH : " + getExternalDirs[1].getPath());
            return true;
        }
        else
            return false;
    }

    // Available Bytes -> Human Text 변환 함수
    public static String bytesToHuman (long size){
        // Units step by 1024, and each branch divides by its unit before formatting with
        // floatForm, e.g. 1023 gives 1023 byte, 1536 gives 1.5 Kb and 1048576 gives 1 Mb; negative
        // sizes fall into the byte branch.
        long Kb = 1  * 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size <  Kb)                 return floatForm(        size     ) + " byte";
        if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " Kb";
        if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " Mb";
        if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " Gb";
        if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " Tb";
        if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " Pb";
        // Long.MAX_VALUE is just under 8 Eb, so Eb is the largest unit any long size reaches.
        if (size >= Eb)                 return floatForm((double)size / Eb) + " Eb";

        return "???";
    }

    // 실수(float)를 소수점 2자리까지 표시하고 나머지는 생략하는 함수
    public static String floatForm(double d) {
        // The #.## pattern keeps at most two decimals and drops trailing zeros, and DecimalFormat
        // rounds half-even by default, so 0.125 gives 0.12 and 2.0 gives 2.
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * The query id picks both the target file and whether the image is made round first, which
     * happens only for the Google profile photo; a null bitmap is ignored and any earlier file is
     * kept.
     */
    @Override
    public void ImageDownloadTaskFinished(Bitmap resultBitmap, int queryId) {
        if (resultBitmap != null) {
            if (queryId == USER_GOOGLE_PROFILE_PHOTO) {
                Bitmap bitmap = getRoundBitmap(resultBitmap); // JavaNet 처리 결과 Bitmap 얻기 & Profile Iamge - Round Bitmap 만들기
                saveBitmap(bitmap, queryId); // 원형 이미지로 최종 저장)
            }
            else
                saveBitmap(resultBitmap, queryId); // 최종 저장

            Log.d(TAG, "######################################## New Image File is saved. Query ID is : " + queryId);
        }
    }

    // View Screen Capture
    public void captureScreenAndSave(Activity activity, Context context) {
        // Starts from the root view above the content view, so the capture covers the whole window
        // hierarchy rather than only the activity layout.
        View vRoot = activity.findViewById(android.R.id.content).getRootView();
        vRoot.setDrawingCacheEnabled(true);

        // Create the bitmap of the view
        Bitmap bmp = vRoot.getDrawingCache().copy(Bitmap.Config.RGB_565, false);
        // The copy is taken before this call because destroying the cache releases the bitmap that
        // getDrawingCache returned.
        vRoot.destroyDrawingCache();
        vRoot.setDrawingCacheEnabled(false);

        saveBitmap(bmp, SCREEN_CAPTURE);
    }

    /**
     * Same drawing-cache capture as captureScreenAndSave, but for any given view, saved under the
     * VIEW_CAPTURE name.
     */
    public void captureViewAndSave(View vRoot) {
        Bitmap bmp = null;
        vRoot.setDrawingCacheEnabled(true);

        // Create the bitmap of the view
        bmp = vRoot.getDrawingCache().copy(Bitmap.Config.RGB_565, false);
        vRoot.destroyDrawingCache();
        vRoot.setDrawingCacheEnabled(false);

        saveBitmap(bmp, VIEW_CAPTURE);
    }

    /**
     * Builds a canvas the size of the view's cache, draws the map bitmap at the origin unscaled,
     * then draws the view cache over it, so the map shows only where the view is transparent; a
     * map larger than the view is cut off at the right and bottom.
     */
    public void captureViewMergeGmapAndSave(Activity activity, Context context, Bitmap bmp, View vRoot) {
        Bitmap bottom;

        vRoot.setDrawingCacheEnabled(true);
        bottom = vRoot.getDrawingCache();
        Bitmap top = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), bottom.getConfig());
        Canvas comboBuilder = new Canvas(top);

        // bottom : android layout(vRoot), top : google map drawn
        comboBuilder.drawBitmap(bmp, new Matrix(), null);
        comboBuilder.drawBitmap(bottom, 0F, 0F, null);
        // The cache is released only after drawing, since bottom is the cache bitmap itself and
        // not a copy.
        vRoot.destroyDrawingCache();
        vRoot.setDrawingCacheEnabled(false);

        saveBitmap(top, MERGED_MAP_CAPTURE);
    }

    // JavaNet 으로 부터 내려 받은 Image 를 File 로 저장하기
    public void saveBitmap(Bitmap bmp, int FileIndex) {
        // PNG is lossless, so the quality value of 100 does not change the output; the file
        // getPath maps the index to is replaced. On failure the partial file is deleted so a
        // truncated image is not left behind.
        try {
            FileOutputStream out = new FileOutputStream(getPath(FileIndex));
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveBitmap failed : " + e.getMessage());
            new File(getPath(FileIndex)).delete();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap failed : " + e.getMessage());
            new File(getPath(FileIndex)).delete();
        }
    }

    /**
     * Copies one bundled raw resource into the private folder only when no file of that name
     * exists yet, so an existing copy is never refreshed from the resource. A copy error deletes
     * the partial file and is rethrown to the caller.
     */
    public void loadResourceFiles(int ResFileType) throws IOException {
        InputStream is;
        FileOutputStream fos;

        switch (ResFileType) {
            case MEDIA:
                mResID = R.raw.rooster_crow;
                mFileName = "rooster_crow.mp3";
                break;
            case LANDMARK:
                mFileName = "shape_predictor_68_face_landmarks.dat";
                break;
            case CASCADE:
                mFileName = "lbpcascade_frontalface.xml";
                break;
            case DOCUMENT:
                break;
            case BULLETIN_IMAGE:
                // Bulletin 버튼 클릭시, Bitmap Local 로 관리하기로
                break;
            case WEATHER_IMAGE:
                break;
            case SHARE_BANNER_IMAGE:
                mResID = R.raw.share_promotion_banner;
                mFileName = "gr_share_promotion_banner.png";
                break;
            case MEDIA_CLUCK:
                mResID = R.raw.rooster_clucks;
                mFileName = "rooster_clucks.mp3";
                break;
            case NAV_VIEW_IMAGE:
                mResID = R.raw.nav_view_background;
                mFileName = "gr_nav_view_background.png";
                break;

            default:
                Log.e(TAG, "Bad Rotation Value : " + ResFileType);
                break;
        }

        mResourceFile = new File(mResourceDir, mFileName);
        if (!mResourceFile.exists()) {
            // Extract resource and write to a local resS file folder
            is = mContext.getResources().openRawResource(mResID);
            try {
                fos = new FileOutputStream(mResourceFile);
                try {
                    // Streams in 4096-byte chunks; read returns -1 at end of stream, and only the
                    // first len bytes of each chunk are written.
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                // Removing the partial copy matters because the exists check above would otherwise
                // treat it as complete on the next call.
                mResourceFile.delete();
                throw e;
            } finally {
                // The resource stream is closed whether copying succeeded or not, after the inner
                // finally has already closed the output file.
                is.close();
            }
        }
    }

    /**
     * Resolves a type to a File in the private folder without creating or checking it. The name
     * table repeats in getPath and getURI, so a new type needs a case in all three, and also in
     * loadResourceFiles if it comes from a raw resource.
     */
    public File getFile(int ResFileType) {

        switch (ResFileType) {
            case MEDIA:
                mFileName = "rooster_crow.mp3";
                break;
            case LANDMARK:
                mFileName = "shape_predictor_68_face_landmarks.dat";
                break;
            case CASCADE:
                mFileName = "lbpcascade_frontalface.xml";
                break;
            case DOCUMENT:
                break;
            case BULLETIN_IMAGE:
                // Bulletin 버튼 클릭시, Bitmap Local 로 관리하기로
                break;
            case WEATHER_IMAGE:
                break;
            case SHARE_BANNER_IMAGE:
                mFileName = "gr_share_promotion_banner.png";
                break;
            case SCREEN_CAPTURE:
                mFileName = "gr_nearby_screen_capture.png";
                break;
            case VIEW_CAPTURE:
                mFileName = "gr_view_capture.png";
                break;
            case NAV_VIEW_IMAGE:
                mFileName = "gr_nav_view_background.png";
                break;
            case MERGED_MAP_CAPTURE:
                mFileName = "gr_merged_map_capture.png";
                break;
            case USER_GOOGLE_PROFILE_PHOTO:
                mFileName = "gr_user_google_profile_photo.png";
                break;
            case USER_SHOUT_PROFILE_PHOTO:
                mFileName = "gr_user_shout_profile_photo.png";
                break;
            case KOREA_SPEED_CAMERA:
                mFileName = "gr_korea_speed_camera.dat";
                break;
            case KOREA_ELECTRIC_CAR_CHARGER:
                mFileName = "gr_korea_electric_car_charger.dat";
                break;
            case MEDIA_CLUCK:
                mFileName = "rooster_clucks.mp3";
                break;
            case SINGLE_PATH_ELEMENT:
                mFileName = "gr_single_path_element";
                break;
            case TEXT_IN_SCENE_CAPTURE:
                mFileName = "gr_text_in_scene_capture.png";
                break;

            default:
                Log.e(TAG, "Bad Rotation Value : " + ResFileType);
                break;
        }

        mResourceFile = new File(mResourceDir, mFileName);

        return mResourceFile;
    }

    /**
     * Same mapping as getFile but returns the absolute path string, which saveBitmap and
     * readStringfromFile open directly.
     */
    public String getPath(int ResFileType) {

        switch (ResFileType) {
            case MEDIA:
                mFileName = "rooster_crow.mp3";
                break;
            case LANDMARK:
                mFileName = "shape_predictor_68_face_landmarks.dat";
                break;
            case CASCADE:
                mFileName = "lbpcascade_frontalface.xml";
                break;
            case DOCUMENT:
                break;
            case BULLETIN_IMAGE:
                // Bulletin 버튼 클릭시, Bitmap Local 로 관리하기로
                break;
            case WEATHER_IMAGE:
                break;
            case SHARE_BANNER_IMAGE:
                mFileName = "gr_share_promotion_banner.png";
                break;
            case SCREEN_CAPTURE:
                mFileName = "gr_nearby_screen_capture.png";
                break;
            case VIEW_CAPTURE:
                mFileName = "gr_view_capture.png";
                break;
            case NAV_VIEW_IMAGE:
                mFileName = "gr_nav_view_background.png";
                break;
            case MERGED_MAP_CAPTURE:
                mFileName = "gr_merged_map_capture.png";
                break;
            case USER_GOOGLE_PROFILE_PHOTO:
                mFileName = "gr_user_google_profile_photo.png";
                break;
            case USER_SHOUT_PROFILE_PHOTO:
                mFileName = "gr_user_shout_profile_photo.png";
                break;
            case KOREA_SPEED_CAMERA:
                mFileName = "gr_korea_speed_camera.dat";
                break;
            case KOREA_ELECTRIC_CAR_CHARGER:
                mFileName = "gr_korea_electric_car_charger.dat";
                break;
            case MEDIA_CLUCK:
                mFileName = "rooster_clucks.mp3";
                break;
            case SINGLE_PATH_ELEMENT:
                mFileName = "gr_single_path_element";
                break;
            case TEXT_IN_SCENE_CAPTURE:
                mFileName = "gr_text_in_scene_capture.png";
                break;

            default:
                Log.e(TAG, "Bad Rotation Value : " + ResFileType);
                break;
        }

        mResourceFile = new File(mResourceDir, mFileName);
        Log.d(TAG, " Resource File's Absolute Path : " + mResourceFile.getAbsolutePath());

        return mResourceFile.getAbsolutePath();
    }

    /**
     * Returns a content URI for the mapped file from FileProvider with the package name plus
     * .provider as authority; getUriForFile throws IllegalArgumentException when the file's
     * directory is outside that provider's configured paths.
     */
    public Uri getURI(int ResFileType) {

        switch (ResFileType) {
            case MEDIA:
                mFileName = "rooster_crow.mp3";
                break;
            case LANDMARK:
                mFileName = "shape_predictor_68_face_landmarks.dat";
                break;
            case CASCADE:
                mFileName = "lbpcascade_frontalface.xml";
                break;
            case DOCUMENT:
                break;
            case BULLETIN_IMAGE:
                // Bulletin 버튼 클릭시, Bitmap Local 로 관리하기로
                break;
            case WEATHER_IMAGE:
                break;
            case SHARE_BANNER_IMAGE:
                mFileName = "gr_share_promotion_banner.png";
                break;
            case SCREEN_CAPTURE:
                mFileName = "gr_nearby_screen_capture.png";
                break;
            case VIEW_CAPTURE:
                mFileName = "gr_view_capture.png";
                break;
            case NAV_VIEW_IMAGE:
                mFileName = "gr_nav_view_background.png";
                break;
            case MERGED_MAP_CAPTURE:
                mFileName = "gr_merged_map_capture.png";
                break;
            case USER_GOOGLE_PROFILE_PHOTO:
                mFileName = "gr_user_google_profile_photo.png";
                break;
            case USER_SHOUT_PROFILE_PHOTO:
                mFileName = "gr_user_shout_profile_photo.png";
                break;
            case KOREA_SPEED_CAMERA:
                mFileName = "gr_korea_speed_camera.dat";
                break;
            case KOREA_ELECTRIC_CAR_CHARGER:
                mFileName = "gr_korea_electric_car_charger.dat";
                break;
            case MEDIA_CLUCK:
                mFileName = "rooster_clucks.mp3";
                break;
            case SINGLE_PATH_ELEMENT:
                mFileName = "gr_single_path_element";
                break;
            case TEXT_IN_SCENE_CAPTURE:
                mFileName = "gr_text_in_scene_capture.png";
                break;

            default:
                Log.e(TAG, "Bad Rotation Value : " + ResFileType);
                break;
        }

        mResourceFile = new File(mResourceDir, mFileName);

        Log.d(TAG, " get URI : Resource File's Absolute Path : " + mResourceFile.getAbsolutePath());
        Log.d(TAG, " get URI : Resource File's Absolute Path : " + mContext.getFilesDir());
        Log.d(TAG, " get URI : Resource File's Absolute Path : " + mResourceDir);
        Log.d(TAG, " get URI : Resource File's Absolute Path : " + mFileName);

        // FileProvider 의 getUriForFile() 를 이용하여 Content schema 로 가져오기
        return FileProvider.getUriForFile(
                mContext,
                mContext.getPackageName() + ".provider",
                mResourceFile);
    }

    /**
     * Reads the mapped file as text in the platform default charset and joins its lines with the
     * breaks removed, so lines a and b become ab. Any IOException, including a missing file or one
     * partway through reading, returns the empty string, since stringValue is set only after the
     * loop.
     */
    public String readStringfromFile(int ResFileType) {
        String stringValue = "";

        try {
            FileInputStream fis = new FileInputStream(getPath(ResFileType));
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            stringValue = sb.toString();
            bufferedReader.close();

        } catch (IOException e) {
            e.getMessage();
        }

        return stringValue;
    }

    /**
     * Overwrites the mapped file with the string in the default charset, because append is false;
     * closing the writer also closes fos, and write errors are caught here and not passed to the
     * caller.
     */
    public void saveStringToFile(String value, int ResFileType) {

        try {
            FileOutputStream fos = new FileOutputStream(getFile(ResFileType), false);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(value);
            outputStreamWriter.close();
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.getMessage();
        }

    }

    /**
     * A failed download changes nothing, so any previously saved file for that query stays in
     * place.
     */
    @Override
    public void ImageDownloadTaskFail() {}

}
