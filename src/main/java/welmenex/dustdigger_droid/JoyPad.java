/*
 * Keeps the state of four on-screen direction keys and draws them as translucent white triangles
 * forming a pad in one corner of a canvas. The pressed flags are static, so all instances and all
 * callers of the static getters share one set, while the touch rectangles and the path belong to
 * each instance. DrawJoyPad recomputes each triangle's bounding rectangle on every call and
 * TouchJoyPad hit-tests against those, so touches only match once a draw has run; before that
 * every rectangle is zero-sized at the origin.
 */
package welmenex.dustdigger_droid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class JoyPad
{
	// Joypad
	private static boolean m_LeftKey;
	private static boolean m_RightKey;
	private static boolean m_UpKey;
	private static boolean m_DownKey;
	private static boolean m_LeftTouched;
	private static boolean m_RightTouched;
	private static boolean m_UpTouched;
	private static boolean m_DownTouched;
	/**
	 * Draw alpha per direction, from 0 up to 200; 127 is the resting level and 200 the flash peak,
	 * and the matching m_*Anim flag is nonzero while a flash is still rising toward that peak.
	 */
	private static int m_LeftAlpha;
	private static int m_RightAlpha;
	private static int m_UpAlpha;
	private static int m_DownAlpha;
	private static int m_LeftAnim;
	private static int m_RightAnim;
	private static int m_UpAnim;
	private static int m_DownAnim;

	// Touch Area
	private final class TouchRect
	{
		int x1;
		int x2;
		int y1;
		int y2;
	}

	private TouchRect m_LeftTouch;
	private TouchRect m_RightTouch;
	private TouchRect m_UpTouch;
	private TouchRect m_DownTouch;
	private Path m_Path;

	JoyPad()
	{
		ResetAllKeys();
		m_LeftAlpha = m_UpAlpha = m_RightAlpha = m_DownAlpha = 0;
		m_Path = new Path();
		m_LeftTouch = new TouchRect();
		m_RightTouch = new TouchRect();
		m_UpTouch = new TouchRect();
		m_DownTouch = new TouchRect();
	}

	/**
	 * The key counts as held while either the given state or a touch on that triangle holds it, so
	 * clearing the hardware key does not cancel a held touch; the other three setters follow the
	 * same rule.
	 */
	public static final void SetLeftKeyState(boolean KeyState)
	{
		m_LeftKey = m_LeftTouched | KeyState;
	}

	public static final void SetRightKeyState(boolean KeyState)
	{
		m_RightKey = m_RightTouched | KeyState;
	}

	public static final void SetUpKeyState(boolean KeyState)
	{
		m_UpKey = m_UpTouched | KeyState;
	}

	public static final void SetDownKeyState(boolean KeyState)
	{
		m_DownKey = m_DownTouched | KeyState;
	}

	public static final boolean IsLeftKey()
	{
		return m_LeftKey;
	}

	public static final boolean IsRightKey()
	{
		return m_RightKey;
	}

	public static final boolean IsUpKey()
	{
		return m_UpKey;
	}

	public static final boolean IsDownKey()
	{
		return m_DownKey;
	}

	public static final boolean IsAnyKey()
	{
		return m_LeftKey | m_RightKey | m_UpKey | m_DownKey;
	}
	
	/**
	 * Clears pressed flags, touches and pending flashes but leaves the alphas, so later draws fade
	 * each triangle back to 127 from its current alpha.
	 */
	public static final void ResetAllKeys()
	{
		m_LeftKey = m_RightKey = m_UpKey = m_DownKey = false;
		m_LeftTouched = m_RightTouched = m_UpTouched = m_DownTouched = false;
		m_LeftAnim = m_UpAnim = m_RightAnim = m_DownAnim = 0;
	}

	public void DrawJoyPad(Paint pt, Canvas cv, int Width, int Height, int Mode)
	{
		int wd, hg, xp, yp, x, y, t, n;

		if(m_Path==null) return;

		// Pad size derives from the smaller screen side
		wd=Width; hg=Height;
		// The pad is a square whose side is 52/128 of the shorter canvas side; for 800x480,
		// (480*52)>>7 = 195, so wd = hg = 195.
		if(hg>wd)
		{
			wd=(wd*52)>>7;
			hg=wd;
		}
		else
		{
			hg=(hg*52)>>7;
			wd=hg;
		}

		// Mode picks the corner, with a margin of one sixteenth of each dimension: 2 bottom-left,
		// 3 top-left, 4 top-right, anything else bottom-right. For 800x480 in the default case, xp
		// = 800-195-50 = 555 and yp = 480-195-30 = 255.
		switch(Mode)
		{
			case 2:
			xp=(Width>>4);
			yp=Height-hg-(Height>>4);
			break;

			case 3:
			xp=(Width>>4);
			yp=(Height>>4);
			break;

			case 4:
			xp=Width-wd-(Width>>4);
			yp=(Height>>4);
			break;

			default:
			xp=Width-wd-(Width>>4);
			yp=Height-hg-(Height>>4);
			break;
		}

		// Per-frame fade: a pending flash raises alpha by 8 until it reaches 200 and then ends;
		// otherwise alpha climbs by 16 up to 127 and, once the triangle is no longer touched,
		// sinks by 8 back to 127.
		if(m_UpAnim>0)
		{
			if(m_UpAlpha<200) m_UpAlpha+=8;

			if(m_UpAlpha>=200)
			{
				m_UpAlpha=200;
				m_UpAnim=0;
			}
		}
		else
		{
			if(m_UpAlpha<127)
			{
				m_UpAlpha+=16;
				if(m_UpAlpha>127) m_UpAlpha=127;
			}

			if(m_UpTouched==false&&m_UpAlpha>127)
			{
				m_UpAlpha-=8;
				if(m_UpAlpha<127) m_UpAlpha=127;
			}
		}

		pt.setColor(0xFFFFFF|(m_UpAlpha<<24));

		m_Path.reset();
		// The up triangle has its apex at the top centre and its base one eighth above the
		// vertical middle, spanning the middle third of the width; its bounding box becomes the
		// touch rectangle.
		x=xp+(wd>>1); y=(hg>>1)+yp-(hg>>3);
		n=wd/3;
		m_UpTouch.x1=xp+n; m_UpTouch.x2=xp+wd-n;
		m_Path.moveTo(x,yp);
		m_Path.lineTo(m_UpTouch.x1,y);
		m_Path.lineTo(m_UpTouch.x2,y);
		m_Path.lineTo(x,yp);
		m_UpTouch.y1=yp; m_UpTouch.y2=y;
		cv.drawPath(m_Path,pt);

		if(m_DownAnim>0)
		{
			if(m_DownAlpha<200) m_DownAlpha+=8;

			if(m_DownAlpha>=200)
			{
				m_DownAlpha=200;
				m_DownAnim=0;
			}
		}
		else
		{
			if(m_DownAlpha<127)
			{
				m_DownAlpha+=16;
				if(m_DownAlpha>127) m_DownAlpha=127;
			}

			if(m_DownTouched==false&&m_DownAlpha>127)
			{
				m_DownAlpha-=8;
				if(m_DownAlpha<127) m_DownAlpha=127;
			}
		}

		pt.setColor(0xFFFFFF|(m_DownAlpha<<24));

		m_Path.reset();
		t=yp+hg; y=t-(hg>>1)+(hg>>3);
		m_DownTouch.x1=xp+n; m_DownTouch.x2=xp+wd-n;
		m_Path.moveTo(x,t);
		m_Path.lineTo(m_DownTouch.x1,y);
		m_Path.lineTo(m_DownTouch.x2,y);
		m_Path.lineTo(x,t);
		m_DownTouch.y1=y; m_DownTouch.y2=t;
		cv.drawPath(m_Path,pt);

		if(m_LeftAnim>0)
		{
			if(m_LeftAlpha<200) m_LeftAlpha+=8;

			if(m_LeftAlpha>=200)
			{
				m_LeftAlpha=200;
				m_LeftAnim=0;
			}
		}
		else
		{
			if(m_LeftAlpha<127)
			{
				m_LeftAlpha+=16;
				if(m_LeftAlpha>127) m_LeftAlpha=127;
			}

			if(m_LeftTouched==false&&m_LeftAlpha>127)
			{
				m_LeftAlpha-=8;
				if(m_LeftAlpha<127) m_LeftAlpha=127;
			}
		}

		pt.setColor(0xFFFFFF|(m_LeftAlpha<<24));

		m_Path.reset();
		x=(wd>>1)+xp-(wd>>3); y=yp+(hg>>1);
		// n is recomputed from the height here, and both n and y from this block are reused by the
		// right triangle below, so these two blocks must stay in this order.
		n=hg/3;
		m_LeftTouch.y1=yp+n; m_LeftTouch.y2=yp+hg-n;
		m_Path.moveTo(xp,y);
		m_Path.lineTo(x,m_LeftTouch.y1);
		m_Path.lineTo(x,m_LeftTouch.y2);
		m_Path.lineTo(xp,y);
		m_LeftTouch.x1=xp; m_LeftTouch.x2=x;
		cv.drawPath(m_Path,pt);

		if(m_RightAnim>0)
		{
			if(m_RightAlpha<200) m_RightAlpha+=8;

			if(m_RightAlpha>=200)
			{
				m_RightAlpha=200;
				m_RightAnim=0;
			}
		}
		else
		{
			if(m_RightAlpha<127)
			{
				m_RightAlpha+=16;
				if(m_RightAlpha>127) m_RightAlpha=127;
			}

			if(m_RightTouched==false&&m_RightAlpha>127)
			{
				m_RightAlpha-=8;
				if(m_RightAlpha<127) m_RightAlpha=127;
			}
		}

		pt.setColor(0xFFFFFF|(m_RightAlpha<<24));

		m_Path.reset();
		t=xp+wd; x=t-(wd>>1)+(wd>>3);
		m_RightTouch.y1=yp+n; m_RightTouch.y2=yp+hg-n;
		m_Path.moveTo(t,y);
		m_Path.lineTo(x,m_RightTouch.y1);
		m_Path.lineTo(x,m_RightTouch.y2);
		m_Path.lineTo(t,y);
		m_RightTouch.x1=x; m_RightTouch.x2=t;
		cv.drawPath(m_Path,pt);
	}

	/**
	 * Handles one pointer event. A press checks left, right, up, down in that order and stops at
	 * the first rectangle containing the point, marking it held and starting its flash. A release
	 * with bmove false clears all four. On a move, each direction whose rectangle does not contain
	 * the point is set to bdown, and one whose rectangle contains it is left unchanged.
	 */
	public void TouchJoyPad(int xp, int yp, boolean bdown, boolean bmove)
	{
		boolean benable;

		// benable is true for a press inside this rectangle, for any release, and for a move
		// outside it.
		if(xp>=m_LeftTouch.x1&&xp<=m_LeftTouch.x2&&yp>=m_LeftTouch.y1&&yp<=m_LeftTouch.y2||(bdown==false&&bmove==false))
		{
			if(bmove)
			{
				benable=false;
			}
			else
			{
				benable=true;
			}
		}
		else
		{
			benable=bmove;
		}

		if(benable)
		{
			m_LeftTouched=m_LeftKey=bdown;

			if(bdown)
			{
				m_LeftAnim=1;
				return;
			}
		}

		if(xp>=m_RightTouch.x1&&xp<=m_RightTouch.x2&&yp>=m_RightTouch.y1&&yp<=m_RightTouch.y2||(bdown==false&&bmove==false))
		{
			if(bmove)
			{
				benable=false;
			}
			else
			{
				benable=true;
			}
		}
		else
		{
			benable=bmove;
		}

		if(benable)
		{
			m_RightTouched=m_RightKey=bdown;

			if(bdown)
			{
				m_RightAnim=1;
				return;
			}
		}

		if(xp>=m_UpTouch.x1&&xp<=m_UpTouch.x2&&yp>=m_UpTouch.y1&&yp<=m_UpTouch.y2||(bdown==false&&bmove==false))
		{
			if(bmove)
			{
				benable=false;
			}
			else
			{
				benable=true;
			}
		}
		else
		{
			benable=bmove;
		}

		if(benable)
		{
			m_UpTouched=m_UpKey=bdown;

			if(bdown)
			{
				m_UpAnim=1;
				return;
			}
		}

		if(xp>=m_DownTouch.x1&&xp<=m_DownTouch.x2&&yp>=m_DownTouch.y1&&yp<=m_DownTouch.y2||(bdown==false&&bmove==false))
		{
			if(bmove)
			{
				benable=false;
			}
			else
			{
				benable=true;
			}
		}
		else
		{
			benable=bmove;
		}

		if(benable)
		{
			m_DownTouched=m_DownKey=bdown;

			if(bdown) m_DownAnim=1;
		}
	}
}
