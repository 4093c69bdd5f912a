/*
 * Draws one list row itself rather than through child views. The row can show a background fill,
 * the pressed selector while selected, an icon with an optional location icon, a title, a details
 * line below it, a bracketed third detail beside the title and bottom border lines. Paints, the
 * transfer mode and the selector drawable sit in static SoftReference caches used by every row,
 * and are rebuilt after the collector clears them. Ellipsized title and details strings are cached
 * per row; their setters reset them to null so onDraw recomputes them. With useXfer on, text and
 * borders are drawn with an SRC_IN transfer mode, and the selector goes through a bitmap kept in
 * the shared data object.
 */
package com.weldator.one.app.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.weldator.one.app.R;

import java.lang.ref.SoftReference;

public final class ListItemView extends View {

    /**
     * A paint with no settings, used for borders when useXfer is off; its color is set at each
     * use.
     */
    private static SoftReference<Paint> solidPaintCache = new SoftReference<Paint>(null);

    /**
     * Returns the cached SRC_IN mode, creating a new one when the cache field is still null or its
     * referent has been collected.
     */
    private static Xfermode getXfer() {
        Xfermode xfermode;
       
        if (xferCache == null || xferCache.get() == null) {
            xferCache = new SoftReference<Xfermode>(xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
        	xfermode = xferCache.get();
		}
        return xfermode;
    }

    private Bitmap icon;
    private Bitmap locationIcon;
    /**
     * These stay -1 until a location icon is drawn, then hold its last drawn position.
     */
    private float locationX;
    private float locationY;
    private int colorActive;
    private int colorSelected;
    private int colorNormal;
    private int detailColorNormal;
    private int detailColorSelected;
    FontProvider fontProvider;
    Dimensions dimensions;

    /**
     * Action and index start at -1 and are only stored here for callers.
     */
    private int action;
    private int index;
    
	/**
	 * Reuses the bitmap held by `sharedData` when the size matches, and otherwise recycles it
	 * and allocates a new one. setSharedData must be called before a selected row draws with
	 * useXfer.
	 */
	private Bitmap getBuffer() {
        int width = getWidth();
		Bitmap bitmap = null;
        if (sharedData.bitmapRef != null)
            bitmap = sharedData.bitmapRef.get();
        // Reuse needs both width and height to match the view; otherwise the bitmap held in
        // sharedData is replaced.
        if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == getHeight()) {
        } else {
            if (bitmap != null)
                bitmap.recycle();
            bitmap = Bitmap.createBitmap(width, getHeight(), Bitmap.Config.ARGB_8888);
            sharedData.bitmapRef = new SoftReference<Bitmap>(bitmap);
        }
        return bitmap;
    }

	
	private int getGroupMarginLeft() {
		return dimensions.groupMarginLeft;
	}

	/**
	 * Creates an 11dp paint on first use or after collection. Because the cache is static, the
	 * typeface and display metrics of whichever row creates it apply to all rows.
	 */
	final Paint getPaintDetails() {
		Paint paint;
		paint = detailsPaintCache.get();
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTypeface(fontProvider.getTypeface());
			paint.setTextSize(dpToPx(11));
			detailsPaintCache = new SoftReference<Paint>(paint);
		}
		return paint;
	}
    
    /**
     * Unlike the other paints, this one carries no typeface, size or mode.
     */
    static Paint getPaintSolid() {
        Paint paint;
        paint = solidPaintCache.get();
        if (paint == null) {
            paint = new Paint();
            solidPaintCache = new SoftReference<Paint>(paint);
        }
        return paint;
    }
    
    /**
     * The 18dp title paint is cached the same way as the details paint.
     */
    final Paint getPaintText() {
        Paint paint;
        paint = textPaintCache.get();
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTypeface(fontProvider.getTypeface());
            paint.setTextSize(dpToPx(18));
            textPaintCache = new SoftReference<Paint>(paint);
        }
        return paint;
    }
    
    /**
     * Any color drawn with this paint is composited with the SRC_IN mode.
     */
    static Paint getPaintXfer() {
        Paint paint;
        paint = xferPaintCache.get();
        if (paint == null) {
            paint = new Paint();
            paint.setXfermode(getXfer());
            xferPaintCache = new SoftReference<Paint>(paint);
        }
        return paint;
    }
    
	/**
	 * One selector instance serves all rows, so onDraw sets its bounds before every draw.
	 */
	private Drawable getSelector() {
	    Drawable drawable;
	    drawable = selectorCache.get();
	    if (drawable == null) {
	        drawable = getContext().getResources().getDrawable(R.drawable.selector_search_list);
	        selectorCache = new SoftReference<Drawable>(drawable);
	    }
	    return drawable;
	}
	private Resources resources;
	Paint.FontMetrics titleMetrics;
	Paint.FontMetrics detailMetrics;
	 /**
	  * The font metrics are read once here from the cached paints, and onDraw uses them for line
	  * heights and baselines.
	  */
	 public ListItemView(Context context) {
	     super(context);
	     backgroundColor = 0;
	     typeValue = 0;
	     selected = false;
	     showBorderBottomLeft = false;
	     showBorderBottomRight = false;
	     useXfer = false;
	     locationIcon = null;
	     locationX = -1F;
	     locationY = -1F;
	     action = -1;
	     index = -1;
	     setDrawingCacheEnabled(false);
	     resources = getContext().getResources();
	     fontProvider = new FontProvider();
	     dimensions = new Dimensions(resources);
	     titleMetrics = getPaintText().getFontMetrics();
	     detailMetrics = getPaintDetails().getFontMetrics();
	     // colorActive is used for type 1 rows, colorNormal for other unselected rows and
	     // colorSelected for selected rows.
	     colorActive = colorNormal = 0xFF202020;
	     detailColorNormal = 0xFF808080;
	     colorSelected = detailColorSelected = 0xFFFFFFFF;
	 }

	 private static SoftReference<Paint> xferPaintCache = new SoftReference<Paint>(null);
	 private static SoftReference<Paint> textPaintCache = new SoftReference<Paint>(null);
	 private static SoftReference<Paint> detailsPaintCache = new SoftReference<Paint>(null);
	 private static SoftReference<Drawable> selectorCache = new SoftReference<Drawable>(null);
	 private static SoftReference<Xfermode> xferCache;
	 private int backgroundColor;
	 private int typeValue;
	 private boolean selected;
	 private boolean showBorderBottomLeft;
	 private boolean showBorderBottomRight;
	 private boolean useXfer;
	 private LocalAppScanner.SharedData sharedData;

	/**
	 * In non-exact modes, the width is the left margin plus the bounds of text measured at 15dp,
	 * plus one pixel, so text must already be set. The height is the content height, plus two
	 * pixels when a bottom border is shown.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		float height = 0;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		Rect rect = null;
		switch(specMode) {
		case MeasureSpec.AT_MOST: 
		case MeasureSpec.UNSPECIFIED: 
			rect = new Rect();
			Paint paintText = new Paint(getPaintText());
			paintText.setTextSize(dpToPx(15));
			paintText.getTextBounds(text, 0, text.length(), rect);
			width = getGroupMarginLeft()+ rect.width() + 1;
			break;
		case MeasureSpec.EXACTLY: 
			width = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}
		specMode = MeasureSpec.getMode(heightMeasureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST: 
		case MeasureSpec.UNSPECIFIED: 
			// The two extra pixels leave room for the bottom border lines.
			height = ((showBorderBottomLeft || showBorderBottomRight) ? (getContentHeight() + 2) : getContentHeight());
			break;
		case MeasureSpec.EXACTLY: 
			height = MeasureSpec.getSize(heightMeasureSpec);
			break;
		}

		setMeasuredDimension(width, (int) height);
	}

    @Override
    public final void setBackgroundColor(int color) {
        // Only stores the color; onDraw fills the whole canvas with it, and 0 means no fill.
        backgroundColor = color;
    }

    public final void setBitmap(Bitmap bitmap) {
        icon = bitmap;
    }
    
    public final void setLocation(Bitmap bitmap) {
        locationIcon = bitmap;
    }
    
    public final void setAction(int action) {
        this.action = action;
    }
    
    public final int getAction() {
        return action;
    }
    
    public final void setIndex(int index) {
        this.index = index;
    }
   
    public final int getIndex() {
        return index;
    }

    private String details;
    private String details2;
    private String detailsText;
    private String titleText;
    private String details3;
    private String details3Text;
    public String text;

	public final void setDetails(String details) {
        this.details = details;
        detailsText = null;
    }

    public final void setDetails2(String details2) {
        this.details2 = details2;
        detailsText = null;
    }

    public final void setDetails3(String string) {
        details3 = string;
        details3Text = null;
    }

    public final void setType(int type) {
        typeValue = type;
    }

    /**
     * Invalidates only on a real change. The superclass is not called, so the selected state lives
     * only in this field.
     */
    @Override
    public final void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            invalidate();
        }
    }

    public final void setSharedData(LocalAppScanner.SharedData sharedData) {
        this.sharedData = sharedData;
    }

    public final void setShowBorderBottomLeft(boolean showBorderBottomLeft) {
        this.showBorderBottomLeft = showBorderBottomLeft;
    }
    
    public final void setShowBorderBottomRight(boolean showBorderBottomRight) {
        this.showBorderBottomRight = showBorderBottomRight;
    }

    public final void setText(String string) {
        text = string;
        titleText = null;
    }

    /**
     * The drawing cache is turned off whenever the transfer mode is in use.
     */
    public final void setXfer(boolean useXfer) {
        this.useXfer = useXfer;
        setWillNotCacheDrawing(useXfer);
    }
    
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
    private int getContentHeight() {
		// 15dp plus the content padding from Dimensions.
		return dimensions.dp(15)+ dimensions.contentPadding;
	}
    
	@Override
	protected final void onDraw(Canvas canvas) {
        int groupMarginLeft = getGroupMarginLeft();
        int height = getHeight();
        int width = getWidth();
        Paint paintText;
        if (backgroundColor != 0) {
            // The fill goes through the SRC_IN paint.
            paintText = getPaintXfer();
            paintText.setColor(backgroundColor);
            canvas.drawPaint(paintText);
        }
        // Type 1 rows never show the selector.
        if (selected && typeValue != 1) {
            Drawable selector = getSelector();
            // With useXfer, the selector is drawn into the offscreen buffer first, then composited
            // onto the row with the SRC_IN paint.
            if (useXfer) {
                Bitmap bitmap = getBuffer();
                Canvas bufferCanvas = new Canvas(bitmap);
                selector.setBounds(0, 0, width, height);
                selector.draw(bufferCanvas);
                canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), getPaintXfer());
            } else {
                selector.setBounds(0, 0, width, height);
                selector.draw(canvas);
            }
            requestLayout();
        }
        int x = groupMarginLeft;
        if (icon != null) {
            // Centers the icon vertically; integer division drops any odd pixel.
            canvas.drawBitmap(icon, x, (height - icon.getHeight()) / 2, null);
            // Text starts after the icon plus a 5dp gap; with no icon, it starts at the left
            // margin.
            x = (int)((float)x + ((float)icon.getWidth() + dpToPx(5F)));
            // The location icon is drawn only when there is also an icon. It is right-aligned 8dp
            // from the edge and centered vertically.
            if (locationIcon != null) {
            	locationX = (float)width - dpToPx(8F) - (float)locationIcon.getWidth();
            	locationY = (float)(height - locationIcon.getHeight() >> 1);
                canvas.drawBitmap(locationIcon, locationX, locationY, null);
            }
        }
        paintText = getPaintText();
        int textColor;
        if (typeValue == 1)
            textColor = colorActive;
        else
        if (selected)
            textColor = colorSelected;
        else
            textColor = colorNormal;
        
        // Computed once and kept until setText clears it.
        if (titleText == null)
            titleText = ellipsize(text, paintText);
        float xf = x;
        int titleHeight = (int)(titleMetrics.bottom - titleMetrics.top);
        // With no details, the detail height is 0, so the title block alone is centered.
        int detailHeight = details == null && details2 == null ? 0 : (int)(detailMetrics.bottom - detailMetrics.top);
        // Shift binds looser than subtraction, so the whole remainder is halved; for example,
        // height 100, title 24 and detail 14 give (100 - 38) >> 1 = 31 as the top of the text
        // block.
        int boundaryY = height - titleHeight - detailHeight >> 1;
        drawTextLine(canvas, paintText, titleMetrics, titleText, textColor, xf, boundaryY);
	    if (details != null || details2 != null) {
	        Paint paintDetails = getPaintDetails();
	        int detailColor = !selected ? detailColorNormal : detailColorSelected;
	        if (detailsText == null) {
	            detailsText = ellipsizeJoined(details, details2, paintDetails);
	        }
	        // The details line starts directly below the title line.
	        boundaryY += titleHeight;
	        drawTextLine(canvas, paintDetails, detailMetrics, detailsText, detailColor, xf, boundaryY);
	    }
        if (details3 != null) {
            Paint paintDetails = getPaintDetails();
            int detail3Color = !selected ? detailColorNormal : detailColorSelected;
            if (details3Text == null) {
                // The third detail is ellipsized alone, then wrapped in brackets when drawn.
                details3Text = ellipsizeJoined(details3, null, paintDetails);
            }
            // The detail line height is needed for centering even when there is no second line.
            if (detailHeight == 0) {
                detailHeight = (int)(detailMetrics.bottom - detailMetrics.top);
            }
            // Placed 10dp after the title's measured width, and centered vertically on its own
            // line height.
            float details3X = xf + paintText.measureText(titleText) + dpToPx(10F);
            int details3Y = height - detailHeight >> 1;

            drawTextLine(canvas, paintDetails, detailMetrics, (new StringBuilder()).append("(").append(details3Text).append(")").toString(), detail3Color, details3X, details3Y);
        }
        
        // The borders run along the last pixel row: the left part from 0 to the group margin, the
        // right part from there to the full width.
        if(showBorderBottomLeft || showBorderBottomRight){
           	Paint paint = null;
        	if(useXfer) {
        		paint = getPaintXfer();
        	}else {
        		paint = getPaintSolid();
        	}
        	if(showBorderBottomLeft){
        		paint.setColor(0xFABEB7B6);
        		canvas.drawLine(0, height-1, groupMarginLeft, height, paint);
        	}
        	if(showBorderBottomRight){
        		paint.setColor(0xFABEB7B6);
        		canvas.drawLine(groupMarginLeft, height-1, width, height, paint);
        	}
        }
    }

	/**
	 * The transfer mode is set on every call because the paints are shared between rows with and
	 * without useXfer.
	 */
	private void drawTextLine(Canvas canvas, Paint paint, Paint.FontMetrics fontMetrics, String text, int color, float x, float y) {
		paint.setColor(color);
		paint.setXfermode(useXfer ? getXfer() : null);
		// The baseline is y + line height - the line's own bottom.
		canvas.drawText(text, x,(int)(fontMetrics.bottom - fontMetrics.top) - fontMetrics.bottom + y, paint);
	}

	/**
	 * Joins two parts with a box-drawing dash separator, or uses the non-null one alone; callers
	 * always pass at least one non-null part.
	 */
	private String ellipsizeJoined(CharSequence text1, CharSequence text2, Paint paint) {
        if (text1 == null) {
           return ellipsize(text2, paint);
        }
        if (text2 == null) {
            return ellipsize(text1, paint);
        }
        return ellipsize(new StringBuilder().append(text1).append(" \u2500 ").append(text2).toString(), paint);
    }

	/**
	 * The allowed width is the view width, minus the group margin, plus 10dp, minus one pixel.
	 * Text that fits is returned unchanged.
	 */
	private String ellipsize(CharSequence charSequence, Paint paint) {
		    float textWidth = paint.measureText(charSequence, 0, charSequence.length());
		    String ellipsized = null;
		    if (textWidth >= (getWidth() - getGroupMarginLeft() + dimensions.dp(10) - 1)) {
		   float maxWidth = (getWidth() - getGroupMarginLeft() + dimensions.dp(10) - 1);
            // Guesses how many characters to drop from the average character width, plus three for
            // the dots. For example, a width of 300 over 30 characters with 250 allowed gives
            // ceil(50 / 10) + 3 = 8, cutting the text to 22 characters.
            int count = (int)Math.ceil((textWidth - maxWidth) / (textWidth / charSequence.length())) + 3;
            // When even the bare dots do not fit, they are returned alone.
            if ((paint.measureText("...") >= maxWidth)) {
            	ellipsized = "...";
            }else {
            	charSequence = charSequence.subSequence(0, Math.max(0, charSequence.length() - count));
            	// Trims one character at a time until text plus dots fits; below two characters it
            	// falls back to the bare dots.
            	while(charSequence.length() > 1) {
            		ellipsized = new StringBuilder().append(charSequence).append("...").toString();
            		if((paint.measureText(ellipsized)) <= maxWidth) {
            			return ellipsized;
            		}
            		charSequence = charSequence.subSequence(0, charSequence.length() - 1);
            	}
            	ellipsized = "...";
            }
		    } else {
		    	ellipsized = charSequence.toString();
		    }
		    return ellipsized;
	}
}
