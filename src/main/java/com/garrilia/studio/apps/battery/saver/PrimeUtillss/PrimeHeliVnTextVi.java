/*
 * Shows text in a font loaded from the app's assets. The font is loaded once into a static field
 * that every instance then shares, and it is applied after the base constructor has set up the
 * view.
 */
package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PrimeHeliVnTextVi extends TextView {

    private static Typeface typeface;

    public PrimeHeliVnTextVi(Context context)
    {
        this(context, null);
    }

    public PrimeHeliVnTextVi(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PrimeHeliVnTextVi(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        if(typeface == null)
        {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/primmontserrat-Regular.otf");
        }
        setTypeface(typeface);
    }
}
