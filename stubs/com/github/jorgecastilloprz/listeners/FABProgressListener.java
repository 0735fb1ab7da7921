// Stand-in for the FABProgressCircle library's listener
// (com.github.jorgecastilloprz.listeners.FABProgressListener): told when the circle's final
// animation has ended.
package com.github.jorgecastilloprz.listeners;

public interface FABProgressListener {

    /** The final animation has ended. */
    void onFABProgressAnimationEnd();
}
