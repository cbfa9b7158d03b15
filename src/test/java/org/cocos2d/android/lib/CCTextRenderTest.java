/*
 * Renders the text "Jigsaw" at size 20 in white through the helper's text renderer. The tests
 * check the bitmap's size, where each alignment puts the ink, and that a zero width gives the same
 * pixels as a StaticLayout drawn in the asset font. Native graphics mode makes Robolectric draw
 * real pixels, which the ink scan needs.
 */
package org.cocos2d.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode (GraphicsMode.Mode.NATIVE)
public class CCTextRenderTest extends LaunchedApp
{
    private Bitmap render (String text, int width, int height, int alignment)
    {
        // Only text, width, height and alignment vary here; the other arguments stay fixed.
        return (Bitmap) sHelper.mTextRender.renderTextBitmap (text, 20, Color.WHITE, 0, width, height, alignment, 0, 0, 0, 0);
    }

    /** The ink's left, top, right and bottom edges: where the pixels are not transparent. */
    private static int[] ink (Bitmap bitmap)
    {
        // The box starts inverted, so a fully transparent bitmap returns its own size for left and
        // top and -1 for right and bottom.
        int[] box = { bitmap.getWidth(), bitmap.getHeight(), -1, -1 };
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Color.alpha (bitmap.getPixel (x, y)) != 0)
                {
                    box[0] = Math.min (box[0], x);
                    box[1] = Math.min (box[1], y);
                    box[2] = Math.max (box[2], x);
                    box[3] = Math.max (box[3], y);
                }
        return box;
    }

    @Test
    public void textIsDrawnWhereItsAlignmentPutsIt()
    {
        // A height of 0 fits the bitmap to the text, and for size 20 its height must fall between
        // 15 and 40.
        Bitmap fitted = render ("Jigsaw", 200, 0, 0x00);
        int textHeight = fitted.getHeight();
        assertTrue (textHeight > 15 && textHeight < 40);

        // The asserts below show the alignment codes: 0x00 puts the ink top left, 0x11 centres it,
        // and 0x22 puts it bottom right.
        int[] topLeft = ink (render ("Jigsaw", 200, 100, 0x00));
        int[] centre = ink (render ("Jigsaw", 200, 100, 0x11));
        Bitmap bitmap = render ("Jigsaw", 200, 100, 0x22);
        int[] bottomRight = ink (bitmap);
        assertEquals (200, bitmap.getWidth());
        assertEquals (100, bitmap.getHeight());

        assertTrue (topLeft[0] < 5 && topLeft[1] < textHeight && topLeft[3] < textHeight);
        // The ink's left and right edges must sum to within 4 of 200. For example, ink from 70 to
        // 128 sums to 198, so it passes.
        assertTrue (Math.abs (centre[0] + centre[2] - 200) <= 4);
        // The ink must stay inside a band one text height tall around the middle. With a text
        // height of 24, that band runs from 38 to 62.
        assertTrue (centre[1] >= (100 - textHeight) / 2 && centre[3] <= (100 + textHeight) / 2);
        assertTrue (bottomRight[2] > 195 && bottomRight[1] >= 100 - textHeight);

        // Empty text with no size gives no bitmap at all.
        assertNull (render ("", 0, 0, 0x00));
    }

    @Test
    public void aWidthOfZeroFitsTheTextDrawnInTheAssetFont()
    {
        // Width 0 sizes the bitmap to the text's desired width, rounded up with ceil.
        Bitmap bitmap = render ("Jigsaw", 0, 0, 0x00);
        TextPaint paint = new TextPaint (Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize (20);
        paint.setColor (Color.WHITE);
        paint.setTypeface (Typeface.createFromAsset (mActivity.getAssets(), "font.ttp"));
        assertEquals ((int) Math.ceil (StaticLayout.getDesiredWidth ("Jigsaw", paint)), bitmap.getWidth());

        Bitmap expected = Bitmap.createBitmap (bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn left-aligned with a spacing multiplier of 1 and no extra spacing or padding.
        // sameAs then compares every pixel.
        new StaticLayout ("Jigsaw", paint, bitmap.getWidth(), Alignment.ALIGN_NORMAL, 1, 0, false).draw (new Canvas (expected));
        assertTrue (bitmap.sameAs (expected));
    }
}
