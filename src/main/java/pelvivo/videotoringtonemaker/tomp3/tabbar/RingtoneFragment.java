/*
 * Shows the .m4a files found in a ringtones subfolder of the public Music directory, newest first,
 * and lets the user edit, rename, share, delete, set as the default ringtone or assign to a
 * contact each one. onCreateView binds the views and starts fetchMp3, whose background step fills
 * arl_ringtones and whose main-thread step calls setUpRecyclerView to build an mp3Adapter over
 * that list and attach its callbacks. The adapter's check callback hands its selection list to
 * arl_selectedfordelete and slides the bottom delete bar in or out, so bulk delete and select-all
 * only work after that callback has fired. Writing the default ringtone needs the system
 * write-settings grant; when it is missing, the settings screen opens and onActivityResult
 * finishes the job using the Uri saved in ringtoneUri.
 */
package pelvivo.videotoringtonemaker.tomp3.tabbar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelvivo.videotoringtonemaker.R;
import pelvivo.videotoringtonemaker.tomp3.adapter.mp3Adapter;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.RingEditorActivity;
import pelvivo.videotoringtonemaker.tomp3.view.indisplayview.SelectContactActivity;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RingtoneFragment extends Fragment {

    /**
     * Key under which newInstance stores the page number in the fragment's arguments bundle.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Static, so each newInstance call replaces it for every instance of this fragment.
     */
    static Context context;

    RecyclerView rv_ringtone;
    /**
     * The page goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment, while the context goes only into the static field.
     */
    public static RingtoneFragment newInstance(int page, Context contexts) {
        Bundle args = new Bundle();
        context = contexts;
        args.putInt(ARG_PAGE, page);
        RingtoneFragment fragment = new RingtoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView tv_msg;
    ProgressBar pb;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Request codes for the editor and the contact picker; onActivityResult takes no action for
     * either.
     */
    private static final int REQUEST_CODE_EDIT = 1;
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
    LinearLayout ll_bottom;
    LinearLayout ll_empty;
    public TextView tv_delcount;
    TextView tv_delete,tv_selectall;
    Animation slideup, slidedown;
    /**
     * Holds the very list the adapter passes to onCheckedListner and stays null until that
     * callback first runs, so selectOperations, deleteMp3, isAllSelected and clearDeleteList
     * expect it to have run.
     */
    ArrayList<String> arl_selectedfordelete;
    /**
     * Absolute paths of the listed files, newest first; fetchMp3 appends to it, and the rename,
     * delete and refresh code changes it in place before telling the adapter.
     */
    ArrayList<String> arl_ringtones = new ArrayList<>();
    mp3Adapter adp_ringtones;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_ringtone, container, false);
        tv_msg = view.findViewById(R.id.tv_msg);
        rv_ringtone = view.findViewById(R.id.rv_ringtones);
        pb = view.findViewById(R.id.pb_loading);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        // Paints the bottom delete bar with the app colour at runtime.
        ll_bottom.setBackground(new ColorDrawable(getResources().getColor(R.color.app_color)));
        tv_delcount = view.findViewById(R.id.tv_delcount);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_selectall = view.findViewById(R.id.tv_selectall);
        ll_empty = view.findViewById(R.id.ll_empty);

        // slideup plays when the bottom bar appears and slidedown when it hides, in
        // onCheckedListner, deleteMp3 and clearDeleteList.
        slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

        slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);

        // Bulk delete of every checked file, behind a confirmation dialog.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMp3();
            }
        });

        // Toggles between selecting all and clearing all.
        tv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               selectOperations();

            }
        });

        // The list is filled in the background and shown in onPostExecute; views must already be
        // bound, which is why this runs last. A view made again lists the files afresh.
        arl_ringtones.clear();
        new fetchMp3().execute();
        return view;
    }


    /**
     * When the selection is as long as the list, everything is checked and it is cleared;
     * otherwise all items get checked. With 3 files: 3 selected leads to clearAll, 2 selected
     * leads to selectAll. The button's label is set in onCheckedListner, not here.
     */
    public void selectOperations() {
        if (arl_ringtones.size() == arl_selectedfordelete.size()) {
            adp_ringtones.clearAll();
        } else {
             adp_ringtones.selectAll();
        }
    }


    /**
     * The dialog shows how many paths are selected; Yes deletes each one, then resets the
     * selection, count and bottom bar.
     */
    public void deleteMp3() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage("Are you sure to delete " + arl_selectedfordelete.size() + " videos?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A path leaves the list only when its file is gone afterwards, so a file that
                // could not be deleted stays listed.
                for(String path : arl_selectedfordelete){
                    File f = new File(path);
                    f.delete();
                    if(!f.exists()){
                    arl_ringtones.remove(path);
                    }
                }
                arl_selectedfordelete.clear();
                adp_ringtones.notifyDataSetChanged();
                // Rebuilds the adapter, or shows the empty view when every file was removed.
                setUpRecyclerView();
                tv_delcount.setText(String.valueOf(arl_selectedfordelete.size()));
                ll_bottom.startAnimation(slidedown);
                ll_bottom.setVisibility(View.GONE);



            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
        // The dialog's buttons exist only once show() has run, so they are coloured afterwards;
        // button1 is Yes and button2 is No.
        TextView positiveButton = alertDialog.findViewById(android.R.id.button1);
        positiveButton.setTextColor(getResources().getColor(R.color.app_color));
        TextView negativeButton = alertDialog.findViewById(android.R.id.button2);
        negativeButton.setTextColor(getResources().getColor(R.color.app_color));
    }

    /**
     * Raw AsyncTask: doInBackground runs off the main thread and only fills arl_ringtones, and
     * onPostExecute runs on the main thread, where views may be touched.
     */
    class fetchMp3 extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Builds <public Music dir>/<folder_name string>/ringtones, the folder the saved
            // ringtones are read from.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
            String foldername = getResources().getString(R.string.folder_name);
            String folderpath = foldername + "/ringtones";
            File mediaDir = new File(path, folderpath);
            File[] arrayofFile = mediaDir.listFiles();
            // listFiles() gives null when the folder does not exist yet
            if (arrayofFile != null && arrayofFile.length > 0) {
                // Newest first: when f1 was modified later, say at 200 against 100, compare
                // returns -1 and f1 comes before f2.
                Arrays.sort(arrayofFile, new Comparator<File>(){
                    public int compare(File f1, File f2)
                    {
                        if(f1.lastModified() > f2.lastModified())return -1;
                        else if (f1.lastModified() < f2.lastModified()) return  1;
                        else return 0;
                    } });
                for (File file : arrayofFile) {
                    Log.d("TAG", "doInBackground: " + file);
                    String name = file.getName();
                    // Only names ending in ".m4a" are kept, case-sensitively, so a name ending
                    // ".M4A" is skipped.
                    if (name.endsWith(".m4a")) {
                        arl_ringtones.add(file.getAbsolutePath());
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread after the list is filled, so it can hide the spinner and
            // build the list view.
            setUpRecyclerView();
        }
    }

    /**
     * Queries MediaStore for audio rows whose stored path contains "<folder_name>/ringtones",
     * newest added first; the caller gets the open cursor, or null, and must close it.
     */
    private Cursor getMyMP3List() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = getActivity().getContentResolver();
        String val = getResources().getString(R.string.folder_name);
        String folder_path = val + "/ringtones";

        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_MUSIC,};

        // The % wildcards on both sides of the argument match the folder anywhere in the stored
        // path.
        String selection = MediaStore.Audio.Media.DATA + " like ? ";
        String[] selectionArgs = new String[]{"%" + folder_path + "%"};
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";

        Cursor c = cr.query(uri, projection, selection, selectionArgs, sortOrder);

        return c;
    }

    /**
     * Dismissed in onActivityResult when it is set.
     */
    Dialog d;

    /**
     * Pre-fills the dialog with the name minus ".m4a"; replace drops every occurrence, so
     * "a.m4a.m4a" shows as "a".
     */
    public void confirmRename(String path) {
        new FileRenameDialog_Ring(getActivity(), getActivity().getResources(), new File(path).getName().replace(".m4a", ""), path).show();
    }

    /**
     * Inner, non-static class, so the save listener can change the fragment's arl_ringtones and
     * adp_ringtones directly.
     */
    public class FileRenameDialog_Ring extends Dialog {

        String orginal_path;

        public FileRenameDialog_Ring(Context context, Resources res, String mFileName, String path) {
            super(context);
            orginal_path = path;
            // The title must be turned off before setContentView, as Android requires window
            // features to be requested before content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.file_rename);

            TextView dialogTitle = findViewById(R.id.txt_display_title);
            dialogTitle.setText(R.string.file_rename);
            edit_filename = findViewById(R.id.filename);
            edit_filename.setText(mFileName);

            // Selects the whole name when the field gains focus, so typing replaces it.
            edit_filename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((EditText) v).setSelectAllOnFocus(true);
                    }
                    ((EditText) v).selectAll();
                }
            });

            // One local is reused to wire the Save and then the Cancel button.
            Button btn = findViewById(R.id.save);
            btn.setOnClickListener(saveListener);

            btn = findViewById(R.id.cancel);
            btn.setOnClickListener(cancelListener);
        }

        EditText edit_filename;


        private View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        };

        private View.OnClickListener saveListener = new View.OnClickListener() {
            public void onClick(View v) {

                Log.e("", "Top file name " + edit_filename.getText().toString());
                // Only a zero-length name is refused; a name made of spaces is accepted.
                if (edit_filename.getText().toString().isEmpty()) {
                    Log.e("", "==Select 1");
                    Toast.makeText(getActivity(), "File name can not ne empty !", Toast.LENGTH_SHORT).show();
                } else {

                    // Taken before the old path is removed so the new one goes back to the same
                    // place: in [a, b, c], renaming b gives index 1, removal gives [a, c] and
                    // insertion gives [a, b', c].
                    int indexInarrayList = arl_ringtones.indexOf(orginal_path);

                    File file = new File(orginal_path);
                    String parent = file.getParent();

                    // The new name always gets ".m4a" added, matching the strip done in
                    // confirmRename, so the file stays visible to the ".m4a" filter in fetchMp3.
                    File newFile = new File(parent, edit_filename.getText().toString() + ".m4a");
                    // An existing target is refused so no other file gets overwritten.
                    if (newFile.exists()) {
                        Toast.makeText(getActivity(), "File with this name is already exists!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    boolean success = file.renameTo(newFile);
                    if (success) {
                        arl_ringtones.remove(orginal_path);
                        arl_ringtones.add(indexInarrayList, newFile.getAbsolutePath());
                        adp_ringtones.notifyDataSetChanged();
                    } else {
                        // A failed rename is told, and the dialog stays.
                        Toast.makeText(getActivity(), "Can not rename this file!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only after a successful rename.
                    dismiss();

                }
            }
        };
    }

    /**
     * Opens the editor with the path under "filename" and "ismycreation" set to true; a start
     * failure is only logged.
     */
    public void startRingEditor(String path) {
        try {
            Intent intent = new Intent(getActivity(), RingEditorActivity.class);
            intent.putExtra("filename", path);
            intent.putExtra("ismycreation", true);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        } catch (Exception e) {
            Log.e("RingtoneMaker", "Couldn't start editor");
        }
    }

    /**
     * Sends the file as a FileProvider content Uri with a read grant, so the receiving app can
     * open it without access to the file path.
     */
    public void confirmShare(String path) {
        String name = this.getResources().getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.setType("audio/*");
        File file = new File(path);
        // The authority must match the provider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getActivity(), "pelvivo.videotoringtonemaker.provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Image"));

    }

    /**
     * Hides the loading spinner, then shows the empty view or the list. A new adapter is made on
     * each call over arl_ringtones. Callbacks are attached whenever an adapter exists, including
     * one left from an earlier call when the list is now empty.
     */
    public void setUpRecyclerView() {
        pb.setVisibility(View.GONE);
        if (arl_ringtones.isEmpty()) {
            ll_empty.setVisibility(View.VISIBLE);
            rv_ringtone.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.GONE);
            rv_ringtone.setVisibility(View.VISIBLE);


            adp_ringtones = new mp3Adapter(arl_ringtones, true);
            rv_ringtone.setAdapter(adp_ringtones);
            rv_ringtone.setLayoutManager(new LinearLayoutManager(getActivity()));

        }

        if (adp_ringtones != null) {
            adp_ringtones.setListners(new mp3Adapter.setListner() {
                @Override
                public void onClicklistner(String path) {
                    startRingEditor(path);
                }

                @Override
                public void onCheckedListner(ArrayList<String> arl_selected) {
                    // The bar slides up only when it is hidden, so more checks while it shows just
                    // update the count.
                    if (!arl_selected.isEmpty()) {
                        if (ll_bottom.getVisibility() == View.GONE || ll_bottom.getVisibility() == View.INVISIBLE) {
                            ll_bottom.startAnimation(slideup);
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                        tv_delcount.setText(String.valueOf(arl_selected.size()));
                    } else {
                        if (ll_bottom.getVisibility() == View.VISIBLE) {
                            ll_bottom.startAnimation(slidedown);
                            ll_bottom.setVisibility(View.GONE);
                        }
                    }

                    // Later reads of the selection see the adapter's current list.
                    arl_selectedfordelete = arl_selected;

                    // The label says "Clear" when every item is checked, matching what
                    // selectOperations will do.
                    if(arl_selected.size() == arl_ringtones.size()){
                        tv_selectall.setText("Clear");
                    }else{
                        tv_selectall.setText("Select All");
                    }
                }

                @Override
                public void onOptionSelected(String path, View v, int pos) {

                    // The long-press or menu action opens the per-file options.
                    showOptionDialog(path, v);
                }
            });
        }
    }

    // setting options dialog
    public void showOptionDialog(String path, View v) {
        // Passes the window's root view and 0.5f to MP3Fragment.applyDim; the dismiss listener
        // passes the same root to clearDim.
        View attachView = getActivity().getWindow().getDecorView().getRootView();
        ViewGroup root = (ViewGroup) attachView;
        MP3Fragment.applyDim(root, 0.5f);

        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.popupstyle);
        PopupMenu menuBuilder = new PopupMenu(getActivity(), v);
        MenuInflater inflater = menuBuilder.getMenuInflater();
        inflater.inflate(R.menu.menu_optionsringtone, menuBuilder.getMenu());
        // The click listener is set right after show on the main thread, before any tap can
        // arrive.
        menuBuilder.show();
        menuBuilder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.menu_assigntocontact:
                        // The raw file path is parsed as a Uri and passed on to the contact step.
                        chooseContactForRingtone(Uri.parse(path));
                        break;
                    case R.id.menu_edit:
                        startRingEditor(path);
                        break;
                    case R.id.menu_setasdefault:
                        setRingTone(path);
                        break;
                    case R.id.menu_rename:
                        confirmRename(path);
                        break;
                    case R.id.menu_share:
                        confirmShare(path);
                        break;
                    case R.id.menu_delete:
                        // Single-file delete behind its own confirmation.
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage("Are you sure to delete this ringtone?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                File file = new File(path);
                                file.delete();
                                // The list and adapter change only when the file is really gone.
                                if (!file.exists()) {
                                    arl_ringtones.remove(path);
                                    adp_ringtones.notifyDataSetChanged();
                                }
                                // The rebuilt adapter drops the selection, so it ends here too,
                                // with its bottom bar.
                                adp_ringtones.clearAll();
                                setUpRecyclerView();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

                        // Coloured after show, once the dialog's buttons exist.
                        TextView positiveButton = alertDialog.findViewById(android.R.id.button1);
                        positiveButton.setTextColor(getResources().getColor(R.color.app_color));
                        TextView negativeButton = alertDialog.findViewById(android.R.id.button2);
                        negativeButton.setTextColor(getResources().getColor(R.color.app_color));
                        break;
                }

                // Marks every item click as handled.
                return true;
            }
        });

        menuBuilder.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                MP3Fragment.clearDim(root);
            }
        });


    }

    /**
     * Kept across the settings screen so onActivityResult can finish setting the ringtone or
     * opening the contact picker.
     */
    Uri ringtoneUri;

    /**
     * The media Uri comes from getAudioContentUri, which may add a MediaStore row. Below Android M
     * it is set at once; from M on it needs canWrite, and otherwise the write-settings screen
     * opens with request code 2525, finished in onActivityResult.
     */
    public void setRingTone(String path) {

        Uri uri = getAudioContentUri(getActivity(), new File(path));
        Log.e("TAG", "setRingTone:sample uri: " + uri);

        ringtoneUri = uri;
        // Without a media row there is nothing to set, and no success to tell.
        if (uri == null) {
            Toast.makeText(getActivity(), "Can not set this ringtone!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Before Android M, apps do not need the runtime write-settings grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            RingtoneManager.setActualDefaultRingtoneUri( getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(getActivity(), R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
        } else {
            if (Settings.System.canWrite(getActivity())) {
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
                    Toast.makeText( getActivity(), R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    // A failure here is only printed, and no success toast is shown.
                    e.printStackTrace();
                }

            } else {
                // Opens the write-settings page for this package only, through the "package:" data
                // Uri.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 2525);
            }
        }
    }

    /**
     * The grant is read again with canWrite rather than from resultCode. Code 2525 finishes
     * setRingTone and code 4545 finishes chooseContactForRingtone, both using ringtoneUri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2525) {
            if (Settings.System.canWrite(getActivity())) {
                if (d != null) {
                    d.dismiss();
                }
                RingtoneManager.setActualDefaultRingtoneUri( getActivity(), RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                Toast.makeText(getActivity(), R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Permission denied!", Toast.LENGTH_SHORT).show();
            }
        }
        switch (requestCode) {
            case REQUEST_CODE_EDIT:
                break;
            case REQUEST_CODE_CHOOSE_CONTACT:
                break;
            // From chooseContactForRingtone; once granted, the picker gets the stored Uri and
            // "islist" true.
            case 4545:
                if (Settings.System.canWrite(getActivity())) {
                    if (d != null) {
                        d.dismiss();
                    }
                    try {
                        Intent intent = new Intent(getActivity(), SelectContactActivity.class);
                        intent.putExtra("mp3Uri", ringtoneUri.toString());
                        intent.putExtra("islist", true);
                        startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
                        return;
                    } catch (Exception e) {
                        Log.e("RingtoneMaker", "Couldn't open Choose Contact window");
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), "Permission denied !", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    /**
     * Holds the last outcome reported by the permission handler; chooseContactForRingtone returns
     * it.
     */
    boolean val = false;

    /**
     * Saves the Uri for onActivityResult, asks for the contacts permissions and, from the handler,
     * opens the picker or the write-settings screen.
     */
    public boolean chooseContactForRingtone(final Uri uri) {
        ringtoneUri = uri;
        // Both read and write contacts permissions are requested; the two nulls leave out a
        // rationale text and options.
        Permissions.check(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, null, null, new PermissionHandler() {

            public void onGranted() {
                // From Android M on, the write-settings grant is also needed; without it the
                // settings screen opens with code 4545 and val becomes false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite( getActivity())) {
                        try {
                            Intent intent = new Intent(getActivity(), SelectContactActivity.class);
                            intent.putExtra("mp3Uri", uri.toString());
                            intent.putExtra("islist", true);
                            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
                        } catch (Exception e) {
                            Log.e("RingtoneMaker", "Couldn't open Choose Contact window");
                        }
                        // Set even when starting the picker failed and was only logged.
                        val = true;
                        return;
                    }
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, 4545);
                    val = false;
                    return;
                }
                // Below Android M, only the contacts permissions are needed before the picker
                // opens.
                try {
                    Intent intent = new Intent(getActivity(), SelectContactActivity.class);
                    intent.putExtra("mp3Uri", uri.toString());
                    intent.putExtra("islist", true);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
                } catch (Exception e) {
                    Log.e("RingtoneMaker", "Couldn't open Choose Contact window");
                }
            }

            // Calls the library's default denial handling, then records failure.
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                super.onDenied(context, deniedPermissions);
                val = false;
            }
        });
        return val;
    }

    /**
     * Reports true while no adapter exists yet; otherwise the adapter decides.
     */
    public boolean isDeleteOperationEnable() {

        if(adp_ringtones == null)return true;
        return adp_ringtones.isDeleteEnable();

    }

        /**
         * Returns false when there is no adapter yet. Otherwise it clears the adapter's selection
         * and the held list, rebuilds the view and hides the bar with a count of 0.
         */
        public boolean clearDeleteList(){
        if(adp_ringtones == null )return false;

        adp_ringtones.clearSelectionList();
        arl_selectedfordelete.clear();


        setUpRecyclerView();
        tv_delcount.setText(String.valueOf(arl_selectedfordelete.size()));
        ll_bottom.startAnimation(slidedown);
        ll_bottom.setVisibility(View.GONE);
        return true;
    }

    /**
     * True while fewer items are checked than listed; expects the adapter to exist.
     */
    public boolean isSelectionAvailable() {

        return !(arl_ringtones.size() == adp_ringtones.getSelectedItemCount());

    }

    public void selectAll(){
        adp_ringtones.selectAll();
    }
    public void clearAll(){
        adp_ringtones.clearAll();
    }
    /**
     * With 4 files listed: 4 selected gives true and 3 gives false.
     */
    public boolean isAllSelected(){
        return arl_ringtones.size() == arl_selectedfordelete.size();

    }

    private static final int CMD_EDIT = 4;
    private static final int CMD_DELETE = 5;
    private static final int CMD_SET_AS_DEFAULT = 6;
    private static final int CMD_SET_AS_CONTACT = 7;
    private static final int CMD_SHARE = 8;
    private static final int CMD_RENAME = 9;

    /**
     * Looks up the MediaStore row whose stored path equals the file's absolute path and builds a
     * content Uri from its id. When there is no row, a missing file gives null, and an existing
     * file gets a new row whose Uri is returned.
     */
    public static Uri getAudioContentUri(Context context, File audioFile) {
        String filePath = audioFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            cursor.close();
            // The base Uri comes from getContentUriForPath for this path, and the id is added as
            // the last segment; id 42 ends the Uri with "/42".
            return Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath()), id + "");
        }
        // Also closes a cursor that had no rows.
        if (cursor != null) {
            cursor.close();
        }
        if (!audioFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The new row goes into the audio table. Only DATA is set, so the row has no title or
        // audio flags.
        values.put(MediaStore.Audio.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
        private static final int BACK_FROM_VIDEOSHARE = 99;

    }
