/*
 * Shows a video with a two-thumb slice bar for choosing a segment, plays only that segment, and
 * reports the choice as start and length in seconds. onCreateView reads the "videoPath" argument,
 * binds the views and sets a thumbnail, then prepares the VideoView. The prepared listener wires
 * the slice bar and the play button. Play and pause both go through playpause, which flips the
 * icon state and then lets performVideoViewClick act on the player's real state. While playing,
 * StateObserver polls the position to move the progress thumb and stops playback at the right
 * thumb.
 */
package pelvivo.videotoringtonemaker.tomp3.tabbar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.model.VideoPlayerState;
import pelvivo.videotoringtonemaker.tomp3.model.model_EditingData;
import pelvivo.videotoringtonemaker.tomp3.util.FileUtils;
import pelvivo.videotoringtonemaker.tomp3.view.VideoSliceSeekBar;

public class videoEditorFragment extends Fragment {

    /**
     * Static, so every instance shares it; onCreateView fills it from the display, and
     * setAccordingtoOrientation reads its widthPixels.
     */
    public static DisplayMetrics matrix = new DisplayMetrics();
    private AnimationDrawable Anim;
    ImageView videoControlBtn, ivScreen;
    String vidPath, endTime;
    VideoSliceSeekBar videoSliceSeekBar;
    VideoView videoView;
    TextView tv_current, tv_end, tv_textstart, tv_textend, tv_trimduration, tv_texttrim;
    /**
     * Set in onPause and cleared by the next onPrepared, so that run seeks back to the saved start
     * instead of resetting the slice bar.
     */
    boolean onPause = false;
    /**
     * Tracks which icon the play button shows, true meaning pause; it can drift from
     * videoView.isPlaying(), so performVideoViewClick checks the player itself.
     */
    Boolean plypush = false;
    int screenWidth;
    int oVWidth;
    int oVHeight;
    int rotationDegree;
    public TextView textViewLeft;
    public TextView textViewRight;
    /**
     * Holds the file name and the slice start and stop in milliseconds; getEditingDetails reads
     * it.
     */
    public VideoPlayerState videoPlayerState = new VideoPlayerState();
    Button btnBack;

    View v;

    private StateObserver videoStateObserver = new StateObserver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.act_cut_view, container, false);
        // Must run before any layout sizing, since the metrics are read from the static field
        // later.
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(matrix);
        // getArguments() must hold "videoPath", or the views and player get a null path.
        vidPath = getArguments().getString("videoPath");
        Log.d("TAG", "onCreateView:1 " + vidPath);
        init();
        initVideoView();

        return v;
    }

    private void init() {

        textViewLeft = (TextView) v.findViewById(R.id.left_pointer);
        textViewRight = (TextView) v.findViewById(R.id.right_pointer);

        videoControlBtn = (ImageView) v.findViewById(R.id.buttonply);
        ivScreen = (ImageView) v.findViewById(R.id.ivScreen);
        videoSliceSeekBar = (VideoSliceSeekBar) v.findViewById(R.id.seek_bar);
        videoView = (VideoView) v.findViewById(R.id.videoView);
        tv_current = (TextView) v.findViewById(R.id.tv_current);
        tv_end = (TextView) v.findViewById(R.id.tv_end);
        tv_textstart = (TextView) v.findViewById(R.id.tv_textstart);
        tv_textend = (TextView) v.findViewById(R.id.tv_textend);

        // The path is stored here so getEditingDetails can later name the source file.
        videoPlayerState.setFilename(vidPath);
        tv_trimduration = (TextView) v.findViewById(R.id.tv_trimduration);
        tv_texttrim = (TextView) v.findViewById(R.id.tv_texttrim);

        // Any failure in the MediaStore lookup is swallowed, leaving ivScreen with its layout
        // image.
        try {
            ThumbVideo(getActivity(), vidPath);
        } catch (Exception e) {
        }


        Typeface typeface = ResourcesCompat.getFont(this.getActivity(), R.font.montserrat_medium);
        Typeface typeface1 = ResourcesCompat.getFont(this.getActivity(), R.font.montserrat_semibold);

        tv_current.setTypeface(typeface);
        tv_end.setTypeface(typeface);
        tv_textstart.setTypeface(typeface);
        tv_textend.setTypeface(typeface);

        textViewLeft.setTypeface(typeface1);
        textViewRight.setTypeface(typeface1);
        tv_texttrim.setTypeface(typeface);
        tv_trimduration.setTypeface(typeface);
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Toggles rather than only pausing, so calling it while stopped starts playback.
     */
    public void pauseVideo() {
        playpause();
    }


    @Override
    public void onPause() {
        super.onPause();
        onPause = true;
        // Pausing through playpause keeps the icon and flag in step with the player.
        if (isVideoPlaying()) {
            playpause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Sizes the VideoView to the screen width, keeping the aspect ratio and swapping width and
     * height for 90 or 270 degree rotation. Example: screen 1080, video 1920 by 1080 with rotation
     * 0 takes the landscape branch, giving width 1080 and height 1080 / (1920 / 1080) = 607.
     */
    private void setAccordingtoOrientation() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(vidPath);
        this.screenWidth = matrix.widthPixels;
        oVWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        oVHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // Before that check the rotation counts as 0, so only the unrotated branches run.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            this.rotationDegree = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } else {
            this.rotationDegree = 0;
        }
        RelativeLayout.LayoutParams relLS = (RelativeLayout.LayoutParams) this.videoView.getLayoutParams();
        if (this.rotationDegree == 90 || this.rotationDegree == 270) {
            if (this.oVWidth >= this.oVHeight) {
                if (this.oVWidth >= this.screenWidth) {
                    relLS.height = this.screenWidth;
                    relLS.width = (int) (((float) this.screenWidth) / (((float) this.oVWidth) / ((float) this.oVHeight)));
                } else {
                    relLS.height = this.screenWidth;
                    relLS.width = (int) (((float) this.screenWidth) / (((float) this.oVWidth) / ((float) this.oVHeight)));
                }
            } else if (this.oVHeight >= this.screenWidth) {
                relLS.width = this.screenWidth;
                relLS.height = (int) (((float) this.screenWidth) / (((float) this.oVHeight) / ((float) this.oVWidth)));
            } else {
                relLS.height = this.screenWidth;
                relLS.width = (int) (((float) this.oVWidth) * (((float) this.screenWidth) / ((float) this.oVHeight)));
            }
        } else if (this.oVWidth >= this.oVHeight) {
            if (this.oVWidth >= this.screenWidth) {
                relLS.width = this.screenWidth;
                relLS.height = (int) (((float) this.screenWidth) / (((float) this.oVWidth) / ((float) this.oVHeight)));
            } else {
                relLS.width = this.screenWidth;
                relLS.height = (int) (((float) this.oVHeight) * (((float) this.screenWidth) / ((float) this.oVWidth)));
            }
        } else if (this.oVHeight >= this.screenWidth) {
            relLS.width = (int) (((float) this.screenWidth) / (((float) this.oVHeight) / ((float) this.oVWidth)));
            relLS.height = this.screenWidth;
        } else {
            relLS.width = (int) (((float) this.oVWidth) * (((float) this.screenWidth) / ((float) this.oVHeight)));
            relLS.height = this.screenWidth;
        }
        this.videoView.setLayoutParams(relLS);
    }

    /**
     * Looks up MediaStore videos whose data path contains mediaUrl, newest id first, and sets each
     * row's mini thumbnail on ivScreen in turn. With several matches the last one set, the oldest
     * id, stays shown; with none, the image is left as is.
     */
    public void ThumbVideo(Context mContext, String mediaUrl) {
        ContentResolver contentResolver = this.getActivity().getContentResolver();
        Uri baseUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        // The "%" wrapping makes this a substring match on the stored path, so other paths
        // containing this one also match.
        Cursor cur = contentResolver.query(baseUri, proj, MediaStore.Video.Media.DATA + "  like ?", new String[]{"%" + mediaUrl + "%"}, " _id DESC");
        int count = cur.getCount();
        Log.e("", "count" + count);
        if (count > 0) {
            cur.moveToFirst();

            for (int i = 0; i < count; i++) {
                Uri contenturi = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        "" + FileUtils.getLong(cur));
                String filePath = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
                Bitmap realImage = MediaStore.Video.Thumbnails.getThumbnail(this.getActivity().getContentResolver(),
                        cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
                        MediaStore.Video.Thumbnails.MINI_KIND,
                        null);
                Log.e("", "Bitmap" + realImage);
                ivScreen.setImageBitmap(realImage);
                cur.moveToNext();
            }

        }
        cur.close();

    }

    private void initVideoView() {
        videoView.setVideoPath(vidPath);
        try {

            // Seeking before preparation can throw on some players, hence the empty catch.
            videoView.seekTo(200);
        } catch (Exception e) {
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so the completion listener is not also
                // called.
                Toast.makeText(getActivity(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the flag and icon so the next tap plays again.
                videoView.pause();
                plypush = false;
                videoControlBtn.setImageDrawable(getActivity().getDrawable(R.drawable.ic_play_editor));
            }
        });

        // Consumes every touch, so tapping the video does nothing; playback is controlled only by
        // the play button.
        videoView.setOnTouchListener((v, event) -> true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                // The slider listener is set only once the player is prepared, so its seeks hit a
                // ready player.
                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        // A right progress of exactly 1 adds an extra seek to the left progress;
                        // the seek further down runs either way.
                        if (videoSliceSeekBar.getRightProgress() == 1) {
                            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                        }
                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                        videoPlayerState.setStart(leftThumb);
                        videoView.seekTo(leftThumb);
                        endTime = getTimeForTrackFormat(rightThumb, true);
                        videoPlayerState.setStop(rightThumb);
                        // Length of the slice. Example: left 2,000 and right 7,500 give 5,500 ms,
                        // shown as "00:00:05".
                        tv_trimduration.setText(getTimeForTrackFormat(rightThumb - leftThumb, true));
                    }
                });

                endTime = getTimeForTrackFormat(mediaPlayer.getDuration(), true);
                tv_trimduration.setText(endTime);
                tv_end.setText(endTime);
                tv_current.setText(getTimeForTrackFormat(mediaPlayer.getCurrentPosition(), true));
                // After a pause the slider keeps its thumbs and playback returns to the stored
                // start; otherwise the slider spans the whole duration from 0 with no minimum gap.
                if (onPause) {
                    onPause = false;
                    videoView.seekTo(videoPlayerState.getStart());
                } else {
                    videoSliceSeekBar.setMaxValue(mediaPlayer.getDuration());
                    videoSliceSeekBar.setLeftProgress(0);
                    videoSliceSeekBar.setRightProgress(mediaPlayer.getDuration());
                    videoSliceSeekBar.setProgressMinDiff(0);
                    videoView.seekTo(100);
                }

                // The play button is only wired here, so taps before preparation do nothing.
                videoControlBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playpause();
                    }
                });
            }
        });

        // The duration may not be known yet at this point; onPrepared overwrites endTime with the
        // prepared player's duration.
        endTime = getTimeForTrackFormat(videoView.getDuration(), true);
    }

    public void playpause() {
        if (!plypush) {
            // The thumbnail is hidden in both branches, so it disappears at the first toggle and
            // never returns.
            ivScreen.setVisibility(View.GONE);
            videoControlBtn.setImageDrawable(this.getActivity().getDrawable(R.drawable.ic_pause_editor));
            plypush = true;
        } else {
            ivScreen.setVisibility(View.GONE);
            videoControlBtn.setImageDrawable(this.getActivity().getDrawable(R.drawable.ic_play_editor));
            plypush = false;
        }
        // Must run after the flag flips; it acts on whether the player is really playing, not on
        // the flag.
        performVideoViewClick();
    }

    private void performVideoViewClick() {
        // Pausing unblocks the slider and removes the moving thumb; resuming always restarts from
        // the left thumb, not from the paused position.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
            tv_current.setText(getTimeForTrackFormat(videoView.getCurrentPosition(), true));

        } else {
            Log.e("TAG", "performVideoViewClick:left progress: " + videoSliceSeekBar.getLeftProgress());
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            // Starts the polling loop that stops playback at the right thumb.
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Packs the source name, a target name derived from it, and the start and duration in seconds
     * into the model used for the cut.
     */
    public model_EditingData getEditingDetails() {

        // FFmpeg takes seconds with their fraction, e.g. 5,900 ms gives "5.9".
        String total = "" + this.videoPlayerState.getDuration() / 1000f;
        String fileName = this.videoPlayerState.getFilename();
        String destFileName = FileUtils.getTargetFileName(fileName);

        // The start is the left thumb in seconds, with its fraction.
        model_EditingData videoEditingFromAbove = new model_EditingData(fileName, destFileName, "" + this.videoPlayerState.getStart() / 1000f, total);

        return videoEditingFromAbove;
    }

    /**
     * Formats milliseconds as hours:minutes:seconds, dropping the fraction of a second. The flag
     * pads hours and minutes to two digits, while seconds are always padded. Example: 65,000 ms
     * with false gives "0:1:05".
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DecPoints) {
        int hours = timeInMills / (60 * 60 * 1000);
        // Minutes here is the total, not the part under an hour; the minute field below subtracts
        // hours*60. Example: 3,725,000 ms gives hours 1, minutes 62, seconds 5, shown
        // as "01:02:05".
        int minutes = timeInMills / (60 * 1000);
        // Seconds are what remains after the total minutes, so this is always 0 to 59.
        int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;
        String time = (display2DecPoints && hours < 10 ? "0" : "") + hours + ":";
        time += (display2DecPoints && (minutes - (hours * 60)) < 10 ? "0" : "") + (minutes - (hours * 60)) + ":";
        if (seconds < 10) {
            time += "0" + seconds;
        } else {
            time += seconds;
        }
        return time;
    }


    /**
     * Polls playback on the fragment's handler to drive the slider's progress thumb and end play
     * at the right thumb.
     */
    private class StateObserver extends Handler {
        /**
         * Set while a message is pending, so repeated start calls before it is handled send
         * nothing more.
         */
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        public void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                // Message 0 carries no data; handleMessage just does one polling step.
                sendEmptyMessage(0);
                tv_current.setText(getTimeForTrackFormat(videoView.getCurrentPosition(), true));

            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the delayed runnable can send the next message.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Goes on every 50 ms while playing and before the right thumb. Example: right 7,500
            // and position 7,520 stops here.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                // Playback may already be paused through the button, in which case only the slider
                // is reset.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    plypush = false;
                    videoControlBtn.setImageDrawable(getActivity().getDrawable(R.drawable.ic_play_editor));

                }
                // Reached on both the natural stop and a user pause, so the slider is always
                // released.
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }

        }
    }
}
