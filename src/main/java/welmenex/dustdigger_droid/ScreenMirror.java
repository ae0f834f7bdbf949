/*
 * Draws a reflection effect onto a canvas below the playfield, in one of two modes chosen per
 * call. In the vertical mode it copies rows from the middle of a bitmap into the bottom rows,
 * working upward, shifts each row sideways by a wave read from Bubbles2D.m_sinus_table, and tints
 * it. In the horizontal mode it only paints tinted bands. The rectangles and paint are reused
 * across calls, and the wave phase m_Wobbler carries from one call to the next; Reinit sets new
 * sizes and restarts that phase.
 */
package welmenex.dustdigger_droid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class ScreenMirror {
    private Paint m_Paint;
    private int m_PlayfieldWidth;
    private int m_PlayfieldHeight;
    private Rect m_DoubleSrcRect;
    private Rect m_DoubleDestRect;
    private int m_Wobbler;


    public ScreenMirror( int PlayfieldWidth, int PlayfieldHeight ) {
        m_PlayfieldWidth = PlayfieldWidth;
        m_PlayfieldHeight = PlayfieldHeight;

        m_DoubleSrcRect = new Rect();
        m_DoubleDestRect = new Rect();
        m_Wobbler = 0;

        m_Paint = new Paint();
        // Smoothing is turned off so copied rows and tint bands keep hard pixel edges.
        if ( m_Paint != null ) {
            m_Paint.setAntiAlias(false);
            m_Paint.setDither(false);
            m_Paint.setFilterBitmap(false);
        }
    }

    public void Reinit( int PlayfieldWidth, int PlayfieldHeight ) {
        m_PlayfieldWidth = PlayfieldWidth;
        m_PlayfieldHeight = PlayfieldHeight;
        m_Wobbler = 0;
    }

    public final void ClassicMirror( Canvas cv, Bitmap DoubleBitmap, int AlphaValue, boolean bhorizon ) {
        Rect src = m_DoubleSrcRect;
        Rect dst = m_DoubleDestRect;
        Paint pnt = m_Paint;
        int width = m_PlayfieldWidth;
        int height = m_PlayfieldHeight;

        if( !bhorizon ) {
            // The reflection reads from the middle row downward. For example, height 480 gives val
            // 240, a tint step of 255/240 = 1, and 60 painted rows after the quarter cut below.
            int val = height >> 1;

            src.left = 0;
            src.right = width;
            src.top = val;
            src.bottom = val + 1;
            int n = height - 1;
            dst.left = 0;
            dst.right = width;
            dst.top = n;
            dst.bottom = n + 1;

            int col = ( val != 0 ? 255 / val : 1 );
            // Keeps the tint step at least 1 when val is larger than 255.
            if ( col == 0 ) col++;
            int grd = col;
            // The phase is read here but advanced only by the horizontal branch.
            int wob = m_Wobbler;
            val = val >> 2;      // only paint a qarter of the reflection

            short  sinus_table[] = Bubbles2D.m_sinus_table;
            int alp1 = AlphaValue;
            // Half the given alpha is moved into the top byte of the tint colour, so AlphaValue
            // 255 gives 127.
            int alp2 = ( alp1 >> 1 ) << 24;
            n = 4;
            for( int y = 0; y < val; y++ ) {
                // Red gets grd shifted down by two, because the mask keeps bits 16-23 of grd<<14,
                // and blue gets grd. So grd 100 yields red 25 and blue 100.
                int colv =  ( grd << 14 ) & 0x00ff0000 | grd;  // emphasize blue; 2B style grading
                pnt.setAlpha( alp1 );
            int wb = ( ( sinus_table[wob] * width ) >> 12 );
                wob += 10;
                // The phase wraps at 720, so the table is only read at indices 0 to 719.
                if( wob >= 720 ) wob -= 720;
                src.left = 0 - wb;
                src.right = width - wb;
                // Copying stops once the destination row has climbed up to the source row, but the
                // tint is still drawn.
                if( dst.top > src.top ) {
                    cv.drawBitmap( DoubleBitmap, src, dst, pnt);
                }

                pnt.setColor( alp2 | colv ); // 2B style alpha'ing
                cv.drawRect( dst, pnt );
                // The source moves down 4 rows while the destination moves up 1, which squeezes
                // the reflection vertically.
                src.top += n;
                src.bottom += n;
                dst.top--;
                dst.bottom--;
                if( grd < 255 )  {
                    grd += col;
                    if( grd > 255 )
                        grd = 255;
                }
            }
        } else {
            // horizontal mirror
            int val = height >> 5;
            int col = ( val != 0 ? 255 / val : 1 );
            if ( col == 0 ) col++;

            // The bands start at height minus height/8 rounded up and climb height/32 rows. Height
            // 480 gives a first row of 420, 15 rows and a tint step of 17.
            dst.top = height - ( ( height + 7 ) >> 3 );
            dst.bottom = dst.top + 1;
            dst.left = 0;
            dst.right = width;
            // Because multiplication binds before the shift, this is (80 * AlphaValue) >> 7 placed
            // in the top byte; AlphaValue 255 gives 159.
            int alp1 = ( 80 * AlphaValue >> 7 ) << 24;
            int grd = 80;
            for( int y = 0; y < val; y++ ) {
                pnt.setColor( alp1 | ( ( grd << 14 ) & 0x00ff0000 ) | grd );
                cv.drawRect( dst, pnt );
                dst.top--;
                dst.bottom--;
                grd += col;
                if( grd > 255 )
                    grd = 255;
            }
            // The wave phase advances by 10 only on horizontal calls.
            int wob = m_Wobbler + 10;
            if( wob >= 720 ) wob -= 720;
            m_Wobbler = wob;
        }
    }
}
