package pelvivo.videotoringtonemaker.server_data;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds only the row holder type; the class has no adapter code.
 */
public class Applist_Adapter {

    /**
     * The views of one app row, kept in the row's tag.
     */
    public static class ViewHolder {
        public ImageView imgIcon;
        public TextView txtname;
    }
}
