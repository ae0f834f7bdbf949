/*
 * Robolectric tests of PlayfieldView's rules, driven frame by frame on the test thread once the
 * game thread has stopped. Scene writes small maps into a game in play, Ticks advances a whole
 * number of game ticks, and the checks read the map, lives and state fields or the shown bitmap.
 * Stopping the thread released the sounds, so PlaySound and UpdateMusic skip them. JoyPad's key
 * states are static; tests set them directly or through key and touch events.
 */
package welmenex.dustdigger_droid;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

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
	private DustDigger m_App;
	private PlayfieldView m_View;

	/**
	 * Launches DustDigger and stops its game thread the way onDestroy does, so that the test
	 * advances the frames itself.
	 */
	@Before
	public void launch() throws Exception
	{
		m_App=Robolectric.setupActivity(DustDigger.class);
		m_View=(PlayfieldView)m_App.findViewById(R.id.PlayfieldView);
		PlayfieldView.Set_State(-1);
		m_View.m_Thread.join(1000);
		assertFalse(m_View.m_Thread.isAlive());
	}

	/**
	 * A new game in play on walls alone, with the given rows from the top left corner.
	 */
	private void Scene(String... Rows)
	{
		// From a state below 2 this starts a new game on level 0; from state 2 or 3 it keeps the
		// level, lives, tick and per-cell falling flags, which a second Scene in one test
		// inherits.
		PlayfieldView.Set_State(3);
		Arrays.fill(m_View.m_Map,'C');
		for(int y=0;y<Rows.length;y++)
			Rows[y].getChars(0,Rows[y].length(),m_View.m_Map,y*28);
		m_View.m_PlayerPos=String.valueOf(m_View.m_Map).indexOf('D');
	}

	private char Cell(int x, int y)
	{
		return m_View.m_Map[y*28+x];
	}

	private void Ticks(int Count)
	{
		// PlayFrame ticks on every fourth frame, counted from EnterState's reset to 0, so four
		// frames make exactly one tick.
		for(int i=0;i<Count*4;i++)
			m_View.NextFrame();
	}

	private int CentrePixel()
	{
		Bitmap shown=Bitmap.createBitmap(m_View.getWidth(),m_View.getHeight(),Bitmap.Config.ARGB_8888);
		// draw runs onDraw, which copies the last frame NextFrame drew, so a frame must have been
		// advanced in the state being checked.
		m_View.draw(new Canvas(shown));
		return shown.getPixel(m_View.getWidth()/2,m_View.getHeight()/2);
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
		// From state 2, Set_State(3) starts no new game, so the lowered lives stay; from the end
		// state 0 it does start one.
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
		// EnterState set m_Frame to 0, and each frame adds 1 before the check against FRAMES_3S
		// (75), so after 74 frames the intro stays and the 75th enters play.
		for(int i=0;i<74;i++)
			m_View.NextFrame();
		assertEquals(2,PlayfieldView.Get_State());
		m_View.NextFrame();
		assertEquals(3,PlayfieldView.Get_State());
		PlayfieldView.Set_State(1);
		// Passing through title state 1 makes 2 start a new game and reset m_Touched; a touch down
		// then ends the intro on the next frame.
		PlayfieldView.Set_State(2);
		Touch(MotionEvent.ACTION_DOWN,10,10);
		m_View.NextFrame();
		assertEquals(3,PlayfieldView.Get_State());
	}

	@Test
	public void blockSizeShowsTenTilesAcrossTheShorterSide()
	{
		// onSizeChanged doubles 16 while size*20 fits the shorter side, so 32 means that side is
		// 320 to 639 px.
		assertEquals(32,PlayfieldView.m_BlockSize);
		// At 2600, 320, 640 and 1280 all fit, giving the cap of 128; at 150 none fits, leaving 16.
		// layout calls onSizeChanged, which resets the zoom step and, with m_Thread already set,
		// starts no thread.
		m_View.layout(0,0,2600,2600);
		assertEquals(128,PlayfieldView.m_BlockSize);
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
		// One frame in play runs PlayFrame, which draws the pad in mode 1 at the view's size
		// before the touch.
		m_View.NextFrame();
		int w=m_View.getWidth(), h=m_View.getHeight(), side=(Math.min(w,h)*52)>>7;
		// The point lies side/8 across and halfway down a square of side (min*52)>>7 whose corner
		// sits a sixteenth of the view in from the bottom right; the test expects it to press
		// left.
		int x=w-side-(w>>4)+(side>>3), y=h-side-(h>>4)+(side>>1);
		Touch(MotionEvent.ACTION_DOWN,x,y);
		assertTrue(JoyPad.IsLeftKey());
		Touch(MotionEvent.ACTION_UP,x,y);
		assertFalse(JoyPad.IsAnyKey());
		// Four steps take mode 1 to 0, the hidden pad, and onTouchEvent then passes nothing to
		// JoyPad.
		PlayfieldView.Toggle_JoyPad();
		PlayfieldView.Toggle_JoyPad();
		PlayfieldView.Toggle_JoyPad();
		PlayfieldView.Toggle_JoyPad();
		Touch(MotionEvent.ACTION_DOWN,x,y);
		assertFalse(JoyPad.IsAnyKey());
	}

	@Test
	public void startItemRunsIntroIntoPlayWhereDpadKeysMoveAndDig()
	{
		PlayfieldView.Set_State(1);
		shadowOf(m_App).clickMenuItem(R.id.start);
		assertEquals(2,PlayfieldView.Get_State());
		// A held DPAD key counts in JoyPad.IsAnyKey, so the next frame ends the intro; EnterState
		// resets the frame count, so Ticks(1) makes exactly one tick, which moves right.
		m_App.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_RIGHT));
		m_View.NextFrame();
		assertEquals(3,PlayfieldView.Get_State());
		Ticks(1);
		m_App.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DPAD_RIGHT));
		// With the key up, the second tick moves nothing.
		Ticks(1);
		// Level 1 starts at (1,1) in the dust
		assertEquals('E',Cell(1,1));
		assertEquals('D',Cell(2,1));
		assertEquals('B',Cell(3,1));
	}

	@Test
	public void playerCollectsPushesAndIsStopped()
	{
		Scene("CCCCCCCCCC",
		      "CDFJSKBAEC",
		      "CCCCCCCCCC");
		// Each tick moves one cell: F and J add a diamond each, S gives the key, K a life, then B
		// is entered; the sixth tick pushes the stone into E, and the last two meet the stone
		// against the wall.
		JoyPad.SetRightKeyState(true);
		Ticks(8);
		assertEquals(2,m_View.m_Diamonds);
		assertTrue(m_View.m_HasKey);
		assertEquals(DiggerLevels.PlayerLifeCount+1,m_View.m_Lives);
		// The stone went into the empty cell; the next push meets the wall
		assertEquals("CEEEEEEDAC",new String(m_View.m_Map,28,10));
	}

	@Test
	public void stonesAndDiamondsFallRollChangeAndKill()
	{
		Scene("CCCCCCCCCCCCC",
		      "CAEEEFCCCCACC",
		      "CEEEEACACCECC",
		      "CNCCECCMCCMCC",
		      "CECCCCCCCCECC",
		      "CCCCCCCCCCCDC");
		// Tick 1 drops the stones at (1,1) and (10,1), and the diamond at (5,1) rolls to (4,1). On
		// tick 2 the stone over N moves two cells down as a diamond, and the stone at (10,2)
		// clears the monster below it. Ticks 3 and 4 drop the diamond to (4,3) and the stone to
		// (10,4), while the stone at (7,2) never fell.
		Ticks(4);
		// Through the magic wall the stone came out as a diamond
		assertEquals('F',Cell(1,4));
		// The diamond rolled off the stone and fell beside it
		assertEquals('F',Cell(4,3));
		assertEquals('A',Cell(5,2));
		// A resting stone leaves the monster below it; a falling one kills it
		assertEquals('M',Cell(7,3));
		assertEquals('E',Cell(10,3));
		assertEquals('A',Cell(10,4));
		assertEquals(DiggerLevels.PlayerLifeCount,m_View.m_Lives);
		// A falling stone kills the player
		Scene("CCC",
		      "CAC",
		      "CEC",
		      "CDC");
		// State 3 is kept, so no new game starts: tick 1 drops the stone and marks it falling, and
		// tick 2 lands it on the player.
		Ticks(2);
		assertEquals(DiggerLevels.PlayerLifeCount-1,m_View.m_Lives);
	}

	@Test
	public void monsterStepsTowardThePlayerAndKills()
	{
		Scene("CCCCCCC",
		      "CDEEEEC",
		      "CCCEEEC",
		      "CCCEEMC",
		      "CCCCCCC");
		// Monsters step on even ticks only, and this new game counts ticks from 0, so tick 1
		// leaves it in place and tick 2 moves it left, since |dx| 4 is at least |dy| 2.
		Ticks(1);
		assertEquals('M',Cell(5,3));
		Ticks(1);
		assertEquals('M',Cell(4,3));
		// Along the longer distance while it can, else the other way round the wall
		Ticks(4);
		assertEquals('M',Cell(3,2));
		Ticks(4);
		assertEquals('M',Cell(2,1));
		assertEquals(DiggerLevels.PlayerLifeCount,m_View.m_Lives);
		// Tick 12 steps onto the player's cell, which kills him.
		Ticks(2);
		assertEquals(DiggerLevels.PlayerLifeCount-1,m_View.m_Lives);
	}

	@Test
	public void exitEndsTheLevelOnceKeyAndDiamondsAreHeld()
	{
		Scene("CCCC",
		      "CDTC",
		      "CCCC");
		JoyPad.SetRightKeyState(true);
		// At the exit, MovePlayer needs both the key and at least the level's diamonds; either one
		// alone leaves T in place.
		m_View.m_Diamonds=DiggerLevels.GetLevelDiamonds(0);
		Ticks(1);
		assertEquals('T',Cell(2,1));
		m_View.m_HasKey=true;
		m_View.m_Diamonds--;
		Ticks(1);
		assertEquals('T',Cell(2,1));
		m_View.m_Diamonds++;
		Ticks(1);
		assertEquals('D',Cell(2,1));
		// The move set m_DoneCount to 1 and each frame adds 1 until it passes FRAMES_2S (50), so
		// the 50th frame loads the next level's intro.
		for(int i=0;i<49;i++)
			m_View.NextFrame();
		assertEquals(3,PlayfieldView.Get_State());
		m_View.NextFrame();
		assertEquals(2,PlayfieldView.Get_State());
		assertEquals(1,m_View.m_Level);
		// After the last level the game ends with the completed picture
		Scene("CCCC",
		      "CDTC",
		      "CCCC");
		// Scene from state 2 keeps level 1's freshly reset counts; only m_Level is moved to the
		// last, so that the exit ends the game.
		m_View.m_Level=DiggerLevels.GetLevelCount()-1;
		m_View.m_HasKey=true;
		m_View.m_Diamonds=99;
		// The tick falls on frame 4 and the game ends 50 frames later; the last two of the 56
		// frames draw the completed picture centred over the field, where the centre pixel reads
		// it.
		Ticks(14);
		assertEquals(0,PlayfieldView.Get_State());
		assertEquals(0xFF00AA3C,CentrePixel());
	}

	@Test
	public void deathReplaysTheLevelUntilTheLastLifeEndsTheGame()
	{
		PlayfieldView.Set_State(3);
		// Changing one cell lets the replay show that LoadLevel reads the level map again.
		m_View.m_Map[30]='E';
		PlayfieldView.GiveUpLive();
		assertEquals(DiggerLevels.PlayerLifeCount-1,m_View.m_Lives);
		// Over 52 frames the 50th lifts m_DeadCount past 50, and with a life left level 0 reloads
		// into its intro; no Tick runs while the player is dead.
		Ticks(13);
		assertEquals(2,PlayfieldView.Get_State());
		assertEquals('B',m_View.m_Map[30]);
		PlayfieldView.Set_State(3);
		m_View.m_Lives=1;
		// With the last life given up, the count runs out into state 0 with m_Won false, which
		// draws the game-over picture centred for the centre pixel to read.
		PlayfieldView.GiveUpLive();
		Ticks(13);
		assertEquals(0,PlayfieldView.Get_State());
		assertEquals(0xFFC80000,CentrePixel());
	}
}
