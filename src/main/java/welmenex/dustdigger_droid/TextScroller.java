/*
 * Scrolls a string leftwards across a band of given width at a fixed baseline, one character at a
 * time. Init sets the text and resets the position to the right edge. Each Paint call moves the
 * text left by the speed, drops the leading character once it has fully left the band, and draws
 * the visible characters in white, optionally over a four-way shadow. At the end of the text the
 * scroll restarts from the right edge or, with stop-on-end set, clears the text.
 */
package welmenex.dustdigger_droid;

import android.graphics.Canvas;
import android.graphics.Paint;

/*==========================================================
 - A class that handles a character scroller that can move
   anywhere on the screen.
==========================================================*/
public final class TextScroller
  {
    public Paint.FontMetrics m_ScrollFontMetrics;
    private int m_Scroller_X;
    private int m_Scroller_Y;
    private int m_Scroll_Idx;
    private int m_ScrollLen;
    /**
     * One-slot buffer reused by getTextWidths for single-character strings.
     */
    private float[] m_CharWidth;
    private int m_ScrollSpeed;
    private int m_ScrollWidth;
    private String m_ScrollText;
    private boolean m_bStopOnEnd;
    private boolean m_bShadow;
    private int m_ShadowColor;

    public TextScroller()
      {
        m_CharWidth = new float[1];
      }

    public final void Init(String ScrollText,
                           int Width,int YPos,int Speed,
                           boolean bShadow,boolean bStopOnEnd,
                           int Shadowcolor)
      {
        m_ScrollText = ScrollText;
        m_ScrollWidth= Width;
        // The text starts at the right edge and scrolls in.
        m_Scroller_X = Width;
        m_Scroller_Y = YPos;
        m_Scroll_Idx = 0;
        m_bStopOnEnd = bStopOnEnd;
        m_bShadow = bShadow;
        m_ShadowColor = Shadowcolor;
        
        if (m_ScrollText!=null)
          m_ScrollLen = m_ScrollText.length();
        else
          m_ScrollLen = 0;
        // A negative speed is clamped to 0, which holds the text still.
        m_ScrollSpeed=(Speed<0) ? 0:Speed;
        // Cleared so the next Paint captures metrics from the Paint it is given.
        m_ScrollFontMetrics=null;
      }

    public final void Paint(Paint pnt, Canvas cv)
      {
        int len,idx,wdt,scx,scy,shd;
        String str;

        if (m_ScrollText!=null)
          {
            if (m_ScrollFontMetrics==null)
              m_ScrollFontMetrics = pnt.getFontMetrics();
            //get the scroll text length.
            len= m_ScrollLen;
            //draw the characters left aligned
            pnt.setTextAlign(Paint.Align.LEFT);
            //measure the current scroll char
            pnt.getTextWidths(m_ScrollText.substring(m_Scroll_Idx,m_Scroll_Idx+1),
                                                    m_CharWidth);
            shd = (int)-m_CharWidth[0];
            //advance the scroller
            scx = m_Scroller_X;
            scx -= m_ScrollSpeed;
            // Once the leading character is fully left of x=0, the position moves forward by its
            // width and drawing starts from the next character. With width 12, scx=-12 becomes 0
            // and the index becomes 1, so the next glyph stays where it was.
            if (scx<=shd)
              {
                scx -= shd;
                if (++m_Scroll_Idx>=len)
                  {
                    m_Scroll_Idx = 0;
                    scx = m_ScrollWidth;
                    if (m_bStopOnEnd)
                    {
                      m_ScrollText = null;
                    }
                  }
              }
            m_Scroller_X= scx;
            //write the text to the Display Surface
            idx = m_Scroll_Idx;
            wdt = m_ScrollWidth;
            scy = m_Scroller_Y;
            String sr = m_ScrollText;
            do
              {
                // Characters are drawn only until one would start at or past the band width.
                if (scx>=wdt) break;
                str = sr.substring(idx,idx+1);
                pnt.getTextWidths(str,m_CharWidth);
                // With the shadow on, four copies in the shadow colour offset by one pixel form an
                // outline under the white character.
                if (m_bShadow)
                  {
                    pnt.setColor(m_ShadowColor);
                    cv.drawText(str,scx-1,scy,pnt);
                    cv.drawText(str,scx+1,scy,pnt);
                    cv.drawText(str,scx,scy-1,pnt);
                    cv.drawText(str,scx,scy+1,pnt);
                  }
                pnt.setColor(0xFFFFFFFF); //ARGB color. White.
                cv.drawText(str,scx,scy,pnt);
                scx += (int)m_CharWidth[0];
              }
            while (++idx<len);
          }
      }

  }
