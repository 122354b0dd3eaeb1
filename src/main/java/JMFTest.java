/*
 * Plays the media named by the first argument through a JMF Player, shows it full screen once the
 * player is realized, and starts it again from zero at end of media. It draws status, volume and
 * position overlays straight onto the video component's Graphics. Each status or volume request
 * runs on a new thread that holds that overlay's lock object, draws, waits out an optional timeout
 * and then clears, and a newer request cancels the older one through a flag and notifyAll. main
 * creates and starts the player and waits for the frame to become visible before it attaches the
 * key handler. It then polls the playback position every 100 ms and redraws the position bar. The
 * overlays share the static component c, frame f, fonts and area rectangles, which are computed on
 * first use and then kept.
 */
import com.sun.media.Log;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Controller;
import javax.media.Duration;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.Time;
import javax.media.TransitionEvent;

/**
 * JMF playback test application.
 *
 *  Plays the given media full screen, loops at end of media and draws
 *  status, volume and position overlays. Keys control rate, volume,
 *  mute and seeking.
 *
 */
public
class JMFTest {


    /**
     * Shared logger: dprintln logs at level 1, dprintln2 at level 2, and main logs the polled
     * position at level 0.
     */
    static Log log = Log.create();

    private static int           pwrState  = 1;

    private final static int    VK_POWER   = 409;


    /**
     * Set once by Manager.createPlayer in main and then used by the controller listener, the key
     * handler and the position loop.
     */
    public static Player p;
    /**
     * Each overlay draw ends with tk.sync() so the drawing is flushed to the display at once.
     */
    private static Toolkit tk = Toolkit.getDefaultToolkit();

    private static final Color white     = new Color (255, 255, 255, 255);
    /**
     * Fully transparent. Filled under AlphaComposite.SRC it replaces pixels instead of blending,
     * so it erases an overlay area.
     */
    private static final Color clear     = new Color (0,0,0,0);
    private static final Color grey      = new Color (0xa0, 0xa0, 0xa0);
    private static final Color lightblue = new Color (64, 64,  255);
    private static final Color lightgreen= new Color (0x40, 255, 0x40);
    private static       int   osd_alpha = 112;
    /**
     * A grey at alpha 112 of 255. It is the translucent status background and the colour of unlit
     * volume bars.
     */
    private static       Color osd_col   = new Color (grey.getRed(), grey.getGreen(), grey.getBlue(), osd_alpha);
    /**
     * Rebuilt whenever the component height divided by 10 differs from font_size, so a component
     * 1080 pixels high gets a 108-point font.
     */
    private static Font  font = null;
    private static int   font_size;

    public static Component c = null ;
    public static Frame f = null;

    public static
    void dprintln(String s)
    {
	log.log (1, s);
    }

    public static
    void dprintln2(String s)
    {
	log.log (2, s);
    }

    public static
    void eprintln(String s)
    {
	// Writes to standard output exactly like println.
	println (s);
    }

    public static
    void println(String s)
    {
	System.out.println(s);
    }

    public static void sleep(int time)
    {
	// Swallows every exception, including an interrupt, so a caller cannot tell a cut-short sleep
	// from a full one.
	try { Thread.sleep(time); } catch (Exception e) {}
    }

    /************ OSD methods ************/


    //=========== Status OSD operations =========

    // status window/text
    private static   Object  OSDStatusLock     = new Object ();
    // flag indicating status OSD is currently displayed
    private static   boolean OSDStatusactive   = false;
    // flag indicating request to cancel current status OSD display
    private static   boolean OSDStatuscancel   = false;
    // status OSD window area.
    private static   Rectangle OSDstatusArea   = null;

    /**
     * Paints the status strip across the top of the component. It is as wide as the component and
     * two font heights tall, for example 0,0,w,216 at a height of 1080. The strip gets a
     * translucent grey band rather than being erased, and this method also creates font and
     * OSDstatusArea on first use.
     */
    private static void clearStatus()
    {
	if (c==null) return;
	Dimension d = c.getSize();
	if (d.width<=0||d.height<=0) return;
	Graphics2D g = (Graphics2D)c.getGraphics();
	if (g == null) {
	    return;
	}

	if (font==null || font_size != d.height/10) {
	    font_size = d.height/10;
	    font = new Font("SansSerif", Font.BOLD, font_size);
	}

	// Remove previous status OSD by drawing clear slate over it.
	//    XXX put height bounds on this...
	if (OSDstatusArea==null) {
	    OSDstatusArea = new Rectangle(0, 0, d.width, font_size*2);
	    log.log(1, "Status area is "+OSDstatusArea);
	}

	// SRC replaces destination pixels, including their alpha, instead of blending onto the video.
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	g.setColor (osd_col);
	g.fillRect (OSDstatusArea.x, OSDstatusArea.y, OSDstatusArea.width, OSDstatusArea.height);
	tk.sync();
	g.dispose();
    }

    /**
     * Baseline is font_size plus a fifth of it below the strip top, so with a 108-point font the
     * text sits at y=129, 50 px in from the left.
     */
    private static void drawStatus (final String mesg)
    {
	if (c==null) return;
	Dimension d = c.getSize();
	if (d.width<=0||d.height<=0) return;
	Graphics2D g = (Graphics2D)c.getGraphics();
	if (g == null) {
	    return;
	}

	// Must come before setFont and the use of OSDstatusArea below, because both may still be null
	// until clearStatus creates them.
	clearStatus();
	g.setFont(font);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	g.setColor (lightgreen);
	g.drawString(mesg, OSDstatusArea.x+50, OSDstatusArea.y+font_size+font_size/5);
	tk.sync();
	g.dispose();
    }


    /**
     * A timeout of 0 or less leaves the text up until the next status draw. For a cancel, the new
     * thread sets OSDStatuscancel, notifies, and waits 10 ms. If the old thread has not reset
     * OSDStatusactive by then, the new thread prints an error and draws nothing.
     */
    public static void OSDdrawStatus (final int timeout, final String msg)
    {
	log.log(1,"OSDdrawStatus Called...");

	Thread osdThread = new Thread (new Runnable() {

		public void run() {
     
		    // All flag reads and writes happen while holding OSDStatusLock. wait() releases the
		    // lock so the other OSD thread can get in.
		    synchronized(OSDStatusLock) {
			if (OSDStatusactive) {
			    log.log(1, "Cancelling existing OSDStatus cycle...");
			    OSDStatuscancel = true;
			    OSDStatusLock.notifyAll();
			    // The timed wait releases the monitor. Without it, the old thread, woken by
			    // notifyAll, could never reacquire the lock to see the cancel flag.
			    try {
				// Give the other thread a moment to see this...
				OSDStatusLock.wait(10);
			    } catch (InterruptedException e) {
				// checked below
			    } finally {
				log.log(1, "cancel wakeup...");
				if (OSDStatusactive) {
				    eprintln("ERROR: Failed to Cancel existing status display");
				    return;
				}
			    }
			}

			OSDStatusactive   = true;
			OSDStatuscancel   = false;
       
			drawStatus     (msg);

			if (timeout>0) {
			    log.log(1, "Starting status display clearing timeout "+timeout+" (ms)");
			    try {
				// Ends either when the timeout expires or when a newer request calls notifyAll.
				// The cancel flag below tells the two apart.
				OSDStatusLock.wait(timeout);
			    } catch (InterruptedException e) {
				// checked below
			    } finally{
				log.log(1, "clear wakeup...");
				// When cancelled, the strip is not cleared, because the newer thread is about to
				// redraw it. This thread resets the flags and notifies so the waiting thread sees
				// active turned off.
				if (OSDStatuscancel) {
				    log.log(1, "Cancelling status display timeout");
				    OSDStatusactive   = false;
				    OSDStatuscancel   = false;
				    OSDStatusLock.notifyAll();
				    log.log(1, "OSD thread exiting");
				    return;
				}
			    }
			    // Reached only when the full timeout elapsed without a cancel.
			    clearStatus();
			}

			OSDStatusactive = false;
			OSDStatuscancel = false;
		    }
		}});

	osdThread.start();
    }


    //=========== Volume OSD operations =========

    static   Object  OSDVolumeLock     = new Object ();
    /**
     * Volume overlay state mirrors the status overlay's and uses the same cancel handshake under
     * OSDVolumeLock.
     */
    static   boolean OSDVolumeactive   = false;
    static   boolean OSDVolumecancel   = false;
    static  Rectangle OSDvolumeArea   = null;

    /**
     * The volume area is 9/10 of the width, a seventh of that width high, centred, and 20 px above
     * the bottom. At 1920x1080 that gives width 1728, height 246, x 96 and y 814. Unlike the
     * status strip, it is erased to full transparency.
     */
    static void clearVolume()
    {
	if (c==null) return;
	Dimension d = c.getSize();
	if (d.width<=0||d.height<=0) return;
	Graphics2D g = (Graphics2D)c.getGraphics();
	if (g == null) {
	    return;
	}

	if (font==null || font_size != d.height/10) {
	    font_size = d.height/10;
	    font = new Font("SansSerif", Font.BOLD, font_size);
	}

	if (OSDvolumeArea==null) {
	    Dimension dim = new Dimension (9*d.width/10, 0);
	    dim.height = dim.width/7;
	    OSDvolumeArea = new Rectangle ((d.width-dim.width)/2,
				 d.height-dim.height-20,
				 dim.width, dim.height);
	    log.log(1, "Volume status area is "+OSDvolumeArea);
	}

	log.log(1, "clearing volume area "+OSDvolumeArea);
	// Remove previous volume OSD by drawing clear slate over it.
	//    XXX put height bounds on this...
	g.setColor(clear);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	g.fillRect (OSDvolumeArea.x, OSDvolumeArea.y, OSDvolumeArea.width, OSDvolumeArea.height);

	tk.sync();
	g.dispose();
    }


    /**
     * Splits the area into 11 cells of width/11. The first holds the label M (muted) or V, and the
     * next ten are bars for levels 0.1 to 1.0, each half a cell wide. Once one bar's threshold
     * exceeds the level, colour and composite switch to translucent grey and are never switched
     * back. With vol 0.3, bars 1 to 3 stay green and bars 4 to 10 are grey.
     */
    static void drawVolume (float vol, boolean mute)
    {
	if (c==null) return;
	Dimension d = c.getSize();
	if (d.width<=0||d.height<=0) return;
	Graphics2D g = (Graphics2D)c.getGraphics();
	if (g == null) {
	    return;
	}

	clearVolume();

	g.setFont(font);
	Rectangle vrect = new Rectangle (OSDvolumeArea.x, OSDvolumeArea.y, 
				 OSDvolumeArea.width/11, OSDvolumeArea.height);
	g.setColor(lightgreen);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	// The label baseline is vertically centred: top plus (cell height + font size)/2.
	g.drawString(mute?"M":"V", vrect.x, vrect.y+(vrect.height+font_size)/2);
	vrect.x += vrect.width;

	for (int i=1; i<=10; i++) {
	    // The 0.001 margin keeps a level such as 0.2999999 from repeated 0.1 steps still lighting
	    // the third bar.
	    if (0.1F*i > vol+0.001F) {
		g.setColor (osd_col);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));
	    }
	    log.log(1, "volume="+vol+", drawing volume bar at "+vrect);
	    g.fillRect (vrect.x, vrect.y, vrect.width/2, vrect.height);
	    vrect.x += vrect.width;
	}

	tk.sync();
	g.dispose();
    }


    /**
     * Volume keys pass a 2000 ms timeout, so the bar disappears two seconds after the last press
     * unless a newer press cancels that cycle.
     */
    public static void OSDdrawVolume (final int timeout, final float vol, final boolean mute)
    {
	log.log(1,"OSDdrawVolume Called...");

	Thread osdThread = new Thread (new Runnable() {

		public void run() {
     
		    synchronized(OSDVolumeLock) {
			if (OSDVolumeactive) {
			    log.log(1, "Cancelling existing OSDVolume cycle...");
			    OSDVolumecancel = true;
			    OSDVolumeLock.notifyAll();
			    // The timed wait releases OSDVolumeLock so the older thread can take it, see the
			    // cancel flag and reset OSDVolumeactive.
			    try {
				// Give the other thread a moment to see this...
				OSDVolumeLock.wait(10);
			    } catch (InterruptedException e) {
				// checked below
			    } finally {
				log.log(1, "cancel wakeup...");
				if (OSDVolumeactive) {
				    eprintln("ERROR: Failed to Cancel existing volume display");
				    return;
				}
			    }
			}

			OSDVolumeactive   = true;
			OSDVolumecancel   = false;

			drawVolume (vol, mute);

			if (timeout>0) {
			    log.log(1, "Starting volume display clearing timeout "+timeout+" (ms)");
			    try {
				OSDVolumeLock.wait(timeout);
			    } catch (InterruptedException e) {
				// checked below
			    } finally{
				log.log(1, "clear wakeup...");
				if (OSDVolumecancel) {
				    log.log(1, "Cancelling volume display timeout");
				    OSDVolumeactive   = false;
				    OSDVolumecancel   = false;
				    OSDVolumeLock.notifyAll();
				    log.log(1, "OSD thread exiting");
				    return;
				}
			    }
			    clearVolume();
			}

			OSDVolumeactive = false;
			OSDVolumecancel = false;
		    }
		}});

	osdThread.start();
    }


    /**
    /*  function: doVolumeIncrease
    /*
    /*  Increase the volume using 10% steps.
    /*
    /*************************************************************************/
    public static
    void doVolumeIncrease(Player player)
    {
	// Raises the level by 0.1, capped at 1.0, so 0.95 becomes 1.0. The overlay shows the value
	// setLevel returns, which is the level the control actually set. The mute state is read before
	// the call and passed unchanged.
	GainControl gc = player.getGainControl();
	if (gc != null) {
	    float vol = gc.getLevel();
	    boolean mute = gc.getMute();
	    vol += 0.1F;
	    if (vol>1.0F) vol = 1.0F;
	    OSDdrawVolume (2000, gc.setLevel (vol), mute);
	}
    }

    /**************************************************************************
    /*  function: doVolumeDecrease
    /*
    /*  Decrease the volume using 10% steps.
    /*
    /*************************************************************************/
    public static
    void doVolumeDecrease(Player player)
    {
	GainControl gc = player.getGainControl();
	if (gc != null) {
	    float vol = gc.getLevel();
	    boolean mute = gc.getMute();
	    // Lowers the level by 0.1 with a floor of 0, so 0.05 becomes 0.
	    log.log(1, "Reducing volume from "+vol+" to "+(vol-0.1F));
	    vol -= 0.1F;
	    if (vol<0F) vol = 0F;
	    log.log(1, "Reducing volume to "+vol);
	    OSDdrawVolume (2000, gc.setLevel (vol), mute);
	}
    }


    /**************************************************************************
    /*  function: doMuteUnmute
    /*
    /*  toggle audio mute state
    /*
    /*************************************************************************/
    public static
    void doMuteUnmute(Player player)
    {
	// getMute returns the state before the toggle, so !mute is the new state shown. The level is
	// unchanged.
	GainControl gc = player.getGainControl();
	if (gc != null) {
	    boolean mute = gc.getMute();
	    gc.setMute(!mute);
	    OSDdrawVolume (2000, gc.getLevel(), !mute);
	}
    }

    public static
    void doRateChange(Player player, float rate)
    {
	// The overlay shows the requested rate, not the rate setRate returns. "0.##" turns 0.25 into
	// "0.25" and 2 into "2". A timeout of 0 keeps the text up.
	player.setRate (rate);
        OSDdrawStatus (0, "SetRate "+new DecimalFormat("0.##").format(rate));
    }

    
    //=========== Position OSD operations =========

    static   Object  OSDPositionLock     = new Object ();
    /**
     * Position overlay state. Unlike status and volume, its lock and flags are not taken by
     * OSDdrawPosition.
     */
    static   boolean OSDPositionactive   = false;
    static   boolean OSDPositioncancel   = false;
    static  Rectangle OSDPositionArea   = null;
    static Font pos_font = null;
    private   static  int       pos_font_size = 0;
    static FontMetrics pos_font_metrics = null;
    /**
     * The bar area is 9/10 of the width, width/20 high, centred, with its top 1.5 heights plus 20
     * px above the bottom. At 1920x1080 that gives height 86 and y 931. The erase covers 1.5
     * heights so the position text drawn under the bar is removed too.
     */
    static void clearPosition()
    {
	if (c==null) return;
	Dimension d = c.getSize();
	if (d.width<=0||d.height<=0) return;
	Graphics2D g = (Graphics2D)c.getGraphics();
	if (g == null) {
	    System.out.println ("-------- ERROR: --------- getGraphics returned null\n");
	    return;
	}

	if (OSDPositionArea==null) {
	    Dimension dim = new Dimension (9*d.width/10, 0);
	    dim.height = dim.width/20;
	    OSDPositionArea = new Rectangle ((d.width-dim.width)/2,
						  d.height-dim.height*3/2-20,
						  dim.width, dim.height);
	    log.log(1, "Position status area is "+OSDPositionArea);
	}

	// The font is half the bar height, 43 in the example above. Metrics are dropped so
	// drawPosition reads them again for the new font.
	if (pos_font==null || pos_font_size != OSDPositionArea.height/2) {
	    pos_font_size = OSDPositionArea.height/2;
	    pos_font = new Font("SansSerif", Font.BOLD, pos_font_size);
	    pos_font_metrics = null;
	}

	log.log(1, "clearing position area "+OSDPositionArea);
	// Remove previous position OSD by drawing clear slate over it.
	//    XXX put height bounds on this...
	g.setColor(clear);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	g.fillRect (OSDPositionArea.x, OSDPositionArea.y, 
		    OSDPositionArea.width, OSDPositionArea.height*3/2);

	g.dispose();
    }


    /**
     * A duration of a million seconds or more counts as unknown, so pos stays 0 and the right-hand
     * label reads "unknown". Otherwise pos is a percentage: 30 s of 120 s gives 25.
     */
    static void drawPosition (Time start, Time duration, Time position)
    {
	if (c==null) return;
	Dimension d = c.getSize();
	if (d.width<=0||d.height<=0) return;
	Graphics2D g = (Graphics2D)c.getGraphics();
	if (g == null) {
	    return;
	}

	double pos=0;
	if (duration.getSeconds() < 1E+6 ) {
	    if (duration.getSeconds()>0) 
		pos = position.getSeconds()*100/duration.getSeconds();
	}
	log.log(1, "drawing position "+pos+"%");
	// Must run before pos_font and OSDPositionArea are read, since it creates them on first use.
	clearPosition();
	g.setFont(pos_font);
	Rectangle rect = new  Rectangle (OSDPositionArea.x, OSDPositionArea.y, 
				 OSDPositionArea.width, OSDPositionArea.height);
	g.setColor(grey);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F));
	// Insets the grey bar 4 px top and bottom, then restores rect so the labels and block use the
	// full area.
	rect.y+=4;rect.height-=8;
	log.log(1, "pos bar="+rect);
	g.fillRect (rect.x, rect.y, rect.width, rect.height);
	rect.y-=4;rect.height+=8;

	// Metrics come from g after setFont(pos_font), so they match the current font. They are used
	// to right-align the end label.
	if (pos_font_metrics == null) {
	    pos_font_metrics = g.getFontMetrics();
	    if (pos_font_metrics==null) return;
	}

	g.setColor(white);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	g.drawString (start.toString(), rect.x, 
		      rect.y+(rect.height+pos_font_size)/2);
	if (duration.getSeconds() < 1E+6 ) {
	    int len = pos_font_metrics.stringWidth(duration.toString()); 
	    g.drawString (duration.toString(), 
			  rect.x+rect.width-len, rect.y+(rect.height+pos_font_size)/2);
	} else {
	    String str = "unknown";
	    int len = pos_font_metrics.stringWidth(str); 
	    g.drawString (str, 
			  rect.x+rect.width-len, rect.y+(rect.height+pos_font_size)/2);
	    
	}

	// Clamped to 0 to 100 so the block never leaves the bar.
	if (pos<0)
	    pos = 0;
	else if (pos>100) 
	    pos = 100;
	// The block is a square as tall as the bar and travels over width minus height, so at 100% its
	// right edge meets the bar's end. At 25% with width 1728 and height 86, it moves 410 px.
	int len = (int)((rect.width-rect.height)*pos/100); // XXX fix rounding
	g.setColor (Color.YELLOW);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
	rect.x += len;
	rect.width = rect.height;
	log.log(1, "pos block="+rect);
	g.fill3DRect (rect.x, rect.y, rect.width, rect.height, true);
	g.setColor(white);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	// The current position is drawn just below the block, left-aligned with it, inside the extra
	// half height that clearPosition erases.
	g.drawString (position.toString(), rect.x, rect.y+rect.height+pos_font_size-2);

	tk.sync();
	g.dispose();
    }


    /**
     * Draws synchronously on the caller's thread, with no timeout and no cancel handshake.
     */
    public static void OSDdrawPosition (final Time  start,
					final Time  duration,
					final Time  position)
    {
	// XXX lock the position
	drawPosition (start, duration, position);
    }


    /*********************  EVENT MAPPER methods  **********************/

    static String getStateName(int state) {
        // Maps controller state constants to names. Any other value gives "<Unknown>".
        switch (state) {
        case Controller.Unrealized:
            return "Unrealized";
	case Processor.Configuring:
	    return "Configuring";
	case Processor.Configured:
	    return "Configured";
	case Controller.Realizing:
	    return "Realizing";
	case Controller.Realized:
	    return "Realized";
	case Controller.Prefetching:
	    return "Prefetching";
	case Controller.Prefetched:
	    return "Prefetched";
	case Controller.Started:
	    return "Started";
        }
	return "<Unknown>";
    }


    static String getEventString(ControllerEvent event)
    {
	String s = event.getClass().getName();
	// The text after the last dot is the simple class name.
	int dot = s.lastIndexOf (".");
	s = s.substring (dot+1);
	// Subclasses of TransitionEvent, such as RealizeCompleteEvent, become
	// "TransitionEvent(RealizeCompleteEvent)" followed by the previous, current and target state
	// names. Other events keep only their simple class name.
	if (event instanceof TransitionEvent) {
	    if (!s.equals("TransitionEvent")) {
		s = "TransitionEvent("+s+")";
	    }
	    TransitionEvent tevent = (TransitionEvent)event;
	    s += " EVENTS: "+getStateName(tevent.getPreviousState())+
		" -> "+getStateName(tevent.getCurrentState())+" [Target "+getStateName(tevent.getTargetState())+"]";
	}
	return s;
    }

    //=========== Debug OSD operations =========

    private static 	int          evt_osd_alpha = 192;
    /**
     * A darker grey at alpha 192, so event text stays readable over video.
     */
    private static 	Color        evt_osd_col   = new Color (64, 64, 64, evt_osd_alpha);
    private static final Color lightyellow = new Color (255, 255, 192);

    private static   Rectangle OSDeventArea   = null;
    private static   Font  evt_font = null;
    private static   int   evt_font_size;
    /**
     * drawEvents casts each element to String, so only strings may be stored.
     */
    private static   Vector evtStrings = new Vector();

    private static void clearEvent()
    {
	if (c==null) return;
	Dimension d = c.getSize();
	if (d.width<=0||d.height<=0) return;
	Graphics2D g = (Graphics2D)c.getGraphics();
	if (g == null) {
	    return;
	}

	if (evt_font==null || evt_font_size != d.height/10) {
	    // Sets a font a fortieth of the component height, for example 27 points at 1080.
	    evt_font_size = d.height/40;
	    evt_font = new Font("SansSerif", Font.BOLD, evt_font_size);
	}

	// Remove previous event OSD by drawing a slate over it.
	//    XXX put height bounds on this...
	if (OSDeventArea==null) {
	    // The event area covers the lower four fifths of the component, leaving the top fifth to
	    // the status strip.
	    OSDeventArea = new Rectangle(0, d.height/5, d.width, d.height-d.height/5);
	    log.log(1, "Status area is "+OSDeventArea);
	}

	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	g.setColor (evt_osd_col);
	g.fillRect (OSDeventArea.x, OSDeventArea.y, OSDeventArea.width, OSDeventArea.height);
	tk.sync();
	g.dispose();
    }


    /**
     * Clears the event area, then draws one string per line, evt_font_size px apart, starting just
     * below the area top. It stops at the component bottom or at the end of the list, whichever
     * comes first.
     */
    private static void drawEvents (final Vector es)
    {
	if (c==null) return;
	Dimension d = c.getSize();
	if (d.width<=0||d.height<=0) return;
	Graphics2D g = (Graphics2D)c.getGraphics();
	if (g == null) {
	    return;
	}

	clearEvent();
	g.setFont(evt_font);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
	g.setColor (lightyellow);
	int index = 0, y = OSDeventArea.y + evt_font_size + evt_font_size/5;
	while (y<=d.height && index<es.size()) {
	    g.drawString((String)es.get(index++), OSDeventArea.x+50, y);
	    y += evt_font_size;
	}

	tk.sync();
	g.dispose();
    }



    /**
     * Numbers each controller event in the log.
     */
    static int eventCnt = 0;


    /*****************************************************************/

    public
        static void main (String[] args)
        throws Exception
    {

	
	// Any argument that trims to "help" prints usage and exits with status 0.
	for (int i=0; i<args.length; i++) {
	    if ((args.length==0) || 
		(args[i].trim().compareTo("help")==0)) {
		printHelp();System.exit(0);
	    }
	}

	if (args.length==0) {
	    printHelp();System.exit(0);
	}

	MediaLocator locator = new MediaLocator(args[0]);
	// A failure to create a player prints the stack trace and usage and exits with status 0.
	try {
	    p = Manager.createPlayer (locator);
	} catch (NoPlayerException pex) {
	    pex.printStackTrace();
	    printHelp();System.exit(0);
	} catch (IOException ioex) {
	    ioex.printStackTrace();
	    printHelp();System.exit(0);
	}
	p.addControllerListener
	    (new ControllerListener() {
		public void controllerUpdate (ControllerEvent event) {
		    log.log(1,"Got event #"+(++eventCnt)+": "+event);
		    // On realize, the frame is created once and c is set to the visual component, if there
		    // is one. For audio-only media c stays null, so every overlay draw returns early and
		    // the position loop at the end of main never runs.
		    if (event instanceof RealizeCompleteEvent) {
			if (f==null) {
			    log.log(1, "Creating AWT Frame");
			    f = new java.awt.Frame();
			}
			f.setLayout(new java.awt.BorderLayout());
                        // c is set before f is shown, so the loops below that wait for the shown
                        // frame find c set when there is video.
                        if (( c = p.getVisualComponent()) !=null){
			    log.log(1, "Video component preferred size="+c.getPreferredSize());
			    c.setSize(Toolkit.getDefaultToolkit().getScreenSize());
			    f.add(c, java.awt.BorderLayout.CENTER);
			} else {
			    log.log(1, "video visual component is null");
			}
			f.setSize(Toolkit.getDefaultToolkit().getScreenSize());
			f.setVisible(true);
			// The gain listener only logs. Volume changes are shown by the key handlers instead.
			GainControl gc = p.getGainControl();
			if (gc != null) {
			    log.log(1, "Got Gain Control. Registering for gain change events");
			    gc.addGainChangeListener(new GainChangeListener() {
				    public void gainChange(GainChangeEvent gce) {
					log.log(1,"GainChangeListener: Got gain change event: "+gce);
				    }
				});
			} else {
			    eprintln("WARNING: Failed to get Gain Control. Audio volume not supported?");
			}

                    } else if (event instanceof DurationUpdateEvent) {
			log.log(1, "Got DurationUpdateEvent");
                    } else if (event instanceof EndOfMediaEvent) {
			// Start it again...
			OSDdrawStatus (1000, "End of media event");
			// Runs in the listener call, so the restart comes at least 2 s after end of media. The
			// end-of-media text is cleared after 1 s, and "Start #n" then stays up.
			sleep (2000);
			OSDdrawStatus (0, "Start #"+(startCount++));
			log.log(1, "Starting to play again");
			// Rewinds to zero before start, because starting again at end of media would play
			// nothing.
			p.setMediaTime(new Time(0));
			p.start();
		    }
		}
	    });

	// Drives the player through realizing; the listener above receives RealizeCompleteEvent along
	// the way.
	p.start();

	// Shared zero time, used by the R key and as the start label of the position bar.
	final Time  pos0 = new Time(0.0);

	// Key and window handling is attached only while firsttime is true; main clears it right
	// after.
	if (firsttime) {
	    KeyAdapter ki = new KeyAdapter() {
		    public void keyPressed (KeyEvent e) {
			// Keys 0 to 8 pick rates 0, 1, 2, 4, -1, -2, -4, 0.25 and 0.5. Left/PgDn and
			// Right/PgUp seek 20 s back or forward. Q, H and E jump to a quarter, half, or 2 s
			// before the duration; R, F and M go to 0, 15 and 60 s. Escape exits. Raw codes 448
			// and 447 share the minus and plus actions.
			switch (e.getKeyCode()) {
			case KeyEvent.VK_0:
			    doRateChange(p, 0F); break;
			case KeyEvent.VK_1:
			    doRateChange(p, 1F); break;
			case KeyEvent.VK_2:
			    doRateChange(p, 2F); break;
			case KeyEvent.VK_3:
			    doRateChange(p, 4F); break;
			case KeyEvent.VK_4:
			    doRateChange(p, -1F); break;
			case KeyEvent.VK_5:
			    doRateChange(p, -2F); break;
			case KeyEvent.VK_6:
			    doRateChange(p, -4F); break;
			case KeyEvent.VK_7:
			    doRateChange(p, 0.25F); break;
			case KeyEvent.VK_8:
			    doRateChange(p, 0.5F); break;

			case KeyEvent.VK_MINUS:
			case KeyEvent.VK_SUBTRACT:
			case 448:
			    doVolumeDecrease(p);
			    break;
			case KeyEvent.VK_PLUS:
			case KeyEvent.VK_ADD:
			case KeyEvent.VK_EQUALS:
			case 447:
			    doVolumeIncrease(p);
			    break;
			case KeyEvent.VK_9:
			case KeyEvent.VK_BACK_SPACE:
			    doMuteUnmute(p);
			    break;
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_PAGE_DOWN:
			    p.setMediaTime(new Time(p.getMediaTime().getSeconds()-20));
			    break;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_PAGE_UP:
			    p.setMediaTime(new Time(p.getMediaTime().getSeconds()+20));
			    break;
			case KeyEvent.VK_Q:
			    Time dur = p.getDuration();
			    System.out.println("getDuration returned:"+dur);
			    p.setMediaTime(new Time(dur.getSeconds()/4));
			    break;
			case KeyEvent.VK_E:
			    dur = p.getDuration();
			    System.out.println("getDuration returned:"+dur);
			    p.setMediaTime(new Time(dur.getSeconds()-2));
			    break;
			case KeyEvent.VK_R:
			    p.setMediaTime(pos0);
			    break;

			case KeyEvent.VK_H:
			    dur = p.getDuration();
			    System.out.println("getDuration returned:"+dur);
			    p.setMediaTime(new Time(dur.getSeconds()/2));
			    break;
			case KeyEvent.VK_F:
			    p.setMediaTime(new Time(15.0));
			    break;
			case KeyEvent.VK_M:
			    p.setMediaTime(new Time(60.0));
			    break;
			case KeyEvent.VK_ESCAPE:
			    System.out.println("ESCAPE Pressed, exiting...");
			    System.exit (0);
			    break;
			default:
			    System.out.println("Unhandled key code "+e.getKeyCode());
			    break;
			}
		    }
		};


	    // Wait for the frame, shown on realize with or without video, before registering the key listener
	    while (f==null || !f.isVisible()) sleep(50);

	    // Keys are delivered to the frame, so the frame must exist and be showing before this
	    // registration; the polling loop above waits for that.
	    f.addKeyListener(ki);
	    f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {System.exit(0);}
	    });
	    while (f==null || !f.isVisible()) sleep(50);
	}

	firsttime = false;
	// Timeout 0 keeps "Start #1" up until a later status draw replaces it.
	OSDdrawStatus (0, "Start #"+startCount++);

	MyTime start = new MyTime (pos0);
	
	// Retries up to 10 times, 200 ms apart (about 2 s at most), while getDuration returns one of
	// the Duration constants. The check compares object identity.
	Time duration = p.getDuration();
	log.log(1,"Got Duration "+duration);
	int  durationAttempt = 0;
	while (durationAttempt++<10 && (duration==Duration.DURATION_UNKNOWN ||
					duration==Duration.DURATION_UNBOUNDED)) {
	    log.log(1, "Duration is unknown at this time, waiting for real duration...");
	    sleep(200);
	    duration = p.getDuration();
	    log.log(1,"Got Duration "+duration);
	}

	// Regularly query the playback position, and update OSD
	MyTime cur;
	// Polls every 100 ms and re-reads the duration each pass, so a duration learned later appears
	// on the bar. The loop has no other exit: the program ends through Escape or closing the
	// window.
	while (c != null) {
	    MyTime end = new MyTime(p.getDuration());
	    cur = new MyTime (p.getMediaTime());
	    log.log(0, "Position is "+cur.getSeconds()+"s of total "+end.getSeconds()+"s");
	    OSDdrawPosition (start, end, cur);
	    sleep(100);
	}
    }
    
    /**
     * Numbers the "Start #n" messages and is incremented each time one is shown.
     */
    static       int    startCount = 1;
    static boolean firsttime = true;

    /**
     * Prints the usage line and a summary of the rate, mute and volume keys to standard output.
     */
    public static void printHelp()
    {
	eprintln ("JMFTest Usage: cvm -cp democlasses.jar JMFTest file:///myvideo.mpg <robot.properties> <help>");
	eprintln ("");
	eprintln ("robot.properties key values:");
	eprintln ("VK_0: rate 0.0x");
	eprintln ("VK_1: rate 1.0x");
	eprintln ("VK_2: rate 2.0x");
	eprintln ("VK_3: rate 4.0x");
	eprintln ("VK_4: rate -1.0x");
	eprintln ("VK_5: rate -2.0x");
	eprintln ("VK_6: rate -4.0x");
	eprintln ("VK_7: rate 0.25x");
	eprintln ("VK_8: rate 0.5x");
	eprintln ("VK_9,VK_BACKSPACE: mute/unmute audio");
	eprintln ("VK_RIGHT,VK_PLUS,VK_ADD,VK_EQUALS: volume increase by 0.1");
	eprintln ("VK_LEFT,VK_MINUS,VK_SUBTRACT: volume decrease by 0.1");
    }


    public static String getResource  (String name)
    {
      // Returns the system property of that name, or null when it is not set.
      return System.getProperty(name);
    }

    /**
     * " 42 " gives true because the value is trimmed first. "4.2", an empty string, and values
     * outside int range give false, since parseInt throws NumberFormatException for them.
     */
    public static boolean isInteger (String s)
    {
        try
        {
            Integer.parseInt (s.trim());
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }

        return true;
    }
}
