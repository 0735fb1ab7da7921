// Stand-in for the FABProgressCircle library's size holder (com.github.jorgecastilloprz.a.b, under
// the short name the app uses): the diameter in px of the disc in the circle's centre, which the
// app sets before showing the circle.
package com.github.jorgecastilloprz.a;

public class b {

    public static int f;
}
