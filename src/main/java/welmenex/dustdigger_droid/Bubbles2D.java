package welmenex.dustdigger_droid;

/**
 * Holds only the sine table that ScreenMirror sways its reflection with.
 */
public final class Bubbles2D {
	// One entry per half degree: sin(i/2 degrees) * 32, so (value * width) >> 12 sways by width/128
	public static final short m_sinus_table[] = new short[720];

	static {
		for (int i = 0; i < 720; i++)
			m_sinus_table[i] = (short) Math.round(Math.sin(Math.toRadians(i / 2.0)) * 32);
	}
}
