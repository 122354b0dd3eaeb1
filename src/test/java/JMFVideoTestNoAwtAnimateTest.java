import java.awt.Component;
import java.awt.Rectangle;

import org.junit.Test;

/** Job V6 of JMFVideoTest: -noawt -animate moves and resizes the video through videoSetBounds. */
public class JMFVideoTestNoAwtAnimateTest {

    @Test
    public void v6VideoBoundsMove() throws Exception {
	Jobs.start(JMFVideoTest.class, "-noawt", "-animate", Jobs.CLIP);
	Component vc = Jobs.video(c -> c.getWidth() > 0);
	Rectangle r = vc.getBounds();
	Jobs.await("bounds to move", 2000, () -> !vc.getBounds().equals(r));
	Rectangle s = vc.getBounds();
	Jobs.await("bounds to move again", 2000, () -> !vc.getBounds().equals(s));
    }
}
