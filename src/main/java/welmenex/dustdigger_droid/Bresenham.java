package welmenex.dustdigger_droid;

public final class Bresenham{
	private int m_count;	/* current point count */
	private int m_length;	/* the length of bresenhams line in pixels */
	private int m_error;	/* error offset */
	private int m_xx,m_yy;	/* bresenhams x&y */
	private int m_dx,m_dy;	/* the deltas dx&dy */
	private int m_y_inc;	/* amount in pixel space to move during drawing */
	private int m_x_inc;	/* amount in pixel space to move during drawing */


	/**
	 * Restarts the walk at (x1,y1) and returns the number of points including both ends, e.g.
	 * (0,0) to (5,2) gives 6.
	 */
	public final int Prepaire_Line(final int x1,final int y1,final int x2,final int y2){
		m_dx = x2 - x1;		//the difference between the x',s
		m_dy = y2 - y1;		//the difference between the y's
		// Inc Correct
		if (m_dx >= 0)  
			m_x_inc = 1;
		else{
			m_x_inc = -1;			
			m_dx = -m_dx;		
		}
		// Inc Correct
		if (m_dy >= 0)			
			m_y_inc = 1;
		else{
			m_y_inc = -1;
			m_dy = -m_dy;		
		}
		m_xx = x1;				
		m_yy = y1;				
		if (m_dx > m_dy) 
			m_error = m_dx >> 1;		// error_term = dx / 2.0;
		else 
			m_error = m_dy >> 1;		// error_term = dy / 2.0;
		m_count=0;				// total points;

		m_length = ((m_dx > m_dy) ? m_dx : m_dy) +1;	// set max n size(no of increments)
		return m_length;
	}


	/* Move to the next pixel in the line */
	/* that lies along the given vector */
	public final boolean Calc_Next_Point(){
		// The longer axis steps on every call; the error term decides when the shorter axis steps.
		if(m_dx > m_dy){
			m_error += m_dy;
			if(m_error >= m_dx){
				m_error -= m_dx;
				m_yy += m_y_inc;
			}
			m_xx += m_x_inc;
		}
		else{
			m_error += m_dx;
			if (m_error >= m_dy){
				m_error -= m_dy;
				m_xx += m_x_inc;
			}
			m_yy += m_y_inc;
		}
		m_count++;
		// Stays true for the first m_length-1 calls, which reach (x2,y2); the next call returns
		// false.
		return (m_count < m_length);
	}
	//get current  (x) pos
	public final int	Get_X() {return m_xx;}
	//get current  (y) pos
	public final int	Get_Y() {return m_yy;}
	
}
