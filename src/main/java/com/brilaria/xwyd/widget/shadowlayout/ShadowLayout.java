/*
 * Draws a white rounded rectangle under the first child with a blurred, downward-offset
 * translucent shadow, so the shadow shows in the padding around the child. The constructor fixes
 * the blur and corner sizes in dp and pads all four sides by the blur radius. Because onDraw runs
 * before the children are drawn, the rectangle and its shadow end up beneath the child.
 */
package com.brilaria.xwyd.widget.shadowlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brilaria.xwyd.util.DisplayUtil;

/**
 * FrameLayout that draws a soft shadow behind its child. The shadow is drawn in the padding
 * area that this layout adds around the child.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private int shadowRadius;
    private int cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowRadius = DisplayUtil.dpToPx(6);
        cornerRadius = DisplayUtil.dpToPx(4);
        shadowPaint.setColor(Color.WHITE);
        // The shadow blur equals shadowRadius and is offset 2dp downward; the white fill of the
        // paint is what sits directly under the child.
        shadowPaint.setShadowLayer(shadowRadius, 0, DisplayUtil.dpToPx(2), Color.parseColor("#33000000"));
        // Paint shadow layers are drawn only in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A FrameLayout skips onDraw by default, and without this call no shadow would ever be
        // painted.
        setWillNotDraw(false);
        // Padding equal to the blur radius keeps the child inset, so the blurred edge has room on
        // every side. For example, 6dp at xhdpi is 12px on each side.
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first child gets a shadow; with no child, or when that child is GONE, nothing
        // extra is drawn.
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        if (child.getVisibility() == View.GONE) {
            return;
        }
        // The child's bounds are in this layout's coordinates and already sit inside the padding,
        // so the rectangle matches the child exactly.
        shadowRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
    }
}
