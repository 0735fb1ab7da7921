package app.cleaner;

import android.content.Context;

/**
 * context must be assigned before getString or any helper reading it is called.
 */
public class AppContext {
    public static Context context;

    public static String getString(int stringId) {
        return context.getResources().getString(stringId);
    }
}
