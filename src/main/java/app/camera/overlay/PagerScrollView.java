/*
 * HorizontalScrollView that pages horizontally in steps of pageWidth pixels. onScrollChanged turns
 * each scroll position into the nearest page index. On finger release, onTouch locks scrolling and
 * snaps to a page boundary with a CountDownTimer animation, which unlocks and notifies the
 * page-change listener 100 ms after it ends. setCurrentPage and updatePageWidth jump directly with
 * a posted scrollTo and a posted notification. pageWidth must be set to a nonzero value first,
 * since the page index divides by it.
 */
package app.camera.overlay;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.brilerel.MediaSessionManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PagerScrollView
		extends HorizontalScrollView
		implements View.OnTouchListener
{
	private AtomicInteger pageWidth = new AtomicInteger(0);
	/**
	 * Page recorded when a scroll starts.
	 */
	private AtomicInteger startPage = new AtomicInteger(0);
	private AtomicInteger currentPage = new AtomicInteger(0);

	/**
	 * Set when a release is handled and cleared after the snap animation notifies; while set,
	 * touches are swallowed and interception is refused.
	 */
	private AtomicBoolean scrollLocked = new AtomicBoolean(false);
	/**
	 * When true, the animation still ends at its target but skips the unlock and the notification.
	 */
	private AtomicBoolean skipNotify = new AtomicBoolean(false);

	private CountDownTimer scrollAnimator = null;
	/**
	 * Snapped X offset of the last target, compared with scrollX on release to detect a drag.
	 */
	private AtomicInteger targetScroll = new AtomicInteger(0); // 페이지 이동 시도에 대한 대상모드 값

	public PagerScrollView(Context ctx)
	{
		super(ctx);
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		setClickable(false);
		setFocusable(false);
		setLongClickable(false);
		setOnTouchListener(this);
	}

	/**
	 * ignoreScroll discards one scroll change that lands on another page after a width change;
	 * selfScroll keeps the scroll listener quiet during programmatic scrollTo.
	 */
	private boolean ignoreScroll = false;
	private boolean selfScroll = false;
	private OnPageChangedListener pageChangedListener = null;
	private OnPageScrollChangedListener pageScrollListener = null;

	public int getCurrentPage()
	{
		return currentPage.get();
	}

	public void updatePageWidth(int width)
	{
		int newPage;

		// Acts only on a real change, then scrolls to keep the same page index: page 2 moves to
		// offset 1000 when the width changes from 400 to 500.
		if (pageWidth.get() != width)
		{
			pageWidth.set(width);
			ignoreScroll = true;
			newPage = currentPage.get();
			scrollToOffset(newPage * width);
		}
	}

	public boolean isScrollLocked()
	{
		return scrollLocked.get();
	}

	public void setCurrentPage(int page, boolean setCurrent)
	{
		int offset = pageWidth.get() * page;

		if (setCurrent)
			currentPage.set(page);
		// Hidden until the posted notification shows it again, which happens only when a
		// page-change listener is set.
		setVisibility(INVISIBLE);
		scrollToOffset(offset);
	}

	private void scrollToOffset(final int offset)
	{
		// The start page is captured now, before the scroll changes currentPage.
		startPage.set(currentPage.get());
		final int start = startPage.get();
		int sy = getScrollY();

		post(new Runnable()
		{
			@Override
			public void run()
			{
				targetScroll.set(offset);
				selfScroll = true;
				scrollTo(offset, sy);
				selfScroll = false;
				// scrollTo runs onScrollChanged, so by the time this nested runnable runs,
				// currentPage already holds the destination page.
				post(new Runnable()
				{
					@Override
					public void run()
					{
						int dest;

						dest = currentPage.get();
						if (pageChangedListener != null)
						{
							setVisibility(View.VISIBLE);
							pageChangedListener.onPageChanged(start, dest);
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("SameParameterValue")
	private void animateScroll(final int targetX, final int milli, final int step, final int curIndex)
	{
		final int startX;
		final int startY;

		startX = getScrollX();
		startY = getScrollY();
		cancelAnimation();
		// Every animated scroll first clears all camera lists through MediaSessionManager.
		MediaSessionManager.getInstance().clearAllCameraLists();
		startPage.set(currentPage.get());
		// The previous target offset is turned into a page, e.g. 1000 / 500 = 2.
		final int lastPage = curIndex / pageWidth.get();
		scrollAnimator = new CountDownTimer(milli, step)
		{
			@Override
			public void onTick(long onTime)
			{
				// Linear interpolation, where onTime is the milliseconds left: start 0, target
				// 500, 250 ms total, 150 ms left gives a diff of 500*100/250 = 200.
				int diff = (int)((targetX - startX) * (milli - onTime) / milli);
				int value = startX + diff;

				scrollTo(value, startY);
			}

			@Override
			public void onFinish()
			{
				// Lands exactly on the target, since ticks need not fall on the last millisecond.
				scrollTo(targetX, startY);
				if (skipNotify.get())
					return;
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						int target = currentPage.get();

						setScrollLock(false);
						if (pageChangedListener != null)
							pageChangedListener.onPageChanged(lastPage, target);
					}
				}, 100);
			}
		};
		scrollAnimator.start();
	}

	private void smoothScrollToPage(int targetX, int curIndex)
	{
		animateScroll(targetX, 250, 10, curIndex);
	}

	private void cancelAnimation()
	{
		if (scrollAnimator == null)
			return;
		scrollAnimator.cancel();
		scrollAnimator = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (scrollLocked.get()) return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
	{
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY)
	{
		int width;
		int page;

		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		width = pageWidth.get();
		// Rounds to the nearest page: width 500 and scrollX 260 give (260+250)/500 = 1.
		page = (scrollX + (width>>1)) / width;
		// While ignoreScroll is set, a change to another page is dropped and the flag stays set;
		// only a change that keeps the page clears it.
		if (ignoreScroll && (currentPage.get() != page))
			return;
		currentPage.set(page);
		if (!ignoreScroll && !selfScroll)
			pageScrollListener.onPageScrollChanged(true);
		ignoreScroll = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev)
	{
		boolean consumed = false;

		if (scrollLocked.get())
			return true;

		// Returning true for up or cancel keeps the view's own onTouchEvent from getting that
		// event, so its fling does not run; other events return false and scroll normally.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					int width;
					int prefered;

					int target = targetScroll.get();
					setScrollLock(true);
					if (target != getScrollX())
					{
						width = pageWidth.get();
						prefered = getScrollX();
						// 스크롤 방향으로 페이지 경계에 맞춤
						prefered = (prefered + (prefered < target ? 0 : (width-1))) / width * width;
						smoothScrollToPage(prefered, target);
						// Becomes the reference for the next release.
						targetScroll.set(prefered);
					}
					else
						pageScrollListener.onPageScrollChanged(false);
				}
			});
			consumed = true;
		}
		return consumed;
	}

	public void setOnPageChangedListener(OnPageChangedListener onPcl)
	{
		pageChangedListener = onPcl;
	}

	public void setOnPageScrollChangedListener(OnPageScrollChangedListener onPscl)
	{
		pageScrollListener = onPscl;
	}

	public interface OnPageChangedListener
	{
		public void onPageChanged(int lastPage, int currentPage);
	}

	public interface OnPageScrollChangedListener
	{
		public void onPageScrollChanged(boolean scrolling);
	}

	public void setPageWidth(int width)
	{
		pageWidth.set(width);
	}

	public void setScrollLock(boolean scrollLock)
	{
		scrollLocked.set(scrollLock);
	}

	public void setSkipNotifyListener(boolean skipNotify)
	{
		this.skipNotify.set(skipNotify);
	}

}
