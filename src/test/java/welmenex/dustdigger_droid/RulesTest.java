package welmenex.dustdigger_droid;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest
{
	@Test
	public void joyPadTouchAreasPressOneKeyAndReleaseAll()
	{
		JoyPad pad=new JoyPad();
		// 480x800, bottom right: the pad is 195 a side at (420-195, 750-195)
		pad.DrawJoyPad(new Paint(),new Canvas(Bitmap.createBitmap(480,800,Bitmap.Config.ARGB_8888)),480,800,1);
		int xp=480-195-30, yp=800-195-50;
		pad.TouchJoyPad(xp+10,yp+97,true,false);
		assertTrue(JoyPad.IsLeftKey());
		assertFalse(JoyPad.IsRightKey() || JoyPad.IsUpKey() || JoyPad.IsDownKey());
		// A move keeps the key under the finger; sliding off lets go of it
		pad.TouchJoyPad(xp+12,yp+97,false,true);
		assertTrue(JoyPad.IsLeftKey());
		pad.TouchJoyPad(xp+185,yp+97,false,true);
		assertFalse(JoyPad.IsAnyKey());
		pad.TouchJoyPad(xp+185,yp+97,true,false);
		pad.TouchJoyPad(xp+185,yp+97,false,false);
		assertFalse(JoyPad.IsAnyKey());
		// The middle of the pad and the screen's corner press nothing
		pad.TouchJoyPad(xp+97,yp+97,true,false);
		pad.TouchJoyPad(5,5,true,false);
		assertFalse(JoyPad.IsAnyKey());
		// A held touch keeps the key pressed when the hardware key is let go
		pad.TouchJoyPad(xp+97,yp+5,true,false);
		JoyPad.SetUpKeyState(false);
		assertTrue(JoyPad.IsUpKey());
	}

	@Test
	public void bresenhamWalksEveryPointToTheEnd()
	{
		Bresenham bs=new Bresenham();
		assertEquals(6,bs.Prepaire_Line(0,0,5,2));
		int steps=0;
		while(bs.Calc_Next_Point())
			steps++;
		assertEquals(5,steps);
		// A steep line walked backwards reaches its end on the last true step
		assertEquals(5,bs.Prepaire_Line(3,4,1,0));
		for(int i=0;i<4;i++)
			assertTrue(bs.Calc_Next_Point());
		assertEquals(1,bs.Get_X());
		assertEquals(0,bs.Get_Y());
		assertFalse(bs.Calc_Next_Point());
		// One step across and five down takes its step across halfway down
		bs.Prepaire_Line(0,0,1,5);
		for(int i=0;i<3;i++)
			bs.Calc_Next_Point();
		assertEquals(1,bs.Get_X());
		assertEquals(3,bs.Get_Y());
	}

	@Test
	public void sinusTableSwaysByHalfDegrees()
	{
		assertEquals(720,Bubbles2D.m_sinus_table.length);
		assertEquals(0,Bubbles2D.m_sinus_table[0]);
		assertEquals(16,Bubbles2D.m_sinus_table[60]);
		assertEquals(32,Bubbles2D.m_sinus_table[180]);
		assertEquals(-32,Bubbles2D.m_sinus_table[540]);
	}

	@Test
	public void levelsAreSquareMapsWithOneStartExitAndKeyAndEnoughDiamonds()
	{
		int[] needed={20,24,36,27,65};
		assertEquals(5,DiggerLevels.GetLevelCount());
		for(int level=0;level<DiggerLevels.GetLevelCount();level++)
		{
			char[] map=DiggerLevels.GetLevelCharArray(level);
			assertEquals(28*28,map.length);
			String cells=new String(map);
			for(String one : new String[]{"D","T","S"})
				assertEquals(cells.indexOf(one),cells.lastIndexOf(one));
			int diamonds=map.length-cells.replace("F","").replace("J","").length();
			assertEquals(needed[level],DiggerLevels.GetLevelDiamonds(level));
			assertTrue(diamonds>=needed[level]);
			// A copy: altering it leaves the stored map as it is
			map[0]='E';
			assertEquals('C',DiggerLevels.GetLevelCharArray(level)[0]);
		}
	}
}
