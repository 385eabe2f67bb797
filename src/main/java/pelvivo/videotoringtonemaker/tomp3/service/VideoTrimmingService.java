package pelvivo.videotoringtonemaker.tomp3.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that ViewVideo stops when a conversion is done; it does no work of its own.
 */
public class VideoTrimmingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; null gives clients no binder.
        return null;
    }
}
