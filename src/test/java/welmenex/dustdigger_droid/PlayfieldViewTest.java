package welmenex.dustdigger_droid;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayfieldViewTest
{
	private PlayfieldView m_View;

	/**
	 * Launches DustDigger and stops its game thread the way onDestroy does, so that the test
	 * advances the frames itself.
	 */
	@Before
	public void launch() throws Exception
	{
		m_View=(PlayfieldView)Robolectric.setupActivity(DustDigger.class).findViewById(R.id.PlayfieldView);
		PlayfieldView.Set_State(-1);
		m_View.m_Thread.join(1000);
		assertFalse(m_View.m_Thread.isAlive());
	}

	private void Touch(int Action, int x, int y)
	{
		long now=SystemClock.uptimeMillis();
		m_View.dispatchTouchEvent(MotionEvent.obtain(now,now,Action,x,y,0));
	}

	@Test
	public void newGameStartsOnLevelOneWithAllLives()
	{
		PlayfieldView.Set_State(2);
		m_View.m_Level=3;
		m_View.m_Lives=1;
		PlayfieldView.Set_State(3);
		assertEquals(1,m_View.m_Lives);
		PlayfieldView.Set_State(0);
		PlayfieldView.Set_State(3);
		assertEquals(3,PlayfieldView.Get_State());
		assertEquals(0,m_View.m_Level);
		assertEquals(DiggerLevels.PlayerLifeCount,m_View.m_Lives);
		assertArrayEquals(DiggerLevels.GetLevelCharArray(0),m_View.m_Map);
	}

	@Test
	public void introEndsAfterThreeSecondsOrATouch()
	{
		PlayfieldView.Set_State(2);
		for(int i=0;i<74;i++)
			m_View.NextFrame();
		assertEquals(2,PlayfieldView.Get_State());
		m_View.NextFrame();
		assertEquals(3,PlayfieldView.Get_State());
		PlayfieldView.Set_State(1);
		PlayfieldView.Set_State(2);
		Touch(MotionEvent.ACTION_DOWN,10,10);
		m_View.NextFrame();
		assertEquals(3,PlayfieldView.Get_State());
	}

	@Test
	public void blockSizeShowsTenTilesAcrossTheShorterSide()
	{
		assertEquals(32,PlayfieldView.m_BlockSize);
		m_View.layout(0,0,1400,700);
		assertEquals(64,PlayfieldView.m_BlockSize);
		m_View.layout(0,0,150,900);
		assertEquals(16,PlayfieldView.m_BlockSize);
		assertEquals(0,PlayfieldView.m_BlockZoom);
	}

	@Test
	public void dpadKeysSetThePadAndOtherKeysPass()
	{
		assertTrue(m_View.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_DOWN)));
		assertTrue(JoyPad.IsDownKey());
		assertTrue(m_View.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DPAD_DOWN)));
		assertFalse(JoyPad.IsAnyKey());
		assertFalse(m_View.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void touchesReachTheShownPadInPlay()
	{
		PlayfieldView.Set_State(3);
		m_View.NextFrame();
		int w=m_View.getWidth(), h=m_View.getHeight(), side=(Math.min(w,h)*52)>>7;
		int x=w-side-(w>>4)+(side>>3), y=h-side-(h>>4)+(side>>1);
		Touch(MotionEvent.ACTION_DOWN,x,y);
		assertTrue(JoyPad.IsLeftKey());
		Touch(MotionEvent.ACTION_UP,x,y);
		assertFalse(JoyPad.IsAnyKey());
		PlayfieldView.Toggle_JoyPad();
		PlayfieldView.Toggle_JoyPad();
		PlayfieldView.Toggle_JoyPad();
		PlayfieldView.Toggle_JoyPad();
		Touch(MotionEvent.ACTION_DOWN,x,y);
		assertFalse(JoyPad.IsAnyKey());
	}
}
