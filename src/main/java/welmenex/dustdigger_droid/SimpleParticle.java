/*
 * Runs short particle bursts on a canvas, with up to 8 bursts active at once and 64 particles in
 * each. The constructor fills fixed bursts with random offsets around a centre. KickIt starts the
 * first idle burst at a given point and loads each particle's depth from a shared table. Each
 * Paint call then draws every active burst, pushes the particles outward by raising their depth,
 * and marks a burst idle once all its particles are done. The random generator and depth table are
 * static, so all instances share them.
 */
package welmenex.dustdigger_droid;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class SimpleParticle {
    private static final int MAXPARTICELEFFECT = 8;
    private static final int MAX3DPARTICEL = 64;

    /**
     * The block size picks the particle shape in Paint: 128 draws 4x4 squares, 16 and 32 draw
     * single points, and any other size draws 2x2 squares.
     */
    private int m_BlockSize;
    private ParticelSpot m_SpotField[];
    private static Random m_RndGenerator = null;
    /**
     * Start depths, 128 to 255, filled once from the generator and shared by every instance; entry
     * j is given to particle j of each kicked burst.
     */
    private static int m_ZPrecalc[] = null;
    private Paint m_Paint;
    /**
     * Set while at least one burst is active, so Paint can return at once when nothing runs.
     */
    private boolean m_InUse;
    /**
     * Holds the canvas of the current Paint call so the particle draw methods can reach it.
     */
    private Canvas m_Canvas;

    private final class OneParticel {
        private int x;
        private int y;
        private int z;

        OneParticel( int xs, int ys ) {
            x = xs;
            y = ys;
        }

        /**
         * The particle is projected as centre + offset*z/128, so its distance from the centre
         * grows with z. With x 10 and z 200, ax is xmid+15. Each call raises z by 32. The call
         * that takes z past 512 still draws, then resets z to 0 and returns false. A particle
         * starting at 200 therefore draws 10 times, at z 200 through 488.
         */
        private final boolean Draw_128( int xmid, int ymid ) {
            boolean bmore = false;

            if( z > 0 ) {
                int ax = xmid + ( ( x * z ) >> 7 );
                int ay = ymid + ( ( y * z ) >> 7 );
                Paint pnt = m_Paint;

                // Colour depends on screen position: green comes from bit 1 of ax, red from bit 0
                // of ax, and blue from bit 0 of ay. Each channel is 0xff or 0x80, giving a
                // speckled pattern.
                pnt.setColor( 0xff000000 | ( ( ( ( ax & 2 ) != 0 ) ? 0xff : 0x80 ) << 8 )
                        | ( ( ( ( ax & 1 ) != 0 ) ? 0xff : 0x80 ) << 16 )
                        | ( ( ( ( ay & 1 ) == 0 ) ? 0x80 : 0xff ) ) );
                m_Canvas.drawRect( ax-2, ay-2, ax+2, ay+2, pnt );
                z += 32;
                if( z > 512 ) {
                    z = 0;
                } else
                    bmore = true;
            }
            return bmore;
        }

        private final boolean Draw_64( int xmid, int ymid ) {
            boolean bmore = false;

            if( z > 0 ) {
                int ax = xmid + ( ( x * z ) >> 7 );
                int ay = ymid + ( ( y * z ) >> 7 );
                Paint pnt = m_Paint;
                pnt.setColor( 0xff000000 | ( ( ( ( ax & 2 ) != 0 ) ? 0xff : 0x80 ) << 8 )
                        | ( ( ( ( ax & 1 ) != 0 ) ? 0xff : 0x80 ) << 16 )
                        | ( ( ( ( ay & 1 ) == 0 ) ? 0x80 : 0xff ) ) );
                m_Canvas.drawRect( ax-1, ay-1, ax+1, ay+1, pnt );
                z += 32;
                if( z > 512 ) {
                    z = 0;
                } else
                    bmore = true;
            }
            return bmore;
        }

        private final boolean Draw_32( int xmid, int ymid ) {
            boolean bmore = false;

            if( z > 0 ) {
                int ax = xmid + ( ( x * z ) >> 7 );
                int ay = ymid + ( ( y * z ) >> 7 );
                Paint pnt = m_Paint;
                pnt.setColor( 0xff000000 | ( ( ( ( ax & 2 ) != 0 ) ? 0xff : 0x80 ) << 8 )
                        | ( ( ( ( ax & 1 ) != 0 ) ? 0xff : 0x80 ) << 16 )
                        | ( ( ( ( ay & 1 ) == 0 ) ? 0x80 : 0xff ) ) );

                m_Canvas.drawPoint( ax, ay, pnt );
                z += 32;
                if( z > 512 ) {
                    z = 0;
                } else
                    bmore = true;
            }
            return bmore;
        }
    }

    /**
     * One burst slot: its centre, whether it is still animating, and its 64 particles with fixed
     * offsets.
     */
    private final class ParticelSpot {
        int xpos;
        int ypos;
        boolean inuse;
        OneParticel[] partikels;
    }

    SimpleParticle( int block ) {
        m_BlockSize = block;

        int mid = block >> 1;

        m_Paint = new Paint();
        if( m_Paint != null ) {
            m_Paint.setStyle( Paint.Style.FILL );
            m_Paint.setColor(0xffffffff);
            if( m_RndGenerator == null ) {
                m_RndGenerator = new Random();
            }
            if( m_RndGenerator != null ) {
                // Reseeding with a fixed value makes every instance build the same offsets, and
                // the depth table the same values.
                m_RndGenerator.setSeed( 180576L );

                m_SpotField = new ParticelSpot[MAXPARTICELEFFECT];
                if( m_SpotField != null ) {
                    for( int i = 0; i < MAXPARTICELEFFECT; i++ ) {
                        ParticelSpot field = new ParticelSpot();
                        if( field != null ) {
                            OneParticel partikels [] = new  OneParticel[MAX3DPARTICEL];
                            if( partikels != null ) {
                                for( int j = 0; j < MAX3DPARTICEL; j++ ) {
                                    // Each offset lies within about half the block size of the
                                    // burst centre; block 64 gives mid 32, so values around -32 to
                                    // 31.
                                    int x = ( Math.abs(m_RndGenerator.nextInt()) % block ) - mid;
                                    int y = ( Math.abs(m_RndGenerator.nextInt()) % block ) - mid;
                                    partikels[j] = new OneParticel( x, y );
                                }
                                field.partikels = partikels;
                            }
                            m_SpotField[i] = field;
                        }
                    }
                }
                // The first instance to be built fills the table, and later instances reuse it.
                if( m_ZPrecalc == null ) {
                    m_ZPrecalc = new int[MAX3DPARTICEL];
                    if( m_ZPrecalc != null ) {
                        for( int j = 0; j < MAX3DPARTICEL; j++ ) {
                            m_ZPrecalc[j] = ( Math.abs(m_RndGenerator.nextInt()) % 128 ) + 128;
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the slots in order and takes the first idle one. If all 8 are busy, the kick is
     * dropped without effect. Loading the depths makes every particle's z positive, which is what
     * the draw methods need before they draw.
     */
    void KickIt( int xp,  int yp ) {
        int field[] = m_ZPrecalc;

        if( field != null ) {
            ParticelSpot fieldptr[] = m_SpotField;
            if( fieldptr != null ) {
                for( int i = 0; i < MAXPARTICELEFFECT; i++ ) {
                    ParticelSpot sf = fieldptr[i];
                    if( sf != null ) {
                        if( sf.inuse == false ) {
                            sf.xpos = xp;
                            sf.ypos = yp;
                            OneParticel partikels [] = sf.partikels;
                            if( partikels != null ) {
                                for( int j = 0; j < MAX3DPARTICEL; j++ ) {
                                    partikels[j].z = field[j];
                                }
                            }
                            sf.inuse = true;
                            if( !m_InUse ) {
                                m_InUse = true;
                            }
                            // Returning here starts only one burst per call.
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void Paint( Canvas cv ) {
        if( m_InUse ) {
            m_Canvas = cv;
            int cnt = 0;
            ParticelSpot fieldptr[] = m_SpotField;
            if( fieldptr != null ) {
                for( int i = 0; i < MAXPARTICELEFFECT; i++ ) {
                    ParticelSpot sf = fieldptr[i];
                    if( sf != null ) {
                        if( sf.inuse == true ) {
                            OneParticel partikels [] = sf.partikels;
                            boolean bmore = false;
                            if( partikels != null ) {
                                int xmid = sf.xpos;
                                int ymid = sf.ypos;
                                // The size switch selects square or point drawing as described at
                                // m_BlockSize.
                                switch( m_BlockSize  ) {
                                    case 16:
                                    case 32:
                                        for( int j = 0; j < MAX3DPARTICEL; j ++ ) {
                                            // OR-ing the results keeps the burst alive while any
                                            // one of its particles still moves.
                                            bmore |= partikels[j].Draw_32( xmid, ymid );
                                        }
                                        break;
                                    case 128:
                                        for( int j = 0; j < MAX3DPARTICEL; j ++ ) {
                                            bmore |= partikels[j].Draw_128( xmid, ymid );
                                        }
                                        break;
                                    default:
                                        for( int j = 0; j < MAX3DPARTICEL; j ++ ) {
                                            bmore |= partikels[j].Draw_64( xmid, ymid );
                                        }
                                }
                            }
                            // The slot becomes idle for KickIt once no particle is left to draw.
                            sf.inuse = bmore;
                            if( bmore ) cnt++;
                        }
                    }
                }
            }
            // Recomputed from this frame's live bursts, so Paint stops early after the last burst
            // ends.
            m_InUse = ( cnt > 0 ? true : false );
        }
    }
}
