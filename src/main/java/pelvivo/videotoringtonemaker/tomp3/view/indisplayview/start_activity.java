/*
 * Opens the app's first screen, creates the music folder and the audio temp folder, and wires
 * three buttons. They open SelectVideoActivity, Video_Selection for a result, and My creations. A
 * picked video comes back in onActivityResult under "Video_Path" and is passed to ViewVideo as
 * "videofilename".
 */
package pelvivo.videotoringtonemaker.tomp3.view.indisplayview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.selections.Video_Selection;
import pelvivo.videotoringtonemaker.tomp3.util.Utils;
import pelvivo.videotoringtonemaker.tomp3.view.SelectVideoActivity;
import pelvivo.videotoringtonemaker.tomp3.view.ViewVideo;

import java.io.File;

/**
 * The app's start: makes its folders and offers its three actions.
 */
public class start_activity extends AppCompatActivity {

    /**
     * Tells the Video_Selection result apart from any other in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // FileUtils.getTargetFileName lists the music folder, and My creations reads both.
        new File(Utils.APP_DIRECTORY, "music").mkdirs();
        // mkdirs just returns false when a folder already exists, and the result is ignored, so
        // repeating this on every start does no harm.
        Utils.TEMP_DIRECTORY_AUDIO.mkdirs();

        findViewById(R.id.btn_videotomp3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(start_activity.this, SelectVideoActivity.class));
            }
        });
        findViewById(R.id.btn_selectvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result: the path that Video_Selection returns is what
                // onActivityResult passes on.
                startActivityForResult(new Intent(start_activity.this, Video_Selection.class), REQUEST_CODE_SELECT_VIDEO);
            }
        });
        findViewById(R.id.btn_mycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(start_activity.this, VideoListFragementActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked video goes on to the cutter.
        if (requestCode == REQUEST_CODE_SELECT_VIDEO && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ViewVideo.class);
            // A RESULT_OK from Video_Selection is expected to carry an intent; a missing
            // "Video_Path" passes null on to ViewVideo.
            intent.putExtra("videofilename", data.getStringExtra("Video_Path"));
            startActivity(intent);
        }
    }
}
