/*
 * Draws a card, which is a filled rounded rectangle with a soft shadow around it. Each of the four
 * corners and four sides can be switched off through the drawTopLeft… and showTop… flags. The
 * constructor rounds and stores the shadow sizes. On the first draw after construction or after a
 * bounds change, buildComponents (guarded by dirty) rebuilds the content rectangle, one
 * quarter-ring corner path and the two gradient paints. draw stamps that single corner path and
 * edge strip at each corner, rotating the canvas by 0, 180, 270 and 90 degrees, with all shadow
 * shifted down by half the shadow offset, and then fills the card body with solidPaint on
 * contentBounds.
 */
package com.weldator.one.app.helper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CardShadowDrawable extends Drawable {
	static {
		// getPadding uses this to work out how far a rounded corner reaches past its inscribed
		// square.
		cos45 = Math.cos(Math.toRadians(45D));
	}

	static final double cos45;
	public float cornerRadius;
	/**
	 * One density pixel, added to shadowExtent, rawPadding and the corner inset, and used to nudge
	 * the left and right edge strips.
	 */
	public final int dpOne = DensityUtils.dpToPx(1);
	/**
	 * Rounded even shadow height; contentBounds is inset by this on the left and right and by 1.5
	 * times it on the top and bottom.
	 */
	public float shadowSize;
	public boolean addPaddingForCorners;
	Paint cornerPaint;
	final RectF contentBounds;
	private boolean clamped;
	Paint edgePaint;
	/**
	 * Thickness of the corner ring and edge strips, measured outward from the corner circle.
	 */
	float shadowExtent;
	/**
	 * Rounded shadow width, never larger than shadowSize; draw shifts the whole shadow down by
	 * half of it.
	 */
	float shadowOffset;
	Path shadowPath;
	final RectF cornerRect;
	/**
	 * True until buildComponents has run for the current bounds and sizes.
	 */
	private boolean dirty;
	/**
	 * The four corner flags decide whether a corner gets its shadow ring and a rounded body arc;
	 * with a corner off, the neighbouring strips and body run square to the edge.
	 */
	boolean drawTopLeft;
	boolean drawTopRight;
	boolean drawBottomLeft;
	boolean drawBottomRight;
	Paint solidPaint;
	/**
	 * The four side flags decide whether a side gets shadow inset, padding, an edge strip and a
	 * rounded body band.
	 */
	boolean showLeft;
	boolean showTop;
	boolean showRight;
	boolean showBottom;
	float rawPadding;

	public CardShadowDrawable(int backgroundColor, float radius,
			float shadowWidth, float shadowHeight) {
		addPaddingForCorners = true;
		cornerRect = new RectF();
		dirty = true;
		clamped = false;
		solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		solidPaint.setColor(backgroundColor);
		cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		cornerPaint.setStyle(Paint.Style.FILL);
		// Rounds the radius to a whole number, for example 4.6 gives (int) 5.1 = 5.
		cornerRadius = (int) ((radius + 0.5F));
		contentBounds = new RectF();
		edgePaint = new Paint(cornerPaint);
		edgePaint.setAntiAlias(false);
		drawTopLeft = true;
		drawBottomLeft = true;
		drawTopRight = true;
		drawBottomRight = true;
		showLeft = true;
		showTop = true;
		showRight = true;
		showBottom = true;
		dirty = true;
		invalidateSelf();
		// Negative sizes are rejected only after the paints and flags are set up, so roundToEven
		// below always gets non-negative input.
		if (shadowWidth < 0.0F || shadowHeight < 0.0F) {
			throw new IllegalArgumentException("invalid shadow size");
		}
		// For example 5.4 rounds to 5, which is odd and becomes 4, while 6.6 rounds to 7 and
		// becomes 6.
		float realShadowWidth = roundToEven(shadowWidth);
		float realShadowHeight = roundToEven(shadowHeight);
		// The width may not exceed the height; for example width 8 and height 4 leaves both at 4.
		if (realShadowWidth > realShadowHeight) {
			if (!clamped) {
				clamped = true;
			}
			realShadowWidth = realShadowHeight;
		}
		// Both fields start at 0, so any nonzero size enters this branch; with both sizes zero it
		// is skipped and shadowExtent stays 0.
		if (shadowOffset != realShadowWidth
				|| shadowSize != realShadowHeight) {
			shadowOffset = realShadowWidth;
			shadowSize = realShadowHeight;
			// For example, with width 4 and dpOne 2: 4 * 1.5 + 2 + 0.5 = 8.5, truncated to 8.
			shadowExtent = (int) ((realShadowWidth * 1.5F + dpOne + 0.5F));
			rawPadding = realShadowHeight + dpOne;
			dirty = true;
			invalidateSelf();
		}
	}

	@Override
	public final Drawable mutate() {
		// No state is shared with another instance, so this drawable is already mutable.
		return this;
	}

	@Override
	public final void setAlpha(int alpha) {
		solidPaint.setAlpha(alpha);
		cornerPaint.setAlpha(alpha);
		edgePaint.setAlpha(alpha);
	}

	/**
	 * Rounds to the nearest whole number, then drops an odd result by one. Callers here only pass
	 * non-negative values.
	 */
	private static int roundToEven(float x) {
		int result = (int) (x + 0.5F);
		if (result % 2 == 1) {
			return result - 1;
		}
		return result;
	}

	/**
	 * Must run before any drawing with shadowPath or the shadow paints, which is why draw calls it
	 * while dirty is set. All shapes are built around the origin as the center of the top-left
	 * corner, and draw later moves and rotates the canvas to each corner.
	 */
	private void buildComponents(Rect bounds) {
		float offset = shadowSize * 1.5F;
		// For example, with bounds 0..200 and shadowSize 4, the left edge becomes 4 and the top
		// becomes 6 when all sides are shown.
		contentBounds.set(bounds.left + (showLeft ? shadowSize : 0.0F),
				bounds.top + (showTop ? offset : 0.0F),
				bounds.right - (showRight ? shadowSize : 0.0F), bounds.bottom
						- (showBottom ? offset : 0.0F));

		// The corner circle, with the corner radius, centred on the origin.
		RectF outerBounds = new RectF(-cornerRadius, -cornerRadius,
				cornerRadius, cornerRadius);

		RectF innerBounds = new RectF(outerBounds);
		// A negative inset grows the rectangle outward by shadowExtent on every side, giving the
		// outer edge of the shadow ring.
		innerBounds.inset(-shadowExtent, -shadowExtent);
		// The path object is reused across rebuilds and only reset.
		if (shadowPath == null) {
			shadowPath = new Path();
		} else {
			shadowPath.reset();
		}
		Path path = shadowPath;
		path.setFillType(Path.FillType.EVEN_ODD);
		// Starts at the circle's leftmost point, goes out to the ring's outer edge, sweeps the
		// outer arc up to the top, then returns along the corner circle. This closes a quarter
		// ring above and to the left of the origin.
		path.moveTo(-cornerRadius, 0.0F);
		path.rLineTo(-shadowExtent, 0.0F);
		path.arcTo(innerBounds, 180.0F, 90.0F, false);
		path.arcTo(outerBounds, 270.0F, -90.0F, false);
		path.close();
		// Where the fade begins on the radial gradient; for example, radius 8 and extent 8 give
		// 0.5, so the color is flat inside the corner circle and fades only across the ring.
		float startRatio = cornerRadius / (cornerRadius + shadowExtent);
		cornerPaint.setShader(new RadialGradient(0.0F, 0.0F, cornerRadius
				+ shadowExtent, new int[] { 922746880, 922746880, 50331648 },
				new float[] { 0.0F, startRatio, 1.0F }, Shader.TileMode.CLAMP));

		// The gradient runs vertically from shadowExtent inside the card edge to shadowExtent
		// outside it, with its midpoint at -cornerRadius. The straight strips therefore start
		// fading at the card edge, as the corner ring does.
		edgePaint.setShader(new LinearGradient(0.0F, -cornerRadius
				+ shadowExtent, 0.0F, -cornerRadius - shadowExtent, new int[] {
				922746880, 922746880, 50331648 }, new float[] { 0.0F, 0.5F,
				1.0F }, Shader.TileMode.CLAMP));
		edgePaint.setAntiAlias(false);
	}

	@Override
	public final boolean getPadding(Rect padding) {
		float shadowSize = this.shadowSize;
		float cornerRadius = this.cornerRadius;
		// with corner padding, the part of the rounded corner outside the inscribed square is added
		int verticalPadding = (int) Math.ceil(addPaddingForCorners
				? (float) (cornerRadius * (1.0 - cos45) + shadowSize * 1.5F)
				: shadowSize * 1.5F);
		// Horizontal padding leaves out the 1.5 factor, matching the insets of contentBounds. For
		// example, radius 8 and shadowSize 4 give 8 * 0.293 + 4 ≈ 6.34, rounded up to 7, and
		// vertically 2.34 + 6 = 8.34, rounded up to 9.
		int horizontalPadding = (int) Math.ceil(addPaddingForCorners
				? (float) (cornerRadius * (1.0 - cos45) + shadowSize)
				: shadowSize);
		// A hidden side gets zero padding, just as it gets no inset in buildComponents.
		padding.set(showLeft ? horizontalPadding : 0, showTop ? verticalPadding : 0,
				showRight ? horizontalPadding : 0, showBottom ? verticalPadding : 0);
		return true;
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		solidPaint.setColorFilter(colorFilter);
		cornerPaint.setColorFilter(colorFilter);
		edgePaint.setColorFilter(colorFilter);
	}

	@Override
	public final int getOpacity() {
		// The shadow gradients are partly transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected final void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Only flags a rebuild; buildComponents runs lazily on the next draw.
		dirty = true;
	}

	@Override
	public final void draw(Canvas canvas) {
		boolean roomForTopBottom;
        float edgeShadowTop;
        float inset;
        boolean roomForLeftRight;
        // Rebuilds the cached shapes and paints once per bounds or size change.
        if (dirty) {
            buildComponents(getBounds());
            dirty = false;
        }
        // Moves every shadow piece down by half the shadow offset; this is reversed before the
        // body is filled.
        canvas.translate(0.0F, shadowOffset / 2);
        // The outer edge of the shadow in the corner's local frame.
        edgeShadowTop = -cornerRadius - shadowExtent;
        // Distance from a content edge to the center where a corner ring is stamped; for example,
        // radius 8, dpOne 2 and offset 4 give 8 + 2 + 2 = 12.
        inset = cornerRadius + dpOne + shadowOffset / 2;
        // roomForTopBottom tells whether there is room for top and bottom strips between the
        // corners, and roomForLeftRight does the same for the left and right strips.
        roomForTopBottom = contentBounds.width() - 2 * inset > 0.0F;
        roomForLeftRight = contentBounds.height() - 2 * inset > 0.0F;
        // Each block moves the origin to one corner center and rotates so the shared path and a
        // strip above it fit that corner and side. Top-left and top use no rotation, bottom-right
        // and bottom use 180, bottom-left and left use 270, and top-right and right use 90.
        if (drawTopLeft || showTop) {
            int saved = canvas.save();
            canvas.translate(contentBounds.left + inset, contentBounds.top + inset);
            if (drawTopLeft) {
                canvas.drawPath(shadowPath, cornerPaint);
            }
            if (roomForTopBottom && showTop) {
                // With no ring at this corner, the strip starts back at the content edge to fill
                // the gap the ring would cover.
                float edgeStart = -inset;
                if (drawTopLeft) {
                    edgeStart = 0.0f;
                }
                // The strip runs to the far corner's center, or on to the far content edge when
                // that corner is off. It spans from the shadow's outer edge to the card edge.
                canvas.drawRect(edgeStart, edgeShadowTop, contentBounds.width() - (drawTopRight ? 2 * inset : 0.0f), -cornerRadius, edgePaint);
            }
            canvas.restoreToCount(saved);
        }
        if (drawBottomRight || showBottom) {
            int saved = canvas.save();
            canvas.translate(contentBounds.right - inset, contentBounds.bottom - inset);
            canvas.rotate(180.0f);
            if (drawBottomRight) {
                canvas.drawPath(shadowPath, cornerPaint);
            }
            if (roomForTopBottom && showBottom) {
                float edgeStart = -inset;
                if (drawBottomRight) {
                    edgeStart = 0.0f;
                }
                // This strip reaches shadowExtent past the card edge toward the center; the body
                // painted afterwards covers that part.
                canvas.drawRect(edgeStart, edgeShadowTop, contentBounds.width() - (drawBottomLeft ? 2 * inset : 0.0f), -cornerRadius + shadowExtent, edgePaint);
            }
            canvas.restoreToCount(saved);
        }
        if (drawBottomLeft || showLeft) {
            int saved = canvas.save();
            canvas.translate(contentBounds.left + inset, contentBounds.bottom - inset);
            canvas.rotate(270.0f);
            if (drawBottomLeft) {
                canvas.drawPath(shadowPath, cornerPaint);
            }
            if (roomForLeftRight && showLeft) {
                // The left and right strips use dpOne offsets on their free ends, where the top
                // and bottom strips use the plain inset.
                float edgeStart = -(inset - dpOne);
                if (drawBottomLeft) {
                    edgeStart = 0.0f;
                }
                canvas.drawRect(edgeStart, edgeShadowTop, contentBounds.height() - (drawTopLeft ? 2 * inset : inset - dpOne), -cornerRadius, edgePaint);
            }
            canvas.restoreToCount(saved);
        }
        if (drawTopRight || showRight) {
            int saved = canvas.save();
            canvas.translate(contentBounds.right - inset, contentBounds.top + inset);
            canvas.rotate(90.0f);
            if (drawTopRight) {
                canvas.drawPath(shadowPath, cornerPaint);
            }
            if (roomForLeftRight && showRight) {
                float edgeStart = -(inset + dpOne);
                if (drawTopRight) {
                    edgeStart = 0.0f;
                }
                canvas.drawRect(edgeStart, edgeShadowTop, contentBounds.height() - (drawBottomRight ? inset * 2.0f : dpOne + inset), -cornerRadius, edgePaint);
            }
            canvas.restoreToCount(saved);
        }
        // Undoes the shadow shift so the body sits exactly on contentBounds.
        canvas.translate(0.0f, (-shadowOffset) / 2);
        RectF bounds = contentBounds;
        float cornerRadius = this.cornerRadius;
        Paint paint = solidPaint;
        float diameter = cornerRadius * 2.0f;
        // The distances between opposite corner-arc centers, used below as the translate steps
        // from one corner to the next.
        float width = bounds.width() - diameter - 1.0f;
        float height = bounds.height() - diameter - 1.0f;
        // Below one pixel of radius, no arcs or bands are drawn and only the final rectangle fills
        // the card.
        if (cornerRadius >= 1.0f) {
            // Grows the radius by half a pixel; the arcs and bands below use this grown value.
            cornerRadius += 0.5f;
            if (drawTopLeft || drawTopRight || drawBottomRight || drawBottomLeft) {
                cornerRect.set(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
                int restoreCount = canvas.save();
                // Walks the four corners clockwise: each translate followed by a 90-degree
                // rotation reaches the next corner, so the same 180-to-270 arc is drawn each time.
                canvas.translate(bounds.left + cornerRadius, bounds.top + cornerRadius);
                if (drawTopLeft) {
                    canvas.drawArc(cornerRect, 180.0f, 90.0f, true, paint);
                }
                canvas.translate(width, 0.0f);
                canvas.rotate(90.0f);
                if (drawTopRight) {
                    canvas.drawArc(cornerRect, 180.0f, 90.0f, true, paint);
                }
                canvas.translate(height, 0.0f);
                canvas.rotate(90.0f);
                if (drawBottomRight) {
                    canvas.drawArc(cornerRect, 180.0f, 90.0f, true, paint);
                }
                canvas.translate(width, 0.0f);
                canvas.rotate(90.0f);
                if (drawBottomLeft) {
                    canvas.drawArc(cornerRect, 180.0f, 90.0f, true, paint);
                }
                canvas.restoreToCount(restoreCount);
            }
            // The top band runs between the corner arcs, overlapping them by one pixel, or to the
            // edge where a corner is off.
            if (showTop) {
                canvas.drawRect(bounds.left + (drawTopLeft ? cornerRadius - 1.0f : 0.0f), bounds.top,
                        bounds.right - (drawTopRight ? cornerRadius - 1.0f : 0.0f), bounds.top + cornerRadius, paint);
            }
            if (showBottom) {
                canvas.drawRect(bounds.left + (drawBottomLeft ? cornerRadius - 1.0f : 0.0f), bounds.bottom - cornerRadius + 1.0f,
                        bounds.right - (drawBottomRight ? cornerRadius - 1.0f : 0.0f), bounds.bottom, paint);
            }
        }
        // The middle fill spans the full width between the top and bottom bands; with a side's
        // band off, it reaches that edge.
        canvas.drawRect(bounds.left, bounds.top + (showTop ? Math.max(0.0f, cornerRadius - 1.0f) : 0.0f), bounds.right,
                bounds.bottom - (showBottom ? cornerRadius - 1.0f : 0.0f), paint);
	}
}
