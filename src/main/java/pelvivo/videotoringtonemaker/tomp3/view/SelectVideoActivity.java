/*
 * Lists the device's videos from MediaStore in a two-column grid, lets the user filter them by
 * name, and sends the chosen files' paths to videoEditorActivity. onCreate sets up the toolbar, a
 * wake lock and the image loader, then starts loadVideo, whose background step fills arl_videlist.
 * After that step, setUpRecyclerview binds an adapter to arl_shown. Search rebuilds arl_shown from
 * arl_videlist in place, so the adapter sees each change. The wake lock is acquired in onResume
 * and released in onPause.
 */
package pelvivo.videotoringtonemaker.tomp3.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.adapter.videoSelectionAdapter;
import pelvivo.videotoringtonemaker.tomp3.model.VideoData;
import pelvivo.videotoringtonemaker.tomp3.util.FileUtils;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.start_activity;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.videoEditorActivity;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SelectVideoActivity extends AppCompatActivity {
    RecyclerView rv_videos;
    videoSelectionAdapter adp_videoselection;
    final String MEDIA_DATA = MediaStore.Video.VideoColumns.DATA;
    final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    final String _ID = MediaStore.Video.Media._ID;
    final String _NAME = MediaStore.Video.Media.DISPLAY_NAME;
    Cursor videocursor;
    String aorb = "a";
    /**
     * Every queried video in query order, newest _id first; filled once on the background thread
     * and never filtered.
     */
    ArrayList<VideoData> arl_videlist = new ArrayList<>();
    /**
     * The videos the grid shows: all of them, or those that the search text matches.
     */
    ArrayList<VideoData> arl_shown = new ArrayList<>();
    ImageLoader imgLoader;
    private PowerManager pm;
    /**
     * Held only between onResume and onPause, so each acquire has a matching release.
     */
    private PowerManager.WakeLock wl;
    Toolbar mToolbar;
    /**
     * Flipped only by handleMenuSearch; while true, the back button closes the search bar instead
     * of leaving the screen.
     */
    private boolean isSearchOpened = false;
    public EditText edtSearch;
    private MenuItem mSearchAction;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag and empties the image loader's disc and memory caches
        // when the screen goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (imgLoader != null) {
            imgLoader.clearDiscCache();
            imgLoader.clearMemoryCache();
        }
    }

    @Override
    public void onBackPressed() {
        if (isSearchOpened) {
            handleMenuSearch();
            return;
        }

        // Leaves this screen and returns to start_activity; CLEAR_TOP removes any activities
        // stacked above an existing start_activity.
        finish();
        Intent intent = new Intent(this, start_activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void onPause() {
        // Pairs with the acquire in onResume.
        wl.release();
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selectvideo);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock keeps the screen on while the list is shown.
        this.wl = this.pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // rv_videos must be found here, before loadVideo finishes and setUpRecyclerview uses it.
        findViewById();

        // The ImageLoader singleton is configured before any grid item can request an image.
        initImageLoader();
        new loadVideo().execute();
    }

    public void findViewById() {
        rv_videos = (RecyclerView) findViewById(R.id.rv_videos);
    }


    @Override
    public void onResume() {
        wl.acquire();
        super.onResume();
    }

    /**
     * Configures the shared ImageLoader with a weak-reference memory cache, memory and disc
     * caching, RGB_565 bitmaps, a 400 ms fade-in and a disc cache of 100 × 1024 × 1024 =
     * 104,857,600 bytes.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                        .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400))
                        .build())
                .discCacheSize(100 * 1024 * 1024).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }



    /**
     * Runs on loadVideo's background thread and appends one VideoData per MediaStore row to
     * arl_videlist. Both exits return true, so onPostExecute always calls setUpRecyclerview, which
     * then checks for an empty list.
     */
    public boolean getArl_videlist() {
        String data = MEDIA_DATA;
        final String folder = getResources().getString(R.string.folder_name);

        String[] projection = {data, _ID, _NAME, MediaStore.Video.Media.DURATION};
        // skip videos stored inside the app's own folder
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data NOT LIKE ? ", new String[]{"%" + folder + "%"}, " _id DESC");
        // Despite its name, columncount holds the number of rows.
        int columncount = cursor.getCount();

        if (columncount > 0) {
            // The cursor starts before the first row, so it must be moved there before any read.
            cursor.moveToFirst();
        } else {
            return true;
        }

        for (int i = 0; i < columncount; i++) {

            String videoid = FileUtils.getLong(cursor);
            // Appends the id to the video content Uri; an id of 42 gives the video media Uri
            // ending in /42.
            Uri contentUrl = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoid);

            String videoname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
            String videopath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
            // The duration column is in milliseconds, formatted by FileUtils.convertDuration into
            // text such as 1:05.
            String videotime = FileUtils.getTime(cursor, MediaStore.Video.Media.DURATION);
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails._ID));


            // Reads the _data column again, the same column videopath came from.
            String filePath = cursor.getString(cursor.getColumnIndex("_data"));

            arl_videlist.add(new VideoData(videoname, contentUrl, videopath, videotime,
                    filePath));


            // Advances to the next row; the loop runs exactly columncount times, so it never reads
            // past the last row.
            cursor.moveToNext();

        }
        return true;


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the search item so handleMenuSearch can swap its icon between open and closed.
        this.mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home acts like back; search toggles the bar and, like home, falls through to the
        // superclass; done sends the selection and consumes the event.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {
            handleMenuSearch();
        } else if (id == R.id.done) {
            sendVideos();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendVideos() {
        // Only selected videos whose files still exist on disk reach the editor; the toast reports
        // how many were dropped. With none left, or no videos at all, the editor is not opened.
        if (adp_videoselection == null) {
            return;
        }
        // The adapter keeps track of which items are checked; only their paths are gathered here.
        ArrayList<VideoData> videos= adp_videoselection.getSelectedVideos();
        ArrayList<String> paths= new ArrayList();
        ArrayList<String> existing= new ArrayList();
        for (VideoData v:videos) {
            paths.add(v.videoPath);
        }

        int selectedCount= paths.size();
        for (String st: paths) {
           File f= new File(st);
            if(f.exists()){
                existing.add(st);
            }
        }
        if(selectedCount!=existing.size()){
            // For example, with 3 selected and 1 missing, the toast starts with 1.
            Toast.makeText(this,selectedCount-existing.size()+" video are removed because they not exists !",Toast.LENGTH_SHORT).show();
        }
        if (existing.isEmpty()) {
            return;
        }
        Intent intent= new Intent(this,videoEditorActivity.class);
        // The editor receives the surviving paths under the key list.
        intent.putStringArrayListExtra("list",existing);
        startActivity(intent);


    }

    /**
     * Toggles the search bar. Closing it hides the keyboard, restores the title, shows every video
     * again and resets the icon. Opening it puts the search_bar layout in the action bar, focuses
     * its field and shows the keyboard.
     */
    public void handleMenuSearch() {
        ActionBar action = getSupportActionBar();
        if (isSearchOpened) {
            action.setDisplayShowCustomEnabled(false);
            action.setDisplayShowTitleEnabled(true);

            // With no videos loaded, the keyboard is hidden through edtSearch's window token;
            // otherwise through the focused view, or edtSearch when nothing has focus.
            if (arl_videlist.size() == 0) {
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = this.getCurrentFocus();
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                }

            }
            // An empty filter text matches every name, so the grid shows the whole list again.
            filterVideos("");
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.search_unpress));
            // Returning false leaves the click unconsumed, so onOptionsItemSelected still receives
            // it and toggles search.
            mSearchAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return false;
                }

            });
            isSearchOpened = false;
        } else {

            action.setDisplayShowCustomEnabled(true);
            // Opening search swaps the title for the search_bar layout; edtSearch is only valid
            // after this point.
            action.setCustomView(R.layout.search_bar);
            action.setDisplayShowTitleEnabled(false);

            // edtSearch is set only here, so the close branch relies on search having been opened
            // first.
            edtSearch = (EditText) action.getCustomView().findViewById(R.id.edtSearch);

            edtSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);


            // A new watcher is added each time search opens, on the new search field; it filters the
            // grid by name.
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The text is lowercased with the default locale, the same locale filterVideos
                    // uses for names, so matching ignores case.
                    String str = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                    filterVideos(str);
                }
            });


            // The close icon marks that the next tap on this item closes the search.
            mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_close_search));

            isSearchOpened = true;
        }
    }

    /**
     * Shows the videos whose name holds the text, all of them for an empty text; the checks stay.
     */
    private void filterVideos(String text) {
        // Before setUpRecyclerview has built the adapter, or when no videos exist, there is
        // nothing to filter. Callers pass text that is already lowercase, since only the names are
        // lowercased here; for example, cat matches MyCat.mp4.
        if (adp_videoselection == null) {
            return;
        }
        // arl_shown is the list the adapter holds, so it is emptied and refilled rather than
        // replaced.
        arl_shown.clear();
        for (VideoData video : arl_videlist) {
            if (video.videoName.toLowerCase(Locale.getDefault()).contains(text)) {
                arl_shown.add(video);
            }
        }
        adp_videoselection.notifyDataSetChanged();
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest integer; for example,
     * 8 dp at density 2.75 gives 22.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Closes this screen and opens ViewVideo with the given path under videofilename and
     * isfrommain set to false.
     */
    public void callVideo(String paths) {

        finish();
        Intent intent = new Intent(this, ViewVideo.class);
        intent.putExtra("videofilename", paths);
        Log.d("TAG", "callVideo: " + paths);
        intent.putExtra("isfrommain", false);
        startActivity(intent);

    }

    /**
     * Builds the grid only when videos were found, so the adapter stays null otherwise and
     * sendVideos and filterVideos return early. The adapter wraps arl_shown, which starts as a
     * copy of the whole list, in two columns.
     */
    public void setUpRecyclerview() {
        if (!arl_videlist.isEmpty()) {
            arl_shown.addAll(arl_videlist);
            adp_videoselection = new videoSelectionAdapter(arl_shown);
            rv_videos.setAdapter(adp_videoselection);
            rv_videos.setLayoutManager(new GridLayoutManager(this, 2));
        }
    }


    /**
     * Shows a non-cancelable progress dialog while getArl_videlist runs off the main thread, then
     * builds the grid on the main thread.
     */
    private class loadVideo extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pd = null;

        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(SelectVideoActivity.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // arl_videlist is written only here, and the main thread reads it only after
            // onPostExecute starts.
            return getArl_videlist();
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The dialog is dismissed before the grid is built, whatever the result.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            Log.e("", "Select Video " + result);
            if (result) {
                setUpRecyclerview();
            }
        }
    }


}
