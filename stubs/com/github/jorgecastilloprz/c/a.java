// Stand-in for the FABProgressCircle library's listener (com.github.jorgecastilloprz.c.a, under
// the short name the app uses): told when the circle's final animation has ended.
package com.github.jorgecastilloprz.c;

public interface a {

    /** The final animation has ended. */
    void a();
}
