/*
 * Turns the reader's pages. The PageLoader created in attachBook supplies page content, neighbours
 * and the current mode, while this view handles only touch and animation. A turn runs startTurn,
 * which snapshots the current and target pages into two bitmaps. Then offset grows from 0 toward
 * the width, by drag or by a ValueAnimator, while onDraw places the bitmaps for the mode. Finally
 * endTurn commits the target to the loader. SCROLL and NONE skip the bitmaps and call the loader
 * directly. Before a new turn starts, finishTurn ends any running animation.
 */
package com.brilaria.xwyd.widget.bookview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brilaria.xwyd.model.NovelBookBean;
import com.brilaria.xwyd.widget.bookview.page.PageLoader;
import com.brilaria.xwyd.widget.bookview.page.ReadSettingCallback;

/**
 * The reader's page view: taps (left/centre/right thirds), drags and the page-turn animation of
 * each PageMode. Pages are drawn by the PageLoader returned from attachBook; during a turn the
 * current and the target page are drawn into two bitmaps which move according to the mode.
 */
public class PageView extends View {

    /** Touch callbacks of the reader screen. */
    public interface TouchListener {
        /** Asked before a touch is used; false = the touch only closed a menu/dialog. */
        boolean onBackIntercepted();

        /** Tap in the centre third. */
        void onMenuToggleRequested();

        void onCenterClick();

        void onLeftClick();

        void onRightClick();
    }

    private static final int SHADOW_COLOR = 0x55000000;

    /**
     * Movement in pixels below which a press still counts as a tap.
     */
    private final int touchSlop;
    private final float shadowWidth;
    private final Paint shadowPaint = new Paint();
    private final Paint flapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private PageLoader loader;
    private TouchListener touchListener;
    /**
     * Both bitmaps match the view's size and are rebuilt in onSizeChanged. curBitmap holds the
     * page shown when the turn began, and nextBitmap holds the target page.
     */
    private Bitmap curBitmap;
    private Bitmap nextBitmap;
    /**
     * The running turn animation. abortTurn clears this before cancelling, so the end listener can
     * tell a cancel from a normal end.
     */
    private ValueAnimator animator;
    /** {chapter, page} being turned to; null when no turn is under way. */
    private int[] target;
    /**
     * True for a forward turn, started by a drag to the left or a tap in the right third.
     */
    private boolean toNext;
    /** How far the turn has gone, 0..width px. */
    private float offset;

    /**
     * Gesture state, reset on each ACTION_DOWN. It holds the down point, the last y used for
     * scroll deltas, whether the slop has been passed, whether the whole gesture is ignored, and
     * whether scrollBy has returned true yet.
     */
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean ignoreGesture;
    private boolean crossed;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 24 dp in pixels, for example 72 px at density 3.
        shadowWidth = 24 * getResources().getDisplayMetrics().density;
    }

    /** Creates the controller of the book shown in this view. */
    public ReadSettingCallback attachBook(NovelBookBean book) {
        if (loader != null) {
            loader.release();
        }
        loader = new PageLoader(this, book);
        // Before the first layout the size is still 0. In that case onSizeChanged passes the size
        // to the loader later.
        if (getWidth() > 0 && getHeight() > 0) {
            loader.setViewSize(getWidth(), getHeight());
        }
        return loader;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Turns one page forwards or backwards with the current mode's movement; false when there is
     * no page that way.
     */
    public boolean turnPage(boolean next) {
        if (loader == null || getWidth() == 0) return false;
        // A running turn is ended first, so the neighbour is looked up from the page it lands on.
        finishTurn();
        PageMode mode = loader.getPageMode();
        if (mode == PageMode.SCROLL) return loader.scrollPage(next);
        if (mode == PageMode.NONE) {
            int[] t = loader.neighbour(next);
            if (t == null) return false;
            loader.moveTo(t);
            return true;
        }
        if (!startTurn(next)) return false;
        // A tap or call starts from offset 0 and animates the full width, which takes 320 ms.
        animateTo(getWidth());
        return true;
    }

    /** Drops a turn under way without moving. */
    public void abortTurn() {
        ValueAnimator running = animator;
        // With animator already null, the end listener skips endTurn, so the target is never
        // committed.
        animator = null;
        if (running != null) running.cancel();
        target = null;
        offset = 0;
        invalidate();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmaps of the old size cannot serve a turn, so any turn is dropped and both bitmaps are
        // rebuilt. At 1080×1920 in ARGB_8888, each takes about 8.3 MB.
        abortTurn();
        if (curBitmap != null) curBitmap.recycle();
        if (nextBitmap != null) nextBitmap.recycle();
        curBitmap = null;
        nextBitmap = null;
        if (w > 0 && h > 0) {
            curBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            nextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        if (loader != null) loader.setViewSize(w, h);
    }

    @Override protected void onDetachedFromWindow() {
        abortTurn();
        super.onDetachedFromWindow();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (loader == null) return true;
        float x = event.getX();
        float y = event.getY();
        boolean scroll = loader.getPageMode() == PageMode.SCROLL;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A false from onBackIntercepted marks the whole gesture, through ACTION_UP, as
                // ignored.
                ignoreGesture = touchListener != null && !touchListener.onBackIntercepted();
                if (ignoreGesture) return true;
                finishTurn();
                downX = x;
                downY = y;
                lastY = y;
                dragging = false;
                crossed = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ignoreGesture) return true;
                if (!dragging) {
                    // Until the finger passes touchSlop from the down point, the gesture may still
                    // be a tap, so nothing moves.
                    if (Math.hypot(x - downX, y - downY) < touchSlop) return true;
                    dragging = true;
                    // A drag to the left (x below downX) prepares a forward turn. When no page
                    // exists in that direction, target stays null and the drag moves nothing.
                    if (!scroll && loader.getPageMode() != PageMode.NONE) startTurn(x < downX);
                }
                if (scroll) {
                    // The delta is lastY - y, so moving the finger up gives a positive amount.
                    // Once scrollBy has returned true, later calls in the same gesture get false
                    // as their second argument.
                    crossed |= loader.scrollBy(lastY - y, !crossed);
                    lastY = y;
                } else if (target != null) {
                    // The offset is the horizontal travel in the turn's direction, clamped to
                    // 0..width. A forward drag from x 900 to 600 gives 300, and dragging back past
                    // 900 gives 0.
                    offset = Math.max(0, Math.min(getWidth(), toNext ? downX - x : x - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (ignoreGesture) return true;
                if (!dragging) {
                    onTap(x);
                } else if (loader.getPageMode() == PageMode.NONE) {
                    // NONE has no drag animation, and only horizontal distance counts. A mostly
                    // vertical drag turns nothing unless x also moved more than touchSlop.
                    if (Math.abs(x - downX) > touchSlop) turnPage(x < downX);
                } else if (target != null) {
                    // A release past one sixth of the width completes the turn; otherwise the page
                    // springs back. At width 1080 the threshold is 180 px.
                    animateTo(offset > getWidth() / 6f ? getWidth() : 0);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture rolls a dragged turn back to its start, while a turn that is
                // already animating finishes.
                if (target != null && animator == null) animateTo(0);
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x) {
        // A width of 1080 gives thirds at 360 and 720. The left third goes back a page, the right
        // goes forward, and the centre only notifies the listener.
        float third = getWidth() / 3f;
        if (x < third) {
            if (touchListener != null) touchListener.onLeftClick();
            turnPage(false);
        } else if (x > 2 * third) {
            if (touchListener != null) touchListener.onRightClick();
            turnPage(true);
        } else if (touchListener != null) {
            touchListener.onCenterClick();
            touchListener.onMenuToggleRequested();
        }
    }

    /** Prepares the two page bitmaps of a turn; false when there is no page that way. */
    private boolean startTurn(boolean next) {
        if (curBitmap == null) return false;
        int[] t = loader.neighbour(next);
        if (t == null) return false;
        toNext = next;
        target = t;
        offset = 0;
        // Both pages are rendered once here, and during the turn onDraw only moves these
        // snapshots.
        loader.drawCurrent(new Canvas(curBitmap));
        loader.drawPage(new Canvas(nextBitmap), t[0], t[1]);
        return true;
    }

    /** Runs the turn to its end (end = width: completed, 0: cancelled). */
    private void animateTo(final float end) {
        final ValueAnimator anim = ValueAnimator.ofFloat(offset, end);
        // The duration scales with the remaining distance. A full width takes 320 ms, half of 1080
        // px takes 160 ms, and no animation is shorter than 80 ms.
        anim.setDuration((long) Math.max(80, 320 * Math.abs(end - offset) / Math.max(1, getWidth())));
        anim.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) {
                // Runs after end() as well as after a natural finish. The turn is committed only
                // when it was heading to the full width.
                if (animator == anim) endTurn(end > 0);
            }
        });
        animator = anim;
        anim.start();
    }

    /** Completes a running animation at once. */
    private void finishTurn() {
        // end() jumps to the final value and fires onAnimationEnd, so the turn is committed or
        // rolled back at once.
        if (animator != null) animator.end();
    }

    private void endTurn(boolean completed) {
        int[] t = target;
        animator = null;
        target = null;
        offset = 0;
        // The loader moves only when the turn completes. A turn that returned to 0 leaves the
        // current page unchanged.
        if (completed && t != null) loader.moveTo(t);
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (loader == null) return;
        if (target == null || curBitmap == null) {
            loader.drawCurrent(canvas);
            return;
        }
        switch (loader.getPageMode()) {
            case SLIDE:
                drawSlide(canvas);
                break;
            case COVER:
                drawCover(canvas);
                break;
            // SIMULATION, and any other mode, comes here.
            default:
                drawCurl(canvas);
                break;
        }
    }

    /** Both pages move together. */
    private void drawSlide(Canvas canvas) {
        float w = getWidth();
        if (toNext) {
            // Forward, the current page leaves to the left by offset and the next page follows at
            // w - offset. Backward mirrors this.
            canvas.drawBitmap(curBitmap, -offset, 0, null);
            canvas.drawBitmap(nextBitmap, w - offset, 0, null);
        } else {
            canvas.drawBitmap(curBitmap, offset, 0, null);
            canvas.drawBitmap(nextBitmap, offset - w, 0, null);
        }
    }

    /** The new page slides in over the old one, casting a shadow on it. */
    private void drawCover(Canvas canvas) {
        float w = getWidth();
        canvas.drawBitmap(curBitmap, 0, 0, null);
        // The incoming page starts off screen: forward at w - offset from the right, backward at
        // offset - w from the left. It reaches 0 when offset reaches w.
        float left = toNext ? w - offset : offset - w;
        canvas.drawBitmap(nextBitmap, left, 0, null);
        if (toNext) {
            // The shadow falls on the old page beside the incoming edge and is darkest at that
            // edge in both directions.
            drawShadow(canvas, left - shadowWidth, left, false);
        } else {
            drawShadow(canvas, left + w, left + w + shadowWidth, true);
        }
    }

    /**
     * Simulation: the turning sheet is folded along a slanted line moving from the right edge to
     * the left; the part past the fold shows as the paper's back, with a shadow on the page below.
     * Going back plays the same fold in reverse with the previous page as the sheet.
     */
    private void drawCurl(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Forward folds the current page away to reveal the next. Backward folds the previous page
        // back in over the current one.
        Bitmap sheet = toNext ? curBitmap : nextBitmap;
        Bitmap under = toNext ? nextBitmap : curBitmap;
        // t is the fold's progress, from 0 (flat) to 1 (fully turned). Backward runs t from 1 down
        // to 0 as offset grows.
        float t = toNext ? offset / w : 1 - offset / w;
        // bottomX and topX are where the fold crosses the bottom and top edges. At t 0 both equal
        // w. At t 0.5, bottomX is 0.35w and topX is 0.5w. At t 1 both reach -0.3w, so the sheet
        // has left the screen.
        float bottomX = w * (1 - 1.3f * t);
        float topX = Math.min(w, bottomX + 0.3f * w * (1 - t));

        canvas.drawBitmap(under, 0, 0, null);
        // the sheet still lying flat, left of the fold
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(topX, 0);
        path.lineTo(bottomX, h);
        path.lineTo(0, h);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(sheet, 0, 0, null);
        canvas.restore();
        // shadow on the page below, right of the fold
        path.reset();
        path.moveTo(topX, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.lineTo(bottomX, h);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        float foldMid = (topX + bottomX) / 2;
        // Clipped to the area right of the fold, this band runs from the fold's leftmost point to
        // shadowWidth past its rightmost point. It darkens the revealed page, most strongly at the
        // fold.
        drawShadow(canvas, Math.min(topX, bottomX), Math.max(topX, bottomX) + shadowWidth, true);
        canvas.restore();
        // the folded-back flap: mirror of the part past the fold
        path.reset();
        path.moveTo(topX, 0);
        // Each fold point x maps to 2x - w, flipping the strip between the fold and the right edge
        // to the fold's left side. At t 0.5 the top runs from 0.5w to 0 and the bottom from 0.35w
        // to -0.3w.
        path.lineTo(2 * topX - w, 0);
        path.lineTo(2 * bottomX - w, h);
        path.lineTo(bottomX, h);
        path.close();
        flapPaint.setShader(null);
        // The flap is filled with the page background colour, so none of the sheet's text shows on
        // its back.
        flapPaint.setColor(loader.getBgColor());
        canvas.drawPath(path, flapPaint);
        // A second pass darkens the flap from foldMid - 2 shadowWidth up to foldMid. CLAMP keeps
        // the light value across the rest of the flap to the left.
        flapPaint.setShader(new LinearGradient(foldMid - shadowWidth * 2, 0, foldMid, 0,
                0x11000000, 0x44000000, Shader.TileMode.CLAMP));
        canvas.drawPath(path, flapPaint);
    }

    /** Vertical band of shadow from x0 to x1, dark at the start or at the end. */
    private void drawShadow(Canvas canvas, float x0, float x1, boolean darkAtStart) {
        // The band fades from SHADOW_COLOR to fully transparent, away from its dark side. A new
        // shader is created on every call.
        shadowPaint.setShader(new LinearGradient(x0, 0, x1, 0,
                darkAtStart ? SHADOW_COLOR : 0, darkAtStart ? 0 : SHADOW_COLOR, Shader.TileMode.CLAMP));
        canvas.drawRect(x0, 0, x1, getHeight(), shadowPaint);
    }
}
