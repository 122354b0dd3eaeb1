/*
 * Plays one or two media URLs in a single full-screen Frame, with keys to pause or resume (P),
 * switch between the two players keeping each one's position (S) and quit (Escape). main parses
 * flags and up to two URLs, the constructor builds the shared Frame and its key handler, and
 * test() creates the players and starts the first. Each player's PlayerEventListener then reacts
 * to controller events: on realize it records the visual component and restores a saved position,
 * and on start it places the video through AWT layout or by setting VideoComponent bounds
 * directly, optionally starting one animation thread. Players, the Frame and the flags live in
 * static fields that the key handler, listeners and animation threads all read.
 */
import com.sun.media.renderer.video.VideoComponent;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;

public class JMFVideoTest {
   /**
    * Loaded by every constructor call and drawn by the -awt animation thread.
    */
   private Image logo;
   private static boolean basic = false;
   private static boolean useAWT = true;
   private static boolean doAnimation = false;
   /**
    * Static so that at most one animation thread is started per process, whichever player starts
    * first.
    */
   private static boolean animationThreadRunning = false;
   private static boolean doSync = false;
   private static Toolkit tk = Toolkit.getDefaultToolkit();
   private static Frame f = null;
   /**
    * Frame size captured once when the Frame is built; the -noawt animation bounces against it.
    */
   private static Dimension fSize = null;
   private static String debugPrefix = "JMFVIDEOTEST:::::::::::::::: ";
   double defaultScale;
   Object request = new Object();
   boolean requestUrlChange = false;

   /**
    * Per-player state; one context per created Player, paired with its own listener.
    */
   class PlayerContext {
    String url = null;
    MediaLocator mrl = null;
    Player player = null;
    PlayerEventListener eventListener;
    Component visualComp;
    Dimension size = null;
    int eventCnt = 0;
    /**
     * Toggled only between 1.0 and 0.0 by the P key.
     */
    float rate = 1.0f;
    /**
     * Restore point applied on realize; null means play from the start.
     */
    Time position;
   }

   static PlayerContext activePlayer = null;
   static String url1 = null;
   static PlayerContext player1 = null;
   /**
    * Media time saved when switching away from player 1, restored when it is recreated.
    */
   Time player1position;
   static String url2 = null;
   static PlayerContext player2 = null;
   /**
    * Still null on the first switch to player 2, so that player starts from its beginning.
    */
   Time player2position;

   public JMFVideoTest() {
       // The Frame and its listeners are created only once, since f is static.
       if ( f == null ) {
	   System.err.println( debugPrefix + "Creating Frame with BorderLayout" );
	   f = new Frame();
	   f.setLayout( new BorderLayout() );
	   f.pack();
	   f.setSize( Toolkit.getDefaultToolkit().getScreenSize() );
	   f.setVisible( true );
	   fSize = f.getSize();

	   KeyAdapter al = new KeyAdapter() {
	      public void keyPressed( KeyEvent evnt ) {
		    switch( evnt.getKeyCode() ) {
			case  KeyEvent.VK_P :
			    System.out.println( debugPrefix + "PAUSE/PLAY" );
			    if ( activePlayer != null ) {
				// Any rate other than 1.0 counts as paused, so the next press resumes at 1.0.
				if ( activePlayer.rate == 1.0f ) {
				    System.out.println( debugPrefix + "Pausing..." );
				    activePlayer.rate = 0.0f;
				} else {
				    System.out.println( debugPrefix + "Resuming..." );
				    activePlayer.rate = 1.0f;
				}
				activePlayer.player.setRate( activePlayer.rate );
			    }
			    break;
		      case KeyEvent.VK_S :
			  System.out.println( debugPrefix + "PLAYER SWITCH" );
			  if ( activePlayer != null ) {
			      // Switching away from player 1 needs a second player; with one URL the S key
			      // changes nothing.
			      if ( activePlayer == player1 && player2 != null ) {
				  player1position = player1.player.getMediaTime();
				  System.out.println( debugPrefix + "CURRENT PLAYER 1 POSITION IS " + player1position );
				  // We suspend the current player first
				  player1.player.stop();
				  // Both players are closed and player 2 is rebuilt from url2, since a closed
				  // Player cannot be reused.
				  player1.player.close();
				  player2.player.close();
				  // We then create the player 2, starting it at the saved position
				  player2 = createPlayer( url2 );
				  player2.position = player2position;
				  activePlayer = player2;
				  System.err.println( debugPrefix + "Starting Player 2" );
			      } else if ( activePlayer == player2 ) {
				  player2position = player2.player.getMediaTime();
				  System.out.println( debugPrefix + "CURRENT PLAYER 2 POSITION IS " + player2position );
				  player2.player.stop();
				  player2.player.close();
				  player1 = createPlayer( url1 );
				  player1.position = player1position;
				  activePlayer = player1;
				  System.err.println( debugPrefix + "Starting Player 1" );
			      }
			      // Starting the freshly created player leads to realize, where its listener seeks
			      // to the saved position.
			      activePlayer.player.start();
			  }

			    break;
			case KeyEvent.VK_ESCAPE :
			    System.out.println( debugPrefix + "ESCAPE Pressed, exiting..." );
			    System.exit( 0 );
			    break;
			default:
			    System.out.println( debugPrefix + "Unhandled key code " + evnt.getKeyCode() );
			    break;
		    }
       	       }
            };

	    f.addKeyListener( al );

	    f.addWindowListener(
		new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
			System.exit(0);
		    }
		}
	    );

	}
	logo = loadImage(f, "images/duke.gif");
	Graphics2D g2d = (Graphics2D) f.getGraphics();
	// SRC replaces pixels instead of blending, so the frame gets exactly the translucent black
	// alpha of 192.
	g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC ) );
	g2d.setColor( new Color( 0, 0, 0, 192 ) );
	g2d.fillRect( 0, 0, f.getSize().width, f.getSize().height );
	tk.sync();
    }

    /**
     * Builds a context, creates a Player for the URL through Manager and registers a listener
     * bound to that context before anything starts it. Returns null if Manager cannot create the
     * player.
     */
    private PlayerContext createPlayer( String url ) {

	System.err.println( debugPrefix + "Starting test" );

	PlayerContext tmpPlayer = new PlayerContext();
	tmpPlayer.url = url;
	tmpPlayer.mrl = new MediaLocator( url );

	if ( tmpPlayer.mrl == null ) {
	    System.err.println( debugPrefix + "ERROR: Can\'t build MRL for " + url );
	    return null;
	}

	System.err.println( debugPrefix + "Creating player for mrl " + tmpPlayer.mrl );
	try {
	    tmpPlayer.player = Manager.createPlayer( tmpPlayer.mrl );
	} catch (NoPlayerException e) {
	    System.err.println("Error:" + e);
	    return null;
	} catch (MalformedURLException e) {
	    System.err.println("Error:" + e);
	    return null;
	} catch (IOException e) {
	    System.err.println("Error:" + e);
	    return null;
	}

	if ( tmpPlayer.player != null ) {
	    tmpPlayer.eventListener = new PlayerEventListener();
	    // The context must be set before registering, because controllerUpdate dereferences pctx
	    // on the first event.
	    tmpPlayer.eventListener.setPlayerContext( tmpPlayer );
	    tmpPlayer.player.addControllerListener( tmpPlayer.eventListener );
	}

	return tmpPlayer;
    }

    /**
     * Player 2 is created here but stays idle until the S key starts it. Returns false only when
     * player 1 could not be created.
     */
    private boolean test() {
	player1 = createPlayer( url1 );
	if ( url2 != null )
	    player2 = createPlayer( url2 );
	if ( player1 != null ) {
	    activePlayer = player1;
	    System.err.println( debugPrefix + "Starting Player 1" );
	    player1.player.start();
	    return true;
	} else  // There is no starting player
	  return false;
    }

    /**
     * Looks the resource up through the target's class loader, falling back to the system loader,
     * then blocks on a MediaTracker until the image has finished loading, so callers get a fully
     * decoded image.
     */
    static Image loadImage(Component target, String filename) {
	Image image = null;
	URL url = null;
    	MediaTracker tracker = new MediaTracker(target);
	ClassLoader classloader = target.getClass().getClassLoader();

	if (classloader  != null)
	    url = classloader.getResource(filename);

	if (url == null)
	    url = ClassLoader.getSystemResource(filename);

	try {
            image = target.getToolkit().createImage(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

	try {
            tracker.addImage(image, 0);
            tracker.waitForAll();
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return image;
    }

    public static void main(String[] args) throws Exception {
        JMFVideoTest test;

	for ( int c = 0 ; c < args.length ; c++ ) {
	    if ( args[c].substring( 0, 1 ).compareTo( "-" ) == 0  ) {
		// command line param
		if ( args[c].startsWith( "-awt" ) ) {
		    useAWT = true;
		} else if ( args[c].equals( "-basic" ) ) {
		    basic = true;
		} else if ( args[c].equals( "-awt" ) ) {
		    useAWT = true;
		} else if ( args[c].equals( "-noawt" ) ) {
		    useAWT = false;
		} else if ( args[c].equals( "-animate" ) ) {
		    doAnimation = true;
		} else if ( args[c].equals( "-noanimate" ) ) {
		    doAnimation = false;
		} else if ( args[c].equals( "-sync" ) ) {
		    doSync = true;
		} else if ( args[c].equals( "-nosync" ) ) {
		    doSync = false;
		} else {
		    printHelp();
		    System.exit(0);
		}
	    } else if ( url1 == null )
	      url1 = args[c];
	    else if ( url2 == null )
	      url2 = args[c];
	}

	if ( url1 == null ) {
	    printHelp();
	    return;
	}

	test = new JMFVideoTest( );
	test.test();
    }

    public static void printHelp() {
	System.err.println( "USAGE:    <cvm command line> JMFVideoTest [-help] [-basic] [-[no]awt] [-[no]animate] [-[no]sync] <media_url>\n" );
	System.err.println( "           -basic: Basic video player, no animation or effects" );
	System.err.println( "         -[no]awt: Control whether AWT is used for controlling video dimensions and positioning" );
	System.err.println( "     -[no]animate: Whether to animate video position for -noawt mode, or graphics animation for -awt mode" );
	System.err.println( "        -[no]sync: Call Toolkit.sync() after any direct drawing\n" );
	System.err.println( "          default: -awt -noanimate -nosync" );
    }

    class PlayerEventListener implements ControllerListener {
        PlayerContext pctx;

	void setPlayerContext( PlayerContext ctx ) {
	    pctx = ctx;
	}

        /**
         * Synchronized per listener, so events for one player are handled one at a time; each
         * player has its own listener, so events from two players can interleave.
         */
        public synchronized void controllerUpdate( ControllerEvent evnt ) {

	    System.err.println( debugPrefix + "Got event #" + ++pctx.eventCnt + ": " + evnt );

	    if ( evnt instanceof RealizeCompleteEvent ) {
		System.out.println( debugPrefix + "Realized!!!" );
		pctx.visualComp = pctx.player.getVisualComponent();
		if ( pctx.visualComp != null )
		    pctx.size = pctx.visualComp.getSize();

		// If this player was started for the first time, the starting position is 0
		if ( pctx.position != null ) {
		    System.out.println( debugPrefix + "RESTORING PLAYER POSITION TO " + pctx.position );
		    pctx.player.setMediaTime( pctx.position );
		}

	    } else if( evnt instanceof StartEvent ) {
		// Only players with a visual component are placed; audio-only media leaves the Frame
		// unchanged.
		if ( pctx.visualComp != null ) {
		    if ( basic ) {
			f.add( pctx.visualComp, BorderLayout.CENTER );
			f.pack();
			f.setSize( Toolkit.getDefaultToolkit().getScreenSize() );
			f.setVisible( true );

		    } else if ( useAWT ) {
			f.add( pctx.visualComp, BorderLayout.CENTER );
			f.pack();
			f.setSize( Toolkit.getDefaultToolkit().getScreenSize() );

			if ( doAnimation && !animationThreadRunning ) {
			    animationThreadRunning = true;

			    // Translucent white strip filling the width and one fifth of the frame height,
			    // kept at that size by its minimum and maximum overrides.
			    Component southComp = new Component () {
				public void paint( Graphics g ) {
				    Dimension d = getSize();

				    g.setColor( new Color( 255, 255, 255, 128 ) );
				    g.fillRect( 0, 0, d.width, d.height );
				}
				public Dimension getMinimumSize() {
				    return getPreferredSize();
				}
				public Dimension getMaximumSize() {
				    return getPreferredSize();
				}
				public Dimension getPreferredSize() {
				    return new Dimension( f.getSize().width,
							  f.getSize().height / 5 );
				}
			    };

			    f.add( southComp, BorderLayout.SOUTH );

			    f.pack();
			    f.setSize( Toolkit.getDefaultToolkit().getScreenSize() );
			    f.setVisible( true );

			    new Thread( new Runnable() {
				public void run() {
				    Graphics g = f.getGraphics();
				    int videoWidth = 320;
				    int videoHeight = 240;
				    int x = 0;
				    int xSign = 1;
				    int y = 0;
				    int ySign = 1;
				    double phase = 1.0;
				    double phaseStep = 0.007;
				    double fullTurn = Math.toRadians( 360.0 );

				    while( true ) {
					pctx.size = pctx.visualComp.getSize();
					// cos lies in [-1,1], so the scale lies in [0.5,1.5]: iterWidth spans 90..250
					// and iterHeight 90..210. phase grows 0.007 turns per step, so a
					// width cycle takes about 143 steps, about 43 s at 300 ms each; height cycles
					// 1.4 times as fast.
					int iterWidth = 10 + (int) ( ( videoWidth / 2 ) * ( 1 + Math.cos( fullTurn * phase ) / 2 ) );
					int iterHeight = 30 + (int) ( ( videoHeight / 2 ) * ( 1 + Math.cos( fullTurn * phase * 1.4 ) / 2 ) );

					( (Graphics2D) g ).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC ) );
					// The drawn width adds half the height shortfall; at phase 1.0 iterWidth is
					// 250 and iterHeight is 101, so the logo is drawn 319 by 101 with x offset
					// (320-250)/2 = 35.
					g.drawImage( logo, x + ( videoWidth - iterWidth ) / 2, y, ( iterWidth + ( ( videoHeight - iterHeight ) / 2 ) ), iterHeight, null, f );

					if ( doSync )
					    tk.sync();

					try {
					    Thread.sleep( 300 );
					} catch ( Exception ignore ) {}

					// The SRC composite set above still applies, so filling with alpha 0 clears
					// the logo's pixels to transparent instead of leaving them untouched.
					g.setColor( new Color( 0, 0, 0, 0 ) );
					g.fillRect( x + ( videoWidth - iterWidth ) / 2, y, ( iterWidth + ( ( videoHeight - iterHeight ) / 2 ) ), iterHeight );

					// Moves one pixel per step in each axis and reverses at 0 or at the current
					// component size minus the 320x240 box, re-read each step.
					x += xSign;
					if ( x >= ( pctx.size.width - videoWidth ) || x <= 0 )
					    xSign = -xSign;
					y += ySign;
					if ( y >= ( pctx.size.height - videoHeight ) || y <= 0 )
					    ySign = -ySign;
					phase += phaseStep;
				    }
				}
			    } ).start();
			}

		    } else {  // -noawt
			if ( doAnimation && !animationThreadRunning ) {
			    animationThreadRunning = true;
			    // Clears the whole Frame once to fully transparent pixels before the bouncing
			    // starts.
			    Graphics2D g2d = (Graphics2D) f.getGraphics();

			    g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC ) );
			    g2d.setColor( new Color( 0, 0, 0, 0 ) );
			    g2d.fillRect( 0, 0, f.getSize().width, f.getSize().height );
			    g2d.dispose();

			    new Thread( new Runnable() {
				public void run() {
				    int videoWidth = 320;
				    int videoHeight = 240;
				    int x = 0;
				    int xSign = 1;
				    int y = 0;
				    int ySign = 1;
				    double phase = 1.0;
				    // Seven times slower than the -awt animation: a width cycle takes 1000 steps,
				    // about 300 s at 300 ms per step.
				    double phaseStep = 0.001;
				    double fullTurn = Math.toRadians( 360.0 );
				    VideoComponent comp = (VideoComponent) pctx.visualComp;

				    while( true ) {
					int iterWidth = 10 + (int) ( ( videoWidth / 2 ) * ( 1 + Math.cos( fullTurn * phase ) / 2 ) );
					int iterHeight = 30 + (int) ( ( videoHeight / 2 ) * ( 1 + Math.cos( fullTurn * phase * 1.4 ) / 2 ) );

					// Follows whichever player is active, so the animation carries on over the new
					// player's video after an S switch.
					if ( activePlayer.visualComp != null )
					    comp = (VideoComponent) activePlayer.visualComp;
					comp.videoSetBounds( x + ( videoWidth - iterWidth ) / 2, y, iterWidth + ( ( videoHeight - iterHeight ) / 2 ), iterHeight );

					x += xSign;
					if ( x >= ( fSize.width - videoWidth ) || x <= 0 )
					    xSign = -xSign;
					y += ySign;
					if ( y >= ( fSize.height - videoHeight ) || y <= 0 )
					    ySign = -ySign;
					phase += phaseStep;
					try {
					    Thread.sleep( 300 );
					} catch ( Exception ignore ) {}
				    }
				}
			    } ).start();

			} else {
			    VideoComponent comp = (VideoComponent) pctx.visualComp;
			    Dimension sz = comp.videoGetPreferredSize();
			    System.out.println( debugPrefix + "Video Preferred size is " + sz );
			    // This local fSize reads the current frame size and shadows the static one.
			    Dimension fSize = f.getSize();

			    // Centers the video at its preferred size; for a 1280x720 frame and 640x480 video
			    // the origin is (320,120).
			    comp.videoSetBounds( ( fSize.width - sz.width ) / 2, ( fSize.height - sz.height ) / 2, sz.width, sz.height );

			    Graphics2D g2d = (Graphics2D) f.getGraphics();

			    // Draw a transparent overscan box
			    g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC ) );
			    g2d.setColor( new Color( 0, 0, 0, 0 ) );
			    // Inset of 5% of video width on every side; for a 640-wide video it is 32, giving
			    // a 576x416 transparent box at (352,152) in the example above.
			    int overscan = ( sz.width ) * 5 / 100;
			    g2d.fillRect( ( fSize.width - sz.width ) / 2 + overscan,
				(  fSize.height - sz.height ) / 2 + overscan,
				sz.width - ( 2 * overscan ), sz.height - ( 2 * overscan ) );

			    // Add descriptive text
			    g2d.setFont( new Font( "SansSerif", Font.BOLD, overscan / 2 ) );
			    g2d.setColor( new Color( 255, 255, 255, 255 ) );
			    // Font height is half the inset, and the baseline sits overscan/10 above the
			    // video's bottom edge: 597 in the example above.
			    g2d.drawString( "5% overscan area", ( fSize.width - sz.width ) / 2, ( fSize.height - sz.height ) / 2 + sz.height - ( overscan / 10 ) );
			    g2d.dispose();
			}

		    }
		}
	    	 } else if ( evnt instanceof StopByRequestEvent ) {
		if ( pctx.visualComp != null ) {
		    // Removal happens only while useAWT is set.
		    if ( useAWT ) {
			    f.remove( pctx.visualComp );
			    f.pack();
		    }
		}
	    } else if ( evnt instanceof ControllerClosedEvent ) {
		if ( pctx.visualComp != null ) {
		    if ( useAWT ) {
			    f.remove( pctx.visualComp );
			    f.pack();
		    }
		}
	    } else if ( evnt instanceof EndOfMediaEvent ) {
		System.err.println( debugPrefix + "Starting to play again..." );
		// Rewinds to zero and starts again, so each player loops until it is stopped or closed.
		pctx.player.setMediaTime( new Time( 0 ) );
		pctx.player.start();
	    }
	}
    }

}
