/*
 * Cycles forever through up to ten media locators given on the command line, creating a Player for
 * each in turn. Each player plays for about six seconds while its duration is polled, then it is
 * stopped, closed and its video is detached from one Frame that every iteration shares. The first
 * realize event creates that Frame lazily and keeps it in the static field f.
 */
import com.sun.media.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.Time;

/**
 * This is a test of the basic JMF functionality.
 * This creates a Player for each given media locator in turn, adds its
 * Video Component to a shared Frame, then stops, closes and removes it.
 */
public class JMFLifecycleTest {
	static Log log = Log.create();
	/**
	 * Counts events from every player's listener together, so numbering continues across
	 * iterations.
	 */
	static int eventCnt = 0;

	public static void main(String []argv) throws Exception {
	    	    MediaLocator mrl[] = new MediaLocator[10];
	    	    int mrlCnt;		

		    // Arguments past the tenth are ignored; mrlCnt ends as the number of locators stored.
		    for( mrlCnt = 0; mrlCnt < argv.length && mrlCnt < mrl.length; mrlCnt++ )
			    mrl[mrlCnt] = new MediaLocator(argv[mrlCnt]);

	 	    // Ring of three slots: playerCnt cycles 0,1,2,0, so each new Player overwrites the one
	 	    // created three iterations earlier.
	 	    Player[] players = new Player[3];
		    int playerCnt = 0;
		    int mrlToUse = 0;

		    while( true ) {
			    Player p = Manager.createPlayer(mrl[mrlToUse]);
			    players[playerCnt] = p;
			
			    playerCnt = (playerCnt + 1) % players.length;
			    // Round-robin over the stored locators: with two arguments, mrlToUse goes 0,1,0,1.
			    mrlToUse = (mrlToUse + 1) % mrlCnt;

			    // Final copy so the anonymous listener below can refer to this iteration's player.
			    final Player ptmp = p;

			    p.addControllerListener(
				new ControllerListener() {
				    public void controllerUpdate( ControllerEvent e) {
					System.err.println("Got event #" + ++eventCnt + ": " + e);
					if( e instanceof RealizeCompleteEvent ) {
					    // Only the first realized player creates the Frame; later iterations reuse
					    // it.
					    if( f == null ) {
			    		    		log.log(1, "Creating AWT Frame");
				    		    	f = new Frame();
					    	    }
						    f.setLayout(new BorderLayout());
				    
				    		    Component vc;

				    		    if( (vc = ptmp.getVisualComponent()) != null ) {
				    			    log.log(1, "Video component preferred size="+vc.getPreferredSize());
					    		    vc.setSize(Toolkit.getDefaultToolkit().getScreenSize());
							    f.add(vc, BorderLayout.CENTER);
				    		    } else
				    			    log.log(1, "video visual component is null");

				    		    f.pack();
				   		    f.setSize(Toolkit.getDefaultToolkit().getScreenSize());
				    		    f.setVisible(true);
				    	    }
				    	    
					}
				    }
			    );
			    
				    
		
			    // Starting an unrealized player drives it through realize, which fires the
			    // RealizeCompleteEvent handled above.
			    p.start();

			    try {
				int i;
				Time dur;

				// 60 polls 100 ms apart give about 6 s of playback; any exception ends the polling
				// early and falls through to stop.
				for( i=0; i < 60; i++ ) {
					dur = p.getDuration();
					System.out.println("Got Duration " + dur.toString());
					Thread.sleep(100);
				}
			    } catch( Exception ex ) {}

			    System.out.println("Now stop !!!!");
			    p.stop();
			    System.out.println("Now close !!!!");
			    p.close();

			    Thread.sleep(1000);

			    if (p.getVisualComponent() != null)
				f.remove(p.getVisualComponent());
			    f.validate();
			    Thread.sleep(1000);
		    }		// player creation loop
	}

	/**
	 * Shared by every iteration's listener; null until the first RealizeCompleteEvent arrives.
	 */
	public static Frame f;
}
