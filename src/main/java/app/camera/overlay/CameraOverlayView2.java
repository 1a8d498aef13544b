/*
 * Builds a transparent frame over one video pane with three groups made once in the constructor: a
 * top-left column holding the name and status text, a centred caption, and a top-right row of PTZ,
 * microphone and audio badges. Two flags decide what shows. overlayVisible is set by the caller;
 * live is cleared by the caption and covert calls and set again by showLive. After showLive the
 * title column is visible only when overlayVisible is true. reset turns all three badges off, sets
 * the small margins and returns the view to the live state.
 */
package app.camera.overlay;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;

/**
 * On-screen display of one pane: camera name and status, the state caption (not connected, no video,
 * covert) and the PTZ / microphone / audio badges.
 */
public class CameraOverlayView2 extends FrameLayout
{
    /**
     * Title margins are raw pixels, as LayoutParams.setMargins takes them, not scaled for screen
     * density; setStatusLargeMargin switches between the two.
     */
    private static final int SMALL_MARGIN = 4;
    private static final int LARGE_MARGIN = 24;

    private final TextView nameText;
    private final TextView statusText;
    private final TextView captionText;
    private final ImageView ptzIcon;
    private final ImageView micIcon;
    private final TextView audioText;
    private final LinearLayout titleBox;

    /**
     * Both flags start true, so a new view reports isOverlayShown as true before any state call.
     */
    private boolean overlayVisible = true;
    private boolean live = true;

    public CameraOverlayView2(Context context)
    {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        titleBox = new LinearLayout(context);
        titleBox.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams titleParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam.gravity = Gravity.LEFT | Gravity.TOP;
        titleParam.setMargins(SMALL_MARGIN, SMALL_MARGIN, SMALL_MARGIN, SMALL_MARGIN);
        titleBox.setLayoutParams(titleParam);

        nameText = createText(context);
        statusText = createText(context);
        titleBox.addView(nameText);
        titleBox.addView(statusText);
        addView(titleBox);

        captionText = createText(context);
        captionText.setGravity(Gravity.CENTER);
        // The caption is centred both by its layout gravity in the frame and by its own text
        // gravity, and it stays GONE until showCaption.
        captionText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        captionText.setVisibility(View.GONE);
        addView(captionText);

        LinearLayout badges = new LinearLayout(context);
        badges.setOrientation(LinearLayout.HORIZONTAL);
        // Each badge starts GONE, so the row takes no space until a setter shows one, and visible
        // badges stay packed against the right edge.
        badges.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        ptzIcon = new ImageView(context);
        ptzIcon.setImageResource(R.drawable.mint_p_menu_ptz);
        ptzIcon.setVisibility(View.GONE);
        micIcon = new ImageView(context);
        micIcon.setImageResource(R.drawable.live_push2talk_icon);
        micIcon.setVisibility(View.GONE);
        audioText = createText(context);
        audioText.setText(R.string.RS_AUDIO);
        audioText.setVisibility(View.GONE);
        badges.addView(ptzIcon);
        badges.addView(micIcon);
        badges.addView(audioText);
        addView(badges);
    }

    private static TextView createText(Context context)
    {
        TextView text = new TextView(context);
        text.setSingleLine();
        text.setTextColor(Color.WHITE);
        // A black shadow with a 2-pixel radius, offset by 1,1, keeps the white text readable over
        // bright video.
        text.setShadowLayer(2, 1, 1, 0xFF000000);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return text;
    }

    /**
     * True only in the live state with the overlay enabled; after showNotConnected, showNoVideo,
     * showCovert or setStatusCovertLv2 it is false whatever setOverlayVisible last set.
     */
    public boolean isOverlayShown()
    {
        return overlayVisible && live;
    }

    public void setStatusLargeMargin(boolean large)
    {
        // Reuses the params object set in the constructor, and calls setLayoutParams again so the
        // new margins cause a relayout.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) titleBox.getLayoutParams();
        int margin = large ? LARGE_MARGIN : SMALL_MARGIN;
        param.setMargins(margin, margin, margin, margin);
        titleBox.setLayoutParams(param);
    }

    public void setCameraName(String title, String status)
    {
        nameText.setText(title);
        statusText.setText(status);
        // A null or empty status hides its line, so a title that is only a name takes one row.
        statusText.setVisibility(status == null || status.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setCameraTitle(String title)
    {
        nameText.setText(title);
    }

    public void showLive()
    {
        live = true;
        captionText.setVisibility(View.GONE);
        // Restores the title column to what setOverlayVisible last chose, undoing showCovert's
        // hiding of it.
        titleBox.setVisibility(overlayVisible ? View.VISIBLE : View.GONE);
    }

    public void setPTZ(boolean show)
    {
        ptzIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showCaption(String caption)
    {
        // Only the caption changes here; the title column keeps its visibility, so the camera name
        // stays shown above the message.
        live = false;
        captionText.setText(caption);
        captionText.setVisibility(View.VISIBLE);
    }

    public void showNotConnected()
    {
        showCaption(getContext().getString(R.string.RS_NOT_CONNECTED));
    }

    public void showNoVideo()
    {
        showCaption(getContext().getString(R.string.RS_NO_VIDEO));
    }

    public void showCovert()
    {
        live = false;
        captionText.setVisibility(View.GONE);
        titleBox.setVisibility(View.GONE);
    }

    /**
     * Shows the given text in place of the name and forces the title column visible, even when the
     * overlay was switched off; the empty status passed to setCameraName hides the status line.
     */
    public void setStatusCovertLv2(String text)
    {
        live = false;
        captionText.setVisibility(View.GONE);
        setCameraName(text, "");
        titleBox.setVisibility(View.VISIBLE);
    }

    public void applyTitleMargins()
    {
        setStatusLargeMargin(false);
    }

    public void setShowCameraNumber(boolean show)
    {
        nameText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMicVisible(boolean visible)
    {
        micIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOverlayVisible(boolean visible)
    {
        overlayVisible = visible;
        // Takes effect at once, even while a caption or covert state is showing; showLive reads
        // the stored flag later.
        titleBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAudioVisible(boolean visible)
    {
        audioText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTextSizes(float size)
    {
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        // The status text is 80% of the name size: a size of 15 gives 12 dip.
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * 0.8f);
        captionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void reset()
    {
        setCameraName("", "");
        setPTZ(false);
        setMicVisible(false);
        setAudioVisible(false);
        setShowCameraNumber(true);
        // setOverlayVisible runs before showLive, so showLive finds the flag true and shows the
        // title column.
        setOverlayVisible(true);
        applyTitleMargins();
        showLive();
    }
}
