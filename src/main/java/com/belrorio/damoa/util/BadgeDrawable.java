package com.belrorio.damoa.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

/**
 * A small badge: text on a filled rounded shape (the count badges of the home tabs). toSpannable()
 * puts it into a TextView's text as an ImageSpan.
 */
public class BadgeDrawable extends Drawable {

    /** A circle for one character, else a rounded rectangle. */
    public static final int TYPE_NUMBER = 1;
    /** A rounded rectangle holding text1. */
    public static final int TYPE_ONLY_ONE_TEXT = 2;

    private final int type;
    private final String text1;
    private final int badgeColor;
    private final int textColor;
    private final Paint paint;
    private final Paint textPaint;
    private final int width;
    private final int height;
    private final float cornerRadius;
    private final RectF rect = new RectF();

    private BadgeDrawable(Builder builder) {
        this.type = builder.type;
        this.text1 = builder.text1 == null ? "" : builder.text1;
        this.badgeColor = builder.badgeColor;
        this.textColor = builder.textColor;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(badgeColor);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(builder.textSizePx);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float padding = builder.paddingPx;
        height = (int) Math.ceil(textHeight + padding);
        int textWidth = (int) Math.ceil(textPaint.measureText(text1));
        width = Math.max(height, (int) Math.ceil(textWidth + padding * 2));
        cornerRadius = height / 2f;
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        if (type == TYPE_NUMBER && text1.length() <= 1) {
            float r = Math.min(rect.width(), rect.height()) / 2f;
            canvas.drawCircle(rect.centerX(), rect.centerY(), r, paint);
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text1, rect.centerX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** A one-character string that shows this badge as an ImageSpan. */
    public SpannableString toSpannable() {
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static class Builder {
        private final Context context;
        private int type = TYPE_ONLY_ONE_TEXT;
        private String text1 = "";
        private int badgeColor = 0xffcc3333;
        private int textColor = Color.WHITE;
        private float textSizePx;
        private float paddingPx;

        public Builder(Context context) {
            this.context = context;
            this.textSizePx = sp(12f);
            this.paddingPx = dp(4f);
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder text1(String text1) {
            this.text1 = text1;
            return this;
        }

        public Builder badgeColor(int badgeColor) {
            this.badgeColor = badgeColor;
            return this;
        }

        /** Text size in sp. */
        public Builder textSize(float size) {
            this.textSizePx = sp(size);
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }

        private float sp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
        }

        private float dp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
