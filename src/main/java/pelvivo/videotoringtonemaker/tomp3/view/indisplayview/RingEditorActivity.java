/*
 * Trims an audio file, given by path, into a ringtone or music clip. onCreate reads the path and
 * the "ismycreation" flag from the intent and builds a MediaPlayer. A range seek bar then sets
 * start and end positions in milliseconds, and playback, the labels and saving all share them.
 * Play runs a 100 ms handler loop that moves the playing thumb and pauses past the end, and pause
 * rewinds to the start. Saving asks for a name and kind, cuts the range with FFmpeg, registers the
 * result in MediaStore and offers to make it the default ringtone or give it to a contact, asking
 * for system write-settings access where the platform needs it.
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.ringmaker.view.AfterSaveActionDialog;
import pelvivo.videotoringtonemaker.ringmaker.view.FileSaveDialog;
import pelvivo.videotoringtonemaker.tomp3.view.VideoSliceSeekBar;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

public class RingEditorActivity extends AppCompatActivity {

    TextView tv_current,tv_end,tv_leftpointer,tv_rightpointer,tv_musicName,tv_cutterduration;
    /**
     * Start of the chosen range in milliseconds; pause rewinds here, and saving cuts from this
     * point.
     */
    int mMusicStartPosition;
    /**
     * End of the chosen range in milliseconds; observePlaying pauses once the position passes it,
     * and saving cuts up to it.
     */
    int mMusicEndPosition;
    MediaPlayer mMediaPlayer;
    VideoSliceSeekBar sb_mp3cutter;
    /**
     * True between playMp3 and pauseMp3; the play button, back, onPause and save read it to decide
     * whether to pause first.
     */
    boolean isMp3Playing=false;
    ImageView image_playpause,image_screen;
    String mMusicPath;
    /**
     * Kind chosen in the save dialog; 1 makes a ringtone in the ringtones folder, and other values
     * make a music file. The MediaStore flags also follow it.
     */
    public  int mNewFileKind ;
    Animation anim_rotate;
    /**
     * Created with the activity on the main thread, so the observer runnable it posts runs on the
     * UI thread.
     */
    Handler mHandler =new Handler();
    /**
     * MediaStore URI of the last saved clip, kept in a field so onActivityResult can still use it
     * after the write-settings screen returns.
     */
    Uri ringtoneUri;
    /**
     * Read from the intent; when true, back returns to the previous screen, otherwise the list
     * screen is started again.
     */
    boolean isMycreation=false  ;

    /**
     * Pauses first so the player and the observer loop stop, then either pops back normally or
     * starts VideoListFragementActivity with CLEAR_TOP and closes this screen.
     */
    @Override
    public void  onBackPressed(){

        if(isMp3Playing)
        {
            pauseMp3();
        }

        if (isMycreation )
        {
            super.onBackPressed() ;
        }
        else
        {
            Intent i = new Intent(this,VideoListFragementActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: the layout must be set before init finds the views, and initMediaplayer needs
     * those views and mMusicPath before clickListners attaches handlers that use the player.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_editor);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The path arrives in the "filename" extra; it is parsed as a URI for the player, gives
        // the display name, and is the FFmpeg input.
        mMusicPath = getIntent().getStringExtra("filename");
        isMycreation  = getIntent().getBooleanExtra("ismycreation",false);
        Log.e("TAG", "onCreate:musicPath: "+mMusicPath );
        // Rotation shown on image_screen while audio plays.
        anim_rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);

        init();
        initMediaplayer();
        clickListners();

    }

    /**
     * Pausing here also removes the observer loop and rewinds to the range start, so nothing plays
     * while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(isMp3Playing)
        {
            pauseMp3();
        }
    }

    @Override
    public void onDestroy() {
        // The player holds native resources until it is released.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Binds the views; it must run after setContentView or every lookup returns null.
     */
    private void init() {
        image_screen= findViewById(R.id.image_screen);
        tv_current = findViewById(R.id.tv_current);
        tv_end = findViewById(R.id.tv_end);
        tv_leftpointer = findViewById(R.id.left_pointer);
        tv_rightpointer = findViewById(R.id.right_pointer);
        sb_mp3cutter = findViewById(R.id.sb_mp3cutter);
        image_playpause = findViewById(R.id.image_playpause);
        tv_musicName = findViewById(R.id.tv_mp3name);
        tv_cutterduration = findViewById(R.id.tv_cutterduration);
    }

    private void initMediaplayer() {


        // MediaPlayer.create prepares the player synchronously and returns null if the path can't
        // be opened; then the screen says so and closes.
        mMediaPlayer = MediaPlayer.create(this ,Uri.parse(mMusicPath));
        if (mMediaPlayer == null) {
            Toast.makeText(RingEditorActivity.this, "Can not play this file!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Starting and pausing right away leaves the player paused at the beginning before any
        // user action.
        mMediaPlayer.start();
        mMediaPlayer.pause();
        String filename = new File(mMusicPath).getName();
        // Shows the name without its extension, or the whole name when it has no ".".
        tv_musicName.setText(filename.contains(".") ? filename.substring(0,filename.lastIndexOf(".")) : filename) ;

        // The listener is set after create has already prepared the player, so it is also run
        // here at once, to fit the seek bar and labels to the file.
        MediaPlayer.OnPreparedListener onPrepared = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mMediaPlayer) {


                // The thumbs span the whole file at first; for example, a 30000 ms file gives left
                // 0, right 30000 and a range length label of 00:00:30.
                sb_mp3cutter.setMaxValue(mMediaPlayer.getDuration());
                sb_mp3cutter.setLeftProgress(0);
                sb_mp3cutter.setRightProgress(mMediaPlayer.getDuration());
                mMusicStartPosition =0;
                mMusicEndPosition = mMediaPlayer.getDuration();
                tv_leftpointer.setText(FormatTimeFromDuration(mMediaPlayer.getCurrentPosition(), false));
                tv_rightpointer.setText(FormatTimeFromDuration(mMediaPlayer.getDuration(), false));
                tv_current.setText(FormatTimeFromDuration(mMediaPlayer.getCurrentPosition(),false));
                tv_end.setText(FormatTimeFromDuration(mMediaPlayer.getDuration(), false));
                tv_cutterduration.setText(FormatTimeFromDuration(mMediaPlayer.getDuration(), false));

            }
        };
        mMediaPlayer.setOnPreparedListener(onPrepared);
        onPrepared.onPrepared(mMediaPlayer);

        // At the end of the file, pauseMp3 resets the button and rewinds to the range start.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                pauseMp3();
            }
        });

        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener, which pauses and rewinds.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.e("TAG", "onError: "+i1 );
                Toast.makeText(RingEditorActivity.this, "Can not play this file!", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

    }

    /**
     * The play button toggles on isMp3Playing, and the seek bar listener keeps the range fields,
     * labels and player position in step.
     */
    private void clickListners() {


        image_playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!isMp3Playing)
                {
                    playMp3();
                }
                else
                {
                    pauseMp3();
                }
            }
        });

sb_mp3cutter.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
    @Override
    public void SeekBarValueChanged(int leftThumb, int rightThumb) {


        // Each thumb move seeks to the left thumb, so the next play starts at the new range start.
        // For example, thumbs at 5000 and 12000 show 00:00:05, 00:00:12 and a length of 00:00:07.
        mMediaPlayer.seekTo(leftThumb);
        mMusicStartPosition = leftThumb;
        mMusicEndPosition = rightThumb;
        tv_leftpointer.setText(FormatTimeFromDuration(leftThumb, false));
        tv_rightpointer.setText(FormatTimeFromDuration(rightThumb, false));
        tv_cutterduration.setText(FormatTimeFromDuration(mMusicEndPosition - mMusicStartPosition, false));


    }
});

    }

    /**
     * Starts the cover animation and playback from wherever pause or a seek left the player, then
     * begins observePlaying, which re-posts itself until pauseMp3 removes it.
     */
    public  void playMp3(){

image_screen.startAnimation(anim_rotate);
        mMediaPlayer.start();
        isMp3Playing=true;
        image_playpause.setImageDrawable(getDrawable(R.drawable.ic_pause_editor));
        observePlaying() ;


    }

    /**
     * Undoes playMp3 and rewinds to mMusicStartPosition, so each play replays the range from its
     * start. Removing mObserverRunnable stops the loop; a pending post would otherwise keep
     * updating the seek bar.
     */
    public  void pauseMp3(){

        image_screen.clearAnimation();
        mMediaPlayer.pause();
        sb_mp3cutter.removeVideoStatusThumb();
        isMp3Playing=false;
        image_playpause.setImageDrawable(getDrawable(R.drawable.ic_play_editor));
        mMediaPlayer.seekTo(mMusicStartPosition);
        tv_current.setText(FormatTimeFromDuration(mMusicStartPosition,false));
        mHandler.removeCallbacks(mObserverRunnable);
    }

    /**
     * Handles the return from the system write-settings screen: 2525 is the request code from
     * setRingTone and 4545 the one from chooseContactForRingtone. In both cases, if access is
     * still missing, the user goes to the list screen with a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 2525 ) {
            if (Settings.System.canWrite(this)) {
                // Uses the URI stored by setRingTone, because the settings screen came in between.
                RingtoneManager.setActualDefaultRingtoneUri(RingEditorActivity.this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                Toast.makeText(RingEditorActivity.this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                finish();
            } else {

                Intent i = new Intent(this,VideoListFragementActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

                Toast.makeText(RingEditorActivity.this, "Permission denied!", Toast.LENGTH_SHORT).show();
            }
        }



        if (requestCode == 4545) {

            if (Settings.System.canWrite(this)) {

// openContact reads the ringtoneUri that chooseContactForRingtone stored before asking.
openContact();

            }
            else
            {
                Intent i = new Intent(this,VideoListFragementActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                Toast.makeText(RingEditorActivity.this, "Permission denied!", Toast.LENGTH_SHORT).show();
            }
        }


    }





   /**
    * Runs on the main thread each 100 ms. It updates the current-time label and the playing thumb,
    * and pauses once the position passes mMusicEndPosition. For example, with the end at 12000, a
    * tick at 12050 pauses and rewinds, so playback can overrun the end by up to one tick.
    */
   public void observePlaying(){
       tv_current.setText(FormatTimeFromDuration(mMediaPlayer.getCurrentPosition(),false));

       sb_mp3cutter.videoPlayingProgress(mMediaPlayer.getCurrentPosition());
     if ( mMediaPlayer.getCurrentPosition() > mMusicEndPosition)
     {
         pauseMp3();
         return;
     }

       mHandler.postDelayed(mObserverRunnable,100);

   }
    /**
     * A single instance, so pauseMp3 can remove exactly the callback that observePlaying posts.
     */
    Runnable mObserverRunnable = new Runnable() {
        @Override
        public void run() {
            observePlaying();
        }
    };

    /**
     * Target of a layout onClick; it routes through onBackPressed so the same pause and navigation
     * apply.
     */
    public void Back(View vie){
        onBackPressed();
    }


    /**
     * Sets the range back to the whole file, seeks to 0, and moves the thumbs and time labels to
     * match.
     */
    public void Reset(View view){

        mMusicStartPosition = 0 ;
        mMusicEndPosition = mMediaPlayer.getDuration() ;
        mMediaPlayer.seekTo(mMusicStartPosition);
        sb_mp3cutter.setLeftProgress(mMusicStartPosition);
        sb_mp3cutter.setRightProgress(mMusicEndPosition);
        tv_current.setText(FormatTimeFromDuration(mMusicStartPosition, false));
        tv_end.setText(FormatTimeFromDuration(mMusicEndPosition, false));
        tv_leftpointer.setText(FormatTimeFromDuration(mMusicStartPosition, false));
        tv_rightpointer.setText(FormatTimeFromDuration(mMusicEndPosition, false)) ;


    }




    /**
     * Pauses, then opens FileSaveDialog with the source name minus its extension; the dialog
     * replies through a Message sent to the Handler below.
     */
    public void onSaves(View view){
        if(isMp3Playing)
        {
            pauseMp3();
        }

        String filename = new File(mMusicPath).getName();
        // The suggested name is the source name without its extension, as in initMediaplayer.
        FileSaveDialog alert = new FileSaveDialog(this,getResources(),filename.contains(".") ? filename.substring(0,filename.lastIndexOf(".")) : filename,
                Message.obtain(new Handler() {
                    @Override
                    public void handleMessage(Message response) {
                        // Called by the dialog on OK; arg1 holds the chosen file kind, obj the new name.

                        CharSequence newTitle =(CharSequence)  response.obj ;
                        mNewFileKind = response.arg1;
                        Log.e("TAG", "handleMessage:newTitle: "+newTitle);
                        // makeRingtoneFilename reads mNewFileKind, so it must be set first, as it
                        // is on the line above.
                        String outPath = makeRingtoneFilename(newTitle, ".m4a");

                        // Times carry milliseconds for FFmpeg; for example, 5250 ms becomes
                        // 00:00:05.250.
                        new createRingtone(FormatTimeFromDuration(mMusicStartPosition,true),
                                FormatTimeFromDuration(mMusicEndPosition,true),
                                outPath, newTitle.toString()).execute();

                    }
                }));
        alert.show();

    }

    /**
     * Formats timeInMilliSeconds to hh:mm:ss, or hh:mm:ss.SSS when isFileName is set
     *
     * @param timeInMilliSeconds Time in MilliSeconds
     * @return Formatted Time String
     */



    public static String FormatTimeFromDuration(long timeInMilliSeconds,boolean isFileName) {
        String hms = null;
        // Each unit is taken modulo the next larger one. For example, 3723456 ms gives 1 h, 2 min,
        // 3 s and 456 ms, shown as 01:02:03 or 01:02:03.456. Hours are not wrapped, so the field
        // just widens past 99.
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) % 60;
        long milliSeconds = TimeUnit.MILLISECONDS.toMillis(timeInMilliSeconds) % 1000;
        if (isFileName) {
            hms = String.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, milliSeconds);
        } else {
            hms = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return hms;

    }

    /**
     * Runs one FFmpeg cut. The constructor shows the progress dialog at once on the calling UI
     * thread. doInBackground only starts FFmpeg asynchronously and returns, so the end of the work
     * is signalled by the execute callback, not by onPostExecute.
     */
    class createRingtone extends AsyncTask {
        int cutDuration;
        ProgressDialog pd;
        String startTime, endTime, outputPath, title;

        createRingtone(String startTime, String endTime, String outputPath, String title) {

            this.startTime = startTime;
            this.endTime = endTime;
            this.outputPath =   outputPath;
            this.title = title;
            // Length of the range in milliseconds, read from the thumbs; it scales the progress
            // percentage and is stored as the media duration.
            cutDuration = sb_mp3cutter.getRightProgress() - sb_mp3cutter.getLeftProgress();
            pd = new ProgressDialog(RingEditorActivity.this);
            pd.setMessage("Creating Ringtone... " + "0%");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public Object doInBackground(Object[] objects) {

             // -ss and -to before -i limit the input read to the range; -y overwrites an existing
             // outputPath, and FFmpeg picks the output format from its extension.
             final String[] complexCommand = {"-y", "-ss", startTime, "-to", endTime, "-i", mMusicPath, outputPath};

// Clears statistics from an earlier run, so progress starts from zero.
Config.resetStatistics();

             FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {

                 @Override
                 public void apply(long executionId, int returnCode) {

                     // A successful run goes on to the options; any other return code takes the
                     // dialog down and says so.
                     if (returnCode == Config.RETURN_CODE_SUCCESS) {
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 executionDone();

                             }
                         });


                     } else {
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 pd.dismiss();
                                 Toast.makeText(RingEditorActivity.this, "Can not save this file!", Toast.LENGTH_SHORT).show();
                             }
                         });
                     }


// Once the run ends, the progress callback is replaced by an empty one, so late statistics no
// longer touch the dismissed dialog.
Config.enableStatisticsCallback(new StatisticsCallback() {
    public void apply(Statistics newStatistics) {

    }
});



                 }
             });


             // Each statistics update gives the time encoded so far in milliseconds; it is turned
             // into a percentage of cutDuration and shown on the UI thread.
             Config.enableStatisticsCallback(new StatisticsCallback() {
                 @Override
                 public void apply(final Statistics newStatistics) {

                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             int progress = getPercentage(cutDuration,newStatistics.getTime());
                                 pd.setMessage("Creating Ringtone... " +progress + "%");



                         }
                     });

                 }
             });
             return null;
         }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);


        }

        /**
         * Called on the UI thread after a successful cut; it closes the progress dialog, then
         * registers the file and asks what to do with it.
         */
        public void executionDone() {

            pd.dismiss();
            showOptionDialog();
        }

        /**
         * The MIME type follows the output extension: .m4a gives audio/mp4a-latm, .wav gives
         * audio/wav, and anything else, such as .mp3, gives audio/mpeg.
         */
        private void showOptionDialog() {

            long fileSize = new File(outputPath).length();
            String mimeType = "audio/mpeg";
            if (outputPath.endsWith(".m4a")) {
                mimeType = "audio/mp4a-latm";
            } else if (outputPath.endsWith(".wav")) {
                mimeType = "audio/wav";
            }

            ContentValues values = new ContentValues();
            // Inserting by DATA path registers the file at outputPath with MediaStore. The
            // returned URI may be null; setRingTone and openContact then say so.
            values.put(MediaStore.MediaColumns.DATA,outputPath);
            values.put(MediaStore.MediaColumns.TITLE, title.toString());
            values.put(MediaStore.MediaColumns.SIZE,fileSize);
            values.put(MediaStore.MediaColumns.MIME_TYPE,mimeType);
            values.put(MediaStore.Audio.Media.ARTIST, (getResources()
                    .getText(R.string.artist_name) ) + "");
            values.put(MediaStore.Audio.Media.DURATION, cutDuration);
            // The kind flags follow mNewFileKind: 1 marks a ringtone, 0 marks music, and any other
            // value sets neither.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, mNewFileKind == 1);
            values.put(MediaStore.Audio.Media.IS_MUSIC, mNewFileKind == 0);
            final Uri contentUri = getContentResolver().insert(
                    MediaStore.Audio.Media.getContentUriForPath(outputPath), values);

            Log.e("TAG", "showOptionDialog: " + contentUri);
            // The dialog replies with the pressed button's id in arg1: choose contact, make
            // default, or anything else, which returns to the list screen.
            AfterSaveActionDialog dialog = new AfterSaveActionDialog(RingEditorActivity.this,
                    Message.obtain(new Handler() {
                        @Override
                        public void handleMessage(Message response) {
                            int actionKind = response.arg1;
                            if (actionKind == R.id.button_choose_contact) {
                                chooseContactForRingtone(contentUri);
                            } else if (actionKind == R.id.button_make_default) {
                                setRingTone(contentUri);
                            } else {
                              Intent i = new Intent(RingEditorActivity.this, VideoListFragementActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        }
                    })
            );
            dialog.show();
        }

        /**
         * Ratio of encoded time to clip length, capped at 100; for example, 3000 of 12000 ms gives
         * 25. With a zero length, the float division gives infinity or NaN, which the int cast
         * turns into a large value capped to 100, or into 0.
         */
        public int getPercentage(int cutDuration, int currentDuration) {

            int progressVar=0;
            progressVar =(int)((float)currentDuration/(float)cutDuration*100);
            Log.e("TAG", "Get_Percentages: "+progressVar );
            if ( progressVar >= 100)
            {
                progressVar = 100 ;
            }
            return  progressVar ;
        }
    }


    /**
     * Builds a free path under the public Music folder. Kind 1 uses the R.string.folder_name
     * subfolder plus "ringtones" with .m4a; other kinds use "music" with .mp3. If that folder
     * can't be made, the file goes straight into Music.
     */
    public String makeRingtoneFilename(CharSequence title, String terminalInputFormat) {
        String parentdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        if (!parentdir.endsWith("/")) {
            parentdir = parentdir+"/";
        }
        File externDirectory = null;
        String ext = "";
        String subdir = "";

        if (mNewFileKind != 1) {
            subdir = getResources().getString(R.string.folder_name)  + "/" + "music" + "/";
            ext = ".mp3";
        } else {
            subdir = getResources().getString(R.string.folder_name) + "/" + "ringtones" + "/";
            ext = ".m4a";
        }

        String subdirPath = parentdir + subdir;
        externDirectory = new File(subdirPath);
        externDirectory.mkdirs();
        if (externDirectory.isDirectory()) {
            parentdir = subdirPath;
        }
        String filename = "";
        // First remove junk from the title
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i))) {
                filename += title.charAt(i);
            }
        }
        int num = 0;
        // Tries name, name1, name2 and so on up to name99. A name that opens for reading exists
        // and is skipped, and the first one that fails to open is returned. If all 100 exist, the
        // result is null.
        while (num < 100) {
            String testName;
            if (num > 0) {
                testName = parentdir + filename + num + ext;
            } else {
                testName = parentdir + filename + ext;
            }
            try {
                RandomAccessFile r = new RandomAccessFile(new File(testName), "r");
                r.close();
                num++;
            } catch (Exception ex) {
                return testName;
            }
        }
        return null;
    }

    /**
     * Below Android M, the default ringtone is set at once. From M on, it needs system
     * write-settings access; without it the settings screen opens, and onActivityResult with 2525
     * finishes the job using the stored ringtoneUri.
     */
    public void setRingTone(Uri ringtoneUri) {
   this.ringtoneUri = ringtoneUri;
        // Without a media row there is nothing to set, and no success to tell.
        if (ringtoneUri == null) {
            Toast.makeText(RingEditorActivity.this, "Can not set this ringtone!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            RingtoneManager.setActualDefaultRingtoneUri(RingEditorActivity.this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            Toast.makeText(RingEditorActivity.this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, VideoListFragementActivity.class);
            // NEW_TASK with CLEAR_TASK replaces the whole task with the list screen, so back can't
            // return here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            if (Settings.System.canWrite(this)) {


                    RingtoneManager.setActualDefaultRingtoneUri(RingEditorActivity.this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                    Toast.makeText(RingEditorActivity.this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();


                Intent i = new Intent(this, VideoListFragementActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();

            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2525);
            }
        }


    }

    /**
     * Asks for the contacts read and write permissions first. On a grant from Android M on,
     * write-settings access is also needed and is requested with 4545 before openContact runs.
     */
    public void chooseContactForRingtone(Uri ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
        Permissions.check(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, null, null, new PermissionHandler() {
            public void onGranted() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openContact();
                } else {
                    if (Settings.System.canWrite(RingEditorActivity.this)) {
                        openContact();
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 4545);
                    }
                }


            }

        });
    }

    /**
     * Hands the stored URI to SelectContactActivity and closes this screen.
     */
    public void openContact() {
        try {
            Intent intent = new Intent(getApplicationContext(), SelectContactActivity.class);
            // Passes the MediaStore URI as a string in the "mp3Uri" extra. A null URI throws here,
            // and the catch tells it.
            intent.putExtra("mp3Uri", ringtoneUri.toString());
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e("RingtoneMaker", "Couldn't open Choose Contact window");
            Toast.makeText(RingEditorActivity.this, "Can not assign this ringtone!", Toast.LENGTH_SHORT).show();
        }
    }










}
