/*
 * Plays the media locator given as the first argument and repeatedly exercises stop, seek and
 * restart. Every 7 s it stops the player, waits 3 s, seeks 20 s past the current media time and
 * starts again, forever. The listener opens a full-screen Frame holding the video component on
 * each RealizeCompleteEvent.
 */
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

public class JMFStopStartTest {
	static int eventCnt = 0;

	public static void main(String []argv) throws Exception {
	    // With no arguments, argv[0] throws ArrayIndexOutOfBoundsException.
	    final	    MediaLocator mrl  = new MediaLocator(argv[0]);
	    
		    final Player p = Manager.createPlayer(mrl);
		    p.addControllerListener(
			new ControllerListener() {
			    public void controllerUpdate( ControllerEvent e) {
				System.err.println("Got event #" + ++eventCnt + ": " + e);
				if( e instanceof RealizeCompleteEvent ) {
				    // A fresh Frame is built for each realize event; none is reused.
				    Frame f = new Frame();
				    f.setLayout(new BorderLayout());
				    Component vc;
				    if( (vc = p.getVisualComponent()) != null )
					f.add(vc, BorderLayout.CENTER);
				    f.pack();
		    		    f.setSize(Toolkit.getDefaultToolkit().getScreenSize());
				    f.setVisible(true);
				}
			    }
			}
		    );
		    p.start();

		    while( true ) {
			try {
			    Thread.sleep(7000);
			} catch( Exception ex ) {}

    			System.out.println("Now stop !!!!");
			p.stop();

			try {
			    Thread.sleep(3000);
			} catch( Exception ex ) {}

			System.out.println("Calls p.setMediaTime e.getMediaTime().getSeconds() = " + p.getMediaTime().getSeconds());
			// Example: stopped at 12.5 s, playback resumes from 32.5 s.
			p.setMediaTime(new Time(p.getMediaTime().getSeconds() + 20));

			System.out.println("Now start !!!!");
			p.start();
		    }
	}
}
