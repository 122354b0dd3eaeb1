/*
 * Runs JMFLifecycleTest's main on the clip twice, with standard output captured. The test checks
 * that the second player's video replaces the first as the frame's only child, which leaves the
 * first component with no parent. It also checks that the log holds 60 "Got Duration" lines before
 * the first stop and close messages.
 */
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job L1 of JMFLifecycleTest with two URLs. */
public class JMFLifecycleTestTest {

    @Test
    public void l1PlayersOneAfterTheOther() throws Exception {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// Autoflush makes each println reach the buffer at once, so the log read below is complete.
	System.setOut(new PrintStream(out, true));
	Jobs.start(JMFLifecycleTest.class, Jobs.CLIP, Jobs.CLIP);
	Jobs.await("first video", 20000, () -> JMFLifecycleTest.f != null && JMFLifecycleTest.f.getComponentCount() == 1
		   && JMFLifecycleTest.f.getComponent(0).isShowing());
	Component first = JMFLifecycleTest.f.getComponent(0);
	Jobs.await("second video", 20000, () -> JMFLifecycleTest.f.getComponentCount() == 1
		   && JMFLifecycleTest.f.getComponent(0) != first);
	assertNull(first.getParent());
	String log = out.toString();
	int stop = log.indexOf("Now stop !!!!\nNow close !!!!\n");
	assertTrue(log, stop > 0);
	// A limit of -1 keeps trailing empty pieces, so pieces minus one counts the matches: "aGot
	// Durationb" splits into 2 pieces, which is 1 match.
	assertEquals(60, log.substring(0, stop).split("Got Duration", -1).length - 1);
    }
}
