/*
 * Tests JMFTest's display, looping, rate, volume, mute and seek keys. A single run of JMFTest's
 * main, started once before the tests, is shared by all of them. Name order makes t1 to t6 run in
 * sequence, so the player's state carries over from one test to the next. keys() swaps JMFTest.p
 * for a recording proxy while the keys are sent, then restores the real player.
 */
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.Controller;
import javax.media.GainControl;
import javax.media.Time;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Jobs T1 to T6 of JMFTest, on one run of its main with the sample clip. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JMFTestTest {

    @BeforeClass
    public static void play() throws Exception {
	Jobs.start(JMFTest.class, Jobs.CLIP);
	// Keys are sent only once a listener exists and the video is showing, so every key reaches a
	// handler.
	Jobs.await("key listener", 20000, () -> JMFTest.f != null && JMFTest.f.getKeyListeners().length > 0 && JMFTest.c.isShowing());
    }

    static double now() {
	return JMFTest.p.getMediaTime().getSeconds();
    }

    static void key(int code) {
	Jobs.key(JMFTest.f, code);
    }

    @Test
    public void t1PlaysVideoWithPositionTimes() throws Exception {
	assertSame(JMFTest.f, JMFTest.c.getParent());
	double t = now();
	Jobs.await("media time to advance", 5000, () -> now() > t + 0.5);
	assertEquals("0:00:00", new MyTime(new Time(0.0)).toString());
	// 3665.4 s is cut to 3665 by the long cast. That gives 3665/3600 = 1 hour, 3665/60%60 = 1
	// minute and 3665%60 = 5 seconds.
	assertEquals("1:01:05", new MyTime(new Time(3665.4)).toString());
    }

    @Test
    public void t2LoopsAtEndOfMedia() throws Exception {
	int starts = JMFTest.startCount;
	// The loop is detected by startCount growing by exactly one.
	Jobs.await("restart", 20000, () -> JMFTest.startCount == starts + 1);
	Jobs.await("playing from 0", 3000, () -> now() < 1.5 && JMFTest.p.getState() == Controller.Started);
    }

    /** Runs the keys with p noting what they ask of method, and passing it on when pass is set. */
    static List<Object> keys(String method, boolean pass, int... codes) {
	List<Object> args = new ArrayList<>();
	javax.media.Player real = JMFTest.p;
	JMFTest.p = Jobs.note(real, method, args, pass);
	try {
	    for (int k : codes)
		key(k);
	} finally {
	    // The finally block restores the real player even if a key throws, so later tests act on
	    // it.
	    JMFTest.p = real;
	}
	return args;
    }

    @Test
    public void t3RateKeys() throws Exception {
	List<Object> rates = keys("setRate", true, KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
				  KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_1);
	// Keys 0 to 8 give these rates in order. The rates are passed on, so the closing key 1 leaves
	// the player at rate 1 for the tests that follow.
	assertEquals(Arrays.asList(0F, 1F, 2F, 4F, -1F, -2F, -4F, 0.25F, 0.5F, 1F), rates);
	assertEquals(1F, JMFTest.p.getRate(), 0F);
    }

    @Test
    public void t4VolumeKeys() throws Exception {
	GainControl gc = JMFTest.p.getGainControl();
	// Each of the three codes lowers the level by 0.1 from the same start of 0.5.
	for (int k : new int[] { KeyEvent.VK_MINUS, KeyEvent.VK_SUBTRACT, 448 }) {
	    gc.setLevel(0.5F);
	    key(k);
	    assertEquals(0.4F, gc.getLevel(), 0.001F);
	}
	for (int i = 0; i < 5; i++)
	    key(KeyEvent.VK_MINUS);
	// Five steps down from 0.4 would reach -0.1, so a level of 0 shows it stops there.
	assertEquals(0F, gc.getLevel(), 0.001F);
	for (int k : new int[] { KeyEvent.VK_PLUS, KeyEvent.VK_ADD, KeyEvent.VK_EQUALS, 447 }) {
	    gc.setLevel(0.5F);
	    key(k);
	    assertEquals(0.6F, gc.getLevel(), 0.001F);
	}
	gc.setLevel(0.95F);
	key(KeyEvent.VK_PLUS);
	// A step of 0.1 from 0.95 is capped at 1.
	assertEquals(1F, gc.getLevel(), 0F);
    }

    @Test
    public void t5MuteKeys() throws Exception {
	GainControl gc = JMFTest.p.getGainControl();
	boolean muted = gc.getMute();
	key(KeyEvent.VK_9);
	assertEquals(!muted, gc.getMute());
	key(KeyEvent.VK_BACK_SPACE);
	assertEquals(muted, gc.getMute());
    }

    @Test
    public void t6SeekKeys() throws Exception {
	double dur = JMFTest.p.getDuration().getSeconds();
	int[] codes = { KeyEvent.VK_RIGHT, KeyEvent.VK_PAGE_UP, KeyEvent.VK_LEFT, KeyEvent.VK_PAGE_DOWN,
			KeyEvent.VK_R, KeyEvent.VK_F, KeyEvent.VK_M, KeyEvent.VK_Q, KeyEvent.VK_H, KeyEvent.VK_E };
	double t = now();
	// The seeks are recorded but not passed on. The position therefore stays near t for all ten
	// keys, and each relative target is measured from that one t.
	List<Object> times = keys("setMediaTime", false, codes);
	double[] want = { t + 20, t + 20, t - 20, t - 20, 0, 15, 60, dur / 4, dur / 2, dur - 2 };
	assertEquals(want.length, times.size());
	for (int i = 0; i < want.length; i++)
	    assertEquals(KeyEvent.getKeyText(codes[i]), want[i], ((Time) times.get(i)).getSeconds(), 0.5 + want[i] * 1e-9);
	// One F key sent to the real player checks that the seek takes effect.
	key(KeyEvent.VK_F);
	Jobs.await("seek to 15 s", 10000, () -> Math.abs(now() - 15) < 1);
    }
}
