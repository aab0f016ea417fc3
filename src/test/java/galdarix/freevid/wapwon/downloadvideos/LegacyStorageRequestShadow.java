/*
 * Replaces the shadow request's handling of public download folders so that the app's own folder
 * under external storage is accepted. Its one method creates the folder when it is absent, then
 * sets the destination through the real request. That destination file URI is what tests read back
 * with getDestination.
 */
package galdarix.freevid.wapwon.downloadvideos;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * Host fix: a targetSdk-28 app runs in legacy storage, where a public download folder may be any
 * path under external storage and is only created. Robolectric's request refuses non-standard
 * folders on SDK 29 and later.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequestShadow extends ShadowDownloadManager.ShadowRequest {
    /**
     * Robolectric injects the real Request this shadow is attached to, so setDestinationUri runs
     * its normal code.
     */
    @RealObject
    private DownloadManager.Request real;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        // dirType is treated as any relative path under the storage root, not as one of the
        // standard folder names.
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        // An existing folder passes. Otherwise mkdirs must succeed, or the call throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Unable to create directory: " + dir);
        }
        return real.setDestinationUri(Uri.fromFile(new File(dir, subPath)));
    }
}
