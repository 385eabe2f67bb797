/*
 * Shows one media file, named by the "videourl" path extra, in a VideoView with a seek bar,
 * elapsed and total time labels and a thumbnail overlay, plus buttons to share it, delete it or
 * open it in RingEditorActivity. Playback state lives in isPlay, duration and the handler: the
 * play toggle starts or stops seekrunnable, which copies the position to the bar every 200 ms,
 * onPrepared sets the bar's range, and completion or onPause put it back to a stopped state. A
 * thumbnail is looked for as a JPEG named after the file and is handed to the editor through
 * Universal. A banner and an interstitial ad are loaded in onCreate, and the interstitial is shown
 * when leaving for the editor or backing out during playback.
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.tabbar.Universal;
import pelvivo.videotoringtonemaker.tomp3.util.FileUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.NoSuchElementException;

/**
 * The activity is its own seek bar listener, and only onProgressChanged does any work, so dragging
 * the bar moves playback while the poll's own updates do not.
 */
public class VideoViewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private AdView adView;
    RelativeLayout flVideoView;
    ImageView btnBack;
    SeekBar seekVideo;
    VideoView videoview;
    TextView tvStartVideo, tvEndVideo, txt_path;
    ImageView btnShareVideo, btnDeleteVideo;
    Button btnPlayVideo, btn_makering;
    /**
     * Media length in milliseconds, 0 until onPrepared runs; it is the seek bar's max and the
     * target of the end-of-playback checks in seekrunnable.
     */
    int duration = 0;
    /**
     * Where the thumbnail JPEG is expected; chosen in onCreate from the storage state.
     */
    File mFileTemp;
    /**
     * Decoded thumbnail, or null when none could be read; startRingEditor passes it on even when
     * null.
     */
    Bitmap myBitmap;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to it
     * runs on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * isPlay means playback has been asked for, not that the view is playing; the play listener
     * flips it, while completion, onPause, share and delete clear it.
     */
    boolean isFromMain = false, isPlay = false;
    /**
     * Pauses any playback and stops the poll before asking, so the bar does not keep moving while
     * the file is being removed.
     */
    View.OnClickListener onclickdeletevideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview.isPlaying()) {
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
                btnPlayVideo.setBackgroundResource(R.drawable.play);
                isPlay = false;
            }

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // File and media store row are removed first; the progress dialog must
                            // exist before runnable runs, because runnable dismisses it 100 ms
                            // later and then leaves the screen.
                            deleteTmpFile(videoPath);
                            pd = new ProgressDialog(VideoViewActivity.this);
                            pd.setMessage("Deleting...");
                            pd.show();
                            handler.postDelayed(runnable, 100);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };
            final AlertDialog alertDialog = new AlertDialog.Builder(v.getContext())
                    .setMessage("Delete this MP3?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .show();
            // button1 and button2 are the dialog's positive and negative buttons; they can only be
            // found after show(), which is why the tint is applied afterwards.
            final TextView messageText = (TextView) alertDialog.findViewById(android.R.id.button1);
            messageText.setTextColor(getResources().getColor(R.color.app_color));

            final TextView messageText2 = (TextView) alertDialog.findViewById(android.R.id.button2);
            messageText2.setTextColor(getResources().getColor(R.color.app_color));

        }
    };
    /**
     * Toggles playback and is wired to both the play button and the video frame, so either tap
     * does the same thing.
     */
    View.OnClickListener onclickplayvideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("", "play status " + isPlay);
            if (isPlay == false) {
                // Starting from the bar's position makes a drag done while paused, or the reset to
                // 0 after completion, take effect on the next play.
                videoview.seekTo(seekVideo.getProgress());
                videoview.start();
                // The first poll comes 200 ms after start; seekrunnable then reschedules itself.
                handler.postDelayed(seekrunnable, 200);
                videoview.setVisibility(View.VISIBLE);
                btnPlayVideo.setVisibility(View.VISIBLE);
                btnPlayVideo.setBackgroundResource(R.drawable.pause);
            } else {
                // Pausing brings back the thumbnail overlay and stops the poll, so the bar freezes
                // at the last polled position.
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
                btnPlayVideo.setVisibility(View.VISIBLE);
                ivScreen.setVisibility(View.VISIBLE);
                btnPlayVideo.setBackgroundResource(R.drawable.play);
            }
            // Flipped after either branch, so the flag always matches the icon just set.
            isPlay = !isPlay;
        }
    };
    /**
     * Pauses playback like delete does, then offers the file to other apps through the system
     * chooser.
     */
    View.OnClickListener onclicksharevideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoview.isPlaying()) {
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
                btnPlayVideo.setBackgroundResource(R.drawable.play);
                isPlay = false;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, "Video To MP3");
            share.setType("video/*");

            // The authority string has to match a FileProvider declared for this package;
            // getUriForFile throws IllegalArgumentException when the path lies outside the
            // provider's configured roots.
            share.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(VideoViewActivity.this, "pelvivo.videotoringtonemaker.provider", new File(videoPath)));
            share.putExtra(Intent.EXTRA_TEXT, "video");
            // Without this flag the receiving app could not open the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            VideoViewActivity.this.startActivity(Intent.createChooser(share, "Where to Share?"));
        }
    };
    /**
     * Created only in the delete confirmation and dismissed by runnable.
     */
    ProgressDialog pd = null;
    int pos = 0;
    /**
     * Runs after a delete: it returns to VideoListFragementActivity with the task cleared above it
     * and finishes this screen, so a deleted file is not left on show.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pd.dismiss();
            // Drops any other pending posts of this same runnable so the navigation happens once.
            handler.removeCallbacks(runnable);
            Intent intent = new Intent(VideoViewActivity.this, VideoListFragementActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
            finish();
        }
    };
    /**
     * Polls every 200 ms while playing, or about to, and copies the position in milliseconds to
     * the seek bar, whose max was set to the duration in onPrepared. When playback has stopped
     * otherwise it pins the bar to the full duration and ends the poll. The equality test at the
     * end only fires if the reported position lands exactly on the duration.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoview.isPlaying()) {
                int currentPosition = videoview.getCurrentPosition();
                seekVideo.setProgress(currentPosition);
                try {
                    tvStartVideo.setText("" + getTimeForTrackFormat(currentPosition, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentPosition == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00:00");
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 200);
                }
            } else if (isPlay) {
                // Play was tapped but the view is still preparing, as on a replay after completion
                // hid it: polling goes on until it plays.
                handler.postDelayed(seekrunnable, 200);
            } else {
                seekVideo.setProgress(duration);
                try {
                    tvStartVideo.setText("" + getTimeForTrackFormat(duration, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);
            }
        }
    };
    ImageView ivScreen;
    /**
     * Replaced in onCreate by the extra; the substring calls there expect a name with a dot, since
     * lastIndexOf(".") of -1 makes substring(0, -1) throw.
     */
    String videoPath = "";
    LinearLayout rl_toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is open; the flag is cleared again in
        // onBackPressed and onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.act_video_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videourl");
        // When "single" is true the toolbar row is shown, otherwise it is removed from the layout.
        boolean single = getIntent().getBooleanExtra("single", false);
        rl_toolbar = (LinearLayout) findViewById(R.id.rl_toolbar);
        if (single) {
            rl_toolbar.setVisibility(View.VISIBLE);
        } else {
            rl_toolbar.setVisibility(View.GONE);

        }
        // The completion callback is empty, so nothing here waits for the ad library to finish
        // starting up.
        MobileAds.initialize(VideoViewActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // This container is the one loadBanner fills with a new AdView once it is laid out.
        adContainerView = findViewById(R.id.ad_view_containervideoview);

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
        MobileAds.initialize(VideoViewActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The interstitial is requested early so that it may already be loaded when
        // showInterstitial is called on leaving.
        loadAd();
        isFromMain = intent.getBooleanExtra("isfrommain", false);
        videoview = (VideoView) findViewById(R.id.vvScreen);
        seekVideo = (SeekBar) findViewById(R.id.sbVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
        btnShareVideo = (ImageView) findViewById(R.id.btnShareVideo);
        btnShareVideo.setOnClickListener(onclicksharevideo);
        btnDeleteVideo = (ImageView) findViewById(R.id.btnDeleteVideo);
        btnDeleteVideo.setOnClickListener(onclickdeletevideo);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The view prepares the file asynchronously; duration stays 0 until the prepared listener
        // below runs.
        videoview.setVideoPath(videoPath);
        videoview.seekTo(100);
        Log.e("", "name ::" + videoPath);
        // For "/sdcard/Music/song_1.mp3" str becomes "song_1.mp3" and name "song_1", so the
        // thumbnail looked for is "song_1.jpg".
        String str = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        String name = str.substring(0, str.lastIndexOf("."));

        ivScreen = (ImageView) findViewById(R.id.ivScreen);
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                // For a 95,000 ms file the bar's max becomes 95000 and the end label reads
                // "00:01:35", so bar progress and playback position share one millisecond scale.
                duration = videoview.getDuration();
                seekVideo.setMax(duration);
                tvStartVideo.setText("00:00:00");
                try {
                    tvEndVideo.setText("" + getTimeForTrackFormat(duration, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                videoview.setVisibility(View.INVISIBLE);
                ivScreen.setVisibility(View.VISIBLE);
                btnPlayVideo.setBackgroundResource(R.drawable.play);
                btnPlayVideo.setVisibility(View.VISIBLE);
                videoview.seekTo(0);
                seekVideo.setProgress(0);
                tvStartVideo.setText("00:00:00");
                handler.removeCallbacks(seekrunnable);
            }
        });
        // The button is looked up here, before its click listener is attached below and before any
        // player callback can touch it.
        btnPlayVideo = (Button) findViewById(R.id.btnPlayVideo);
        // The view keeps a single completion listener, so this one is the listener in force: it
        // hides the video behind the thumbnail and rewinds to 0, and clearing isPlay lets the next
        // tap replay, with the play listener making the view visible again.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoview.setVisibility(View.INVISIBLE);
                ivScreen.setVisibility(View.VISIBLE);
                btnPlayVideo.setBackgroundResource(R.drawable.play);
                videoview.seekTo(0);
                seekVideo.setProgress(0);
                tvStartVideo.setText("00:00:00");
                handler.removeCallbacks(seekrunnable);
                isPlay = false;
            }
        });
        flVideoView = (RelativeLayout) findViewById(R.id.flVideoView);
        File file = new File(videoPath);
        if (file.exists()) {
            String[] splitArray = file.getName().split("_", 2);
        }
        btnPlayVideo.setOnClickListener(onclickplayvideo);
        // A tap anywhere on the video frame acts like the play button.
        flVideoView.setOnClickListener(onclickplayvideo);

        btn_makering = (Button) findViewById(R.id.btn_makering);
        btn_makering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "Ring tone path " + videoPath);
                startRingEditor();
            }
        });

        txt_path = (TextView) findViewById(R.id.txt_path);

        // The label shows the file name without its extension, so "/sdcard/Music/song_1.mp3"
        // displays "song_1".
        File file_name = new File(videoPath);
        String file_name_string = file_name.getName();
        String path_name = file_name_string.substring(0, file_name_string.lastIndexOf("."));
        txt_path.setText(path_name);
        final Bitmap mImage;
        try {
            // With external storage mounted the thumbnail is looked for in the package's folder
            // under public DCIM, otherwise in the app's private files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mFileTemp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + "Android/data" + "/" + getPackageName(), name + ".jpg");
            } else {
                mFileTemp = new File(getFilesDir(), name + ".jpg");
            }

            // The default artwork is used in three cases: no JPEG file, a file decodeFile cannot
            // read (it returns null), or any exception while looking.
            if (mFileTemp.exists()) {
                mImage = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
                myBitmap = mImage;
                if (myBitmap != null) {
                    ivScreen.setImageBitmap(mImage);

                } else {
                    ivScreen.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(this).load(getResources().getDrawable(R.drawable.audio_thumb_2)).fitCenter().into(ivScreen);
                }
            } else {
                ivScreen.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this).load(getResources().getDrawable(R.drawable.audio_thumb_2)).fitCenter().into(ivScreen);
            }
        } catch (Exception e) {

            ivScreen.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).load(getResources().getDrawable(R.drawable.audio_thumb_2)).fitCenter().into(ivScreen);
        }

        // Each layout pass of the thumbnail gives the video view the same layout params, so the
        // video sits in exactly the box the overlay covers.
        ivScreen.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                videoview.setLayoutParams(ivScreen.getLayoutParams());
            }
        });
    }

    private FrameLayout adContainerView;
    /**
     * Each call makes a new AdView and replaces whatever the container held; it runs from a post
     * so the container has been laid out first.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.AdMob_Banner));


        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Calculate the adaptive ad size.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    /**
     * Converts the screen width to dp for the adaptive banner: 1080 px at density 3.0 gives 360
     * dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * The thumbnail travels through the static Universal field rather than the intent; Uri.parse
     * of a plain path turns back into the same path string in the extra.
     */
    public void startRingEditor() {
        Universal.Ringtone_Bitmap = myBitmap;
        Intent mRingdroidEdit = new Intent(getApplicationContext(), RingEditorActivity.class);
        Log.e("RingPath", Uri.parse(videoPath).toString());
        mRingdroidEdit.putExtra("filename", Uri.parse(videoPath).toString());
        mRingdroidEdit.putExtra("was_get_content_intent", "true");
        startActivity(mRingdroidEdit);
        // The interstitial is shown, if loaded, after the editor is started, and this activity
        // then finishes so going back does not return here.
        showInterstitial();
        finish();
    }

    /**
     * Deletes the file and then the audio media store row whose DATA column equals the same path;
     * when the file does not exist, neither step runs.
     */
    public void deleteTmpFile(String picPath) {
        File file = new File(picPath);
        if (file.exists()) {
            file.delete();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " =?", new String[]{picPath});
        }
    }

    /**
     * The interstitial is offered only when the video was playing at the moment back was pressed.
     */
    @Override
    public void onBackPressed() {
        if (videoview != null && videoview.isPlaying()) {
            videoview.pause();
            showInterstitial();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // The poll must stop here as well, since it would otherwise keep reading the paused view.
        super.onPause();
        // Leaving the screen stops playback, which the view does not keep, so the next tap plays
        // again from the bar's position.
        if (isPlay) {
            videoview.pause();
            handler.removeCallbacks(seekrunnable);
            btnPlayVideo.setBackgroundResource(R.drawable.play);
            isPlay = false;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the keep-on flag in case the screen is left some other way than back, and
        // releases the banner's resources.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Queries audio media store rows whose path contains str, newest _ID first, and puts each
     * row's album art into ivScreen, falling back to the mp3_player drawable when the art can't be
     * read; with rows in descending order, the last one set is the oldest match.
     */
    public void SearchSong(Context context, String str) {
        String selectionWhere = MediaStore.Audio.Media.DATA + " " + " like ?";
        // The pattern matches anywhere in the path: str "song" becomes "%song%".
        String[] where = {"%" + str + "%"};
        Cursor cursor = managedQuery(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID}, selectionWhere, where, " " + android.provider.MediaStore.Audio.Media._ID + " DESC");
        int count = cursor.getCount();

        Log.e("", "count" + count);
        if (count > 0) {

            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                Uri pp_uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + FileUtils.getLong(cursor));
                String song_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                Long album_id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                Log.e("", "path" + song_path);
                Log.e("", "album " + album);
                Log.e("", "album_id" + album_id);

                // Builds the album art URI by appending the album id, for example
                // ".../audio/albumart/42" for album 42.
                Uri album_uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id);
                Log.e("", "album_uri" + album_uri.toString());
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), album_uri);
                    ivScreen.setImageBitmap(bitmap);
                    Log.e("", "Bitmap" + bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mp3_player);
                    ivScreen.setImageBitmap(bitmap);
                    Log.e("", "Bitmap" + bitmap);
                }
                // Advances once per counted row, so the loop visits each row exactly once.
                cursor.moveToNext();
            }
        }
    }

    /**
     * Only drags by the user seek the player; the poll's setProgress calls arrive with fromUser
     * false and so do not seek again.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            videoview.seekTo(progress);
            try {
                tvStartVideo.setText("" + getTimeForTrackFormat(progress, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds "HH:MM:SS" from milliseconds: 3,725,000 ms gives hours 1, total minutes 62 and
     * seconds 5, so "01:02:05" with includeHours, or "1:2:05" without it.
     */
    public String getTimeForTrackFormat(int timeInMills, boolean includeHours) {
        int hours = timeInMills / (1000 * 60 * 60);
        // This is the total minute count, not the minute within the hour, which is why the seconds
        // subtract it whole and the output below takes minutes % 60.
        int minutes = timeInMills / (1000 * 60);
        int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;
        StringBuilder formattedTime = new StringBuilder();
        // Hours are always shown; includeHours only controls zero padding.
        formattedTime.append(includeHours && hours < 10 ? "0" : "").append(hours).append(":");
        formattedTime.append(includeHours && (minutes % 60) < 10 ? "0" : "").append(minutes % 60).append(":");
        if (seconds < 10) {
            formattedTime.append("0").append(seconds);
        } else {
            formattedTime.append(seconds);
        }
        return formattedTime.toString();
    }

    /**
     * Scales the view's bitmap to fit inside a 320 dp square and sizes both the image view and the
     * video view to the result; it throws NoSuchElementException when the view does not hold a
     * bitmap drawable.
     */
    private void scaleImage(ImageView view) throws NoSuchElementException {
        // Get bitmap from the the ImageView.
        Bitmap bitmap = null;

        try {
            Drawable drawing = view.getDrawable();
            bitmap = ((BitmapDrawable) drawing).getBitmap();
        } catch (ClassCastException e) {
        } catch (NullPointerException e) {
        }

        // Get current dimensions AND the desired bounding box

        int width = 0;

        try {
            width = bitmap.getWidth();
        } catch (NullPointerException e) {
            // bitmap is still null when the view had no drawable or a drawable that was not a
            // BitmapDrawable, since both earlier exceptions are swallowed.
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }

        int height = bitmap.getHeight();
        int bounding = dpToPx(320);

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.
        float xScale = ((float) bounding) / width;
        float yScale = ((float) bounding) / height;
        // The smaller factor keeps both sides inside the box: 1280x720 with a 640 px bound gives
        // xScale 0.5 and yScale about 0.89, so 0.5 and a 640x360 result.
        float scale = (xScale <= yScale) ? xScale : yScale;
        Log.i("Test", "xScale = " + Float.toString(xScale));
        Log.i("Test", "yScale = " + Float.toString(yScale));
        Log.i("Test", "scale = " + Float.toString(scale));

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // Apply the scaled bitmap
        width = scaledBitmap.getWidth();
        height = scaledBitmap.getHeight();
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);
        Log.i("Test", "scaled width = " + Integer.toString(width));
        Log.i("Test", "scaled height = " + Integer.toString(height));
        view.setImageDrawable(result);

        // Now change the size of the view
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        videoview.setLayoutParams(params);
        Log.i("Test", "done");
    }

    /**
     * Rounds dp times density to whole pixels: 320 dp at density 2.625 gives 840 px.
     */
    private int dpToPx(int value) {
        float density = this.getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    /**
     * Holds the loaded interstitial; null before it loads, after it fails to load, and once it has
     * been shown and dismissed or fails to show.
     */
    private InterstitialAd mInterstitialAdMob;

    /**
     * Called only from onCreate, so after the one loaded ad has been used the field stays null for
     * the rest of this activity's life.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.AdMob_InterstitialAd), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAdMob = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");

                        mInterstitialAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {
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

    /**
     * Does nothing while no ad is loaded; it never waits for a load to finish.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAdMob != null) {
            mInterstitialAdMob.show(this);
        }
    }
}
