/*
 * Lists the device's videos grouped by folder and returns the one the user picks, or a video they
 * record now, to the activity that started this screen. Fetch_List queries the media store off the
 * main thread, groups the rows into the static arl_finalvidlist by bucket name, and sorts the
 * groups by name. setUpViewPager then turns each group into a tab through ViewpagerAdapter. A tap
 * in a tab's grid reaches Selections, which finishes with the path under the "Video_Path" extra. A
 * finished camera recording reaches Selections through onActivityResult instead.
 */
package pelvivo.videotoringtonemaker.selections;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.selections.adapter.ViewpagerAdapter;
import pelvivo.videotoringtonemaker.selections.model.Model_AllListFile;
import pelvivo.videotoringtonemaker.selections.model.Model_VidList_Buketname;
import pelvivo.videotoringtonemaker.tomp3.tabbar.EditingPreviewFragment;
import pelvivo.videotoringtonemaker.tomp3.util.Utils;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Video_Selection extends AppCompatActivity implements ViewpagerAdapter.VideoClick {

    ArrayList<Model_AllListFile> arl_videoList = new ArrayList<>();
    ViewPager vp_videos;
    TabLayout tl_foldername;
    /**
     * Static, so it outlives this activity instance; Fetch_List clears it before refilling, and
     * setUpViewPager hands this same list to the adapter.
     */
    public static ArrayList<Model_VidList_Buketname> arl_finalvidlist = new ArrayList<>();
    ProgressBar pb_fetchingprogress;
    LinearLayout ll_videolist;
    DisplayMetrics matrix = new DisplayMetrics();
    /**
     * Matched in onActivityResult to tell a camera result from any other.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 1;
    /**
     * Where the camera writes the video it records.
     */
    File mCaptureFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__selection);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindowManager().getDefaultDisplay().getMetrics(matrix);
        // init must run first, because Fetch_List.onPreExecute uses the progress bar and list
        // layout that init finds.
        init();
        new Fetch_List().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread; only doInBackground runs off it.
     */
    class Fetch_List extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ll_videolist.setVisibility(View.GONE);
            pb_fetchingprogress.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The list is static and may still hold groups from an earlier visit, so it is emptied
            // before regrouping.
            arl_finalvidlist.clear();
            Cursor cursor = null;
            ArrayList<String> activeRecord = new ArrayList<String>();
            ArrayList<String> mbuketname = new ArrayList<>();
            String mainfolder = getResources().getString(R.string.app_name);

            Uri xurl = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Rows come newest first by DATE_TAKEN, and the grouping below keeps that order, so
            // each tab lists its newest video first.
            cursor = getContentResolver().query(xurl, new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME}, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
            cursor.moveToFirst();

            // moveToFirst is false for an empty result, so the loop is skipped and no tabs are
            // built.
            if (cursor.moveToFirst()) {
                do {
                    // The row's _ID is appended to the collection URI to address that single
                    // video, for example ID 42 gives the collection URI followed by "/42".
                    Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(cursor));
                    Model_AllListFile model_allList_file;
                    try {
                        model_allList_file = new Model_AllListFile(uri.toString(), getRealPathFromURI(getApplicationContext(), uri), cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)), EditingPreviewFragment.formatTimeUnit(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION))));
                    } catch (ParseException e) {
                        // A row whose duration cannot be formatted is left out, since the grouping
                        // loop below reads every entry.
                        model_allList_file = null;
                        e.printStackTrace();
                    }

                    if (model_allList_file != null) {
                        arl_videoList.add(model_allList_file);
                    }
                } while (cursor.moveToNext());
            }
            // Grouping runs here, still off the main thread, before the cursor is closed.
            Create_List_According_TO_Folder(arl_videoList);

            if (cursor != null)
                cursor.close();
            return null;
        }

        private String getLong(Cursor cursor) {

            return cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)) + "";
        }

        /**
         * Runs a second query per video to read its DATA column; the finally block closes that
         * cursor even when the column lookup throws.
         */
        public String getRealPathFromURI(Context context, Uri contentUri) {
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Video.Media.DATA};
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Two passes: the first collects distinct bucket names in first-seen order, the second
         * gathers each name's videos. Buckets "Camera", null, "Camera", "Movies" give names
         * "Camera", "Main", "Movies"; the "Camera" group then holds the first and third videos.
         */
        private void Create_List_According_TO_Folder(ArrayList<Model_AllListFile> arl_videoList) {
            ArrayList<String> arl_BuketName = new ArrayList<>();
            for (int i = 0; i < arl_videoList.size(); i++) {
                // videos without a bucket are grouped under "Main"
                String bucketName = arl_videoList.get(i).getBucket_name();
                if (bucketName == null) {
                    bucketName = "Main";
                }
                if (!arl_BuketName.contains(bucketName)) {
                    arl_BuketName.add(bucketName);
                }
            }
            for (int i = 0; i < arl_BuketName.size(); i++) {
            }
            for (String fname : arl_BuketName) {
                ArrayList<Model_AllListFile> arl_vid = new ArrayList<>();
                for (int j = 0; j < arl_videoList.size(); j++) {
                    String videoBucket = arl_videoList.get(j).getBucket_name();
                    // The null-to-"Main" mapping must match the first loop, or null-bucket videos
                    // would land in no group.
                    if (fname.equals(videoBucket == null ? "Main" : videoBucket)) {
                        arl_vid.add(arl_videoList.get(j));
                    }
                }
                arl_finalvidlist.add(new Model_VidList_Buketname(fname, arl_vid));
            }
            // String.compareTo is case-sensitive, so "Zoo" sorts before "camera" because uppercase
            // letters have lower codes.
            Collections.sort(arl_finalvidlist, new CustomComparator());

        }

        public class CustomComparator implements Comparator<Model_VidList_Buketname> {
            @Override
            public int compare(Model_VidList_Buketname a, Model_VidList_Buketname b) {
                return a.getBucket_name().compareTo(b.getBucket_name());
            }
        }


        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread once grouping has finished.
            setUpViewPager();
        }
    }


    private void init() {

        vp_videos = (ViewPager) findViewById(R.id.vp_videos);
        tl_foldername = (TabLayout) findViewById(R.id.tl_foldername);
        // Once the pager has an adapter, the tab titles come from its getPageTitle.
        tl_foldername.setupWithViewPager(vp_videos);

        pb_fetchingprogress = (ProgressBar) findViewById(R.id.pb_fetchingprogress);
        ll_videolist = (LinearLayout) findViewById(R.id.ll_videolist);
        pb_fetchingprogress.setIndeterminate(true);
        // MULTIPLY with black tints the indeterminate spinner black.
        pb_fetchingprogress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
    }

    private void setupHandler() {

    }

    /**
     * Takes a View so it can be bound as a click handler.
     */
    public void Back(View v) {
        onBackPressed();
    }

    public void Open_Camera(View v) {

        // From Android N, passing a file URI in an intent throws FileUriExposedException; the
        // hidden StrictMode method is called by reflection to turn that check off, and a failed
        // call is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The camera records into the app's folder, through the file URI allowed above.
        mCaptureFile = new File(Utils.APP_DIRECTORY, "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_OUTPUT tells the camera app which file to write the recording to.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recorded video is handed back as a picked one is.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            Selections(mCaptureFile.getAbsolutePath());
        }
    }

    /**
     * Called by Fragment_VideoList through VideoClick; finish returns the result to whoever
     * started this activity.
     */
    @Override
    public void Selections(String vidpath) {
        // The path returned here is the chosen video's DATA column, or the camera's file.
        Intent i = new Intent();

        i.putExtra("Video_Path", vidpath);
        setResult(RESULT_OK, i);
        finish();

    }

    public void Video_Path(String videoPath) {

    }


    public void setUpViewPager() {
        // Swaps the spinner for the list and builds a new adapter over the freshly grouped list.
        ll_videolist.setVisibility(View.VISIBLE);
        pb_fetchingprogress.setVisibility(View.GONE);
        ViewpagerAdapter vp_adapter = new ViewpagerAdapter(getSupportFragmentManager(), arl_finalvidlist);
        vp_videos.setAdapter(vp_adapter);
    }

}
