package com.ralsavo.golfwang;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.zzc;
import com.google.android.gms.internal.zzat;
import com.ralsavo.golfwang.utils.Advertising;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Google Play services on the test device (a shadow for the tests that name it in their config). The 8.4.0
 * library accepts an installed com.google.android.gms package only when it and the Play Store carry
 * Google's signing certificate, so the device says it is there.
 */
@Implements(zzc.class)
public class PlayServices {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Gives the device a new advertising id, as Play services gives it: the Play Store is installed and
     * the advertising-id service that the library binds answers with the id. The app keeps the id it
     * found once for its process, and each test is a new start of it. Returns the id.
     */
    public static String advertisingId() throws ReflectiveOperationException {
        String id = "ad-" + System.nanoTime();
        Field cached = Advertising.class.getDeclaredField("cachedId");
        cached.setAccessible(true);
        cached.set(null, null);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdService(id));
        return id;
    }

    /** The advertising-id service's binder, answering in this process. */
    private static final class AdvertisingIdService extends Binder implements zzat {

        private final String id;

        AdvertisingIdService(String id) {
            this.id = id;
            attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        }

        @Override
        public String getId() {
            return id;
        }

        /** Whether the user limits ad tracking: not on this device. */
        @Override
        public boolean zzc(boolean defaultValue) {
            return false;
        }

        @Override
        public String zzo(String packageName) {
            return id;
        }

        @Override
        public void zzb(String packageName, boolean value) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
