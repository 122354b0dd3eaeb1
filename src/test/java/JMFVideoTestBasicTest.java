/*
 * With -basic, JMFVideoTest's video component must sit directly in frame f as its only child. The
 * media time must also pass 1 s.
 */
import java.awt.Component;
import java.awt.Frame;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job V4 of JMFVideoTest: -basic. */
public class JMFVideoTestBasicTest {

    @Test
    public void v4PlainPlayerInFrame() throws Exception {
	Jobs.start(JMFVideoTest.class, "-basic", Jobs.CLIP);
	Component vc = Jobs.video(Component::isShowing);
	assertSame(Jobs.field(JMFVideoTest.class, "f"), vc.getParent());
	assertEquals(1, ((Frame) vc.getParent()).getComponentCount());
	Jobs.await("playing", 5000, () -> JMFVideoTest.activePlayer.player.getMediaTime().getSeconds() > 1);
    }
}
