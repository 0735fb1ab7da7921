package utils.files.path.helper.common.core.uri;

import android.content.Context;
import android.net.Uri;

/**
 * File paths of Uris. The file scanner hands it only file: Uris.
 */
public class UriPathUtils {

    /**
     * The path of a file: Uri, or null for any other Uri.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
