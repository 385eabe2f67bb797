/*
 * Lets the user trim several videos one page at a time, then extracts each trimmed clip's audio
 * with FFmpeg. The paths arrive as the "list" intent extra, and a ViewPager2 with swiping turned
 * off shows one videoEditorFragment per path. The previous and next buttons move between pages
 * while CURRENT tracks the 1-based page number. Done pauses playback, copies each fragment's
 * editing details into arl_editingdata and runs ConverVideoToMP3, which starts one asynchronous
 * FFmpeg job per clip and saves a thumbnail for each. Completion is found by polling the shared
 * counters TOTAL_CONVERSION and failed; on full success the output paths go to
 * MultipleRingtoneViewerActivity and a preloaded interstitial ad is shown.
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import pelvivo.videotoringtonemaker.Help;
import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.model.model_EditingData;
import pelvivo.videotoringtonemaker.tomp3.tabbar.videoEditorFragment;
import pelvivo.videotoringtonemaker.tomp3.util.FileUtils;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class videoEditorActivity extends FragmentActivity implements Serializable {

    TextView tv_title, tv_convert, tv_current, tv_total;
    ImageView iv_previous, iv_next;
    ViewPager2 vp_videoeditor;
    /**
     * CURRENT is the 1-based number of the page on screen and TOTAL the number of clips.
     * TOTAL_CONVERSION starts at 1 and rises only on a successful FFmpeg callback, so it is one
     * more than the successes so far.
     */
    int CURRENT = 0, TOTAL = 0, TOTAL_CONVERSION = 1;

    ArrayList<String> arl_videos;
    /**
     * Fragments are appended as the adapter creates them, so index i is expected to match pager
     * position i; pauseVideo and getEditingData both rely on that order.
     */
    ArrayList<Fragment> arl_editableFragment = new ArrayList<>();
    /**
     * Snapshot of each clip's trim settings and output path, taken when Done is pressed and read
     * by the conversion task.
     */
    ArrayList<model_EditingData> arl_editingdata = new ArrayList<>();

    /**
     * Set once an ad has loaded and cleared after it is dismissed or fails to show, so null means
     * there is nothing to show.
     */
    private InterstitialAd mInterstitialAdMob;

    @Override
    public void onBackPressed() {
        // Playback is paused before asking, so the video does not keep running behind the dialog.
        pauseVideo();
        AlertDialog dialog = new AlertDialog.Builder(videoEditorActivity.this)
                .setMessage("Are you sure to discard the changes?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Yes closes the editor without converting; No only dismisses the dialog and
                    // leaves the editor as it was.
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

        // The buttons are looked up after show(), once the dialog has built them, and both are
        // tinted with the app colour.
        TextView messageText = (TextView)dialog.findViewById(android.R.id.button1);
        messageText.setTextColor(getResources().getColor(R.color.app_color));

        TextView messageText1 = (TextView)dialog.findViewById(android.R.id.button2);
        messageText1.setTextColor(getResources().getColor(R.color.app_color));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The caller must pass the video paths under "list"; the log line already dereferences the
        // list, so a missing extra fails here.
        arl_videos = getIntent().getStringArrayListExtra("list");
        Log.d("TAG", "onCreate: "+arl_videos.size());

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad starts loading now so it may be ready by the time conversion finishes and
        // showInterstitial is called.
        loadAd();
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;
        // init needs arl_videos for the counters, clickListner needs the views that init found,
        // and setupViewPager needs the pager, so these three calls keep this order.
        init();
        clickListner();
        setupViewPager();
    }

    private void setupViewPager() {
        vp_videoeditor.setAdapter(new viewPagerAdapter(videoEditorActivity.this));
        // With swiping off, only the previous and next buttons change pages, which keeps CURRENT
        // in step with the pager.
        vp_videoeditor.setUserInputEnabled(false);
        // Keeps pages up to 15 away from the current one alive, so their fragments and the editing
        // state read from them on Done are kept rather than destroyed while the user moves between
        // clips.
        vp_videoeditor.setOffscreenPageLimit(15);
        // The pager opens on item 0, so CURRENT starts at 1.
        CURRENT = vp_videoeditor.getCurrentItem() + 1;
    }

    /**
     * Builds one editor page per video path; the page count is the size of arl_videos.
     */
    class viewPagerAdapter extends FragmentStateAdapter {
        public viewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            videoEditorFragment videoEditorFragment = new videoEditorFragment();
            Bundle bundle = new Bundle();
            // Each page gets its video path as the "videoPath" argument.
            bundle.putString("videoPath", arl_videos.get(position));
            videoEditorFragment.setArguments(bundle);
            // Recording the fragment here is what lets the activity reach it later, both to pause
            // it and to read its editing details.
            arl_editableFragment.add(videoEditorFragment);
            return videoEditorFragment;
        }

        @Override
        public int getItemCount() {
            return arl_videos.size();
        }
    }

    private void init() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setTypeface(ResourcesCompat.getFont(videoEditorActivity.this, R.font.montserrat_bold));

        tv_convert = findViewById(R.id.tv_convert);
        Typeface font_semibold = ResourcesCompat.getFont(videoEditorActivity.this, R.font.montserrat_semibold);
        tv_convert.setTypeface(font_semibold);

        vp_videoeditor = findViewById(R.id.vp_videoditor);

        iv_previous = findViewById(R.id.iv_previous);
        iv_next = findViewById(R.id.iv_next);

        tv_current = findViewById(R.id.tv_current);
        tv_total = findViewById(R.id.tv_total);
        tv_current.setTypeface(font_semibold);
        tv_total.setTypeface(font_semibold);

        tv_total.setText(String.valueOf(arl_videos.size()));
        TOTAL = arl_videos.size();

        // Previous always starts disabled because the pager opens on the first page.
        iv_previous.setEnabled(false);

        // With a single clip both arrows are disabled and greyed; otherwise only next starts
        // active.
        if (TOTAL == 1) {
            iv_previous.setEnabled(false);
            iv_next.setEnabled(false);
            iv_previous.setColorFilter(getResources().getColor(R.color.lightgray1));
            iv_next.setColorFilter(getResources().getColor(R.color.lightgray1));
        } else {
            iv_previous.setEnabled(false);
            iv_next.setEnabled(true);
            iv_previous.setColorFilter(getResources().getColor(R.color.lightgray1));
            iv_next.setColorFilter(getResources().getColor(R.color.textcolor_slice));
        }

    }

    private void clickListner() {

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard stops at the last page: with TOTAL 3 and CURRENT 3, a press changes
                // neither the page nor the counter.
                if (CURRENT < TOTAL) {
                    // The video on the page being left is paused before the pager moves.
                    pauseVideo();
                    vp_videoeditor.setCurrentItem(vp_videoeditor.getCurrentItem() + 1);
                    CURRENT += 1;
                    tv_current.setText(String.valueOf(CURRENT));
                }

                // Button states are chosen from the pager's item after the move. The first page
                // disables previous, the last disables next, and any page between enables both.
                // With 3 clips, next from item 0 lands on item 1 (both enabled), then on item 2
                // (next disabled).
                if (vp_videoeditor.getCurrentItem() == 0) {
                    iv_previous.setEnabled(false);
                    iv_previous.setColorFilter(getResources().getColor(R.color.lightgray1));
                    iv_next.setColorFilter(getResources().getColor(R.color.textcolor_slice));
                    iv_next.setEnabled(true);
                } else if (vp_videoeditor.getCurrentItem() == TOTAL - 1) {
                    iv_previous.setEnabled(true);
                    iv_previous.setColorFilter(getResources().getColor(R.color.textcolor_slice));
                    iv_next.setColorFilter(getResources().getColor(R.color.lightgray1));
                    iv_next.setEnabled(false);
                } else {
                    iv_previous.setEnabled(true);
                    iv_next.setEnabled(true);
                    iv_previous.setColorFilter(getResources().getColor(R.color.textcolor_slice));
                    iv_next.setColorFilter(getResources().getColor(R.color.textcolor_slice));
                }
            }
        });

        iv_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CURRENT >= 1) {
                    pauseVideo();
                    vp_videoeditor.setCurrentItem(vp_videoeditor.getCurrentItem() - 1);
                    // On the first page CURRENT is kept at 1 rather than decremented, so the
                    // counter shown never falls to 0.
                    if (CURRENT == 1) {
                        tv_current.setText(String.valueOf(CURRENT));
                    } else {
                        CURRENT -= 1;
                        tv_current.setText(String.valueOf(CURRENT));
                    }
                }

                // Uses the same first, last and middle rule as the next handler, judged from the
                // page reached.
                if (vp_videoeditor.getCurrentItem() == 0) {
                    iv_previous.setEnabled(false);
                    iv_next.setEnabled(true);
                    iv_previous.setColorFilter(getResources().getColor(R.color.lightgray1));
                    iv_next.setColorFilter(getResources().getColor(R.color.textcolor_slice));
                } else if (vp_videoeditor.getCurrentItem() == TOTAL - 1) {
                    iv_previous.setEnabled(true);
                    iv_next.setEnabled(false);
                    iv_previous.setColorFilter(getResources().getColor(R.color.black));
                    iv_next.setColorFilter(getResources().getColor(R.color.textcolor_slice));
                } else {
                    iv_previous.setEnabled(true);
                    iv_next.setEnabled(true);
                    iv_previous.setColorFilter(getResources().getColor(R.color.textcolor_slice));
                    iv_next.setColorFilter(getResources().getColor(R.color.textcolor_slice));
                }
            }
        });
    }

    /**
     * Pauses the fragment on the current page if its video is playing. The pager position is used
     * as an index into arl_editableFragment, so that list must be in page order.
     */
    public void pauseVideo() {
        videoEditorFragment videoEditorFragment = (videoEditorFragment) arl_editableFragment.get(vp_videoeditor.getCurrentItem());
        if (videoEditorFragment.isVideoPlaying()) {
            videoEditorFragment.pauseVideo();
        }
    }

    public void Back(View view) {
        onBackPressed();
    }

    /**
     * Playback stops first, then the editing details are captured, and then a new conversion task
     * starts with its own progress dialog.
     */
    public void Done(View view) {
        pauseVideo();
        getEditingData();
        new ConverVideoToMP3().execute();
    }

    private void getEditingData() {
        // Fragments are read in creation order, so the editing data and the output list follow
        // that order. Each call starts the data and the conversion count afresh, so a second Done
        // converts each clip once.
        arl_editingdata.clear();
        TOTAL_CONVERSION = 1;
        for (Fragment fragment : arl_editableFragment) {
            arl_editingdata.add(((videoEditorFragment) fragment).getEditingDetails());
        }
    }

    /**
     * Runs in the background only to launch the FFmpeg jobs. executeAsync returns at once, so the
     * jobs are still running when onPostExecute fires, which is why completion is found by
     * polling.
     */
    class ConverVideoToMP3 extends AsyncTask {

         /**
          * Created with the task on the UI thread, because Done runs from a click, so checkDone is
          * posted to the main looper.
          */
         Handler handler = new Handler();
        ProgressDialog pd = new ProgressDialog(videoEditorActivity.this);
        // Clips whose conversion failed.
        int failed = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be dismissed by the user; only setConverterDone closes it.
            pd.setMessage("Converting videos to mp3 (0/" + arl_editingdata.size() + ")");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        public Object doInBackground(Object[] objects) {
            for (model_EditingData model : arl_editingdata) {
                // Seeks to the start time before opening the input and keeps the given duration.
                // -vn drops the video stream, so only audio is written to the output path, and -y
                // overwrites any existing file.
                String[] mCommand = new String[]{
                        "-y",
                        "-ss",
                        model.getStartTime(),
                        "-t",
                        model.getDuration(),
                        "-i",
                        model.getFilePath(),
                        "-vn",
                        "-vcodec",
                        "copy",
                        model.getOutputPath()

                };
                try{
                    // The thumbnail takes the output file's name without its extension, so
                    // song.mp3 gives song. A name with no dot makes substring throw, and the empty
                    // catch skips only the thumbnail, so the clip is still converted.
                    String str = new File(model.getOutputPath()).getName();
                    int lastIndex = str.lastIndexOf(".");
                    String fileName = str.substring(0, lastIndex);
                    SearchVideo(getApplicationContext(),model.getFilePath(),fileName);
                }catch (Exception e){

                }

                // Each job reports once: success advances the progress text and TOTAL_CONVERSION,
                // and any other return code counts as a failure. The message shows the count
                // before it is raised, so the first success of three shows 1/3.
                FFmpeg.executeAsync(mCommand, new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            pd.setMessage("Converting video to mp3 (" + TOTAL_CONVERSION + "/" + arl_editingdata.size() + ")");
                            TOTAL_CONVERSION += 1;
                        } else {
                            failed += 1;
                        }
                    }
                });

                // Only logs FFmpeg progress statistics.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {
                        Log.d("TAG", "apply: " + statistics);
                    }
                });
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Starts the completion check; at this point the jobs have only been launched.
            setConverterDone();
        }

        /**
         * Reposted by setConverterDone every 100 ms until the counters show every job has
         * finished.
         */
        Runnable checkDone = new Runnable() {
            @Override
            public void run() {
                setConverterDone();
            }
        };

        public void setConverterDone() {

            // TOTAL_CONVERSION starts at 1 and grows on a success callback, failed on any other,
            // so conversion counts as finished once their sum passes the clip count. For example,
            // with 3 clips it reaches 4 after three successes. A failure takes the dialog down and
            // says so, and the screen stays.
            if (TOTAL_CONVERSION + failed > arl_editingdata.size()) {
                Log.d("TAG", "setConverterDone:conversion done ");

                pd.dismiss();
                if (failed > 0) {
                    Toast.makeText(videoEditorActivity.this, "Can not convert " + failed + " of " + arl_editingdata.size() + " videos!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Output paths keep the same order as arl_editingdata.
                ArrayList<String> arl_mp3path = new ArrayList<>();

                for (model_EditingData outpath : arl_editingdata) {
                    arl_mp3path.add(outpath.getOutputPath());
                }
                Intent intent = new Intent(videoEditorActivity.this, MultipleRingtoneViewerActivity.class);
                intent.putStringArrayListExtra("list", arl_mp3path);
                startActivity(intent);
                // The ad is shown only if one finished loading; the viewer activity has already
                // been started.
                showInterstitial();
                // Clears any check still queued, so polling stops once the result has been
                // handled.
                handler.removeCallbacks(checkDone);

            } else {
                // Poll again until every conversion has reported back
                handler.postDelayed(checkDone, 100);
            }
        }

        /**
         * Looks up MediaStore videos whose file path contains the given path, newest ID first, and
         * saves each match's mini thumbnail under name. Every match writes the same file, so with
         * several matches the last one written, the lowest ID, is the one that remains.
         */
        public  void SearchVideo(Context context, String path,String name){

            Uri Images;
            Bitmap thumb;
            Cursor cur;
            Images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
            // The path is wrapped in % wildcards, so any stored path that contains it matches.
            cur = managedQuery(Images, proj,
                    MediaStore.Video.Media.DATA + "  like ?", new String[]{"%" + path + "%"},
                    MediaStore.Video.Media._ID + " DESC");
            int count = cur.getCount();
            Log.e("", "count" + count);
            int i = 0;
            // With no match, no thumbnail is written.
            if (count > 0) {
                cur.moveToFirst();
                for (i = 0; i < count; i++) {
                    Uri mLastVideo = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FileUtils.getLong(cur) + "");
                    String videoPath = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // getThumbnail can return null; SaveImage then fails inside its try block and
                    // only logs the error.
                    thumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID)), MediaStore.Video.Thumbnails.MINI_KIND, null);
                    Log.e("", "Bitmap" + thumb);
                    SaveImage(thumb,name);
                    cur.moveToNext();
                }

            }

        }
        /**
         * Writes the bitmap as <name>.jpg. The file goes under Android/data/<package> inside the
         * public DCIM folder when external storage is mounted, and into the app's internal files
         * folder otherwise.
         */
        private void SaveImage(Bitmap finalBitmap,String filename) {
            File mFileTemp;

            String fname =filename+".jpg";
            final String APP_PATH_SD_CARD = Environment.DIRECTORY_DCIM;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                String mImageName=fname;
                mFileTemp = new File(Environment.getExternalStoragePublicDirectory(APP_PATH_SD_CARD).getAbsolutePath()+"/Android/data/"+getPackageName(),mImageName);
            }
            else {
                mFileTemp = new File(getFilesDir(), fname);
            }

            int n = 10000;
            int nn = new Random().nextInt(n);

            // Any existing file with the same name is removed first, so the newest thumbnail
            // replaces it; the folder is made when missing.
            if(mFileTemp.exists()){
                mFileTemp.delete();
            }
            mFileTemp.getParentFile().mkdirs();

            // try-with-resources closes the stream. Any failure, a null bitmap included, is
            // printed and ignored, so thumbnail errors never stop the conversion; the JPEG is
            // written at quality 90.
            try (FileOutputStream out = new FileOutputStream(mFileTemp)) {
                Log.e("",":::: File name ::::"+mFileTemp);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                Log.d("TAG", "SaveImage:img path: "+  mFileTemp.getAbsolutePath());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one interstitial. A successful load stores it with callbacks that drop the
     * reference after it closes or fails to show, so each loaded ad is shown at most once; a
     * failed load leaves the reference null.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.AdMob_InterstitialAd), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAdMob reference will be null until
                        // an ad is loaded.
                        mInterstitialAdMob = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");
                        mInterstitialAdMob.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAdMob = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAdMob = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("ContentValues", loadAdError.getMessage());
                        mInterstitialAdMob = null;
                    }
                });
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAdMob != null) {
            mInterstitialAdMob.show(this);
        }
    }
}
