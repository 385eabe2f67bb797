/*
 * Asks for a file name and a kind in a titleless dialog, with the given default name filled in,
 * and hands both back through the Message given at construction. Save checks that the name is not
 * empty, puts it in obj and the ringtone choice in arg1, then sends the Message and closes the
 * dialog. Cancel only closes the dialog, so the Message is not sent.
 */
package pelvivo.videotoringtonemaker.ringmaker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import pelvivo.videotoringtonemaker.R;

/**
 * Asks the name and the kind of the file that the ringtone editor saves. Save sends the response
 * with the name in obj and the kind in arg1: 0 music, 1 ringtone.
 */
public class FileSaveDialog extends Dialog {

    EditText edit_filename;
    RadioButton rb_ringtone;
    Message response;

    public FileSaveDialog(Activity activity, Resources resources, String defaultName, Message response) {
        super(activity);
        this.response = response;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_save);
        ((TextView) findViewById(R.id.txt_display_title)).setText(resources.getString(R.string.file_save));
        edit_filename = findViewById(R.id.filename);
        edit_filename.setText(defaultName);
        rb_ringtone = findViewById(R.id.rb_ringtone);
        findViewById(R.id.save).setOnClickListener(saveListener);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = edit_filename.getText().toString();
            // An empty name keeps the dialog open, shows a toast and sends nothing; a name made
            // only of spaces is not empty, so it passes.
            if (name.isEmpty()) {
                Toast.makeText(getContext(), "File name can not be empty !", Toast.LENGTH_SHORT).show();
                return;
            }
            response.obj = name;
            // Only the ringtone radio button is read, so any other state, including nothing
            // checked, gives 0.
            response.arg1 = rb_ringtone.isChecked() ? 1 : 0;
            response.sendToTarget();
            dismiss();
        }
    };
}
