import java.awt.Rectangle;

import org.junit.Test;

/** Job V6 of JMFVideoTest: -noawt -animate moves and resizes the video through videoSetBounds. */
public class JMFVideoTestNoAwtAnimateTest {

    @Test
    public void v6VideoBoundsMove() throws Exception {
	Jobs.start(JMFVideoTest.class, "-noawt", "-animate", Jobs.CLIP);
	Jobs.await("video placed", 20000, () -> JMFVideoTest.activePlayer != null && JMFVideoTest.activePlayer.visualComp != null
		   && JMFVideoTest.activePlayer.visualComp.getWidth() > 0);
	Rectangle r = JMFVideoTest.activePlayer.visualComp.getBounds();
	Jobs.await("bounds to move", 2000, () -> !JMFVideoTest.activePlayer.visualComp.getBounds().equals(r));
	Rectangle s = JMFVideoTest.activePlayer.visualComp.getBounds();
	Jobs.await("bounds to move again", 2000, () -> !JMFVideoTest.activePlayer.visualComp.getBounds().equals(s));
    }
}
