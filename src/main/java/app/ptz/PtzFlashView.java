/*
 * Flashes an image of the pressed PTZ control and can fade it away. Both public methods post their
 * work to a Handler, so callers on any thread get the view changes run on the handler's thread, in
 * posting order. showFeedback picks an image from a button id and, when asked, queues fadeOut
 * after it.
 */
package app.ptz;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.zennenor.android.irasmobilekorea.R;

/** Visual button click feedback */
public class PtzFlashView extends ImageView {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so the
     * view must be built on a thread that has a Looper.
     */
    private final Handler handler = new Handler();

    public PtzFlashView(Context context) {
        super(context);
        // Stays hidden until showFeedback first makes it visible.
        setVisibility(INVISIBLE);
    }

    public void fadeOut() {
        handler.post(
                new Runnable() {

                    @Override
                    public void run() {
                        AnimationSet as = new AnimationSet(true);
                        // Fades from full to zero opacity over 300 ms; visibility becomes
                        // INVISIBLE at once, but the parent keeps drawing a view that has an
                        // animation attached, so the fade still plays.
                        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setDuration(300);
                        as.addAnimation(fadeOut);
                        startAnimation(fadeOut);
                        setVisibility(View.INVISIBLE);
                    }
                });
    }

    public void showFeedback(final int buttonId, final boolean autoFadeOut) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Ids 11213311 to 11213318 are the ones PtzControlView gives its arrows;
                        // every case uses a live_p_ drawable, whatever the orientation.
                        switch (buttonId) {
                            case 11213311:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_arrow_upc);
                                break;
                            case 11213315:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_arrow_downc);
                                break;
                            case 11213317:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_arrow_cl);
                                break;
                            case 11213313:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_arrow_cr);
                                break;
                            case 11213318:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_arrow_upl);
                                break;
                            case 11213312:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_arrow_upr);
                                break;
                            case 11213316:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_arrow_downl);
                                break;
                            case 11213314:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_arrow_downr);
                                break;
                            case 11213331:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_screen_zoom_in);
                                break;
                            case 11213332:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_screen_zoom_out);
                                break;
                            case 11213336:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_screen_iris_in);
                                break;
                            case 11213335:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_screen_iris_out);
                                break;
                            case 11213333:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_screen_focus_in);
                                break;
                            case 11213334:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_screen_focus_out);
                                break;
                            case 11213337:
                                PtzFlashView.this.setImageResource(R.drawable.live_p_ptz_screen_autofocus);
                                break;
                            // An unrecognized id keeps the previous image, which is still shown
                            // below.
                            default:
                                break;
                        }
                        PtzFlashView.this.setVisibility(View.VISIBLE);
                        // Because fadeOut is called from inside the posted runnable, it posts
                        // again, so the fade runs on a later pass after the image is visible; for
                        // example, showFeedback(11213313, true) shows the center-right arrow and
                        // then fades it over 300 ms.
                        if (autoFadeOut) {
                            fadeOut();
                        }
                    }
                });
    }
}
