/*
 * Replaces a span of text with a coloured tag. getSize reserves the text width plus padding on
 * both sides, and draw paints the rounded box over the whole line height, then the text inset by
 * the padding.
 */
package com.galviria.farmer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text as a tag: the text in the given colour on a rounded background.
 */
public class TagSpan extends ReplacementSpan {
  private static final int BACKGROUND_COLOR = 0xFFE64A19;
  private final int textColor;
  private final float padding;
  private final float radius;

  public TagSpan(Context context, int textColor) {
    float density = context.getResources().getDisplayMetrics().density;
    this.textColor = textColor;
    // Padding and radius are given in dp; at density 2 they become 8 px and 4 px.
    this.padding = 4 * density;
    this.radius = 2 * density;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    return Math.round(paint.measureText(text, start, end) + 2 * padding);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    // The paint is shared with the rest of the line, so its colour is saved here and restored
    // after drawing.
    int color = paint.getColor();
    paint.setColor(BACKGROUND_COLOR);
    canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
    paint.setColor(textColor);
    canvas.drawText(text, start, end, x + padding, y, paint);
    paint.setColor(color);
  }
}
