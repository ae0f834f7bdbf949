/*
 * Robolectric tests that drive the DustDigger activity through its menu items and keys, then check
 * the PlayfieldView state, fields and dialogs each action leaves. Before each test a fresh
 * activity is set up, and its layout creates the view that PlayfieldView's static calls act on.
 * That view's game thread then runs in real time beside the test, so state checks come right after
 * each action, and after each test Set_State(-1) ends the thread. AssertDestroyEndsTimerThread is
 * shared with OptionMenuTest.
 */
package welmenex.dustdigger_droid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupMenu;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DustDiggerTest
{
	private DustDigger m_App;
	private PlayfieldView m_View;

	@Before
	public void launch()
	{
		m_App=Robolectric.setupActivity(DustDigger.class);
		m_View=(PlayfieldView)m_App.findViewById(R.id.PlayfieldView);
	}

	@After
	public void stopGameThread()
	{
		// State -1 ends the game thread's loop and releases the view's MediaPlayers, so no thread
		// from one test keeps drawing into the next.
		PlayfieldView.Set_State(-1);
	}

	/**
	 * Builds a real Menu from a PopupMenu, fills it from R.menu.menu and lets the activity show or
	 * hide items for the given state, as the options menu would be prepared.
	 */
	private Menu PreparedMenu(int State)
	{
		PlayfieldView.Set_State(State);
		Menu menu=new PopupMenu(m_App,m_View).getMenu();
		m_App.getMenuInflater().inflate(R.menu.menu,menu);
		m_App.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void launchClosesLoadingDialogAndDrawsTitleFrames() throws Exception
	{
		Dialog loading=ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The game thread draws a title frame every 40 ms during the sleep; idling the main looper
		// then runs what was posted to it meanwhile, before the dialog is checked.
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		assertEquals(1,PlayfieldView.Get_State());
		// The title picture stands at the top of the frames that the game thread draws
		Bitmap frame=Bitmap.createBitmap(m_View.getWidth(),m_View.getHeight(),Bitmap.Config.ARGB_8888);
		// draw reaches onDraw, which copies the last frame the game thread drew into its double
		// bitmap.
		m_View.draw(new android.graphics.Canvas(frame));
		assertEquals(0xFFE67800,frame.getPixel(m_View.getWidth()/2,2));
	}

	@Test
	public void itemsShownFollowTheState()
	{
		Menu menu=PreparedMenu(1);
		assertTrue(menu.findItem(R.id.start).isVisible());
		assertTrue(menu.findItem(R.id.music).isVisible());
		for(int id : new int[]{R.id.back,R.id.giveup,R.id.magplus,R.id.magminus,R.id.joypad})
			assertFalse(menu.findItem(id).isVisible());
		menu=PreparedMenu(3);
		assertFalse(menu.findItem(R.id.start).isVisible());
		for(int id : new int[]{R.id.back,R.id.giveup,R.id.magplus,R.id.magminus,R.id.joypad,R.id.music})
			assertTrue(menu.findItem(id).isVisible());
		menu=PreparedMenu(0);
		assertTrue(menu.findItem(R.id.start).isVisible());
		assertFalse(menu.findItem(R.id.music).isVisible());
	}

	@Test
	public void startAndBackItemsMoveBetweenTitleGameAndEnd()
	{
		// Each check reads the state right after a click; the running game thread would only move
		// the intro (2) into play after 75 frames, about 3 s.
		shadowOf(m_App).clickMenuItem(R.id.start);
		assertEquals(2,PlayfieldView.Get_State());
		assertEquals(DiggerLevels.PlayerLifeCount,m_View.m_Lives);
		shadowOf(m_App).clickMenuItem(R.id.back);
		assertEquals(1,PlayfieldView.Get_State());
		PlayfieldView.Set_State(0);
		// From the end state, start goes straight to play (3); Set_State still starts a new game
		// there, because 0 is below 2.
		shadowOf(m_App).clickMenuItem(R.id.start);
		assertEquals(3,PlayfieldView.Get_State());
	}

	@Test
	public void musicItemTogglesAudioAndItsIcon()
	{
		assertTrue(PlayfieldView.Is_Audio());
		shadowOf(m_App).clickMenuItem(R.id.music);
		assertFalse(PlayfieldView.Is_Audio());
		Menu menu=PreparedMenu(1);
		assertEquals(R.drawable.music,shadowOf(menu.findItem(R.id.music).getIcon()).getCreatedFromResId());
	}

	@Test
	public void zoomItemsChangeTheBlockSizeWithinTheirLimits()
	{
		PlayfieldView.Set_State(3);
		// The doubling and the two halvings hold only when the view picked 32 or 64, since
		// Magnifier does nothing at 128 or 16, or past zoom steps 1 and -1.
		int size=PlayfieldView.m_BlockSize;
		shadowOf(m_App).clickMenuItem(R.id.magplus);
		assertEquals(size*2,PlayfieldView.m_BlockSize);
		assertEquals(1,PlayfieldView.m_BlockZoom);
		assertFalse(PreparedMenu(3).findItem(R.id.magplus).isVisible());
		shadowOf(m_App).clickMenuItem(R.id.magminus);
		shadowOf(m_App).clickMenuItem(R.id.magminus);
		assertEquals(size/2,PlayfieldView.m_BlockSize);
		assertEquals(-1,PlayfieldView.m_BlockZoom);
		assertFalse(PreparedMenu(3).findItem(R.id.magminus).isVisible());
	}

	@Test
	public void joypadItemStepsThePadModes()
	{
		// The pad starts in mode 1 and each click steps to (mode+1)%5, so five clicks pass through
		// the hidden mode 0 and back to 1.
		int[] modes={2,3,4,0,1};
		for(int mode : modes)
		{
			shadowOf(m_App).clickMenuItem(R.id.joypad);
			assertEquals(mode,m_View.m_JoyPadMode);
		}
	}

	@Test
	public void aboutItemShowsTheAboutText()
	{
		shadowOf(m_App).clickMenuItem(R.id.about);
		AlertDialog about=ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(m_App.getString(R.string.StrAppAbout),shadowOf(about).getMessage().toString());
	}

	@Test
	public void quitItemAndBackKeyEndTheApp()
	{
		shadowOf(m_App).clickMenuItem(R.id.quit);
		assertEquals(-1,PlayfieldView.Get_State());
		assertTrue(m_App.isFinishing());
		assertNull(DustDigger.theApp);
		// A second activity creates a new PlayfieldView, and the static calls and stopGameThread
		// then act on it, so the back key is checked on a live game.
		launch();
		assertTrue(m_App.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK)));
		assertTrue(m_App.isFinishing());
	}

	/** Sets up the activity, destroys it and checks that the timer thread that it started ends */
	static void AssertDestroyEndsTimerThread(ActivityController<?> Activity) throws Exception
	{
		// Threads that already exist are noted first, so only a thread started by this setup is
		// picked; java.util.Timer names its threads "Timer-" plus a number by default.
		Set<Thread> before=Thread.getAllStackTraces().keySet();
		Activity.setup();
		Thread timer=null;
		for(Thread t : Thread.getAllStackTraces().keySet())
			if(!before.contains(t) && t.getName().startsWith("Timer-"))
				timer=t;
		Activity.destroy();
		// If no new Timer- thread appeared, timer is still null and join throws, which fails the
		// test; otherwise destroy must end the thread within 1 s.
		timer.join(1000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void destroyEndsTheUpdateTimer() throws Exception
	{
		// buildActivity only makes the controller; the helper itself runs setup and destroy.
		AssertDestroyEndsTimerThread(Robolectric.buildActivity(DustDigger.class));
	}

	@Test
	public void menuKeyStartsOptionMenu()
	{
		// The menu key is expected to start the OptionMenu activity for a result rather than open
		// a menu in place.
		m_App.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MENU));
		assertEquals(OptionMenu.class.getName(),
				shadowOf(m_App).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
