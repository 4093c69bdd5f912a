/*
 * Launcher icon for a recommended app, fetched either through a store or web link or through a
 * built-in download flow. init decides which flow applies, and for the built-in one registers a
 * DownloadStatusReceiver whose broadcasts reach updateStatus. updateStatus records progress and
 * status and starts scale or pause animations, whose listeners feed the scale values back and
 * request redraws. drawAt and drawInRect then paint either the shape overlay or, through drawRing,
 * a translucent shade with a progress pie and pause bars masked to the icon. Clicks go through
 * onItemClick's dialog to onRecommendClick and onPrimaryAction, and finishDownload persists the
 * finished state in the item's intent.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.common.record.PackageRecorder;
import com.weldator.iosapp.kulauncher.DownloadingListener;
import com.weldator.iosapp.kulauncher.EditInfo;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.IconRenderer;
import com.weldator.iosapp.kulauncher.IconShape;
import com.weldator.iosapp.kulauncher.ItemSource;
import com.weldator.iosapp.kulauncher.LauncherItem;
import com.weldator.iosapp.kulauncher.LauncherState;
import com.weldator.iosapp.kulauncher.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RecommendItem extends LauncherItem implements DownloadingListener {

    /**
     * Registered in init only for a non-preset recommend item still in state 0 or 1;
     * finishDownload unregisters it and sets it back to null.
     */
    public BroadcastReceiver statusReceiver = null;
    /**
     * Current download state: drawing, onPrimaryAction and onRecommendClick all branch on it, and
     * updateStatus starts an animation only when it changes.
     */
    Status status = Status.Normal;
    /**
     * Last reported percentage, 0 to 100 as the broadcasts send it; it sets the sweep of the
     * cleared and shaded pies in drawRing.
     */
    int progress = 0;

    /**
     * Scratch bitmap the size of the icon, reused across frames; drawRing repaints it each call
     * before masking it into maskedBitmap.
     */
    private Bitmap overlayBitmap = null;
    /**
     * Shape used for the DST_IN mask; drawRing sets it to the icon the first time it finds it
     * null.
     */
    private Bitmap iconMask;
    private Bitmap maskedBitmap = null;
    private Canvas overlayCanvas = null;
    private Path circlePath = new Path();
    private Path pausePath = new Path();

	/**
	 * Radius of the reveal clip as a fraction of half the icon diagonal; ScaleUpdateListener
	 * writes it while scaleAnimator runs.
	 */
	float circleScale = 0.0f;
    /**
     * Progress ring radius as a fraction of half the icon width or height.
     */
    final float innerRatio = 0.62f;
    /**
     * Stroke width as a fraction of the ring radius: a 100-pixel icon gives radius 31 and stroke
     * 6.2.
     */
    final float strokeRatio = 0.2f;

    /**
     * These paints are created lazily on the first drawRing call, and clearStrokePaint keeps the
     * stroke width computed then.
     */
    private Paint clearStrokePaint = null;
    private Paint shadePaint = null;
    private Paint progressClearPaint = null;
    private Paint pauseBarPaint = null;

    /**
     * isIdle starts true and stays so until a scale animation ends or is cancelled; updateStatus
     * sets it again for the finish reveal. Together with isAnimating it decides whether drawRing
     * clips to the reveal circle.
     */
    boolean isIdle = true;
    boolean isAnimating = false;

    /**
     * animatePause seeds pauseScale with its start value, and drawRing scales the paused pie and
     * the pause-bar clip by it. While isPausing is set and no scale animation runs, drawRing
     * treats the item as paused even if status is not Pausing.
     */
    boolean isPausing = false;
    float pauseScale = 1.0f;

    /**
     * Only one animator of each kind is active, because animateScale and animatePause cancel the
     * previous one before replacing it.
     */
    private ValueAnimator scaleAnimator = null;
    private ValueAnimator pauseAnimator = null;
    
    /**
     * true sends clicks to a store or web link; init turns it off for non-preset recommend items,
     * which use the built-in download flow.
     */
    private boolean useMarketLink = true;
    
	/**
	 * Compares by id only: a Long holding the id, or any LauncherItem with the same id, is equal;
	 * anything else, including null, is not.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this != obj) {
			if(obj instanceof Long) {
				return id == ((Long)obj).longValue();
			} else if (obj instanceof LauncherItem) {
				LauncherItem info = (LauncherItem)obj;
				return id == info.id;
			}
			return false;
		}
		return true;
	}   
    
    /**
     * The title comes from the Home title cache keyed by id; it is null when LauncherState has no
     * Home yet.
     */
    @Override
    protected final String resolveTitle() {
        final Home home = LauncherState.getInstance().getHome();
        return home == null ? null : home.titleCache.lookup(id);
    }

	/**
	 * Only a non-preset item of type recommend sets up download tracking; other items keep
	 * useMarketLink true and status Normal.
	 */
	@Override
	public final void init(final Context context, final String componentName, ItemSource source, final String type, boolean fromPreset) {
		super.init(context, componentName, source, type, fromPreset);

        if (!fromPreset && "recommend".equals(type)) {
        	// fromPreset is false inside this branch, so this always switches the item to the
        	// built-in download flow.
        	useMarketLink = fromPreset;
        	
			// add broadcast receiver
        	int state = intent.getIntExtra("recommendstate", 0);
        	// recommendstate 0 or 1 means not finished, so the receiver listens for progress,
        	// status query, pause and network replies. 2, written by finishDownload, means the
        	// download is finished, and registration is skipped.
        	if (state == 0 || state == 1) {
				statusReceiver = new DownloadStatusReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.weldator.iosapp.recommend_download_progress");
				filter.addAction("com.weldator.ioslauncher.STATUS_QUERY_RETURN");
				filter.addAction("com.weldator.ioslauncher.STATUS_PAUSED_RETURN");
				filter.addAction("recommend_ensure_network_return");
				context.registerReceiver(statusReceiver, filter);
        		
        		// initialize the status
        		status = Status.Normal;

        	} else {
        		// recommend item already finished downloading
                status = Status.Downloaded;
        	}

		}
	}

	/**
	 * State machine for the built-in flow: Normal asks for confirmation before startDownload,
	 * Downloading pauses, Pausing resumes through startDownload, and Downloaded does nothing.
	 */
	public final void onPrimaryAction() {
        switch (status) {
            case Normal:
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getTitle());
                builder.setIcon(new BitmapDrawable(icon));
                final String describe = intent.getStringExtra("recommenddescribe");
                final String pressHint = context.getString(R.string.press_to_download);
                // Line breaks are stripped from the description, and the press-to-download hint is
                // appended straight after it.
                builder.setMessage(describe.replaceAll("\n", "") + pressHint);

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlgInterface, int whichButton) {
                    	startDownload();
                    }
                });

                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
                break;
            case Downloading:
            	pauseDownload();
            	break;
            case Pausing:
            	startDownload();
            	break;
            case Downloaded:
            	break;
        }
	}

	/**
	 * startDownload and pauseDownload each record an analytics event through MobclickAgent.
	 */
	public final void startDownload() {
        MobclickAgent.onEvent(context, "recommend_start_download");
	}

	private void pauseDownload() {
        MobclickAgent.onEvent(context, "recommend_pause_download");
	}

	/**
	 * Runs from the receiver on a 100 percent broadcast. Unregistering stops further broadcasts.
	 * Saving recommendstate 2 to the item store makes the next init start as Downloaded, and makes
	 * DownloadClickListener open the package file instead of starting a download.
	 */
	public final void finishDownload() {
        MobclickAgent.onEvent(context, "recommend_finish_download");

		context.unregisterReceiver(statusReceiver);
		statusReceiver = null;
		intent.putExtra("recommendstate", 2);
		itemStore.saveIntent(id, intent);
	}

	/**
	 * Stores the new progress, and when status changes picks an animation. An idle item plays the
	 * reveal from circleScale 0. Otherwise, 100 percent plays the finish reveal from 0.5; a switch
	 * to Downloading runs the pause animation from 1 to 0; any other change runs it from 0 to 1. A
	 * redraw is requested even without a status change, so plain progress updates still show.
	 */
	public final void updateStatus(Status newStatus, int newProgress) {
		if (progress != newProgress) progress = newProgress;

        if (status != newStatus) {
        	if (isIdle) {
        		animateScale(0.0f);
        	} else {

        		if (progress == 100) {
        			// downloading --> finished
        			isIdle = true;
        			animateScale(0.5f);

        		} else if (newStatus == Status.Downloading) {
        			// pausing --> downloading
        			// start to animate rotate and scale
        			animatePause(1.0f, 0.0f);

        		} else {
        			// downloading --> pausing
        			// start to animate rotate and scale
        			animatePause(0.0f, 1.0f);
        		}
        	}
        	status = newStatus;
        }

        requestRedraw();
	}

    public final void drawIcon(EditInfo editInfo, IconShape shapeDrawable, Paint paint, Canvas canvas, int xPos,
            int yPos, Paint loadingPaint, int indicatorColor, Bitmap bitmap) {
        super.drawIcon(editInfo, shapeDrawable, paint, canvas, xPos, yPos, loadingPaint, indicatorColor, bitmap);
    }

    /**
     * Shifts the base icon by IconRenderer.iconOffset and the edit offsets, but draws the mask and
     * status overlay at the unshifted xPos and yPos.
     */
    public final void drawAt(EditInfo editInfo, IconShape shapeDrawable, Canvas canvas, int xPos,
            int yPos, Paint titlePaint, Paint shadowPaint, int indicatorColor, boolean needMask) {
        if (titlePaint == null) {
            titlePaint = IconRenderer.defaultPaint;
        }
        titlePaint.setAntiAlias(true);
        // Anti-aliasing and bitmap filtering apply to everything drawn on this canvas afterwards,
        // including the overlays below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int bitmapX = xPos + IconRenderer.iconOffset;
        int bitmapY = yPos;

        bitmapX += editInfo.offsetX;
        bitmapY += editInfo.offsetY;

        super.drawAt(editInfo, shapeDrawable, canvas, bitmapX, bitmapY, titlePaint, shadowPaint, indicatorColor, needMask);
        if (needMask) {
            drawMask(editInfo, shadowPaint, canvas, xPos, yPos, titlePaint);
        }

        if (itemType.equals("recommend")) {
	        switch (status) {
	            case Normal:
	            	if (!overlayHidden) {
	                    // SRC_ATOP paints the shape overlay only where the canvas already has
	                    // pixels. The paint's previous transfer mode is restored so callers
	                    // sharing it, such as IconRenderer.defaultPaint, are not left with
	                    // SRC_ATOP.
	                    final Xfermode savedXfermode = titlePaint.getXfermode();

	                    titlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
	                    canvas.drawBitmap(shapeDrawable.getOverlay(), xPos, yPos, titlePaint);
	                    titlePaint.setXfermode(savedXfermode);
	            	}
	            	break;
	            // Every download state goes to drawRing, which itself draws nothing for Downloaded
	            // once the finish reveal is over.
	            case Downloading:
	            case Pausing:
	            case Downloaded:
	            	drawRing(canvas, xPos, yPos, titlePaint);
	            	break;
	            default: break;
	        }
        }
    }

    /**
     * Same overlay logic as drawAt, placed at the rectangle's top-left corner truncated to int,
     * and drawn only when needOffCut is set.
     */
    public final void drawInRect(EditInfo editInfo, IconShape shapeDrawable, Canvas canvas, RectF bounds, Paint titlePaint, Paint shadowPaint, int indicatorColor, boolean needMask, boolean needOffCut) {
        if (titlePaint == null) {
            titlePaint = IconRenderer.defaultPaint;
        }
        titlePaint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        super.drawInRect(editInfo, shapeDrawable, canvas, bounds, titlePaint, shadowPaint, indicatorColor, needMask, needOffCut);

        if (needOffCut) {
            int xPos = (int) bounds.left;
            int yPos = (int) bounds.top;

            if (needMask) {
                drawMask(editInfo, shadowPaint, canvas, xPos, yPos, titlePaint);
            }

            if (itemType.equals("recommend")) {
    	        switch (status) {
    	            case Normal:
    	            	final Xfermode savedXfermode = titlePaint.getXfermode();

    	            	titlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    		            canvas.drawBitmap(shapeDrawable.getOverlay(), xPos, yPos, titlePaint);
    		            titlePaint.setXfermode(savedXfermode);
    	            	break;
    	            case Downloading:
    	            case Pausing:
    	            case Downloaded:
    	            	drawRing(canvas, xPos, yPos, titlePaint);
    	            	break;
    	            default: break;
    	        }
            }
        }
    }

    /**
     * Builds the download overlay in overlayBitmap. It clears the bitmap, fills it with the
     * translucent shade unless Downloaded, and punches a clear ring and a clear progress pie. When
     * paused, it adds a smaller shaded pie and two clear pause bars. The result is masked to the
     * icon's alpha and drawn at xPos, yPos; with a null icon nothing is rebuilt, and any previous
     * maskedBitmap is drawn.
     */
    private void drawRing(Canvas canvas, int xPos, int yPos, Paint titlePaint) {
        float ox, oy; 
        float r1, r2; 
        float strokeWidth;

        if (iconMask == null) iconMask = icon;

        if(iconMask != null) {
        	if (overlayBitmap == null) {
		        overlayBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		        overlayCanvas = new Canvas(overlayBitmap);
        	}

	        // Clipping is on only while a scale animation plays on an idle item. Inside the circle
	        // the overlay is repainted, while outside it the previous frame's pixels stay, so the
	        // new look spreads outward from the centre.
	        boolean clip = isIdle && isAnimating;
	        
	        // once downloaded and no longer animating, no overlay is drawn
	        if (!clip && status == Status.Downloaded) return;

	        if (clip) {

	        	overlayCanvas.save();
	        	circlePath.reset();
	        	float xc = (icon.getWidth()/2);
	        	float yc = (icon.getHeight()/2);
	        	// Half the icon diagonal, so circleScale 1 reaches every corner: for a 100 by 100
	        	// icon it is about 70.7, and the finish reveal's start of 0.5 gives about 35.4.
	        	float radius = (float) Math.sqrt(xc*xc+yc*yc);
	        	float radius2 = radius*circleScale;
	        	circlePath.addCircle(icon.getWidth()/2, icon.getHeight()/2, radius2, Path.Direction.CCW);
	        	overlayCanvas.clipPath(circlePath, Region.Op.INTERSECT);
	        }

	        // Clears to transparent first because overlayBitmap is reused from earlier frames.
	        overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR); 
        	if (status != Status.Downloaded) {
        		overlayCanvas.drawColor(0xC2000000); // translucent black shade
        	}

	        // center and radii of the progress ring
	        ox = icon.getWidth() / 2;  
	        oy = icon.getHeight() / 2;  
	        // The halving is integer division, so a 101-pixel wide icon gives 50 and then r1 = 50
	        // * 0.62 = 31.
	        r1 = icon.getWidth() / 2 * innerRatio;  
	        r2 = icon.getHeight() / 2 * innerRatio;  
	
	        // compute the stroke width
	        strokeWidth = ((ox + r1) - (ox - r1)) / 2 * strokeRatio;
	        
	        // The stroke width works out to r1 times strokeRatio, 6.2 for r1 of 31.
	        if (clearStrokePaint == null) {
	        	clearStrokePaint = new Paint();
	        	clearStrokePaint.setAntiAlias(true);
	        	clearStrokePaint.setColor(0);
	        	clearStrokePaint.setStrokeWidth(strokeWidth);
	        	clearStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); 
	        	clearStrokePaint.setAlpha(0);
	        	clearStrokePaint.setStyle(Paint.Style.STROKE);
	        }
	
	        if (shadePaint == null) {
	        	shadePaint = new Paint();
	        	shadePaint.setAntiAlias(true);
	        	shadePaint.setColor(0xC2000000);
	        }
	
	        if (progressClearPaint == null) {
	        	progressClearPaint = new Paint();
	        	progressClearPaint.setAntiAlias(true);
	        	progressClearPaint.setColor(0);
	        	progressClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); 
	        	progressClearPaint.setAlpha(0);
	        }

	        if (pauseBarPaint == null) {
	        	pauseBarPaint = new Paint();
	        	pauseBarPaint.setAntiAlias(true);
	        	pauseBarPaint.setColor(0);
	        	pauseBarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); 
	        	pauseBarPaint.setAlpha(0);
	        }

	        // draw the stroke
	        RectF rectf = new RectF();
	        // The oval is the ring's bounding box. The progress pie that follows starts at -90
	        // degrees, the top, and sweeps clockwise 3.6 degrees per percent, so 25 percent clears
	        // 90 degrees of shade.
	        rectf.set(ox - r1, oy - r2, ox + r1, oy + r2); 
	        // A full 360-degree CLEAR stroke cuts a transparent ring through the shade.
	        overlayCanvas.drawArc(rectf, 0.0f,  360.0f, false, clearStrokePaint);
	
			// clear the pie for the current progress
	        overlayCanvas.drawArc(rectf, -90.0f, 360*progress / 100.0f, true, progressClearPaint);
	        
	        // paused?
	        boolean paused = status == Status.Pausing || (isPausing && !isAnimating);
	        // A zero pauseScale becomes 0.001 so both the scale and its inverse 1/scale stay
	        // finite.
	        float scale = pauseScale==0?0.001f:pauseScale;

	        if (paused) {
	        	if (isPausing) {
	        		overlayCanvas.save();
	        		overlayCanvas.scale(scale, scale, overlayCanvas.getWidth()/2, overlayCanvas.getHeight()/2);
	        	}
	        	// The shaded pie uses 0.7 of the ring radius, 21.7 pixels for radius 31, and is
	        	// drawn over the cleared progress to show how far the paused download got.
	        	float r = ((ox + r1) - (ox - r1)) / 2;
	        	rectf.set(ox - r*0.70f, oy - r*0.70f, ox + r*0.70f, oy + r*0.70f); 
	        	overlayCanvas.drawArc(rectf, -90.0f, 360*progress / 100.0f, true, shadePaint);
	        	
	        	if (isPausing) {
	        		overlayCanvas.scale(1/scale, 1/scale, overlayCanvas.getWidth()/2, overlayCanvas.getHeight()/2);
	        		overlayCanvas.restore();
	        	}

	        	// Each bar is 1.2 strokes wide, with a 0.2-stroke gap either side of centre, and
	        	// is 0.9 of the pie radius tall. For a 100-pixel icon the left bar spans x 41 to
	        	// 48 and y 40 to 59 after int truncation.
	        	Rect leftBar = new Rect((int)(ox-strokeWidth*1.20f-strokeWidth*0.20f), (int)(oy-r*0.70f*0.9f/2), (int)(ox-strokeWidth*0.20f), (int)(oy+r*0.70f*0.9f/2));
	        	Rect rightBar = new Rect((int)(ox+strokeWidth*0.20f), (int)(oy-r*0.70f*0.9f/2), (int)(ox+strokeWidth*1.20f+strokeWidth*0.20f), (int)(oy+r*0.70f*0.9f/2));

	        	// While isPausing is set, the bars are clipped to a circle of the pie radius times
	        	// pauseScale, so they grow or shrink with the animation.
	        	if (isPausing) {
	            	overlayCanvas.save();
	            	pausePath.reset();
	            	pausePath.addCircle(ox, oy, r*0.70f*scale, Path.Direction.CCW);
	            	overlayCanvas.clipPath(pausePath, Region.Op.INTERSECT);
	        	}
	        	// The bars are cleared holes in the shade, and are skipped while the item is still
	        	// idle.
	        	if (!isIdle) {
	        		overlayCanvas.drawRect(leftBar, pauseBarPaint);
	        		overlayCanvas.drawRect(rightBar, pauseBarPaint);
	        	}

	        	if (isPausing) {
	        		overlayCanvas.restore();
	        	}
	        }

	        if (clip) {
	        	overlayCanvas.restore();
	        }
	
	        if(iconMask != null) {
	            // DST_IN keeps overlay pixels only where iconMask is opaque, scaled by its alpha,
	            // so the overlay takes the icon's shape. A new result bitmap is made on each call
	            // and replaces maskedBitmap.
	            Bitmap result = Bitmap.createBitmap(iconMask.getWidth(), iconMask.getHeight(), Bitmap.Config.ARGB_8888);  
	            Canvas maskCanvas = new Canvas(result);  
	            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  
	  
	            maskCanvas.drawBitmap(overlayBitmap, 0, 0, null);  
	            maskCanvas.drawBitmap(iconMask, 0, 0, paint);  
	            paint.setXfermode(null);  
	            
	            maskedBitmap = result;
	        }
        }

        if(maskedBitmap != null) {
	        canvas.drawBitmap(maskedBitmap, xPos, yPos, titlePaint);
        }
	}
	
	/**
	 * circleScale runs from start to 1 over 900 ms with ease-in-out. AnimationStateListener sets
	 * isAnimating at the start and clears both flags at the end or on cancel.
	 */
	private void animateScale(float start) {
    	if (scaleAnimator != null) {
    		scaleAnimator.cancel();
    	}

    	scaleAnimator = ValueAnimator.ofFloat(start, 1.0f); 
    	scaleAnimator.setDuration(900);
    	scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    	scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));
    	scaleAnimator.addListener(new AnimationStateListener(this));
    	scaleAnimator.start();
	}

	/**
	 * pauseScale is set to start immediately, so frames drawn before the first update already use
	 * it.
	 */
	private void animatePause(float start, float end) {
        if (pauseAnimator != null) {
        	pauseAnimator.cancel();
        }
                
        pauseScale = start;
        
        pauseAnimator = ValueAnimator.ofFloat(start, end); 
    	pauseAnimator.setDuration(900);
    	pauseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    	pauseAnimator.addUpdateListener(new PauseScaleUpdateListener(this));
    	pauseAnimator.addListener(new PauseStateListener(this));
    	pauseAnimator.start();                
	}

	/**
	 * Any exception from the package manager, such as a missing package, counts as not installed.
	 */
	private boolean isPackageInstalled(String packagename) {
    	  PackageInfo packageInfo = null; 
    	  try { 
    	    packageInfo = context.getPackageManager().getPackageInfo(packagename, 0); 
    	   } 
    	  catch (Exception e) {  
    	    packageInfo = null;  
    	  } 

    	  return (packageInfo != null);
    }

	/**
	 * Market flow: logs the launch, then opens the URL in the Play Store app when that app is
	 * installed and the URL looks like a store link; otherwise any ACTION_VIEW handler takes it.
	 * Built-in flow: pauses a running download, or with Wi-Fi or mobile data connected continues
	 * to onPrimaryAction, and otherwise shows a toast.
	 */
	public final void onRecommendClick() {
		final String downloadUrl = intent.getStringExtra("recommendDownloadURL");
    	if (useMarketLink) {
            String pkg = intent.getStringExtra("recommendPackageName");

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_name", pkg);
            MobclickAgent.onEventValue(context, "All_from_launcher", map, 0);
            
            PackageRecorder.getInstance().record(pkg, PackageRecorder.SOURCE_LAUNCHER);
			if (isPackageInstalled("com.android.vending") && (downloadUrl.contains("market") || downloadUrl.contains("play.google.com"))) {
				// Google play
	            Intent intent = new Intent(Intent.ACTION_VIEW); 
	            // An explicit class name sends the intent straight to the store activity; the
	            // installed check above guarantees the package exists.
	            intent.setClassName("com.android.vending", 
	            		"com.android.vending.AssetBrowserActivity");
	            intent.setData(Uri.parse(downloadUrl));

	            context.startActivity(intent);
			} else {
				Uri uri = Uri.parse(downloadUrl);
	        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        	context.startActivity(intent);
			}
    	} else {
    		// built-in download manager
    		if (status == Status.Downloading) {
    			pauseDownload();
    		} else {
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    	NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(wifiInfo != null && wifiInfo.isConnected()) {
					onPrimaryAction();
				}else if (mobileInfo != null && mobileInfo.isConnected()) {
					onPrimaryAction();
				} else {
				    Toast.makeText(context, R.string.network_not_avaliable, Toast.LENGTH_SHORT).show();
				}
    		}
    	}
	}

    /**
     * Shows the recommendation dialog built from the custom layout. The window attributes are read
     * after show and then set to full width and centred. Cancel only dismisses; try passes to
     * DownloadClickListener with home as the Activity.
     */
    public final void onItemClick(Home home, int position, boolean needMask) {
        setHome(home);
        String title = this.title.toString();
        String description = intent.getStringExtra("recommenddescribe");
        Bitmap iconBitmap = icon;

    	final AlertDialog dialog = new AlertDialog.Builder(home).create();

    	View dialogView = LayoutInflater.from(home).inflate(R.layout.adt_start_dialog_content, null);
    	dialog.setView(dialogView, 0, 0, 0, 0);
    	dialog.show();  
    	WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
    	params.width = WindowManager.LayoutParams.MATCH_PARENT;  
    	params.height = WindowManager.LayoutParams.WRAP_CONTENT;  
    	params.gravity = Gravity.CENTER;

    	TextView desc = (TextView)dialogView.findViewById(R.id.adt_content);
    	TextView titleView = (TextView)dialogView.findViewById(R.id.adt_title);
    	TextView tryButton = (TextView)dialogView.findViewById(R.id.adt_try);
    	TextView cancelButton = (TextView)dialogView.findViewById(R.id.adt_cancel);
    	ImageView iconView = (ImageView)dialogView.findViewById(R.id.adt_icon);

    	titleView.setText(title);
    	desc.setText(description);
    	iconView.setImageBitmap(iconBitmap);

    	dialog.getWindow().setAttributes(params);
    	cancelButton.setOnClickListener(new DismissClickListener(this, dialog));

    	tryButton.setOnClickListener(new DownloadClickListener(this, dialog, home));
    }

    /**
     * Returns the fully qualified class name, the same for every instance.
     */
    public String toString() {
        return RecommendItem.class.getName();
    }
}
