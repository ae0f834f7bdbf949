/*
 * Runs a short-lived activity that pops up the option menu and closes again, handing menu
 * preparation and item handling to the DustDigger instance held in DustDigger.theApp. A timer
 * posts a runnable every 250 ms; its first run opens the menu, and after an item is chosen or the
 * menu closes, a later run finishes the activity. A touch-down or the back key finishes it at
 * once.
 */
package welmenex.dustdigger_droid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class OptionMenu extends Activity
{   
    private Handler m_UpdateHandler;
	private Timer m_UpdateTimer;
	private boolean m_PendingStillWorking;
	private boolean m_OptionMenuOpened;
	private boolean m_DismissOptionMenu;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		m_PendingStillWorking=false;
        m_OptionMenuOpened=false;
        m_DismissOptionMenu=false;
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transmenu);
        setResult(RESULT_OK);
        try
        {
			m_UpdateHandler = new Handler();
			if(m_UpdateHandler!=null)
			{
				m_UpdateTimer = new Timer();
				if(m_UpdateTimer!=null)
				{
					// The TimerTask runs on the timer's own thread, so it only posts
					// m_UpdateResults to the Handler created here, which runs it on the thread
					// that ran onCreate, where opening the menu and finishing the activity take
					// place.
					m_UpdateTimer.schedule( new UpdateTimeTask(), 250, 250 );
				}
			}	
        }
		catch( Exception E )
		{
		}
    }
    
    class UpdateTimeTask extends TimerTask
	{
		public void run()
		{
			if(!m_PendingStillWorking)
			{
				m_UpdateHandler.post(m_UpdateResults);
			}
		}
	}
	
	final Runnable m_UpdateResults = new Runnable()
	{
		public void run()
		{
			if(!m_PendingStillWorking)
			{
				m_PendingStillWorking=true;
				// Handle Pending Operations
				if(m_DismissOptionMenu)
				{
					m_DismissOptionMenu=false;
					// Marking the menu as opened keeps the block below from reopening it in the
					// same tick.
					m_OptionMenuOpened=true;
					// Exit Dialog
					EndDialog();
				}
				// Open the menu once
				if(m_OptionMenuOpened==false)
				{
					m_OptionMenuOpened=true;
					// Call OptionMenu
					openOptionsMenu();
				}
				m_PendingStillWorking=false;
			}
		}
	};
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_bar_style, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return DustDigger.theApp.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bvalue;
		
		bvalue=DustDigger.theApp.onOptionsItemSelected(item);
		// Only flags the dismissal; the next timer tick finishes the activity.
		m_DismissOptionMenu=true;

	    return bvalue;
	}
	
	// After Menu is closed this is called
	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
	    m_DismissOptionMenu=true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean res = true;

		if(event==null)
		{
			// Call Base
			return super.onTouchEvent(event);
		}

		final int action = event.getAction();

		if(action == android.view.MotionEvent.ACTION_DOWN)
		{
			// Cancel Dialog
	   		EndDialog();
		}

		return res;
	}

    @Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
    	if(keycode == KeyEvent.KEYCODE_BACK)
		{
    		// Cancel Dialog
    		EndDialog();
			return true;
		}
		return false;
	}
    
    @Override
    protected void onDestroy()
    {
    	// Stops the ticks also when the activity goes without EndDialog.
    	if(m_UpdateTimer!=null)
    	{
    		m_UpdateTimer.cancel();
    	}
    	super.onDestroy();
    }
    
    /**
     * Cancels the ticks before finishing so no further runnable gets posted; onDestroy cancels
     * again, which a Timer accepts without effect.
     */
    protected void EndDialog()
    {
    	if(m_UpdateTimer!=null)
    	{
    		m_UpdateTimer.cancel();
    	}

		finish();
    }
}
