package welmenex.dustdigger_droid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game view that main.xml creates. Once it has a size, its game thread advances the current
 * state by one frame every 40 ms, draws that frame into m_DoubleBitmap and posts an invalidate;
 * onDraw shows that bitmap. The static calls act on the view that the layout created last.
 * States: -1 quit, 0 game ended, 1 title, 2 level intro, 3 play.
 */
public class PlayfieldView extends View implements Runnable
{
	// Tile size in pixels (16 to 128) and the zoom step (-1 to 1) away from the size the view picked
	public static int m_BlockSize=16;
	public static int m_BlockZoom=0;

	private static PlayfieldView m_Playfield=null;

	private static final int FRAME_TIME=40;
	private static final int FRAMES_2S=50;
	private static final int FRAMES_3S=75;

	// Sheets per block size 16, 32, 64 and 128
	private static final int[] m_BlockIds={R.drawable.blocks_16,R.drawable.blocks_32,R.drawable.blocks_64,R.drawable.blocks_128};
	private static final int[] m_GrayedIds={R.drawable.grayed_16,R.drawable.grayed_32,R.drawable.grayed_64,R.drawable.grayed_128};
	private static final int[] m_KeyIds={R.drawable.key_16,R.drawable.key_32,R.drawable.key_64,R.drawable.key_128};
	private static final int[] m_SymsIds={R.drawable.syms_16,R.drawable.syms_32,R.drawable.syms_64,R.drawable.syms_128};

	private static final int[] m_IntroTextIds={
		R.string.StrInto1a,R.string.StrInto1b,R.string.StrInto2a,R.string.StrInto2b,R.string.StrInto3a,R.string.StrInto3b,
		R.string.StrInto4a,R.string.StrInto4b,R.string.StrInto5a,R.string.StrInto5b,R.string.StrInto6a,R.string.StrInto6b,
		R.string.StrInto7a,R.string.StrInto7b};
	private static final int[] m_LevelNameIds={
		R.string.StrLevel1,R.string.StrLevel2,R.string.StrLevel3,R.string.StrLevel4,R.string.StrLevel5};

	// Sounds; the music comes first
	private static final int[] m_SoundIds={
		R.raw.braindust,R.raw.death,R.raw.diamond,R.raw.gotit,R.raw.grab,R.raw.over,R.raw.pointup,R.raw.stone};
	private static final int SND_MUSIC=0;
	private static final int SND_DEATH=1;
	private static final int SND_DIAMOND=2;
	private static final int SND_GOTIT=3;
	private static final int SND_GRAB=4;
	private static final int SND_OVER=5;
	private static final int SND_POINTUP=6;
	private static final int SND_STONE=7;

	private volatile int m_State=1;
	private boolean m_Audio=true;
	private MediaPlayer[] m_Sounds;
	Thread m_Thread;

	private int m_Width;
	private int m_Height;
	private Bitmap m_DoubleBitmap;
	private Canvas m_DoubleCanvas;
	private Bitmap m_Backgnd;
	private Bitmap m_Title;
	private Bitmap m_Completed;
	private Bitmap m_Gameover;
	private Bitmap m_Blocks;
	private Bitmap m_Grayed;
	private Bitmap m_Key;
	private Bitmap m_Syms;
	private StarWay3D m_Stars;
	private ScreenMirror m_Mirror;
	private TextScroller m_TitleScroller=new TextScroller();
	private TextScroller m_IntroScroller=new TextScroller();
	private SimpleParticle m_Particles;
	private JoyPad m_JoyPad=new JoyPad();
	int m_JoyPadMode=1;
	private Paint m_Paint=new Paint();
	private Paint m_HudPaint=new Paint();
	private Rect m_Src=new Rect();
	private Rect m_Dst=new Rect();

	// The game: the loaded map, a square of m_MapSize cells a side
	char[] m_Map;
	int m_MapSize;
	int m_Level;
	int m_Lives;
	int m_Diamonds;
	boolean m_HasKey;
	int m_PlayerPos;
	// Per cell: a stone or diamond that is falling, and the tick that last moved something there
	private boolean[] m_Falling;
	private int[] m_Moved;
	private int m_Tick;
	private int m_Frame;
	private int m_DeadCount;
	private int m_DoneCount;
	private boolean m_Won;
	private boolean m_Touched;

	public PlayfieldView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Playfield=this;
		m_Sounds=new MediaPlayer[m_SoundIds.length];
		for(int i=0;i<m_SoundIds.length;i++)
		{
			// A player that Android cannot make stays null and its sound is skipped
			m_Sounds[i]=MediaPlayer.create(context,m_SoundIds[i]);
		}
		if(m_Sounds[SND_MUSIC]!=null)
			m_Sounds[SND_MUSIC].setLooping(true);
		m_Paint.setAntiAlias(true);
		m_HudPaint.setAntiAlias(true);
		UpdateMusic();
	}

	// Static calls, as DustDigger makes them ////////////////////////////////////////////////

	public static int Get_State()
	{
		return m_Playfield.m_State;
	}

	/**
	 * 2 or 3 from a state below 2 starts a new game on level 1 with all lives; -1 ends the game thread
	 * and releases the sounds.
	 */
	public static void Set_State(int State)
	{
		PlayfieldView v=m_Playfield;
		synchronized(v)
		{
			if(State>=2 && v.m_State<2)
			{
				v.m_Lives=DiggerLevels.PlayerLifeCount;
				v.LoadLevel(0);
			}
			v.EnterState(State);
			if(State==-1)
				v.ReleaseSounds();
		}
	}

	public static boolean Is_Audio()
	{
		return m_Playfield.m_Audio;
	}

	public static void Toggle_Audio()
	{
		PlayfieldView v=m_Playfield;
		synchronized(v)
		{
			v.m_Audio=!v.m_Audio;
			v.UpdateMusic();
		}
	}

	/**
	 * In play, the player gives up a life as if he had died.
	 */
	public static void GiveUpLive()
	{
		PlayfieldView v=m_Playfield;
		synchronized(v)
		{
			if(v.m_State==3 && v.m_DoneCount==0)
				v.Kill();
		}
	}

	/**
	 * +1 doubles the block size while m_BlockZoom<1 and m_BlockSize<128; -1 halves it while
	 * m_BlockZoom>-1 and m_BlockSize>16.
	 */
	public static void Magnifier(int Direction)
	{
		PlayfieldView v=m_Playfield;
		synchronized(v)
		{
			if(Direction>0 && m_BlockZoom<1 && m_BlockSize<128)
			{
				m_BlockSize<<=1;
				m_BlockZoom++;
			}
			else if(Direction<0 && m_BlockZoom>-1 && m_BlockSize>16)
			{
				m_BlockSize>>=1;
				m_BlockZoom--;
			}
			else
				return;
			v.LoadBlocks();
		}
	}

	/**
	 * Steps the on-screen pad through 1 (bottom right), 2, 3, 4 and 0 (hidden).
	 */
	public static void Toggle_JoyPad()
	{
		PlayfieldView v=m_Playfield;
		v.m_JoyPadMode=(v.m_JoyPadMode+1)%5;
	}

	// Sizes and the game thread ////////////////////////////////////////////////

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(w<=0 || h<=0)
			return;
		Context context=getContext();
		synchronized(this)
		{
			m_Width=w;
			m_Height=h;
			m_DoubleBitmap=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
			m_DoubleCanvas=new Canvas(m_DoubleBitmap);
			// The largest block size that still shows 10 tiles across the shorter side
			m_BlockSize=16;
			m_BlockZoom=0;
			while(m_BlockSize<128 && m_BlockSize*20<=Math.min(w,h))
				m_BlockSize<<=1;
			LoadBlocks();
			m_Backgnd=BitmapFromResource.Stretch(context,R.drawable.backgnd,w,h,h>w);
			m_Title=BitmapFromResource.Stretch(context,R.drawable.title,w,0,false);
			m_Completed=BitmapFromResource.Get(context,R.drawable.completed);
			m_Gameover=BitmapFromResource.Get(context,R.drawable.gameover);
			m_Stars=new StarWay3D(256,w,h);
			if(m_Mirror==null)
				m_Mirror=new ScreenMirror(w,h);
			else
				m_Mirror.Reinit(w,h);
			m_Paint.setTextSize(Math.min(w,h)/12);
			StringBuilder text=new StringBuilder();
			for(int id : m_IntroTextIds)
				text.append(context.getString(id)).append("   ");
			m_TitleScroller.Init(text.toString(),w,(h>>1)+(h>>2),4,true,false,0xFF000000);
		}
		if(m_Thread==null)
		{
			m_Thread=new Thread(this);
			m_Thread.start();
		}
	}

	/**
	 * Loads the sheets for m_BlockSize and makes the particles for it.
	 */
	private void LoadBlocks()
	{
		Context context=getContext();
		int i=Integer.numberOfTrailingZeros(m_BlockSize)-4;
		m_Blocks=BitmapFromResource.Get(context,m_BlockIds[i]);
		m_Grayed=BitmapFromResource.Get(context,m_GrayedIds[i]);
		m_Key=BitmapFromResource.Get(context,m_KeyIds[i]);
		m_Syms=BitmapFromResource.Get(context,m_SymsIds[i]);
		m_Particles=new SimpleParticle(m_BlockSize);
		m_HudPaint.setTextSize((m_BlockSize*3)>>2);
	}

	public void run()
	{
		while(m_State!=-1)
		{
			long start=System.currentTimeMillis();
			NextFrame();
			postInvalidate();
			long wait=FRAME_TIME-(System.currentTimeMillis()-start);
			try
			{
				Thread.sleep(wait>0?wait:1);
			}
			catch(InterruptedException e)
			{
			}
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		if(m_DoubleBitmap!=null)
			canvas.drawBitmap(m_DoubleBitmap,0,0,null);
	}

	// States and frames ////////////////////////////////////////////////

	private void EnterState(int State)
	{
		m_State=State;
		m_Frame=0;
		m_Touched=false;
		UpdateMusic();
	}

	/**
	 * Loads a level's map for its intro.
	 */
	private void LoadLevel(int Level)
	{
		m_Level=Level;
		m_Map=DiggerLevels.GetLevelCharArray(Level);
		m_MapSize=(int)Math.sqrt(m_Map.length);
		m_PlayerPos=String.valueOf(m_Map).indexOf('D');
		m_Falling=new boolean[m_Map.length];
		m_Moved=new int[m_Map.length];
		m_Tick=0;
		m_Diamonds=0;
		m_HasKey=false;
		m_DeadCount=0;
		m_DoneCount=0;
		m_IntroScroller.Init(getContext().getString(m_LevelNameIds[Level]),m_Width,m_Height>>2,4,true,true,0xFF000000);
		EnterState(2);
	}

	/**
	 * Advances the current state by one frame and draws it into the double bitmap.
	 */
	synchronized void NextFrame()
	{
		Canvas cv=m_DoubleCanvas;
		if(cv==null)
			return;
		m_Frame++;
		switch(m_State)
		{
			case 0:
			DrawField(cv,true);
			DrawCentered(cv,m_Won?m_Completed:m_Gameover);
			break;

			case 1:
			cv.drawBitmap(m_Backgnd,0,0,null);
			m_Stars.Paint(cv);
			cv.drawBitmap(m_Title,0,0,null);
			m_TitleScroller.Paint(m_Paint,cv);
			m_Mirror.ClassicMirror(cv,m_DoubleBitmap,128,false);
			m_Mirror.ClassicMirror(cv,m_DoubleBitmap,128,true);
			break;

			case 2:
			cv.drawColor(0xFF000000);
			m_Stars.Effect(cv);
			m_IntroScroller.Paint(m_Paint,cv);
			m_Paint.setColor(0xFFFFFFFF);
			m_Paint.setTextAlign(Paint.Align.CENTER);
			cv.drawText(getContext().getString(R.string.StrDiamonds)+": "+DiggerLevels.GetLevelDiamonds(m_Level),
					m_Width>>1,m_Height>>1,m_Paint);
			if(m_Frame>=FRAMES_3S || m_Touched || JoyPad.IsAnyKey())
				EnterState(3);
			break;

			case 3:
			PlayFrame(cv);
			break;
		}
	}

	private void PlayFrame(Canvas cv)
	{
		if(m_DoneCount>0)
		{
			// The finished level rushes through the stars for 2 s, then the next level's intro
			// follows, or after the last level the end
			cv.drawColor(0xFF000000);
			m_Stars.Rush(cv);
			DrawCentered(cv,m_Completed);
			if(++m_DoneCount>FRAMES_2S)
			{
				if(m_Level+1<DiggerLevels.GetLevelCount())
					LoadLevel(m_Level+1);
				else
					EndGame(true);
			}
			return;
		}
		if(m_DeadCount>0)
		{
			// 2 s of the grayed field, then the same level again while a life is left
			if(++m_DeadCount>FRAMES_2S)
			{
				if(m_Lives>0)
					LoadLevel(m_Level);
				else
				{
					PlaySound(SND_OVER);
					EndGame(false);
				}
				return;
			}
		}
		else if((m_Frame&3)==0)
			Tick();
		DrawField(cv,m_DeadCount>0);
		m_Particles.Paint(cv);
		DrawHud(cv);
		if(m_JoyPadMode!=0)
			m_JoyPad.DrawJoyPad(m_Paint,cv,m_Width,m_Height,m_JoyPadMode);
	}

	private void EndGame(boolean Won)
	{
		m_Won=Won;
		EnterState(0);
	}

	// The rules of play ////////////////////////////////////////////////

	/**
	 * One tick: the player moves, then stones and diamonds fall and roll, and every second tick
	 * the monsters step toward the player.
	 */
	private void Tick()
	{
		char[] map=m_Map;
		int size=m_MapSize;
		m_Tick++;
		MovePlayer();
		if(m_DoneCount>0)
			return;
		// From the bottom up, so that each moves once a tick
		for(int p=map.length-size-1;p>=size;p--)
		{
			if((map[p]=='A' || map[p]=='F') && m_Moved[p]!=m_Tick)
				Fall(p);
		}
		if((m_Tick&1)==0)
		{
			for(int p=0;p<map.length;p++)
			{
				if(map[p]=='M' && m_Moved[p]!=m_Tick && !StepMonster(p,true))
					StepMonster(p,false);
			}
		}
	}

	/**
	 * The player moves one cell by the held key: left, right, up, down, in that order.
	 */
	private void MovePlayer()
	{
		int size=m_MapSize;
		int from=m_PlayerPos;
		int d;
		if(JoyPad.IsLeftKey())
			d=-1;
		else if(JoyPad.IsRightKey())
			d=1;
		else if(JoyPad.IsUpKey())
			d=-size;
		else if(JoyPad.IsDownKey())
			d=size;
		else
			return;
		int to=from+d;
		switch(m_Map[to])
		{
			case 'E':
			case 'B':
			case 'G':
			break;

			case 'F':
			case 'J':
			m_Diamonds++;
			PlaySound(SND_DIAMOND);
			int bs=m_BlockSize;
			m_Particles.KickIt((to%size)*bs+(bs>>1)-ViewOffset(to%size,m_Width),(to/size)*bs+(bs>>1)-ViewOffset(to/size,m_Height));
			break;

			case 'S':
			m_HasKey=true;
			PlaySound(SND_GRAB);
			break;

			case 'K':
			m_Lives++;
			PlaySound(SND_POINTUP);
			break;

			case 'A':
			// A stone is pushed sideways where the cell beyond is empty
			if((d!=1 && d!=-1) || m_Map[to+d]!='E')
				return;
			m_Map[to+d]='A';
			m_Falling[to+d]=false;
			m_Moved[to+d]=m_Tick;
			break;

			case 'M':
			Kill();
			return;

			case 'T':
			// The exit takes him once the key is held and enough diamonds are counted
			if(!m_HasKey || m_Diamonds<DiggerLevels.GetLevelDiamonds(m_Level))
				return;
			PlaySound(SND_GOTIT);
			m_DoneCount=1;
			break;

			default:
			return;
		}
		m_Map[from]='E';
		m_Map[to]='D';
		m_PlayerPos=to;
	}

	/**
	 * A stone or diamond falls into an empty cell below, kills what it falls on, changes in the
	 * magic wall, or rolls off a stone or diamond; one that lands makes the stone sound.
	 */
	private void Fall(int p)
	{
		char[] map=m_Map;
		int size=m_MapSize;
		char c=map[p];
		char below=map[p+size];
		boolean falling=m_Falling[p];
		boolean round=(below=='A' || below=='F');
		if(below=='E')
			MoveStone(p,p+size,c);
		else if(falling && below=='D')
		{
			m_Falling[p]=false;
			Kill();
		}
		else if(falling && below=='M')
			map[p+size]='E';
		else if(falling && below=='N' && map[p+2*size]=='E')
		{
			MoveStone(p,p+2*size,(c=='A')?'F':'A');
		}
		else if(round && map[p-1]=='E' && map[p-1+size]=='E')
			MoveStone(p,p-1,c);
		else if(round && map[p+1]=='E' && map[p+1+size]=='E')
			MoveStone(p,p+1,c);
		else if(falling)
		{
			m_Falling[p]=false;
			PlaySound(SND_STONE);
		}
	}

	private void MoveStone(int From, int To, char Stone)
	{
		m_Map[From]='E';
		m_Falling[From]=false;
		m_Map[To]=Stone;
		m_Falling[To]=true;
		m_Moved[To]=m_Tick;
	}

	/**
	 * A monster steps toward the player, along the longer distance first (Longer) or the other,
	 * into an empty cell or onto him, and he dies.
	 */
	private boolean StepMonster(int p, boolean Longer)
	{
		int size=m_MapSize;
		int dx=m_PlayerPos%size-p%size;
		int dy=m_PlayerPos/size-p/size;
		int d;
		if((Math.abs(dx)>=Math.abs(dy))==Longer)
			d=Integer.signum(dx);
		else
			d=Integer.signum(dy)*size;
		if(d==0)
			return false;
		if(m_Map[p+d]=='D')
		{
			Kill();
			return true;
		}
		if(m_Map[p+d]!='E')
			return false;
		m_Map[p]='E';
		m_Map[p+d]='M';
		m_Moved[p+d]=m_Tick;
		return true;
	}

	/**
	 * The player dies: one life less and 2 s of the grayed field.
	 */
	private void Kill()
	{
		if(m_DeadCount==0)
		{
			PlaySound(SND_DEATH);
			m_Lives--;
			m_DeadCount=1;
		}
	}

	/**
	 * The view's offset into the field along one axis: the player's cell centred, held inside the
	 * field; a field smaller than the view is centred.
	 */
	private int ViewOffset(int Cell, int ViewSize)
	{
		int field=m_MapSize*m_BlockSize;
		if(field<=ViewSize)
			return (field-ViewSize)/2;
		int offset=Cell*m_BlockSize+(m_BlockSize>>1)-(ViewSize>>1);
		return (offset<0)?0:((offset>field-ViewSize)?field-ViewSize:offset);
	}

	/**
	 * Draws the visible part of the field from the block sheet, or the grayed one.
	 */
	private void DrawField(Canvas cv, boolean Grayed)
	{
		int bs=m_BlockSize;
		int size=m_MapSize;
		int ox=ViewOffset(m_PlayerPos%size,m_Width);
		int oy=ViewOffset(m_PlayerPos/size,m_Height);
		Bitmap sheet=Grayed?m_Grayed:m_Blocks;
		cv.drawBitmap(m_Backgnd,0,0,null);
		for(int y=Math.max(oy/bs,0);y<size && y*bs-oy<m_Height;y++)
		{
			for(int x=Math.max(ox/bs,0);x<size && x*bs-ox<m_Width;x++)
			{
				// A cell's letter minus 'A' is its tile in the sheet's one row
				int tile=m_Map[y*size+x]-'A';
				m_Src.set(tile*bs,0,tile*bs+bs,bs);
				m_Dst.set(x*bs-ox,y*bs-oy,x*bs-ox+bs,y*bs-oy+bs);
				cv.drawBitmap(sheet,m_Src,m_Dst,null);
			}
		}
	}

	/**
	 * Lives and diamonds got/needed beside their symbols, and the key once it is held.
	 */
	private void DrawHud(Canvas cv)
	{
		int bs=m_BlockSize;
		Paint pnt=m_HudPaint;
		String lives=Integer.toString(m_Lives);
		String diamonds=m_Diamonds+"/"+DiggerLevels.GetLevelDiamonds(m_Level);
		pnt.setColor(0x80000000);
		cv.drawRect(0,0,m_Width,bs,pnt);
		pnt.setColor(0xFFFFFFFF);
		m_Src.set(0,0,bs,bs);
		m_Dst.set(0,0,bs,bs);
		cv.drawBitmap(m_Syms,m_Src,m_Dst,null);
		cv.drawText(lives,bs,(bs*3)>>2,pnt);
		int x=bs+(int)pnt.measureText(lives)+(bs>>1);
		m_Src.offset(bs,0);
		m_Dst.offset(x,0);
		cv.drawBitmap(m_Syms,m_Src,m_Dst,null);
		cv.drawText(diamonds,x+bs,(bs*3)>>2,pnt);
		if(m_HasKey)
			cv.drawBitmap(m_Key,m_Width-bs,0,null);
	}

	private void DrawCentered(Canvas cv, Bitmap Picture)
	{
		cv.drawBitmap(Picture,(m_Width-Picture.getWidth())>>1,(m_Height-Picture.getHeight())>>1,null);
	}

	// Sound ////////////////////////////////////////////////

	/**
	 * The music loops in states 1 to 3 while audio is on and pauses otherwise.
	 */
	private void UpdateMusic()
	{
		MediaPlayer music=m_Sounds[SND_MUSIC];
		if(music==null)
			return;
		boolean play=m_Audio && m_State>=1 && m_State<=3;
		if(play && !music.isPlaying())
			music.start();
		else if(!play && music.isPlaying())
			music.pause();
	}

	private void PlaySound(int Sound)
	{
		MediaPlayer player=m_Sounds[Sound];
		if(m_Audio && player!=null)
		{
			player.seekTo(0);
			player.start();
		}
	}

	private void ReleaseSounds()
	{
		for(int i=0;i<m_Sounds.length;i++)
		{
			if(m_Sounds[i]!=null)
				m_Sounds[i].release();
			m_Sounds[i]=null;
		}
	}

	// Input ////////////////////////////////////////////////

	/**
	 * DPAD keys set the pad's keys (down true, up false) and are consumed; other keys are not.
	 */
	private boolean DpadKey(int keyCode, boolean Down)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT: JoyPad.SetLeftKeyState(Down); return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT: JoyPad.SetRightKeyState(Down); return true;
			case KeyEvent.KEYCODE_DPAD_UP: JoyPad.SetUpKeyState(Down); return true;
			case KeyEvent.KEYCODE_DPAD_DOWN: JoyPad.SetDownKeyState(Down); return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return DpadKey(keyCode,true) || super.onKeyDown(keyCode,event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return DpadKey(keyCode,false) || super.onKeyUp(keyCode,event);
	}

	/**
	 * A touch ends the level intro; in play with the pad shown, touches go to the pad: down presses
	 * the key under the finger, a move lets go of the keys that the finger has left (JoyPad presses
	 * none on a move), up lets go of all.
	 */
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event)
	{
		int action=event.getActionMasked();
		boolean down=(action==MotionEvent.ACTION_DOWN);
		boolean move=(action==MotionEvent.ACTION_MOVE);
		if(m_State==2 && down)
			m_Touched=true;
		else if(m_State==3 && m_JoyPadMode!=0)
			m_JoyPad.TouchJoyPad((int)event.getX(),(int)event.getY(),down,move);
		return true;
	}
}
