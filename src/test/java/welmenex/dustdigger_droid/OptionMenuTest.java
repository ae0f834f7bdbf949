/*
 * Robolectric tests of the OptionMenu activity: it prepares and handles the game's menu items,
 * closes on a touch or the back key, and ends its timer when destroyed. DustDigger is set up first
 * so that PlayfieldView's static calls have a view to act on, and each test ends that view's game
 * thread.
 */
package welmenex.dustdigger_droid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionMenuTest
{
	private OptionMenu m_Menu;

	@Before
	public void launch()
	{
		Robolectric.setupActivity(DustDigger.class);
		m_Menu=Robolectric.setupActivity(OptionMenu.class);
	}

	@After
	public void stopGameThread()
	{
		PlayfieldView.Set_State(-1);
	}

	@Test
	public void forwardsPreparationAndSelectionThenCloses() throws Exception
	{
		// Inflating R.menu.menu_bar_style into a PopupMenu's Menu gives a real Menu to prepare; in
		// the title state, start shows and back is hidden.
		Menu menu=new PopupMenu(m_Menu,m_Menu.findViewById(R.id.mainMenu)).getMenu();
		m_Menu.getMenuInflater().inflate(R.menu.menu_bar_style,menu);
		assertTrue(m_Menu.onPrepareOptionsMenu(menu));
		assertTrue(menu.findItem(R.id.start).isVisible());
		assertFalse(menu.findItem(R.id.back).isVisible());
		assertTrue(m_Menu.onOptionsItemSelected(menu.findItem(R.id.start)));
		assertEquals(2,PlayfieldView.Get_State());
		assertFalse(m_Menu.isFinishing());
		// Selecting start changes the state at once but closes the menu only later; the sleep and
		// the idle of the main looper let the posted close run.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m_Menu.isFinishing());
	}

	@Test
	public void destroyWithoutClosingEndsTheTimer() throws Exception
	{
		DustDiggerTest.AssertDestroyEndsTimerThread(Robolectric.buildActivity(OptionMenu.class));
	}

	@Test
	public void closesOnTouch()
	{
		m_Menu.dispatchTouchEvent(MotionEvent.obtain(0,0,MotionEvent.ACTION_DOWN,10,10,0));
		assertTrue(m_Menu.isFinishing());
	}

	@Test
	public void closesOnBackKey()
	{
		assertTrue(m_Menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK)));
		assertTrue(m_Menu.isFinishing());
	}
}
