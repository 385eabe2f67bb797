/*
 * Shows a chosen video with a thumbnail, a play/pause button and a seek bar, then hands the video
 * path to the ringtone editor. onCreateView reads the "videoPath" argument, starts loading an
 * interstitial ad, binds views in init and wires listeners in Listners, in that order. Playback
 * state lives in isPlay and duration. While the video plays, seekrunnable is posted on handler
 * every 100 ms and copies the player position into the seek bar and start label. Tapping the
 * make-ring button stores the thumbnail bitmap, opens RingEditorActivity and shows the ad if one
 * has loaded.
 */
package pelvivo.videotoringtonemaker.tomp3.tabbar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.RingEditorActivity;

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
import java.text.ParseException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

public class EditingPreviewFragment extends Fragment {
    View v;
    VideoView videoview;
    String vidPath;
    Button btn_makering;

    RelativeLayout flVideoView;
    SeekBar seekVideo;
    TextView tvStartVideo;
    ImageView ivScreen;
    TextView tvEndVideo;
    Button btnPlayVideo;

    /**
     * Length of the video in milliseconds, set in onPrepared; it stays 0 until the player is
     * prepared, and the seek bar max and end label use it.
     */
    int duration = 0;
    File mFileTemp;
    /**
     * A no-argument Handler posts to the looper of the thread that builds the fragment, so
     * seekrunnable runs on that thread and may touch views there.
     */
    Handler handler = new Handler();

    /**
     * True between a play tap and a pause, completion or onPause; the play button and seekrunnable
     * both branch on it.
     */
    boolean isPlay = false;

    TextView txt_path;

    /**
     * Pausing both the player and the polling keeps seekrunnable from reading or updating views
     * while the fragment is off screen; the icon goes back to play so the next tap resumes.
     */
    @Override
    public void onPause() {
        super.onPause();

        isPlay = false;
        videoview.pause();
        handler.removeCallbacks(seekrunnable);
        btnPlayVideo.setVisibility(View.VISIBLE);
        ivScreen.setVisibility(View.VISIBLE);
        btnPlayVideo.setBackgroundResource(R.drawable.play);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_videoview, container, false);

        // The arguments must hold "videoPath"; with no arguments bundle, getArguments() returns
        // null and this line throws.
        vidPath = getArguments().getString("videoPath");

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Loading starts here, well before the make-ring tap, so an ad may be ready by the time
        // showInterstitial runs.
        loadAd();
        // init must run before Listners, because Listners uses the views that init looks up.
        init();
        Listners();

        return v;
    }


    private void init() {
        videoview = v.findViewById(R.id.vvScreen);
        seekVideo = v.findViewById(R.id.sbVideo);
        tvStartVideo = v.findViewById(R.id.tvStartVideo);
        tvEndVideo = v.findViewById(R.id.tvEndVideo);
        ivScreen = v.findViewById(R.id.ivScreen);
        btnPlayVideo = v.findViewById(R.id.btnPlayVideo);
        flVideoView = v.findViewById(R.id.flVideoView);
        btn_makering=v.findViewById(R.id.btn_makering);
        txt_path=v.findViewById(R.id.txt_path);

        File vidfile = new File(vidPath);
        String vidName = vidfile.getName();
        Log.e("TAG", "VIDPAth:" + vidPath);
        Log.e("TAG", "vidName:" + vidName);
        // The file name must contain a dot. Without one, lastIndexOf returns -1 and substring
        // throws. For "clip.final.mp4" the label reads "clip.final", since only the last extension
        // is cut.
        vidName = vidName.substring(0,vidName.lastIndexOf("."));
        txt_path.setText(vidName);

        Typeface montserrat_medium = ResourcesCompat.getFont(getActivity(), R.font.montserrat_medium);
        txt_path.setTypeface(montserrat_medium);
        tvStartVideo.setTypeface(montserrat_medium);
        tvEndVideo.setTypeface(montserrat_medium);

        Typeface montserrat_semibold = ResourcesCompat.getFont(getActivity(), R.font.montserrat_semibold);
        btn_makering.setTypeface(montserrat_semibold);

    }

    private void Listners() {

        // Only changes made by the user (b true) seek the player. The setProgress calls from
        // seekrunnable and completion therefore only move the bar and never call seekTo.
        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // Progress and seekTo share milliseconds, because onPrepared sets the bar max
                    // to the duration in milliseconds.
                    videoview.seekTo(i);
                    try {
                        tvStartVideo.setText("" + getTimeForTrackFormat(i, true));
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
        });


        videoview.setVideoPath(vidPath);
        // Sets the starting position to 100 ms; a VideoView that is not yet prepared holds the
        // seek and applies it once it is.
        videoview.seekTo(100);

        File vidfile = new File(vidPath);
        String vidName1 = vidfile.getName();
        vidName1 = vidName1.substring(0,vidName1.lastIndexOf("."));

        try {
            // The thumbnail is looked up under "/Android/data/<package>" inside the public Music
            // folder while external storage is mounted, otherwise in internal files; either way
            // the name is the video name plus ".jpg".
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mFileTemp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/Android/data/" + getActivity().getPackageName(), vidName1 + ".jpg");
            } else {
                mFileTemp = new File(getActivity().getFilesDir(), vidName1 + ".jpg");
            }

            Log.d("TAG", "Listners:path " + mFileTemp.getAbsolutePath());

            if (mFileTemp.exists()) {
                // myBitmap keeps whatever is decoded here, null included; startRingEditor later
                // passes it on as is.
                myBitmap = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());

                if (myBitmap != null) ivScreen.setImageBitmap(myBitmap);
                else ivScreen.setImageResource(R.drawable.audio_thumb_2);

            } else {
                ivScreen.setImageResource(R.drawable.audio_thumb_2);
            }
        } catch (Exception e) {
            ivScreen.setImageResource(R.drawable.audio_thumb_2);
            e.printStackTrace();
        }

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getActivity(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so the player does not go on to call
                // the completion listener after the toast.
                return true;
            }
        });

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = videoview.getDuration();

                // With the max equal to the duration, the bar position maps one to one onto
                // playback milliseconds.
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
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Hiding the video view leaves the thumbnail showing. The next play tap makes the
                // view visible again and restarts from the rewound position.
                videoview.setVisibility(View.GONE);
                ivScreen.setVisibility(View.VISIBLE);
                btnPlayVideo.setBackgroundResource(R.drawable.play);
                btnPlayVideo.setVisibility(View.VISIBLE);
                isPlay = false;


                videoview.seekTo(0);
                seekVideo.setProgress(0);
                tvStartVideo.setText("00:00:00");
                // Polling stops here, so seekrunnable does not go on to overwrite the label reset
                // just above.
                handler.removeCallbacks(seekrunnable);
            }
        });

        File audiofile = new File(vidPath);
        if (audiofile.exists()) {
            String taskname = audiofile.getName();
            String[] parts = taskname.split("_", 2);
        }

        btnPlayVideo.setOnClickListener(onclickplayvideo);

        btn_makering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "Ring tone path " + vidPath);
                startRingEditor();
                showInterstitial();
            }
        });

        ivScreen.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The video view gets the thumbnail's own LayoutParams object on every layout
                // change, so both views keep the same size and position in the RelativeLayout.
                videoview.setLayoutParams(ivScreen.getLayoutParams());
            }
        });
    }


    /**
     * Fits the view's bitmap inside a 640 dp square, keeping its aspect ratio by taking the
     * smaller of the two scales. For a 1280x720 bitmap at density 2, the target is 1280 px, so
     * xScale 1.0 and yScale about 1.78 give scale 1.0. A drawable that is not a BitmapDrawable
     * leaves bitmap null, and the second block reports that as NoSuchElementException.
     */
    private void scaleImage(ImageView view) throws NoSuchElementException {
        Bitmap bitmap = null;

        try {
            Drawable drawing = view.getDrawable();
            bitmap = ((BitmapDrawable) drawing).getBitmap();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("No drawable on given view");
        } catch (ClassCastException e) {
        }

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float xScale = (dpToPx(640)) / ((float) width);
            float yScale = (dpToPx(640)) / ((float) height);
            float scale = (xScale <= yScale) ? xScale : yScale;

            Log.i("Test", "xScale = " + Float.toString(xScale));
            Log.i("Test", "yScale = " + Float.toString(yScale));
            Log.i("Test", "scale = " + Float.toString(scale));

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            width = scaledBitmap.getWidth();
            height = scaledBitmap.getHeight();
            BitmapDrawable result = new BitmapDrawable(scaledBitmap);

            Log.i("Test", "scaled width = " + Integer.toString(width));
            Log.i("Test", "scaled height = " + Integer.toString(height));

            view.setImageDrawable(result);
            // The view must sit in a RelativeLayout, or this cast throws ClassCastException, which
            // the catch below does not handle.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);

            // The video view receives the same params object, so it takes on the new scaled size
            // too.
            videoview.setLayoutParams(params);

            Log.i("Test", "done");
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }
    }

    private int dpToPx(int dp) {
        // Rounds dp times density to the nearest pixel; for example, 640 dp at density 1.5 gives
        // 960 px.
        return Math.round(dp * getActivity().getResources().getDisplayMetrics().density);
    }

    View.OnClickListener onclickplayvideo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Log.e("", "play status " + isPlay);

            // Playing resumes from the bar position, not the player's, so a drag made while paused
            // takes effect; the first poll comes 100 ms later.
            if (!isPlay) {
                videoview.seekTo(seekVideo.getProgress());
                videoview.start();
                handler.postDelayed(seekrunnable, 100);

                videoview.setVisibility(View.VISIBLE);

                btnPlayVideo.setVisibility(View.VISIBLE);
                btnPlayVideo.setBackgroundResource(R.drawable.pause);
            } else {
                videoview.pause();
                handler.removeCallbacks(seekrunnable);
                btnPlayVideo.setVisibility(View.VISIBLE);
                ivScreen.setVisibility(View.VISIBLE);
                btnPlayVideo.setBackgroundResource(R.drawable.play);
            }

            // The flag flips only after the branch runs, so each branch reads the state from
            // before the tap.
            isPlay = !isPlay;
        }
    };


    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            // This polls every 100 ms while the video plays, or is about to. Once playback has
            // stopped otherwise, the bar and start label snap to duration and polling ends.
            if (videoview.isPlaying()) {
                int currentPosition = videoview.getCurrentPosition();
                seekVideo.setProgress(currentPosition);

                try {
                    tvStartVideo.setText("" + getTimeForTrackFormat(currentPosition, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Polling stops only on an exact match with duration; on any other position the
                // runnable posts itself again.
                if (currentPosition == duration) {
                    seekVideo.setProgress(0);

                    tvStartVideo.setText("00:00");

                    handler.removeCallbacks(seekrunnable);

                } else handler.postDelayed(seekrunnable, 100);
            } else if (isPlay) {
                // Play was tapped but the view is still preparing, as on a replay after completion
                // hid it: polling goes on until it plays.
                handler.postDelayed(seekrunnable, 100);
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
     Bitmap myBitmap;


    /**
     * Stores myBitmap, which is null when no thumbnail was decoded, in the static
     * Universal.Ringtone_Bitmap before the editor starts. Both extras are sent as strings,
     * "was_get_content_intent" included.
     */
    public void startRingEditor() {
        Universal.Ringtone_Bitmap = myBitmap;

        Intent audioEditor = new Intent(getActivity(), RingEditorActivity.class);
        Log.e("RingPath", vidPath);
        audioEditor.putExtra("filename", vidPath);
        audioEditor.putExtra("was_get_content_intent", "true");
        startActivity(audioEditor);
    }

    /**
     * Hours are not wrapped and minutes are wrapped by % 60. Seconds are what is left after whole
     * minutes. For 3,725,000 ms: hours 1, minutes 62, seconds 5, giving "01:02:05". With
     * formatLeadingZero false, 65,000 ms gives "0:1:05", because seconds are always padded.
     */
    public String getTimeForTrackFormat(int timeInMills, boolean formatLeadingZero) {
        String time;

        int hours = timeInMills / 3600000;
        int minutes = timeInMills / 60000;
        int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;

        time = formatLeadingZero && hours < 10 ? "0" + hours : hours + "";
        time += ":";
        time += formatLeadingZero && minutes % 60 < 10 ? "0" + minutes % 60 : minutes % 60 + "";
        time += ":";
        time += seconds < 10 ? "0" + seconds : seconds + "";

        return time;
    }


    /**
     * Gives minutes:seconds with minutes not wrapped into hours; for 125,000 ms it is 2 minutes
     * and 125 - 120 = 5 seconds, so "02:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }


    /**
     * Public version of the stop steps in onPause. It leaves isPlay false, so the next play tap
     * starts playback again.
     */
    public void pauseVideo() {
        isPlay = false;
        videoview.pause();
        handler.removeCallbacks(seekrunnable);
        btnPlayVideo.setVisibility(View.VISIBLE);
        ivScreen.setVisibility(View.VISIBLE);
        btnPlayVideo.setBackgroundResource(R.drawable.play);
    }

    /**
     * Null until an ad has loaded, and again after an ad is dismissed or fails to show;
     * showInterstitial reads it.
     */
    private InterstitialAd mInterstitialAdMob;


    /**
     * The load is asynchronous and the callbacks below set the field later. This class calls
     * loadAd only from onCreateView, so once the field is cleared no new ad is fetched until the
     * view is created again.
     */
    public void loadAd() {
        String adUnitId = getString(R.string.AdMob_InterstitialAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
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
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("ContentValues", loadAdError.getMessage());
                mInterstitialAdMob = null;
            }
        });
    }


    private void showInterstitial() {
        if (mInterstitialAdMob != null) {
            // Uses the host activity, which must still be attached; the null check above means a
            // tap before loading, or after the one ad is used, shows nothing.
            mInterstitialAdMob.show(getActivity());
        }
    }
}
