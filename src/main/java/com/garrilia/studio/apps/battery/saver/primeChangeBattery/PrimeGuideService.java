/*
 * Shows a full-screen guide overlay above other apps with an animated hand, a bouncing Lottie
 * view, text and a skip button, and after the skip tap swaps in a small arrow window that wobbles
 * sideways, scrolls upward and then stops the service. onStartCommand runs prepareOverlayParams,
 * inflateOverlay and showOverlay in that order, because showOverlay adds the overlay only when the
 * window manager, the inflated view and its layout params are all non-null. hideOverlay removes
 * the overlay and calls startExitAnimation, which calls showArrows to add the arrow window before
 * its timers move it. Every sideways move is shaped by easeOffset, a damped cosine, and is pushed
 * with updateViewLayout. overlayShown is shared by the touch listener, the delayed alpha reset and
 * the failure path in showOverlay.
 */
package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilia.studio.apps.battery.saver.R;

public class PrimeGuideService extends Service {
    /**
     * Params the arrow window is added with; the timers later read the same object back through
     * arrowLayout.getLayoutParams().
     */
    WindowManager.LayoutParams arrowParams;
    /**
     * Vertical offset written into params.y by the exit animation: it drops by 10 px per frame and
     * jumps to 400 once it reaches -200.
     */
    int yOffset = 0;
    private RelativeLayout arrowLayout;
    private ImageView arrowImage;
    private LinearLayout secondLayout;
    private WindowManager windowManager;
    /**
     * Screen width and height in px, filled by showArrows and onConfigurationChanged and used as
     * the bounds for the slide and clamp math.
     */
    private Point screenSize = new Point();
    /**
     * Read only by prepareOverlayParams; together with flagEnabled it must be true there to pick
     * the translucent-status flag.
     */
    private boolean fullScreen = false;
    private LayoutInflater inflater = null;
    private WindowManager.LayoutParams overlayParams;
    private View overlayView = null;
    private boolean flagEnabled = false;
    Button skipButton;
    /**
     * True from the moment the overlay is added until hideOverlay removes it; the delayed alpha
     * reset and the failure path check it.
     */
    boolean overlayShown = false;
    /**
     * Counts ACTION_DOWN touches on the overlay; it is reset when the fourth touch lights up the
     * skip button.
     */
    int tapCount = 0;
    /**
     * Counts frames of the upward scroll, including the frame that resets yOffset; stopSelf fires
     * at frame 100.
     */
    int frameCounter = 0;

    /**
     * Inflates the arrow window, measures the screen and adds two windows: the arrow, centred, and
     * a second layout, top-left and hidden. Any exception is swallowed, so a failed addView leaves
     * that window unattached with no error.
     */
    private void showArrows() {
        try {
            windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            LayoutInflater ins = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            Log.i("iamins", " guide serivce");
            arrowLayout = (RelativeLayout) ins.inflate(R.layout.prim_guide_arrow_layout, null);
            arrowImage = (ImageView) arrowLayout.findViewById(R.id.arrowGuider);

            // From API 11 the display size is read with getSize; older releases fall back to
            // getWidth and getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                windowManager.getDefaultDisplay().getSize(screenSize);
            } else {
                int w = windowManager.getDefaultDisplay().getWidth();
                int h = windowManager.getDefaultDisplay().getHeight();
                screenSize.set(w, h);
            }

            // TYPE_PHONE draws above other apps. FLAG_NOT_FOCUSABLE leaves key input to the app
            // underneath. FLAG_LAYOUT_NO_LIMITS lets the window sit partly off-screen, which the
            // negative x values of the slide animations need.
            arrowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            // With CENTER gravity, x and y are offsets from the screen centre, so y = -200 puts
            // the arrow 200 px above centre.
            arrowParams.gravity = Gravity.CENTER;
            windowManager.addView(arrowLayout, arrowParams);


            WindowManager.LayoutParams secondParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);


            // TOP|LEFT gravity makes this window's x and y absolute from the top-left corner.
            secondParams.gravity = Gravity.TOP | Gravity.LEFT;

            //Add the view to the window.
            secondLayout.setVisibility(View.GONE);
            windowManager.addView(secondLayout, secondParams);


        } catch (Exception e) {
        }
    }

    /**
     * Builds full-screen params for the guide overlay. The flag assignments below replace the
     * constructor's flags entirely, so the window ends up with only the one flag chosen here.
     */
    private void prepareOverlayParams() {
        try {

            overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // On API 21 and later, translucent status is used only when both fullScreen and
                // flagEnabled are true; otherwise the window draws the system bar backgrounds.
                // Below API 21 it always uses translucent status.
                if (fullScreen && flagEnabled) {
                    overlayParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    overlayParams.flags = (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            } else {
                overlayParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // On a first start showArrows has not run yet, so the window manager is fetched here.
            // showOverlay needs it non-null.
            if (windowManager == null) {
                windowManager = (WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Inflates the guide overlay only while overlayView is null; hideOverlay nulls it, so a later
     * start builds a fresh view.
     */
    private void inflateOverlay() {
        try {
            if (inflater == null) {
                inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            }

            if (overlayView == null) {

                // Both animation resources are cast to TranslateAnimation; a resource with another
                // root type throws ClassCastException, which the catch only prints.
                TranslateAnimation transAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prime_move_animation);
                TranslateAnimation handAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.primmove_third_cache);

                overlayView = inflater.inflate(R.layout.primappt_access_guide, null, true);

                skipButton = (Button) overlayView.findViewById(R.id.button3);
                skipButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/primdroidsans_bold.ttf"));
                LottieAnimationView bounceAnimation = (LottieAnimationView) overlayView.findViewById(R.id.access_second_anim);

                TextView allowTextView = (TextView) overlayView.findViewById(R.id.allowTextSecond);
                bounceAnimation.setVisibility(View.VISIBLE);
                allowTextView.setVisibility(View.VISIBLE);
                ImageView handImage = (ImageView) overlayView.findViewById(R.id.handImageFBS);
                handImage.setVisibility(View.VISIBLE);
                handImage.setAnimation(handAnimation);
                // The same transAnim instance is attached to both the Lottie view and the text, so
                // the two move in step.
                bounceAnimation.setAnimation(transAnim);
                allowTextView.setAnimation(transAnim);
                bounceAnimation.playAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-measures the screen and repositions the arrow window after a rotation. If the arrow
     * window has not been created, arrowLayout is null, the call throws, and the catch drops it,
     * so this has effect only during the exit phase.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {

            super.onConfigurationChanged(newConfig);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                windowManager.getDefaultDisplay().getSize(screenSize);
            } else {
                int w = windowManager.getDefaultDisplay().getWidth();
                int h = windowManager.getDefaultDisplay().getHeight();
                screenSize.set(w, h);
            }

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) arrowLayout.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (secondLayout != null) {
                    secondLayout.setVisibility(View.GONE);
                }
                // Keeps the arrow plus a 25 dp margin on screen. Example: height 1080, arrow 100
                // px, offset 50 px gives a y cap of 930.
                if (params.y + (arrowLayout.getHeight() + getOffsetPx()) > screenSize.y) {
                    params.y = screenSize.y - (arrowLayout.getHeight() + getOffsetPx());
                    windowManager.updateViewLayout(arrowLayout, params);
                }

                // snapToEdge gets the full screen width, which is always greater than half of
                // itself for any positive width, so this always takes the slide-in-from-right
                // path.
                if (params.x != 0 && params.x < screenSize.x) {
                    snapToEdge(screenSize.x);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (secondLayout != null) {
                    secondLayout.setVisibility(View.GONE);
                }

                if (params.x > screenSize.x) {
                    snapToEdge(screenSize.x);
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Returns null, so the service cannot be bound; it runs only through startService and
     * onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("guide", "onCreate: created guideeeeeeee");
    }

    /**
     * Removes whichever arrow windows were created. If either removeView throws, the rest of the
     * block, including super.onDestroy, is skipped and only the error is logged.
     */
    @Override
    public void onDestroy() {
        try {
            if (arrowLayout != null) {
                windowManager.removeView(arrowLayout);
            }
            if (secondLayout != null) {
                windowManager.removeView(secondLayout);
            }

            Log.i("guide", "onDestroy: destroyedddddddddd");
            super.onDestroy();
        } catch (Exception e) {
            Log.i("error", "onDestroy: error" + e.toString());
        }

    }

    /**
     * The order matters: showOverlay needs the params from prepareOverlayParams and the view from
     * inflateOverlay.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            Log.i("guide", "onCreate: created guideeeeeeee on startCommandddddd");
            Log.e("clicked", "yeah");
            Log.i("iamins", "onStartCommand guide serivce");
            prepareOverlayParams();
            inflateOverlay();
            showOverlay();
        } catch (Exception e) {
            Log.i("error", "onStartCommand: error" + e.toString());

        }
        // START_NOT_STICKY: if the system kills the service, it is not restarted without a new
        // start request.
        return START_NOT_STICKY;
    }

    /**
     * Slides the arrow toward the right edge over 500 ms with ticks about every 5 ms.
     * ellapsedRatio counts 5 ms steps (0 to about 100). At t=0, x = screen width + width - arrow
     * width, and the damped term then decays. Example with width 1080: at t=50, easeOffset ≈ 1080
     * × 0.064 × cos(4) ≈ -45.
     */
    private void slideArrowIn(final int width) {

        try {

            CountDownTimer timerDown = new CountDownTimer(500, 5) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) arrowLayout.getLayoutParams();

                @Override
                public void onFinish() {
                    try {
                        // Pins x exactly to the resting value, since the last tick may stop short
                        // of it.
                        params.x = screenSize.x - arrowLayout.getWidth();
                        windowManager.updateViewLayout(arrowLayout, params);

                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    try {

                        long ellapsedRatio = (500 - millisUntilFinished) / 5;
                        params.x = screenSize.x + (int) easeOffset(ellapsedRatio, width) - arrowLayout.getWidth();
                        windowManager.updateViewLayout(arrowLayout, params);

                    } catch (Exception ex) {
                    }
                }
            };

            timerDown.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Picks the edge from the given width: up to half the screen width slides left, anything
     * larger slides in from the right.
     */
    private void snapToEdge(final int width) {
        try {
            if (width <= (screenSize.x / 2)) {

                slideToLeft(width);

            } else {
                slideArrowIn(width);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Rounds up after scaling. Example: a density of 2.625 gives 25 × 2.625 = 65.625, so 66 px.
     */
    private int getOffsetPx() {
        //Offset value in dp (density-independent pixels)
        float offset = 25;
        // Formula for conversion of dp units to pixel units:
        //px = dp * (dpi / 160); where dpi is the actual resolution (Ex: 254 dpi)
        //Ex. 25dp = 50px on high density (320 dpi) screen.
        return (int) Math.ceil(offset * (getApplicationContext().getResources().getDisplayMetrics().density));
    }


    /**
     * Slides the arrow toward x = 0 over 500 ms. It starts at -(screen width - widthNeeded) and
     * swings with decaying amplitude. Example: screen 1080, widthNeeded 400 starts at x = -680.
     */
    private void slideToLeft(final int widthNeeded) {

        try {
            final int posToAdd = screenSize.x - widthNeeded;

            CountDownTimer timerLeft = new CountDownTimer(500, 5) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) arrowLayout.getLayoutParams();

                @Override
                public void onFinish() {
                    params.x = 0;

                    windowManager.updateViewLayout(arrowLayout, params);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long ellapsedRatio = (500 - millisUntilFinished) / 5;
                    params.x = 0 - (int) (easeOffset(ellapsedRatio, posToAdd));
                    windowManager.updateViewLayout(arrowLayout, params);
                }
            };
            timerLeft.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Wires the skip button and the tap counter, adds the overlay, then removes any arrow windows
     * so only the overlay shows. If any of the three prerequisites is null, nothing is added and
     * the service keeps running.
     */
    private void showOverlay() {

        try {
            if (windowManager != null) {
                if (overlayView != null) {
                    if (overlayParams != null) {

                        skipButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideOverlay();

                            }
                        });
                        overlayView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Every fourth touch-down makes the skip button fully opaque for
                                // one second: tapCount goes 0→1→2→3, and the next touch sees 3 > 2
                                // and resets it. Returning false leaves the touch unconsumed.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (tapCount > 2) {
                                        skipButton.setAlpha(1.0f);
                                        tapCount = 0;

                                        // The Handler is created inside a touch callback, so it
                                        // posts to the main thread; the alpha drops back to 0.2
                                        // only if the overlay is still up.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (overlayShown) {
                                                    skipButton.setAlpha(0.2f);
                                                }
                                            }
                                        }, 1000);
                                    } else {
                                        tapCount++;
                                    }
                                }
                                return false;
                            }
                        });
                        windowManager.addView(overlayView, overlayParams);
                        overlayShown = true;

                        if (arrowLayout != null) {
                            windowManager.removeView(arrowLayout);
                        }

                        if (secondLayout != null) {
                            windowManager.removeView(secondLayout);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An overlay that can't be added shows nothing, so the service ends.
            if (!overlayShown) {
                stopSelf();
            }
        }
    }

    /**
     * Returns true only when the overlay was present and removed and the exit animation was set up
     * without throwing. Clearing overlayView lets inflateOverlay rebuild it on the next start.
     */
    private boolean hideOverlay() {
        boolean success = false;
        try {
            if (windowManager != null) {
                if (overlayView != null) {
                    windowManager.removeView(overlayView);
                    overlayView = null;
                    overlayShown = false;

                    startExitAnimation();
                    success = true;

                }
            }
        } catch (Exception ex) {
        }
        return success;
    }

    /**
     * Damped cosine: add × e^(-0.055t) × cos(0.08t). At t=0 it equals add, it first crosses zero
     * near t≈19.6, and at t=100 it is about -0.0006 × add, so the motion has settled by the end of
     * a 500 ms timer.
     */
    private double easeOffset(long t, long add) {
        double expo = 0.055;
        double freq = 0.08;
        return (add * Math.exp(-expo * t) * Math.cos(freq * t));
    }

    /**
     * Adds the arrow window, briefly sets its x, then scrolls it upward until frame 100 calls
     * stopSelf. The timer's params are read when it is built, so showArrows must already have
     * added the window.
     */
    private void startExitAnimation() {

        showArrows();

        // The 5000 ms interval exceeds the 500 ms duration, so at most one tick runs before
        // onFinish.
        CountDownTimer timerDown = new CountDownTimer(500, 5000) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) arrowLayout.getLayoutParams();

            @Override
            public void onFinish() {
                final Handler h = new Handler();
                // Reposts itself every 10 ms. Trace: frames 1-20 move y from -10 to -200, frame 21
                // jumps to 400, frames 22-81 move back down to -200, frame 82 resets again, and
                // frame 100 lands at y = 220 and calls stopSelf. The loop ends only when a step
                // throws, for example once the arrow window is gone, because the catch skips the
                // repost.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (yOffset > -200) {
                                frameCounter++;
                                yOffset = yOffset - 10;
                                params.y = yOffset;
                                windowManager.updateViewLayout(arrowLayout, params);

                                if (frameCounter == 100) {
                                    stopSelf();
                                }

                            } else {
                                yOffset = 400;
                                frameCounter++;
                            }
                            h.postDelayed(this, 10);
                        } catch (Exception ex) {
                        }
                    }
                });
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Here ellapsedRatio counts 50 ms steps, so at the start it is about 0 and x = 100
                // - 100 = 0.
                long ellapsedRatio = (500 - millisUntilFinished) / 50;
                params.x = 100 - (int) (easeOffset(ellapsedRatio, 100));
                windowManager.updateViewLayout(arrowLayout, params);
            }
        };
        timerDown.start();
    }

}
