/*
 * Plays a chosen video, lets the user mark a start and end with a two-thumb slice bar, and runs
 * FFmpeg to copy that range's audio into a new file, which is then opened in VideoViewActivity.
 * The video path comes from the "videofilename" extra, or from the retained VideoPlayerState after
 * a configuration change. Once the player is prepared, the slice bar listener writes start and
 * stop milliseconds into videoPlayerState, and the trim button hands that state to TrimTask. The
 * shared field path holds the source video until TrimTask replaces it with the output file name.
 * Playback runs from the left thumb while StateObserver polls the position every 50 ms and pauses
 * at the right thumb.
 */
package pelvivo.videotoringtonemaker.tomp3.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.model.VideoPlayerState;
import pelvivo.videotoringtonemaker.tomp3.service.VideoTrimmingService;
import pelvivo.videotoringtonemaker.tomp3.util.FileUtils;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.VideoViewActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewVideo extends Activity {

	/**
	 * Show the formatted left and right thumb times, which the slice bar listener updates.
	 */
	public TextView textViewLeft, textViewRight;

	/**
	 * Video length in whole seconds, recomputed in durationToProgress and read by updateInMili.
	 */
	public float totalSecond;
	protected final int LOADING_DIALOG = 1;
	/**
	 * Takes the "text" string from the message's bundle and keeps it up to its first "VideotoMP3"
	 * marker, which is put back on. It then renames the file named like the last segment of path
	 * inside Music/VideotoMP3/music to an .mp3 name. After that it broadcasts a media scan, opens
	 * VideoViewActivity with the result, stops VideoTrimmingService and ends the process. Example:
	 * path ".../clip.mp4" gives ring_id "clip.mp4", title_final "clip" and the new file
	 * ".../music/clip.mp3".
	 */
	protected Handler completionHandler = new Handler() {
		public void handleMessage(Message message) {
			Log.i("VideoView", "Recieved message");
			String textPartial = message.getData().getString("text");
			// If the text has no marker, textParts[0] is the whole text, and the marker is still
			// appended.
			String[] textParts = textPartial.split("VideotoMP3");
			videoPlayerState.setMessageText(textParts[0] + "VideotoMP3");
			String RingdroidPath = Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_MUSIC).getAbsolutePath()
					+ "/VideotoMP3" + "/music/";

			File newtonePath = new File(RingdroidPath);
			String ring_id = path.substring(path.lastIndexOf("/") + 1);
			String title_final = ring_id.substring(0, ring_id.lastIndexOf("."));
			if (newtonePath.exists()) {
				File src = new File(newtonePath, ring_id);

				String output_final = title_final + ".mp3";
				File newmp3 = new File(newtonePath, output_final);

				if (src.exists()) {
					src.renameTo(newmp3);
				}
				// path moves to the .mp3 name whenever the folder exists, even when there was no
				// source file to rename.
				path = newmp3.getPath();
			}
			Intent mediaScan = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File updateFile = new File(path);
			mediaScan.setData(Uri.fromFile(updateFile));
			ViewVideo.this.sendBroadcast(mediaScan);

			removeDialog(LOADING_DIALOG);
			Intent intent = new Intent(ViewVideo.this, VideoViewActivity.class);
			intent.putExtra("videourl", path);
			intent.putExtra("isfrommain", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			ok = true;
			stopService(videoTrimmingServiceIntent());
			// The player activity is started and the service stopped before the process ends, so
			// both requests are issued first.
			System.exit(0);
		}
	};
	ImageView ivScreen;
	VideoSliceSeekBar videoSliceSeekBar;
	VideoView videoView;
	ProgressDialog pd;
	private TextView detailView;
	public VideoPlayerState videoPlayerState = new VideoPlayerState();
	private StateObserver videoStateObserver = new StateObserver();
	int k = 0;
	/**
	 * Percentage from the last input that held a time, returned by durationToProgress when a line
	 * has none.
	 */
	int last = 0;
	/**
	 * Conversion percentage shown in the progress dialog; it starts at 0, so the first dialog text
	 * reads "0%".
	 */
	double percent = 0.0;
	/**
	 * Set true once the completion handler has finished; the alert's Ok button finishes the
	 * activity only while it is still false.
	 */
	boolean ok = false;
	/**
	 * Source video path until TrimTask sets it to the target output file.
	 */
	String path = null;
	/**
	 * Formatted left thumb time; it stays "00" until the slice bar first reports a change.
	 */
	String startTime = "00";
	String endTime;
	/**
	 * Matches FFmpeg log text such as "time=00:01:30.50" for durationToProgress.
	 */
	String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
	private PowerManager pm;
	/**
	 * Screen-dim wake lock, acquired in onResume and released in onPause, so the screen stays on
	 * only while the activity is in front.
	 */
	private PowerManager.WakeLock wl;
	private AnimationDrawable Anim;
	View videoControlBtn;
	Button btnBack;

	@Override
	public void onBackPressed() {
		// super finishes this activity, then the video picker is brought back with clear-top so no
		// second copy stacks up.
		super.onBackPressed();
		Intent it = new Intent(ViewVideo.this, SelectVideoActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("VideoView", "In on create");
		setContentView(R.layout.act_cut_view);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		videoControlBtn = findViewById(R.id.buttonply);
		ivScreen = (ImageView) findViewById(R.id.ivScreen);

		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);

		pm = (PowerManager) getSystemService(POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

		// On a configuration change the retained player state replaces the intent extras, and path
		// and videoFilePath are taken from its file name.
		Object lastState = getLastNonConfigurationInstance();

		videoView = (VideoView) findViewById(R.id.videoView);
		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
			path = videoFilePath = videoPlayerState.getFilename();
		} else {

			// The launching intent must carry extras with "videofilename", or getString is called
			// on null.
			Bundle extras = getIntent().getExtras();
			videoPlayerState.setFilename(extras
					.getString("videofilename"));

			path = extras.getString("videofilename");
			videoFilePath = extras.getString("videofilename");

		}
		// A failed thumbnail lookup is ignored so the screen still opens.
		try {
			ThumbVideo(getApplicationContext(), videoFilePath);
		} catch (Exception e) {
		}
		initVideoView();
		Button trimButton = (Button) findViewById(R.id.trimbut);
		trimButton.setOnClickListener(trimClickListener());
	}

	/**
	 * Source video path; unlike path, TrimTask does not change it, and it is used to find the
	 * thumbnail to save.
	 */
	String videoFilePath;

	/**
	 * Reads the whole file into an array sized from file.length() cast to int. On a missing file
	 * or read error it prints the trace and returns the array as allocated.
	 */
	public static byte[] fileToBytes(File file) {
		byte[] bytes = new byte[(int) file.length()];
		try {
			BufferedInputStream inputStream = new BufferedInputStream(
					new FileInputStream(file));
			inputStream.read(bytes, 0, bytes.length);
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Log.i("VideoView", "In on retain");
		return videoPlayerState;
	}

	/**
	 * True while the control button shows the pause icon; a touch on the video pauses playback
	 * only in that case.
	 */
	Boolean plypush = false;

	private void initVideoView() {
		videoView.setVideoPath(path);
		try {
			// Shows the frame at 200 ms before playback starts; a failure is ignored.
			videoView.seekTo(200);
		} catch (Exception e) {
		}
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				Toast.makeText(getApplicationContext(),
						"Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();
				// Returning true marks the error as handled, so the player's default error
				// handling is skipped and only the toast appears.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				videoView.pause();
				videoControlBtn.setBackgroundResource(R.drawable.play);
			}
		});

		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (plypush == false) {
					return true;
				} else {
					videoView.pause();
					plypush = false;
					videoControlBtn.setBackgroundResource(R.drawable.play);
					return true;
				}
			}
		});
		// Slice bar limits need the duration, so they and the listeners are set only once the
		// media is prepared.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								// While the right thumb sits at 1 ms, the video jumps to the left
								// thumb's position.
								if (videoSliceSeekBar.getRightProgress() == 1) {
									videoView.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}
								textViewLeft.setText(getTimeForTrackFormat(
										leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightThumb, true));
								startTime = getTimeForTrackFormat(leftThumb,
										true);
								videoPlayerState.setStart(leftThumb);
								endTime = getTimeForTrackFormat(rightThumb,
										true);
								videoPlayerState.setStop(rightThumb);
							}
						});

				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				// The range starts as the whole clip: 0 to the duration in milliseconds, with no
				// minimum gap.
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);

				videoControlBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (plypush == false) {
							ivScreen.setVisibility(View.GONE);
							videoControlBtn.setBackgroundResource(R.drawable.pause);
							plypush = true;
						} else {
							ivScreen.setVisibility(View.VISIBLE);
							videoControlBtn.setBackgroundResource(R.drawable.play);
							plypush = false;
						}
						// The icon and ivScreen are switched first; performVideoViewClick then
						// pauses or plays according to the player's actual state.
						performVideoViewClick();

					}
				});
			}

		});
		// The duration may not be known yet at this point; onPrepared replaces endTime with the
		// real value.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);
	}

	/**
	 * When playing, it pauses and removes the position marker from the slice bar. Otherwise it
	 * seeks to the left thumb, starts playback, shows the marker there and starts StateObserver,
	 * which stops at the right thumb.
	 */
	public void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds. Example: 3,725,000 ms gives 1 h, 2 min,
	 * 5 s, shown as "01:02:05". With display false only hours and minutes lose their padding,
	 * giving "1:2:05"; seconds are padded either way.
	 */
	public static String getTimeForTrackFormat(int timeInMills, boolean display) {
		final int hours = timeInMills / (1000 * 60 * 60);
		final int minutes = (timeInMills % (1000 * 60 * 60))
				/ (1000 * 60);
		final int seconds = ((timeInMills % (1000 * 60 * 60)) % (1000 * 60))
				/ 1000;
		String result = "";

		result += (hours < 10 && display ? "0" : "") + hours + ":";
		result += (minutes < 10 && display ? "0" : "") + minutes
				% 60 + ":";
		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the release in onPause; each resume takes the lock once.
		wl.acquire();
		Log.i("VideoView", "In on resume");
	}

	@Override
	public void onPause() {
		wl.release();
		super.onPause();
		Log.i("VideoView", "In on pause");
	}

	private View.OnClickListener trimClickListener() {
		return new View.OnClickListener() {
			public void onClick(View view) {
				// Playback is stopped first so the button state matches the paused player before
				// trimming.
				if (videoView.isPlaying()) {
					videoView.pause();
					videoControlBtn.setBackgroundResource(R.drawable.play);
					plypush = false;
				}
				// When videoPlayerState reports it is not valid, the click does nothing.
				if (videoPlayerState.isValid()) {
					new TrimTask().execute();
				}
			}
		};
	}

	/**
	 * Uses MediaMetadataRetriever to take the frame at index getStart() × 1000 and writes it as
	 * cover.png under Music/<folder_name>/<coverfolder>, creating the folders when missing. Any
	 * earlier cover is overwritten, and the absolute path is returned even if writing failed.
	 */
	private String getCoverPath() {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(videoPlayerState.getFilename());
		Bitmap bitmap = mmr.getFrameAtIndex(videoPlayerState.getStart() * 1000);
		String downloadsDirectoryPath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
				.getAbsolutePath();
		File directory = new File(downloadsDirectoryPath, getResources()
				.getString(R.string.folder_name)
				+ "/"
				+ getResources().getString(R.string.coverfolder));
		if (!directory.exists()) {
			directory.mkdirs();
		}
		File coverFile = new File(directory.getAbsolutePath(), "cover.png");
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(
					coverFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return coverFile.getAbsolutePath();
	}

	/**
	 * Turns each "time=" match into seconds and then into a percentage of the video length; every
	 * match overwrites p, so the last one wins. Example: "time=00:01:30.50" gives 90.5 s; with a
	 * 181,000 ms video, totalSecond is 181 and p = (int)(9050 / 181) = 50. Text without "time="
	 * returns the previous result.
	 */
	private int durationToProgress(String input) {
		Pattern timeP = Pattern.compile(timeRe);
		Matcher matcher = timeP.matcher(input);
		int p = 0;
		if (!TextUtils.isEmpty(input) && input.contains("time=")) {
			while (matcher.find()) {

				String ans = matcher.group();
				String number = ans.substring(ans.lastIndexOf('=') + 1);
				String[] extra = number.split(":");
				float sec = Float.valueOf(extra[0]) * 60 * 60
						+ Float.valueOf(extra[1]) * 60 + Float.valueOf(extra[2]);
				Log.e("time", "totalSecond:" + sec);
				totalSecond = videoView.getDuration() / 1000;
				p = (int) (sec * 100 / totalSecond);
				updateInMili(sec);

			}
			last = p;
			return p;
		} else {
			Log.e("time", "not contain time " + input);
			return last;
		}
	}

	/**
	 * Posts to the main looper because pd is a view. Example: 90.5 of 181 s gives 50, plus 15
	 * gives 65, shown as "65%"; sums over 100 are capped at 100.
	 */
	private void updateInMili(final float seconds) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				percent = 100.0 * seconds / totalSecond;
				if (percent + 15 > 100) {
					percent = 100;
				} else {
					percent += 15;
				}

				pd.setMessage("Converting Video to mp3... "
						+ String.format("%.0f", percent) + "%");
			}
		});
	}

	public Intent videoTrimmingServiceIntent() {
		return new Intent(this, VideoTrimmingService.class);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Log.i("VideoView", "In on create dialog");
		// Only LOADING_DIALOG is built here, as a non-cancelable spinner; any other id yields no
		// dialog.
		switch (id) {

		case LOADING_DIALOG: {
			ProgressDialog dialog = ProgressDialog.show(this,
					"", "Video To MP3 Converting...", true, true);
			dialog.setCancelable(false);
			return dialog;

		}
		default: {
			return null;
		}
		}
	}

	/**
	 * Ok removes the loading dialog and closes the activity unless the conversion has already
	 * finished.
	 */
	private Dialog simpleAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int id) {
						removeDialog(LOADING_DIALOG);
						if (!ok)
							finish();
						return;
					}
				});
		return builder.create();
	}

	private void refreshDetailView() {

		// Example: start 5,000 ms and stop 17,500 ms show "Start at 00:00:05" and "End at
		// 00:00:17".
		String start = getTimeForTrackFormat(videoPlayerState.getStart(), true);
		String end = getTimeForTrackFormat(videoPlayerState.getStop(), true);
		detailView.setText(("Start at " + start) + "\n" + "End at " + end);
	}

	/**
	 * Runs a polling loop on the handler's thread. The alreadyStarted flag allows only one message
	 * to be pending from start calls. handleMessage clears the flag before reposting, so
	 * observerWork's restart call goes through. The loop ends when the player stops or passes the
	 * right thumb.
	 */
	private class StateObserver extends Handler {
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			public void run() {
				startVideoProgressObserving();
			}
		};

		public void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView
					.getCurrentPosition());
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				// Polls again in 50 ms while the position is still before the right thumb.
				postDelayed(observerWork, 50);
			} else {
				// Reaching the right thumb pauses playback and resets the button, just like
				// pressing pause.
				if (videoView.isPlaying()) {
					videoView.pause();
					plypush = false;
					videoControlBtn.setBackgroundResource(R.drawable.play);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	class ViewHolder {
		ImageView ivVideoThumb;
		TextView tvVideoName;
	}

	class TrimTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		public void onPreExecute() {
			// Runs on the UI thread before the background work, so pd exists before any callback
			// uses it.
			pd = new ProgressDialog(ViewVideo.this);
			pd.setMessage("Processing... " + String.format("%.0f", percent)
					+ "%");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		public Boolean doInBackground(Void... arg0) {
			// FFmpeg's -ss and -t take seconds, so the millisecond start and duration are divided
			// by 1000 with their fraction kept.
			String startSeconds = "" + videoPlayerState.getStart() / 1000f;
			// Example: start 5,000 ms and duration 12,500 ms give "5.0" and "12.5".
			String durationSeconds = "" + videoPlayerState.getDuration() / 1000f;
			String videoPath = videoPlayerState.getFilename();
			try {
				// From here path names the output file. Its base name, for example "clip" from
				// ".../clip.mp3", names the saved thumbnail. Errors here are swallowed, and the
				// command uses whatever path holds.
				path = FileUtils.getTargetFileName(videoPath);
				String title = path.substring(path.lastIndexOf("/") + 1);
				String title_final = title
						.substring(0, title.lastIndexOf("."));
				Log.e("Pathhhh", path);
				Log.e("Ringgg", title_final);
				Log.e("Inputttt", videoPath);
				try {
					SearchVideo(getApplicationContext(), videoFilePath, title_final);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
			// -y overwrites an existing output, -ss placed before -i seeks the input, -t limits
			// the length, and -vn drops the video stream; the output type follows path's
			// extension.
			String[] command = {"-y", "-ss", startSeconds, "-t", durationSeconds,"-i", videoPath,"-vn","-vcodec", "copy", path};
			// Clears the previous run's statistics so progress starts from zero.
			Config.resetStatistics();
			// The command runs asynchronously, so doInBackground returns true at once. Completion
			// is handled only in the callback: return code 0 goes on to the player, any other takes
			// the progress down and says so.
			FFmpeg.executeAsync(command, new ExecuteCallback() {
				@Override
				public void apply(final long executionId, final int returnCode) {
					if (returnCode == Config.RETURN_CODE_SUCCESS) {
						afterTransactionDone();
					} else {
						pd.dismiss();
						Toast.makeText(ViewVideo.this, "Can not convert this video!", Toast.LENGTH_SHORT).show();
					}
					// After the run ends, the statistics callback is replaced with an empty one so
					// the dialog gets no further updates.
					Config.enableStatisticsCallback(new StatisticsCallback() {
						public void apply(Statistics statistics) {
						}
					});
				}
			});
			// Set up after the command is launched. Each statistics report is moved to the UI
			// thread because it updates pd.
			Config.enableStatisticsCallback(new StatisticsCallback() {
				public void apply(final Statistics statistics) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.setMessage("Creating your video..."
									+ getPercentage(statistics.getTime()) + "%");
						}
					});
				}
			});
			return true;
		}

		/**
		 * Statistics time and the selected duration are both in milliseconds. Example: 6,000 of
		 * 12,500 gives 48. Anything at 99 or above is reported as 100.
		 */
		public int getPercentage(int mProgress) {
			int percentage = (int) ((mProgress / (float) videoPlayerState
					.getDuration()) * 100);
			if (percentage >= 99) {
				percentage = 100;
			}
			return percentage;
		}

		/**
		 * Dismisses the dialog and asks the media scanner to index the new file. On KitKat and
		 * later the scan broadcast is sent a second time; on older versions a MEDIA_MOUNTED
		 * broadcast follows instead. It then scans through MediaScannerConnection and opens the
		 * output in VideoViewActivity.
		 */
		public void afterTransactionDone() {
			pd.dismiss();
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(path);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(path);
				Uri contentUri1 = Uri.fromFile(f);
				intent.setData(contentUri1);
				sendBroadcast(intent);
			} else {
				Uri uri = Uri.fromFile(new File(path));
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
			}
			MediaScannerConnection.scanFile(ViewVideo.this,
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
			Intent intent = new Intent(ViewVideo.this, VideoViewActivity.class);
			intent.putExtra("videourl", path);
			intent.putExtra("isfrommain", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		@Override
		public void onPostExecute(Boolean flag) {

		}
	}

	/**
	 * Queries MediaStore for videos whose stored path contains path, with the highest id first.
	 * Each row's mini thumbnail is saved under the name path2. Every row writes the same file, so
	 * the last row, the one with the lowest id, wins.
	 */
	public void SearchVideo(Context context, String path, String path2) {
		/****
		 * Finding videos whose path matches and saving their thumbnails
		 ****/
		String[] selVideo = { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media._ID };

		Cursor videoCursor = managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selVideo,
				"_data  like ?", new String[] { "%"
						+ path + "%" }, " _id DESC");

		int count = videoCursor.getCount();
		Log.e("", "count" + count);
		if (count > 0) {
			videoCursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				Uri.withAppendedPath(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						FileUtils.getLong(videoCursor));

				videoCursor.getString(videoCursor
						.getColumnIndex(MediaStore.Video.Media.DATA));

				long videoId = videoCursor
						.getLong(videoCursor
								.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

				Bitmap thumb = MediaStore.Video.Thumbnails
						.getThumbnail(getContentResolver(), videoId,
								MediaStore.Images.Thumbnails.MINI_KIND,
								null);

				Log.e("", "Bitmap" + thumb);

				SaveImage(thumb, path2);
				videoCursor.moveToNext();
			}
		}
	}

	/**
	 * File written by the most recent SaveImage call.
	 */
	File mFileTemp;

	/**
	 * Writes a JPEG at quality 90 named filenameT + ".jpg". It goes under
	 * Music/Android/data/<package> when external storage is mounted, and in the app's files
	 * directory otherwise. The stream is closed by try-with-resources; errors are printed and
	 * ignored.
	 */
	private void SaveImage(Bitmap finalBitmap, String filenameT) {
		String filename;
		filename = filenameT + ".jpg";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_MUSIC).getAbsolutePath()
					+ "/Android/data/" + getPackageName(), filename);
		} else {
			mFileTemp = new File(getFilesDir(), filename);
		}

		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);

		// Any earlier thumbnail with the same name is deleted before writing, and the folder is
		// made when missing.
		if (mFileTemp.exists())
			mFileTemp.delete();
		mFileTemp.getParentFile().mkdirs();

		try (FileOutputStream out = new FileOutputStream(mFileTemp)) {
			Log.e("", ":::: File name ::::" + mFileTemp);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same MediaStore query as SearchVideo but shows each thumbnail in ivScreen. Later
	 * rows replace earlier ones, so the lowest-id match is left on screen, and no match leaves the
	 * view as it was.
	 */
	public void ThumbVideo(Context context, String path) {
		String[] selVideo = { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media._ID };

		Cursor videoCursor = managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selVideo,
				"_data  like ?", new String[] { "%"
						+ path + "%" }, " _id DESC");

		int count = videoCursor.getCount();
		Log.e("", "count" + count);
		if (count > 0) {
			videoCursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				Uri.withAppendedPath(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						FileUtils.getLong(videoCursor));

				videoCursor.getString(videoCursor
						.getColumnIndex(MediaStore.Video.Media.DATA));

				long videoId = videoCursor
						.getLong(videoCursor
								.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

				Bitmap thumb = MediaStore.Video.Thumbnails
						.getThumbnail(getContentResolver(), videoId,
								MediaStore.Images.Thumbnails.MINI_KIND,
								null);

				Log.e("", "Bitmap" + thumb);
				ivScreen.setImageBitmap(thumb);
				videoCursor.moveToNext();
			}
		}
	}
}
