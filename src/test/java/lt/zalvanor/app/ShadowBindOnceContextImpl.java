package lt.zalvanor.app;

import android.content.Intent;
import android.content.ServiceConnection;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: Android calls onServiceConnected once while a connection is bound, where plain
 * Robolectric calls it on every bindService of the same connection.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowBindOnceContextImpl extends ShadowContextImpl {

    private final Set<ServiceConnection> bound = new HashSet<>();

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return !bound.add(connection) || super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        bound.remove(connection);
        super.unbindService(connection);
    }
}
