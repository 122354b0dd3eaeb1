/*
 * Runs JMFVideoTest with -awt and -animate, then checks two things. A strip at the frame's south
 * edge must be a fifth of the frame's height. The single-coloured logo must be found on screen at
 * two different places across repeated screen captures.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job V3 of JMFVideoTest: -awt -animate. */
public class JMFVideoTestAnimateTest {

    @Test
    public void v3StripAndMovingLogo() throws Exception {
	Jobs.start(JMFVideoTest.class, "-awt", "-animate", Jobs.CLIP);
	Jobs.video(c -> true);
	Frame f = (Frame) Jobs.field(JMFVideoTest.class, "f");
	Jobs.await("strip", 20000, () -> ((BorderLayout) f.getLayout()).getLayoutComponent(BorderLayout.SOUTH) != null);
	Component strip = ((BorderLayout) f.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
	// Integer division: a 600-pixel-high frame needs a 120-pixel strip.
	Jobs.await("strip a fifth of the frame high", 5000, () -> strip.getHeight() == f.getHeight() / 5);
	// The logo, images/duke.gif, is one colour: find it on the screen at two places.
	Robot robot = new Robot();
	Rectangle first = null;
	// Up to 40 captures are taken 300 ms apart. The test passes as soon as one box differs from
	// the first box found, and captures with no match are skipped.
	for (int i = 0; i < 40; i++) {
	    Rectangle at = find(robot.createScreenCapture(f.getBounds()), 0x3060c0);
	    if (first == null)
		first = at;
	    else if (at != null && !at.equals(first))
		return;
	    Thread.sleep(300);
	}
	fail("logo not drawn moving: " + first);
    }

    /**
     * Returns the bounding box of pixels that match rgb, sampling every second row and column.
     * Alpha is masked off before comparing, and the result is null when nothing matches.
     */
    static Rectangle find(BufferedImage img, int rgb) {
	Rectangle r = null;
	for (int y = 0; y < img.getHeight(); y += 2)
	    for (int x = 0; x < img.getWidth(); x += 2)
		if ((img.getRGB(x, y) & 0xffffff) == rgb) {
		    if (r == null)
			r = new Rectangle(x, y, 1, 1);
		    else
			r.add(x, y);
		}
	return r;
    }
}
