package welmenex.dustdigger_droid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class DustDigger extends Activity {
	
private Handler m_UpdateHandler;
private Timer m_UpdateTimer;
private ProgressDialog m_LoadingDlg;
private int m_LoadingDlgCnt;

private int m_PendingCommand;
private boolean m_PendingStillWorking;
private boolean m_ExitApplication;

// Needed by other classes
static DustDigger theApp=null;

/**
 * Posted to the UI thread by UpdateTimeTask. m_PendingStillWorking blocks a second entry while a
 * command is still being handled.
 */
final Runnable m_UpdateResults = new Runnable() {
    public void run() {
	    if(!m_PendingStillWorking)
	    {
		    m_PendingStillWorking=true;
		    HandlePendingCommand();
		    m_PendingStillWorking=false;
	    }
    }
};

// Application Init/Cleanup Methods ////////////////////////////////////////////////

/**
* Creates the Activity
*/
@Override
public void onCreate(Bundle savedInstanceState) {

	theApp=this;
	super.onCreate(savedInstanceState);
		
	// Load the main view
	setContentView(R.layout.main);
    
    // Create and show Loading Dialog
	m_LoadingDlgCnt=3;
    // The dialog stays up until PENDING_CMD_CLOSE_LOADING has been handled three times
    // (m_LoadingDlgCnt=3). With a 500 ms delay and a 250 ms period, the ticks come at 500, 750 and
    // 1000 ms, so it closes about one second after onCreate.
    m_LoadingDlg = ProgressDialog.show(
		this, 
		getString(R.string.app_name), 
		getString(R.string.StrAppLoading),
		true );
    
    // Pending Commands
    this.SetPendingCommand(PendingCommands.PENDING_CMD_CLOSE_LOADING);
    
    if(m_UpdateHandler==null)
    {
	    m_UpdateHandler = new Handler();
		if(m_UpdateHandler!=null)
		{
			m_UpdateTimer = new Timer();
			if(m_UpdateTimer!=null)
		    {
		        // Timer tasks run on the timer thread, so they only post m_UpdateResults to the
		        // handler and never touch the UI themselves.
		        m_UpdateTimer.schedule( new UpdateTimeTask(), 500, 250 );
		    }
		}
    }
}

/**
 * Handles the single pending command; runs on the UI thread.
 */
private void HandlePendingCommand()
{
	switch(m_PendingCommand)
	{
		case PendingCommands.PENDING_CMD_CLOSE_LOADING:
		// Each tick counts down once. The early return keeps m_PendingCommand set, so the next
		// tick counts down again. The command is cleared only when the count reaches zero.
		if(m_LoadingDlgCnt>0)
		{
			m_LoadingDlgCnt--;
			if(m_LoadingDlgCnt<=0)
			{
				// Close Loading Dialog if any
				if( m_LoadingDlg != null )
				{
					m_LoadingDlg.dismiss();
					m_LoadingDlg = null;
				}
			}
			else
				return;
		}
		break;
		
		default:
		break;
	}
	
	// No command pending
	m_PendingCommand=0;
}

public void SetPendingCommand(int CommandId)
{
	m_PendingCommand=CommandId;
}

/**
* Destroys the Activity
*/
@Override
public void onDestroy() {
	
	// Stop Game Thread
	PlayfieldView.Set_State(-1);
	
	// Stop the update ticks
	if(m_UpdateTimer!=null)
	{
		m_UpdateTimer.cancel();
	}
	
	try
	{
		// Blocks the UI thread for 250 ms after setting state -1 so the game thread can see it
		// before teardown. Interruption is ignored.
		Thread.sleep(250);
	}
	catch (InterruptedException e)
	{
	}
	
	// Call predecessor
	super.onDestroy();
}

// OptionMenu Related Methods ////////////////////////////////////////////////

private boolean m_UseActionBar=(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB);

/**
* Creates the menu items
*/
@Override
public boolean onCreateOptionsMenu(Menu menu)
{
	MenuInflater mi = getMenuInflater();
	if(mi!=null)
	{
		// Check whether ActionBar Supported
		mi.inflate(m_UseActionBar ? R.menu.menu : R.menu.menu_bar_style, menu);
	}
	
    // Return True to display menu
    return true;
}

/**
* Handles general keypresses
*/
@Override
public boolean onKeyDown(int keycode, KeyEvent event) {
	
	boolean res=false;
	
    // Back always exits the application and is consumed. Menu with the action bar opens
    // OptionMenu, but res stays false, so the key is not consumed.
    if(keycode == KeyEvent.KEYCODE_BACK) {
		
		ExitInstance();
		res=true;
    }
    else
    if(m_UseActionBar && keycode == KeyEvent.KEYCODE_MENU) {
    	
    	// OptionMenu triggered by HW Button
    	// Call OptionMenu view
    	Intent serverIntentMenu = new Intent(this, OptionMenu.class);
    	if(serverIntentMenu!=null)
    	{
    		startActivityForResult(serverIntentMenu, 0);
    	}
    }

	return res;
}

/**
 * This is called right before the menu is shown, every time it is shown. 
 * You can efficiently enable/disable items or otherwise dynamically modify the contents.
 */
@Override
public boolean onPrepareOptionsMenu(Menu menu) {
	
	// Visibility follows the game state: back for 2 or more, start below 2, music for 1 to 3, and
	// giveup, zoom and joypad only for 3.
	int state=PlayfieldView.Get_State();

    // Set visible/invisible+enable/disable individually
	MenuItem item;
	
	item = menu.findItem(R.id.back);
	if(item!=null)
	{
		boolean bvisible=(state>=2)?true:false;
		item.setVisible(bvisible);
		item.setEnabled(bvisible);
	}
	
	item = menu.findItem(R.id.start);
	if(item!=null)
	{
		boolean bvisible=(state<2)?true:false;
		item.setVisible(bvisible);
		item.setEnabled(bvisible);
	}
	
	item = menu.findItem(R.id.giveup);
	if(item!=null)
	{
		boolean bvisible=(state==3)?true:false;
		item.setVisible(bvisible);
		item.setEnabled(bvisible);
	}
	
	item = menu.findItem(R.id.magplus);
	if(item!=null)
	{
		// Zoom in is offered only while m_BlockZoom<1 and m_BlockSize<0x80. Zoom out needs
		// m_BlockZoom>-1 and m_BlockSize>0x10.
		boolean bvisible=(state==3)?true:false;
		if(bvisible)
			if(!(PlayfieldView.m_BlockZoom<1 && PlayfieldView.m_BlockSize<0x80))
				bvisible=false;
		item.setVisible(bvisible);
		item.setEnabled(bvisible);
	}
	
	item = menu.findItem(R.id.magminus);
	if(item!=null)
	{
		boolean bvisible=(state==3)?true:false;
		if(bvisible)
			if(!(PlayfieldView.m_BlockZoom>-1 && PlayfieldView.m_BlockSize>0x10))
				bvisible=false;
		item.setVisible(bvisible);
		item.setEnabled(bvisible);
	}
	
	item = menu.findItem(R.id.music);
	if(item!=null)
	{
		boolean bvisible=((state>=1) && (state<=3))?true:false;
		if(bvisible)
			item.setIcon(PlayfieldView.Is_Audio()?R.drawable.mute:R.drawable.music);
		item.setVisible(bvisible);
		item.setEnabled(bvisible);
	}

	item = menu.findItem(R.id.joypad);
	if(item!=null)
	{
		boolean bvisible=(state==3)?true:false;
		item.setVisible(bvisible);
		item.setEnabled(bvisible);
	}

	return true;
}

/**
* Handles item selections
*/
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	
    switch (item.getItemId()) {
    
    case R.id.back:
    
    	PlayfieldView.Set_State(1);
    	break;
    	
    case R.id.start:
    
    	// State 1 goes to 2; any other state goes to 3.
    	PlayfieldView.Set_State((PlayfieldView.Get_State()==1)?2:3);    	
    	break;

		case R.id.giveup:
    
		PlayfieldView.GiveUpLive();    	
    	break;
    	
    case R.id.music:
    
    	PlayfieldView.Toggle_Audio();    	
    	break;
		
		case R.id.magplus:

			PlayfieldView.Magnifier(+1);
			// Rebuilds the menu so the zoom items reflect the new limits.
			UpdateActionBar();
    break;
	
		case R.id.magminus:

			PlayfieldView.Magnifier(-1);
			UpdateActionBar();
    break;
	
		case R.id.joypad:

			PlayfieldView.Toggle_JoyPad();
    break;
	
	case R.id.quit:
	
		ExitInstance();
		break;
		
	case R.id.about:
	
		// About Info Dialog
		ShowAboutInfo();
	    break;
	    
    default:
    
        // Return False, to signal that the item was not actually handled here.
    	return super.onOptionsItemSelected(item);
    }
        
    return true;
}

/**
 * m_ExitApplication is set first so UpdateTimeTask stops posting. theApp is null after this, so
 * the static ShowAlert overloads and OptionMenu must not run afterwards.
 */
private void ExitInstance()
{
	// Set GAME STATE
	m_ExitApplication=true;
	PlayfieldView.Set_State(-1);

	// Give threads time to terminate before finishing the main window
	try
	{
		Thread.sleep(250);
	}
	catch (InterruptedException e)
	{
	}

    // Cleanup ourselves
    theApp=null;

	finish();
}

/**
 * About Info Dialog
 */
public final void ShowAboutInfo()
{
	ShowAlert(R.string.StrAppAbout, R.string.StrAbout, R.drawable.icon);
}

/** 
* Utility method to show Alert with icon,notify resId from strings.xml
*/
public static final void ShowAlert(int TextResId, int IconResId)
{
	ShowAlert(theApp.getString(TextResId),IconResId);
}

/** 
 * Utility method to show Alert with icon,notify resId from strings.xml,text,caption resId from strings.xml
 */
public static final void ShowAlert(int TextResId, int CaptionResId, int IconResId)
{
	ShowAlert(theApp.getString(TextResId),theApp.getString(CaptionResId),IconResId);
}

/**
 * Utility method to show Alert with icon,notify text
 */
public static final void ShowAlert(String NotifyText, int IconResId)
{
	ShowAlert(NotifyText, theApp.getString(R.string.StrNotify), IconResId);
}

/** 
 * Utility method to show Alert with icon,notify text,caption text
 */
public static final void ShowAlert(String NotifyText, String CaptionText,int IconResId)
{
	AlertDialog dialogBox=new AlertDialog.Builder(theApp
						).setIcon(IconResId
						).setMessage(NotifyText
						).setTitle(CaptionText
						).setPositiveButton(R.string.StrOK,new DialogInterface.OnClickListener() {
					    	// Empty listener: the OK button only closes the dialog.
					    	public void onClick(DialogInterface dialog, int whichButton) {
					    		}
					    }).create();

	dialogBox.show();
}

/**
 * Invalidates the options menu through reflection when the ActionBar is used
 */
public void UpdateActionBar()
{
	if(m_UseActionBar)
	{
		try
		{
		    // invalidateOptionsMenu is looked up by name and only when the action bar is used. Any
		    // failure is ignored and leaves the menu as it was.
		    Method m = getClass().getMethod("invalidateOptionsMenu");
		    if (m != null)
		    {
		        m.invoke(this);
		    }
		}
		catch (Exception e)
		{
		}
	}
}

class UpdateTimeTask extends TimerTask
{
	public void run()
	{
		// Posts nothing after exit or while a previous run is still working.
		if(!m_ExitApplication)
		if(!m_PendingStillWorking)
		{
			m_UpdateHandler.post(m_UpdateResults);
		}
	}
}

// Constants and Messages ////////////////////////////////////////////////

public final class PendingCommands
{
	public static final int PENDING_CMD_CLOSE_LOADING = 1;
}

}
