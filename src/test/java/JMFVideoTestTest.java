/*
 * Tests JMFVideoTest's default mode on a single run of its main, with the clip given twice. The
 * tests run in name order: v2 checks that the video fills the frame and loops, v7 the pause key
 * and v8 the switch key. Because v8 changes the active player, it must run last. The frame f is
 * read through reflection once, before the tests.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.Controller;
import javax.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Jobs V2, V7 and V8 of JMFVideoTest, on one run of its main in the default mode with two URLs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JMFVideoTestTest {

    static Frame f;

    @BeforeClass
    public static void play() throws Exception {
	Jobs.start(JMFVideoTest.class, Jobs.CLIP, Jobs.CLIP);
	Jobs.await("video", 20000, () -> showing(JMFVideoTest.activePlayer));
	// f is private in JMFVideoTest, so it is read through reflection.
	f = (Frame) Jobs.field(JMFVideoTest.class, "f");
    }

    static boolean showing(JMFVideoTest.PlayerContext pc) {
	return pc != null && pc.visualComp != null && pc.visualComp.isShowing();
    }

    static double now() {
	return JMFVideoTest.activePlayer.player.getMediaTime().getSeconds();
    }

    @Test
    public void v2VideoFillsFrameAndLoops() throws Exception {
	Component vc = JMFVideoTest.activePlayer.visualComp;
	Insets in = f.getInsets();
	assertSame(f, vc.getParent());
	assertEquals(1, f.getComponentCount());
	// Filling means the frame's size minus its insets on each side.
	Jobs.await("video to fill the frame", 5000, () -> vc.getWidth() == f.getWidth() - in.left - in.right
		   && vc.getHeight() == f.getHeight() - in.top - in.bottom);
	Jobs.await("near the end", 15000, () -> now() > 5);
	// Passing 5 s and then dropping under 2 s while Started shows the media looped back to 0.
	Jobs.await("playing from 0", 15000, () -> now() < 2 && JMFVideoTest.activePlayer.player.getState() == Controller.Started);
    }

    @Test
    public void v7PauseKey() throws Exception {
	List<Object> rates = new ArrayList<>();
	Player real = JMFVideoTest.activePlayer.player;
	JMFVideoTest.activePlayer.player = Jobs.note(real, "setRate", rates, true);
	Jobs.key(f, KeyEvent.VK_P);
	Jobs.key(f, KeyEvent.VK_P);
	JMFVideoTest.activePlayer.player = real;
	// Two presses of P give a pause at rate 0, then a resume at rate 1.
	assertEquals(Arrays.asList(0F, 1F), rates);
	assertEquals(1F, real.getRate(), 0F);
    }

    @Test
    public void v8SwitchKey() throws Exception {
	JMFVideoTest.PlayerContext first = JMFVideoTest.activePlayer;
	Jobs.await("3 s played", 10000, () -> now() > 3);
	double at = now();
	Jobs.key(f, KeyEvent.VK_S);
	assertSame(JMFVideoTest.player2, JMFVideoTest.activePlayer);
	// The second player starts with no saved position, so it plays from 0.
	assertNull(JMFVideoTest.player2.position);
	Jobs.await("first video removed", 5000, () -> first.visualComp.getParent() == null);
	Jobs.await("second URL from 0", 10000, () -> showing(JMFVideoTest.player2) && now() < 1);
	Jobs.key(f, KeyEvent.VK_S);
	JMFVideoTest.PlayerContext back = JMFVideoTest.activePlayer;
	assertSame(JMFVideoTest.player1, back);
	// Switching back gives a new context for the first URL. It keeps the position saved at the
	// switch, within 0.2 s.
	assertNotSame(first, back);
	assertEquals(at, back.position.getSeconds(), 0.2);
	Jobs.await("first URL at its position", 10000, () -> showing(back) && back.player.getState() == Controller.Started);
	// Playback resumes within 1 s of where the first URL was left.
	assertEquals(at, now(), 1.0);
    }
}
