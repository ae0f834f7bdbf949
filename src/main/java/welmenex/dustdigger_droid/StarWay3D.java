/*
 * Animates a 3D starfield on an Android Canvas. The constructor scatters a fixed-seed set of stars
 * around the screen centre with depths 1 to 128. Each call to Paint, Effect or Rush moves every
 * star 3 depth units nearer, wraps it back to the far end and draws it with one of four OneStar
 * renderers. The public methods store the frame's Canvas in m_Canvas before looping, because the
 * renderers read it from there, and all renderers share one Paint that each pass leaves white.
 * Rush draws fading trails toward the screen centre with a shared Bresenham line stepper.
 */
package welmenex.dustdigger_droid;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/*=========================================================
 - A class that paint the star ways in 3D.
==========================================================*/
public final class StarWay3D
  {
    /**
     * One star in camera space: x and y are offsets from the screen centre and z is depth, where
     * smaller is nearer. Each renderer projects it as (coord*128)/(z+32) + mid, so at z=96 a star
     * sits at its raw offset and at z=1 it is pushed about 3.9 times further out.
     */
    private final class OneStar
      {
        int x;
        int y;
        int z;
        private final void Draw_Star()
          {
            int al,ax,ay,az,i,c,cl,xm,xt,ym,yt;
            Canvas cv;
            Paint pnt;
            // Stars with z below 16 fade in by depth, e.g. z=4 gives alpha 63; the value is
            // shifted straight into the alpha byte.
            al = ((z>=16) ? 255:(z<<4)-1) << 24;
            //project the star onto the screen
            i  = z+32;
            ax = ((x<<7)/i)+m_MidX;
            ay = ((y<<7)/i)+m_MidY;
            // Arm length of the cross grows with depth: z=127 gives 3+1=4, while any z under 32
            // gives 0 and draws a single pixel.
            az = (z>>5)+(z>>6);
            // The grey level rises as the star nears: z=127 gives 64 and z=1 gives 64+189=253.
            cl = 64+((((127-z)*3)>>1));
            cv = m_Canvas;
            pnt = m_Paint;
            pnt.setColor((cl<<16)|al|(cl<<8)|cl); //Build the ARGB value
            if (az>0)
              {
                // A vertical and a horizontal line form a plus sign centred on the projected
                // point.
                cv.drawLine(ax,ay-az,ax+1,ay+az+1,pnt);
                cv.drawLine(ax-az,ay,ax+az+1,ay+1,pnt);
                if (az<32)
                  {
                    xm=ax+1;xt=ax-1;
                    ym=ay+1;yt=ay-1;
                    // Diagonal neighbours use a grey 32 darker, and for arms under 16 a second
                    // ring 64 darker is added, softening the cross.
                    c = cl-32;
                    pnt.setColor((c<<16)|al|(c<<8)|c); //Build the ARGB value
                    cv.drawPoint(xm,yt,pnt);
                    cv.drawPoint(xm,ym,pnt);
                    cv.drawPoint(xt,yt,pnt);
                    cv.drawPoint(xt,ym,pnt);
                    if (az<16)
                      {
                        c -= 32;
                        pnt.setColor((c<<16)|al|(c<<8)|c); //Build the ARGB value
                        cv.drawPoint(xm,ay-2,pnt);
                        cv.drawPoint(xm,ay+2,pnt);
                        cv.drawPoint(xt,ay-2,pnt);
                        cv.drawPoint(xt,ay+2,pnt);
                        xm=ax+2;xt=ax-2;
                        cv.drawPoint(xm,yt,pnt);
                        cv.drawPoint(xm,ym,pnt);
                        cv.drawPoint(xt,yt,pnt);
                        cv.drawPoint(xt,ym,pnt);
                      }
                  }
              }
            else
              {
                cv.drawPoint(ax,ay,pnt);
              }
          }

        /**
         * Draws the star as a run of points from its projected position toward the screen centre,
         * each point 32 alpha units fainter than the one before.
         */
        private final void Draw_Rush()
          {
            int al,ax,ay,az,i,cl,cnt;
            Canvas cv;
            Paint pnt;

            // The alpha here is not shifted, because each setColor below moves it into the top byte.
            if (z>=32)
              al = 255;
            else
              al = (z<<3)-1;
            i  = z+32;
            ax = ((x<<7)/i)+m_MidX;
            ay = ((y<<7)/i)+m_MidY;
            i  = 128-z;
            // Trail length grows as the star nears: z=127 gives 0, a single point, and z=1 gives
            // 127>>4=7 points.
            az = i>>4;
            cl = 64+((((127-z)*3)>>1));
            // A star projected off screen is not drawn; it is sent back to depth 127, so it
            // reappears near the centre on a later frame.
            if (ax<0 || ax>m_MaxX || ay<0 || ay>m_MaxY)
              z = 127;
            else
              {
                cv = m_Canvas;
                pnt = m_Paint;
                if (az>0)
                  {
                    //draw a fading trail towards the screen centre
                    Bresenham bs = m_Bresenham;
                    // The trail is capped by m_MaxLen and by the count Prepaire_Line returns for
                    // the segment to the centre.
                    if (az>m_MaxLen) az = m_MaxLen;
                    cnt = bs.Prepaire_Line(ax,ay,m_MidX,m_MidY);
                    if (cnt<az) az = cnt;
                    while (az>0)
                      {
                        bs.Calc_Next_Point();
                        pnt.setColor((al<<24)|(cl<<16)|(cl<<8)|cl); //Build the ARGB value
                        cv.drawPoint(bs.Get_X(),bs.Get_Y(),pnt);
                        // Alpha falls by 32 per point, and the loop stops once it reaches zero, so
                        // no point is drawn with a negative alpha.
                        al -= 32;
                        if (al<=0) break;
                        az--;
                      }
                  }
                else
                  {
                    pnt.setColor((al<<24)|(cl<<16)|(cl<<8)|cl); //Build the ARGB value
                    cv.drawPoint(ax,ay,pnt);
                  }
              }
          }

        /**
         * HD variant of Draw_Rush: it fades in over z below 16 instead of 32, advances the line
         * two points per dot and draws small rectangles instead of single pixels.
         */
        private final void Draw_Rush_HD()
          {
            int al,ax,ay,az,i,cl,cnt;
            Canvas cv;
            Paint pnt;

            if (z>=16)
              al = 255;
            else
              al = (z<<4)-1;
            i  = z+32;
            ax = ((x<<7)/i)+m_MidX;
            ay = ((y<<7)/i)+m_MidY;
            i  = 128-z;
            az = i>>4;
            cl = 64+((((127-z)*3)>>1));
            if (ax<0 || ax>m_MaxX || ay<0 || ay>m_MaxY)
              z = 127;
            else
              {
                cv = m_Canvas;
                pnt = m_Paint;
                if (az>0)
                  {
                    Bresenham bs = m_Bresenham;
                    if (az>m_MaxLen) az = m_MaxLen;
                    cnt = bs.Prepaire_Line(ax,ay,m_MidX,m_MidY);
                    if (cnt<az) az = cnt;
                    while (az>0)
                      {
                        bs.Calc_Next_Point();
                        bs.Calc_Next_Point();
                        pnt.setColor((al<<24)|(cl<<16)|(cl<<8)|cl); //Build the ARGB value
                        int xp= bs.Get_X();
                        int yp= bs.Get_Y();
                        cv.drawRect(xp-1,yp-1,xp+1,yp+1,pnt);
                        al -= 32;
                        if (al<=0) break;
                        az--;
                      }
                  }
                else
                  {
                    pnt.setColor((al<<24)|(cl<<16)|(cl<<8)|cl); //Build the ARGB value
                    cv.drawRect(ax-1,ay-1,ax+1,ay+1,pnt);
                  }
               }

          }

        /**
         * Same cross shape as Draw_Star, but always opaque and tinted: red is the grey level plus
         * |x|, green is the grey plus |y|, each capped at 255, and blue is the plain grey. For
         * example, cl=100 with x=-50 gives red 150.
         */
        private final void Draw_Alternate()
          {
            int al,ax,ay,az,i,c,cl,r,g,xm,xt,ym,yt;
            Canvas cv;
            Paint pnt;

            i  = z+32;
            ax = ((x<<7)/i)+m_MidX;
            ay = ((y<<7)/i)+m_MidY;
            al = 0xFF000000;
            az = (z>>5)+(z>>6);
            cl = 64+((((127-z)*3)>>1));
            r = cl+((x>=0 ? x : -x)); if (r>255) r = 255;
            g = cl+((y>=0 ? y : -y)); if (g>255) g = 255;
            cv = m_Canvas;
            pnt = m_Paint;
            pnt.setColor((r<<16)|al|(g<<8)|cl); //Build the ARGB value
            if (az>0)
              {
                cv.drawLine(ax,ay-az,ax+1,ay+az+1,pnt);
                cv.drawLine(ax-az,ay,ax+az+1,ay+1,pnt);
                if (az<32)
                  {
                    xm=ax+1;xt=ax-1;
                    ym=ay+1;yt=ay-1;
                    c = cl-32;
                    r = c+((x>=0 ? x : -x)); if (r>255) r = 255;
                    g = c+((y>=0 ? y : -y)); if (g>255) g = 255;
                    pnt.setColor((r<<16)|al|(g<<8)|c); //Build the ARGB value
                    cv.drawPoint(xm,yt,pnt);
                    cv.drawPoint(xm,ym,pnt);
                    cv.drawPoint(xt,yt,pnt);
                    cv.drawPoint(xt,ym,pnt);
                    if (az<16)
                      {
                        c -= 32;
                        r = c+((x>=0 ? x : -x)); if (r>255) r = 255;
                        g = c+((y>=0 ? y : -y)); if (g>255) g = 255;
                        pnt.setColor((r<<16)|al|(g<<8)|c); //Build the ARGB value
                        cv.drawPoint(xm,ay-2,pnt);
                        cv.drawPoint(xm,ay+2,pnt);
                        cv.drawPoint(xt,ay-2,pnt);
                        cv.drawPoint(xt,ay+2,pnt);
                        xm=ax+2;xt=ax-2;
                        cv.drawPoint(xm,yt,pnt);
                        cv.drawPoint(xm,ym,pnt);
                        cv.drawPoint(xt,yt,pnt);
                        cv.drawPoint(xt,ym,pnt);
                      }
                  }
              }
            else
              {
                cv.drawPoint(ax,ay,pnt);
              }
          }

      }
    private OneStar[] m_StarField;
    private int m_StarCount;
    /**
     * Trail cap, one sixteenth of the smaller half-dimension; a 480x800 screen gives 240>>4=15.
     */
    private int m_MaxLen;
    private int m_MaxX,m_MaxY,m_MidX,m_MidY;
    /**
     * Set by each public draw method before its loop; the OneStar renderers draw onto it.
     */
    private Canvas m_Canvas;
    private Bresenham m_Bresenham;
    private Paint m_Paint;
    /**
     * Set in the constructor; makes Rush use Draw_Rush_HD.
     */
    private boolean m_IsHD;

    public StarWay3D(int cnt,int cx,int cy)
      {
        Random RndGenerator;
        m_MaxX = cx; m_MaxY = cy;
        m_MidX = cx>>1; m_MidY = cy>>1;
        m_MaxLen = ((m_MidX<m_MidY)?m_MidX:m_MidY)>>4;
        // Screens whose average side is at least 800 px count as HD and get half the requested
        // stars.
        if (((cx+cy)>>1)>=800)
          {
            m_IsHD = true;
            cnt = cnt >> 1;
          }
        else
          {
            m_IsHD = false;
          }
        m_StarCount = cnt;
        m_StarField = new OneStar[m_StarCount];
        // The fixed seed yields the same starfield on every construction.
        RndGenerator = new Random(); RndGenerator.setSeed(180576);
        //Create the starfield
        for (int i=0;i<m_StarCount;i++)
          {
            m_StarField[i] = new OneStar();
            // x spans -midX to cx-midX-1 and y likewise, so stars start spread over the whole
            // screen; z spans 1 to 128.
            m_StarField[i].x = (Math.abs(RndGenerator.nextInt())%cx) - m_MidX;
            m_StarField[i].y = (Math.abs(RndGenerator.nextInt())%cy) - m_MidY;
            m_StarField[i].z = 1+(Math.abs(RndGenerator.nextInt())&0x7F);
          }
        m_Paint = new Paint();
        m_Paint.setStyle(Paint.Style.FILL);
        m_Paint.setColor(0xFFFFFFFF); //White
        m_Bresenham = new Bresenham();
      }

    public final void Paint(Canvas cv)
      {
        m_Canvas = cv;
        OneStar[] ps = m_StarField;
        OneStar p;
        for (int i=0;i<m_StarCount;i++)
          {
            p = ps[i];
            // Moves 3 units nearer per frame; a star passing below 1 restarts at 127.
            p.z -= 3;
            if (p.z<1) p.z = 127;
            p.Draw_Star();
          }
        m_Paint.setColor(0xFFFFFFFF); //White
      }

    public final void Effect(Canvas cv)
      {
        m_Canvas = cv;
        OneStar[] ps = m_StarField;
        OneStar p;
        for (int i=0;i<m_StarCount;i++)
          {
            p = ps[i];
            p.z -= 3;
            if (p.z<1) p.z = 127;
            p.Draw_Alternate();
          }
        m_Paint.setColor(0xFFFFFFFF); //White
      }

    public final void Rush(Canvas cv)
      {
        int cnt;
        m_Canvas = cv;
        OneStar[] ps = m_StarField;
        OneStar p;
        cnt= m_StarCount;
        if (m_IsHD)
          {
            for (int i=0;i<cnt;i++)
              {
                p = ps[i];
                p.z -= 3;
                if (p.z<1)
                  {
                    // Adding 127 keeps the leftover step, so z values of -2, -1 or 0 become 125,
                    // 126 or 127, unlike the fixed 127 used in the other loops.
                    p.z = p.z+127;
                  }
                p.Draw_Rush_HD();
              }
          }
        else
          {
            for (int i=0;i<cnt;i++)
              {
                p = ps[i];
                p.z -= 3;
                if (p.z<1) p.z = 127;
                p.Draw_Rush();
              }
          }
        m_Paint.setColor(0xFFFFFFFF); //White
      }

  }
