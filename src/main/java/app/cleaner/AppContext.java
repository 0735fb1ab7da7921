package app.cleaner;

import android.content.Context;

/**
 * context must be assigned before getString2 or any helper reading it is called.
 */
public class AppContext {
    public static Context context;

    public static String getString2(int stringId) {
        return context.getResources().getString(stringId);
    }
}
