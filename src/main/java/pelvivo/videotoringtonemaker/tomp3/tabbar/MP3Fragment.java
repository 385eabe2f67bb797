/*
 * Lists the .mp3 files in the app's music folder under the public Music directory, newest first,
 * and lets the user preview, edit, rename, share or delete each one, or select several to delete
 * together. onCreateView binds the views and starts fetchMp3, which fills arl_mp3 off the UI
 * thread; its onPostExecute then calls setUpRecyclerView, which builds a fresh mp3Adapter over
 * that list and attaches the click, check and option listeners. The adapter reports the selection
 * through onCheckedListner, which copies it into arl_selectedfordelete, slides the bottom bar in
 * or out and switches the "Select All"/"Clear" label. Deletes and renames change the file on disk
 * first, then arl_mp3, then refresh the adapter. The public query and reset methods let the
 * hosting VideoListFragementActivity read and clear the selection.
 */
package pelvivo.videotoringtonemaker.tomp3.tabbar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.adapter.mp3Adapter;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.RingEditorActivity;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.VideoListFragementActivity;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.VideoViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MP3Fragment extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";
    static Context context;
    private static final int BACK_FROM_VIDEOSHARE=99;
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 2 ;
    /**
     * Shared by all instances and filled with the current display metrics each time onCreateView
     * runs.
     */
    public static DisplayMetrics matrix = new DisplayMetrics();
    private static final int CMD_EDIT = 4;
    private static final int CMD_DELETE = 5;
    private static final int CMD_SET_AS_DEFAULT = 6;
    private static final int CMD_SET_AS_CONTACT =7;
    private static final int CMD_SHARE = 8;
    private static final int CMD_RENAME =9;
    /**
     * Absolute paths of the listed files, in display order; each change to it is followed by
     * notifyDataSetChanged or setUpRecyclerView so the rows match.
     */
    ArrayList<String> arl_mp3 = new ArrayList<>();
    RecyclerView rv_mp3list;
    private static final int REQUEST_CODE_EDIT = 1;
    LinearLayout ll_bottom,ll_empty;
    public TextView tv_delcount;
    TextView tv_delete,tv_selectall,tv_msg;
    mp3Adapter adp_mp3;
    File mFileTemp;
    /**
     * Holds the list last passed to onCheckedListner, and stays null until that callback first
     * assigns it.
     */
    ArrayList<String>  arl_selectedfordelete;
    ProgressBar pb;
    /**
     * Loaded once per view and replayed on the bottom bar each time it is shown or hidden.
     */
    Animation slidedown, slideup;
    /**
     * Stores the page number in the arguments bundle so it survives the fragment being recreated.
     */
    public static MP3Fragment newInstance(int page, Context context) {
        Bundle args = new Bundle();
        // The context is held in a static field, shared by every instance.
        MP3Fragment.context = context;
        args.putInt(ARG_PAGE, page);
        MP3Fragment fragment = new MP3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_mp3, container, false);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(matrix);
        rv_mp3list= view.findViewById(R.id.rv_mp3);
        tv_msg=view.findViewById(R.id.tv_msg);
        ll_bottom=view.findViewById(R.id.ll_bottom);
        // Gives the selection bar the app colour rather than whatever the layout sets.
        ll_bottom.setBackground(new ColorDrawable(getResources().getColor(R.color.app_color)));
        tv_delcount=view.findViewById(R.id.tv_delcount);
        tv_delete=view.findViewById(R.id.tv_delete);
        tv_selectall=view.findViewById(R.id.tv_selectall);
        ll_empty=view.findViewById(R.id.ll_empty);
        pb=view.findViewById(R.id.pb_loading);

        // These two animations are the only ones used for the bottom bar, slideup on show and
        // slidedown on hide.
        slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);


        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMp3();
            }
        });
        tv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                selectOperations();
            }
        });
        // A view made again, for a fragment that lived on, lists the files afresh.
        arl_mp3.clear();
        // pb stays up until setUpRecyclerView hides it when the scan returns, whether or not any
        // files were found.
        new fetchMp3().execute();


        return view;
    }

    /**
     * Asks for confirmation with the selection count, e.g. "delete 3 MP3?". On Yes it deletes each
     * selected file and removes a path from arl_mp3 only once the file is gone, so if one of three
     * deletes fails, its row stays and two disappear. It then empties the selection, rebuilds the
     * list, hides the bar and tells the host activity that not all files are selected.
     */
    public void deleteMp3() {
        final AlertDialog show = new AlertDialog.Builder(getActivity())
                .setMessage("Are you sure to delete " + arl_selectedfordelete.size() + " MP3?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (String path : arl_selectedfordelete) {
                            File file = new File(path);
                            file.delete();
                            if (!file.exists()) {
                                arl_mp3.remove(path);
                            }
                        }
                        arl_selectedfordelete.clear();
                        adp_mp3.notifyDataSetChanged();
                        // The rebuild also swaps in the empty view when the last file was deleted.
                        setUpRecyclerView();
                        tv_delcount.setText(String.valueOf(arl_selectedfordelete.size()));
                        ll_bottom.startAnimation(slidedown);
                        ll_bottom.setVisibility(View.GONE);
                        ((VideoListFragementActivity) getActivity()).allMp3AreSelected(false);

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                }).show();
        // The dialog buttons exist only once the dialog has been shown, so they are recoloured
        // after show().
        TextView tv1 = show.findViewById(android.R.id.button1);
        tv1.setTextColor(getResources().getColor(R.color.app_color));

        TextView tv2 = show.findViewById(android.R.id.button2);
        tv2.setTextColor(getResources().getColor(R.color.app_color));


    }

    /**
     * Works as a toggle: with 5 files and 5 selected it clears everything, and with 4 of 5
     * selected it selects all.
     */
    public void selectOperations(){
        if(arl_mp3.size()==arl_selectedfordelete.size()){
            adp_mp3.clearAll();
        }else{
            adp_mp3.selectAll();
        }
    }

    /**
     * The scan runs in doInBackground, and onPostExecute runs back on the UI thread, where the
     * views may be touched.
     */
    class fetchMp3 extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String mediaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
            String mFileName = getResources().getString(R.string.folder_name) + "/music";
            // listFiles returns null when the folder is missing or is not a directory, and that
            // case, like an empty folder, leaves arl_mp3 empty so the empty view is shown.
            File[] fileArr = new File(mediaPath, mFileName).listFiles();
            if (fileArr == null || fileArr.length <= 0) {
                return null;
            }
            // newest files first
            Arrays.sort(fileArr, new Comparator<File>() {
                public int compare(final File fl1, final File fl2) {
                    if (fl1.lastModified() > fl2.lastModified()) return -1;
                    else if (fl1.lastModified() < fl2.lastModified()) return 1;
                    else return 0;
                }
            });
            for(File f:fileArr){
                // The suffix check is case-sensitive, so a name ending in ".MP3" is not listed.
                if(f.getName().endsWith(".mp3")){
                    arl_mp3.add(f.getAbsolutePath());
                }

            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            setUpRecyclerView();
        }
    }
    /**
     * Asks MediaStore for eleven columns of audio rows whose stored path contains
     * folder_name/music, newest DATE_ADDED first. The path goes in as a bound LIKE argument
     * wrapped in %, so it may match anywhere in the path.
     */
    private Cursor getMyMP3List() {
        String mId = MediaStore.Audio.Media._ID;
        String mTitle = MediaStore.Audio.Media.TITLE;
        String mPath = MediaStore.Audio.Media.DATA;
        String mAlbum = MediaStore.Audio.Media.ALBUM;
        String mArtist = MediaStore.Audio.Media.ARTIST;
        String mDateAdded = MediaStore.Audio.Media.DATE_ADDED;
        String mIsRingtone = MediaStore.Audio.Media.IS_RINGTONE;
        String mIsAlarm = MediaStore.Audio.Media.IS_ALARM;
        String mIsNotification = MediaStore.Audio.Media.IS_NOTIFICATION;
        String mIsMusic = MediaStore.Audio.Media.IS_MUSIC;
        String mAlbumId = MediaStore.Audio.Media.ALBUM_ID;

        String filePath=getResources().getString(R.string.folder_name)+"/music";
        return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]
                        {mId, mPath, mTitle, mArtist, mAlbum, mDateAdded,
                                mIsRingtone, mIsAlarm, mIsNotification, mIsMusic, mAlbumId},
                 MediaStore.Audio.Media.DATA+" like ? ",new String[] {"%"+filePath+"%"}, MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }

    /**
     * The path is passed as the "filename" extra and the editor is started for a result under
     * REQUEST_CODE_EDIT; if it cannot be started, the failure is only logged.
     */
    public void startRingEditor(String str) {
        try {
            Intent bundle = new Intent(getActivity(), RingEditorActivity.class);
            bundle.putExtra("filename", str.toString());
            startActivityForResult(bundle, REQUEST_CODE_EDIT);
        } catch (Exception e) {
            Log.e("RingtoneMaker", "Couldn't start editor");
        }
    }
    /**
     * The file is shared as a FileProvider content URI with a one-off read grant, so the receiving
     * app can open it without storage access. getUriForFile throws for a path outside the
     * provider's configured roots, and that lands in the catch, which shows a toast.
     */
    public void confirmShare(String file) {
        try {
            String appName = getResources().getString(R.string.app_name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
            shareIntent.setType("audio/*");
            Uri temp = FileProvider.getUriForFile(getActivity(), "pelvivo.videotoringtonemaker.provider", new File(file));
            shareIntent.putExtra(Intent.EXTRA_STREAM, temp);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
            Log.e("filepath", "share done");
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Can not share this file!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Each call with files present builds a new adapter, so any earlier selection is dropped; with
     * no files it only swaps in the empty view.
     */
    public void setUpRecyclerView(){
        pb.setVisibility(View.GONE);
        if(arl_mp3.isEmpty()){
            ll_empty.setVisibility(View.VISIBLE);
            rv_mp3list.setVisibility(View.GONE);
        }else{
            ll_empty.setVisibility(View.GONE);
            rv_mp3list.setVisibility(View.VISIBLE);
            adp_mp3 =new mp3Adapter(arl_mp3,false);
            rv_mp3list.setAdapter(adp_mp3);
            rv_mp3list.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        if(adp_mp3!=null){
            adp_mp3.setListners(new mp3Adapter.setListner() {
                @Override
                public void onClicklistner(String url) {
                    viewPreview(url);
                }

                @Override
                public void onCheckedListner(ArrayList<String> selected) {
                    // The bar is animated only when it is hidden, so ticking more boxes updates
                    // the count without replaying the slide.
                    if(!selected.isEmpty()){
                        if(ll_bottom.getVisibility()==View.GONE || ll_bottom.getVisibility()==View.INVISIBLE){
                            ll_bottom.startAnimation(slideup);
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                        tv_delcount.setText(String.valueOf(selected.size()));
                    }else{
                        // Emptying the selection hides the bar only if it is showing, so slidedown
                        // never plays on a bar that is already hidden.
                        if(ll_bottom.getVisibility()==View.VISIBLE){
                            ll_bottom.startAnimation(slidedown);
                            ll_bottom.setVisibility(View.GONE);
                        }
                    }
                    arl_selectedfordelete = selected;
                    Log.e("TAG", "onCheckedListner:selected size: "+selected.size() );
                    Log.e("TAG", "onCheckedListner:total size: : "+arl_mp3.size() );
// for all selection
                    if(selected.size()==arl_mp3.size()){
                        tv_selectall.setText("Clear");
                    }else {
                        tv_selectall.setText("Select All");
                    }
                }
                @Override
                public void onOptionSelected(String filePath, View v, int position) {
                    // Scrolls to the tapped row before anchoring the menu to its view.
                    rv_mp3list.smoothScrollToPosition(position);
                    showOptionDialog(filePath, v);
                }


            });
        }
    }

    /**
     * Dims the whole window through its overlay, then shows a popup menu anchored at the row's
     * view; the dismiss listener removes the dim whether an item was chosen or not.
     */
    public void showOptionDialog(final String path, View view) {
        ResourcesCompat.getFont(getActivity(),R.font.montserrat_semibold);
        final ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView().getRootView();
        // 0.5 gives alpha (int)(255 * 0.5) = 127, about half-opaque black.
        applyDim(decor, 0.5f);

        ContextThemeWrapper ctw=new ContextThemeWrapper(getActivity(), R.style.popupstyle);
        PopupMenu popup = new PopupMenu(getActivity(),view);
        popup.getMenuInflater().inflate(R.menu.menu_options,popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId())
                {
                    case R.id.menu_edit:
                        startRingEditor(path);
                        return true;
                    case R.id.menu_rename:
                        // The default name drops every ".mp3" in the file name, e.g. "song.mp3"
                        // becomes "song".
                        new  FileRenameDialog(getActivity(),getResources(),new File(path).getName().replace(".mp3",""),path).show();
                        return true;
                    case R.id.menu_share:
                        confirmShare(path);
                        return true;
                    case R.id.menu_delete:

                        final AlertDialog show = new AlertDialog.Builder(getActivity())
                                .setMessage("Are you sur to delete this music?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        File file =new File(path);
                                        file.delete();
                                        if (!file.exists()) {
                                            arl_mp3.remove(path);
                                            adp_mp3.notifyDataSetChanged();
                                        }
                                        // The rebuilt adapter drops the selection, so it ends here
                                        // too, with its bottom bar.
                                        adp_mp3.clearAll();
                                        setUpRecyclerView();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                }).show();
                        TextView tv1=   show.findViewById(android.R.id.button1);
                        tv1.setTextColor(getResources().getColor(R.color.app_color));

                        TextView tv2 = show.findViewById(android.R.id.button2);
                        tv2.setTextColor(getResources().getColor(R.color.app_color));
                        return true;
                }
                // Ids not listed above are also reported as handled.
                return true;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                clearDim(decor);
            }
        });



    }


    /**
     * Adds a black drawable, sized to the parent's current width and height, to the parent's
     * overlay, where it is drawn above the children without affecting layout. The alpha is 255 *
     * dimAmount truncated, so 0.0 is invisible and 1.0 is opaque. A parent not yet laid out has
     * size 0, and then nothing is dimmed.
     */
    public static void applyDim(
            @NonNull ViewGroup parent,
            float dimAmount){
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dim.setAlpha((int) (255 * dimAmount));

        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.add(dim);
    }

    /**
     * Clears every drawable in the overlay, not just the one applyDim added.
     */
    public static void clearDim(@NonNull ViewGroup parent) {
        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.clear();
    }


    /**
     * Opens the player with the mp3 path under "videourl" and "single" set to true.
     */
    public void viewPreview(String url){
        Intent i= new Intent(getActivity(),VideoViewActivity.class);
        i.putExtra("videourl",url);
        i.putExtra("single",true);
        startActivity(i);
    }


    /**
     * Before the first adapter is built there is nothing to delete, so the answer is false.
     */
    public boolean isDeleteOperationEnable(){
        if(adp_mp3==null) {
            return false;
        }else{
            return adp_mp3.isDeleteEnable();
        }

    }

    /**
     * Returns false when there is no adapter. Otherwise it empties both the adapter's selection
     * and the local copy, rebuilds the list, hides the bar and returns true.
     */
    public boolean clearDeleteList(){
        if(adp_mp3==null) {
            return false;
        }else{
            adp_mp3.clearSelectionList();
            arl_selectedfordelete.clear();
            setUpRecyclerView();
            tv_delcount.setText(String.valueOf(arl_selectedfordelete.size()));
            ll_bottom.startAnimation(slidedown);
            ll_bottom.setVisibility(View.GONE);
            return true;

        }
    }

    /**
     * Compares against the adapter's own selected count, so with 5 files and 5 selected it returns
     * false, and with 4 selected it returns true.
     */
    public boolean isSelectionAvailable(){
        if(arl_mp3.size()==adp_mp3.getSelectedItemCount()){
            return false;
        }
        return true;
    }

    public void selectAll(){
        adp_mp3.selectAll();
    }

    public void clearAll(){
        adp_mp3.clearAll();
    }

    /**
     * Unlike isSelectionAvailable, this compares against the list last reported through
     * onCheckedListner.
     */
    public boolean isAllSelected(){
        if(arl_mp3.size()==arl_selectedfordelete.size()){
            return true;
        }
        return false;
    }
    /**
     * An inner class, so saving can update the fragment's arl_mp3 and adp_mp3 directly after
     * renaming on disk.
     */
    public class FileRenameDialog extends Dialog {

        EditText edit_filename;
        String orginal_path;
        public FileRenameDialog(Context context, Resources resources, String defaultName,String orginal_path) {
            super(context);
            this.orginal_path = orginal_path;
            // A window feature must be requested before setContentView adds content, which is why
            // this line comes first.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.file_rename);
            TextView title = (TextView) findViewById(R.id.txt_display_title);
            title.setText(R.string.file_rename);
            this.edit_filename =  findViewById(R.id.filename);
            edit_filename.setText(defaultName);
            // Selects the whole name on focus, so typing replaces it instead of appending to it.
            edit_filename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((EditText) v).setSelectAllOnFocus(true);
                    }
                    ((EditText) v).selectAll();
                }
            });
            ((Button)findViewById(R.id.save)).setOnClickListener(this.saveListener);
            ((Button)findViewById(R.id.cancel)).setOnClickListener(this.cancelListener);
        }


        /**
         * An empty name shows a toast and keeps the dialog open. Otherwise the file is renamed to
         * the typed name plus ".mp3" in its own folder, and the list entry is replaced at the same
         * position. A companion image under Music/Android/data/<package>/ is then renamed to
         * match, and the dialog closes.
         */
        private View.OnClickListener saveListener = new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("", "Top file name "+ edit_filename.getText().toString());
                if (edit_filename.getText().toString().isEmpty()) {
                    Log.e("", "==Select 1");
                    Toast.makeText(getActivity(), "File name can not be empty !" , Toast.LENGTH_SHORT).show();
                } else {
                    // The index is read before the old path is removed, so the new path goes back
                    // into the same row, e.g. position 2 stays at 2.
                    int index = arl_mp3.indexOf(orginal_path);
                    File  originalFile =new File(orginal_path);
                    String name = originalFile.getName();
                    String mediaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
                    // Listed names end in ".mp3", so the last dot is found and "song.mp3" maps to
                    // the image "song.jpg".
                    File oldImage = new File(mediaPath, "Android/data/" + getActivity().getPackageName() + "/" + name.substring(0, name.lastIndexOf("."))+".jpg");
                    String mFileName = originalFile.getParent();
                    String newFileName = edit_filename.getText().toString();
                    File filePath = new File(mFileName, newFileName+".mp3");
                    // Keeping the name unchanged also hits this check, since "song" maps back onto
                    // the existing song.mp3, and the dialog stays open.
                    if(filePath.exists()){
                        Toast.makeText(getActivity(),"File with this name is already exists", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean success = originalFile.renameTo(filePath);
                    if (success) {
                        arl_mp3.remove(orginal_path);
                        arl_mp3.add(index,filePath.getAbsolutePath());
                        adp_mp3.notifyDataSetChanged();
                    } else {
                        // A failed rename is told, and the dialog and the image stay as they were.
                        Toast.makeText(getActivity(), "Can not rename this file!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The image's new name uses the typed text, so it always matches the new mp3
                    // base name.
                    File newImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(), "Android/data/" + getActivity().getPackageName() + "/" +edit_filename.getText().toString()+".jpg");
                    // The companion image follows the renamed mp3, only if the image exists.
                    if(oldImage.exists()) {
                        oldImage.renameTo(newImage);
                    }

                    // The dialog closes only after a successful rename; both failure paths return
                    // earlier with it still open.
                    dismiss();
                }
            }
        };


        /**
         * Closes without touching the file or the list.
         */
        private View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        };
    }
}
