/*
 * Draws a string into an ARGB_8888 Bitmap for native code, with wrapping, horizontal and vertical
 * alignment, and a drop shadow. The constructor tries to load the "font.ttp" asset as the
 * typeface. renderTextBitmap then sets up one shared TextPaint, lays the text out with
 * StaticLayout, sizes the bitmap and offsets the canvas for vertical alignment. Because the paint
 * is reused, each call overwrites the size, colour, shadow and typeface of the last one, so calls
 * must not overlap across threads.
 */
package org.cocos2d.android.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

public class CCTextRender
{
    /**
     * Values of the low four bits of the alignment argument.
     */
    final private int HORIZONTALALIGN_LEFT = 0;
    final private int HORIZONTALALIGN_CENTER = 1;
    final private int HORIZONTALALIGN_RIGHT = 2;

    /**
     * Values of bits 4 to 7 of the alignment argument.
     */
    final private int VERTICALALIGN_TOP = 0;
    final private int VERTICALALIGN_CENTER = 1;
    final private int VERTICALALIGN_BOTTOM = 2;

    private Context mContext = null;
    private TextPaint mFont = null;
    private Typeface mTypeface = null;

    public CCTextRender (Context context)
    {
        mContext = context;
        
        mFont = new TextPaint (Paint.ANTI_ALIAS_FLAG);
        mFont.density = context.getResources().getDisplayMetrics().density;
        mFont.setAntiAlias (true);

        // If loading fails, mTypeface stays null and the paint keeps the default typeface.
        try
        {
            mTypeface = Typeface.createFromAsset (context.getAssets(), "font.ttp");
            mFont.setTypeface (mTypeface);
            mFont.setAntiAlias (true);
        } 
        catch (Exception e)
        {
            // if any exception happens switch to default font
            e.printStackTrace();
        }
    }

    public Object renderTextBitmap (String string,
    								int fontSize,
    								int fontColor,
    								int fontStyle,
                                    int renderWidth,
                                    int renderHeight,
                                    int alignment,
                                    float shadowRadius,
                                    float shadowX,
                                    float shadowY,
                                    int shadowColor)
    {
    	// Example: alignment 0x12 gives horizontal 2 (right) and vertical 1 (centre). Bits above 7
    	// are ignored.
    	int horizontalAlignment = alignment & 0x0f;
    	int verticalAlignment = (alignment >> 4) & 0x0f;

        // Text size is in pixels; the density set on the paint does not scale it.
        mFont.setTextSize (fontSize);
        mFont.setColor (fontColor);
        mFont.setShadowLayer (shadowRadius, shadowX, shadowY, shadowColor);

        // The "font.ttp" typeface, or the default family when it did not load, in the given style.
        switch (fontStyle)
        {
            case Typeface.BOLD:
                mFont.setTypeface (Typeface.create (mTypeface, Typeface.BOLD));
                break;
	        case Typeface.ITALIC:
	            mFont.setTypeface (Typeface.create (mTypeface, Typeface.ITALIC));
	            break;
            default:
                mFont.setTypeface (Typeface.create (mTypeface, Typeface.NORMAL));
                break;
        }

        // Horizontal values other than 0 to 2 keep ALIGN_NORMAL, which is left-aligned for
        // left-to-right text.
        Alignment halignment = Alignment.ALIGN_NORMAL;
        switch (horizontalAlignment)
        {
        	case HORIZONTALALIGN_LEFT:
        		halignment = Alignment.ALIGN_NORMAL;
        		break;
        	case HORIZONTALALIGN_CENTER:
        		halignment = Alignment.ALIGN_CENTER;
        		break;
        	case HORIZONTALALIGN_RIGHT:
        		halignment = Alignment.ALIGN_OPPOSITE;
        		break;
        }

        // Wraps at renderWidth, or at the widest line when renderWidth is 0, with a line spacing
        // multiplier of 1.0, no extra spacing and no font padding.
        StaticLayout staticLayout = new StaticLayout (string,
                                                      mFont,
                                                      renderWidth != 0 ? renderWidth : (int) Math.ceil (StaticLayout.getDesiredWidth (string, mFont)), 
                                                      halignment,
                                                      1.0f, 
                                                      0.0f, 
                                                      false);
        int bitmapTotalHeight = staticLayout.getHeight();
        int bitmapTotalWidth = staticLayout.getWidth();

        // Example: an empty string with renderWidth 0 has a desired width of 0, so null is
        // returned instead of a bitmap.
        if (bitmapTotalHeight == 0 || bitmapTotalWidth == 0)
        {
        	return null;
        }

        // A zero size means the bitmap fits the laid-out text in that dimension.
        if (renderWidth == 0)
        {
        	renderWidth = bitmapTotalWidth;
        }

        if (renderHeight == 0)
        {
        	renderHeight = bitmapTotalHeight;
        }

        // If renderHeight is smaller than the layout, the text is clipped. For example, with
        // renderHeight 40 and a layout height of 100, centring translates by (40-100)/2 = -30, so
        // the middle 40 px are drawn.
        Bitmap bitmap = Bitmap.createBitmap (renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (bitmap);

        switch (verticalAlignment)
        {
        case VERTICALALIGN_TOP:
        	break;
        case VERTICALALIGN_CENTER:
        	// Integer division: renderHeight 101 and layout height 60 give an offset of 20.
        	canvas.translate (0, (renderHeight - staticLayout.getHeight()) / 2);
        	break;
        case VERTICALALIGN_BOTTOM:
        	canvas.translate (0, renderHeight - staticLayout.getHeight());
        	break;
        }

        staticLayout.draw (canvas);
        
        // Returned as Object, so the caller has to cast it to Bitmap and check for null.
        return bitmap;
    }
}
