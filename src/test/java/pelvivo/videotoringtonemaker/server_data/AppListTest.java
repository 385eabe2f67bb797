/*
 * Checks that the splash app-list adapter makes one row per entry. Each row shows the name from
 * the last list and an icon read from the path in the middle list.
 */
package pelvivo.videotoringtonemaker.server_data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import pelvivo.videotoringtonemaker.AppTest;
import pelvivo.videotoringtonemaker.R;

public class AppListTest extends AppTest {

    @Test
    public void eachRowShowsItsAppsNameAndIcon() throws Exception {
        File icon = file(music(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // An 8 by 8 PNG gives the adapter a real image file to decode for both rows.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppList_Adapter_splash1 adapter = new AppList_Adapter_splash1(activity,
                new ArrayList<>(Arrays.asList("link1", "link2")),
                new ArrayList<>(Arrays.asList(icon.getPath(), icon.getPath())),
                new ArrayList<>(Arrays.asList("First app", "Second app")));
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(2, adapter.getCount());
        // A one-slot array lets the lambda below read a view that is set inside the loop; after
        // the loop it holds the second row's icon.
        final ImageView[] iconView = new ImageView[1];
        for (int i = 0; i < 2; i++) {
            android.view.View row = adapter.getView(i, null, parent);
            assertEquals(i == 0 ? "First app" : "Second app", ((TextView) row.findViewById(R.id.txtname)).getText().toString());
            iconView[0] = row.findViewById(R.id.imglogo);
        }
        // The icon shows up only after a delay, so the test waits, and it checks only the last
        // row's icon.
        waitFor("the icon", () -> iconView[0].getDrawable() != null);
    }
}
