/*
 * Shows a titleless dialog of three buttons and reports the choice through the Message given at
 * construction. Any of the three buttons puts its own view id in arg1, sends the Message to its
 * target and closes the dialog.
 */
package pelvivo.videotoringtonemaker.ringmaker.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.Window;

import pelvivo.videotoringtonemaker.R;

/**
 * Offers what to do with a file just saved; a press sends the response with the pressed button's
 * id in arg1.
 */
public class AfterSaveActionDialog extends Dialog {

    Message response;

    public AfterSaveActionDialog(Activity activity, Message response) {
        super(activity);
        this.response = response;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.after_save_action);
        findViewById(R.id.button_make_default).setOnClickListener(buttonListener);
        findViewById(R.id.button_choose_contact).setOnClickListener(buttonListener);
        findViewById(R.id.button_do_nothing).setOnClickListener(buttonListener);
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // arg1 holds a view id, so the receiver tells the buttons apart by comparing it with
            // R.id.button_make_default and the two other button ids.
            response.arg1 = v.getId();
            response.sendToTarget();
            dismiss();
        }
    };
}
