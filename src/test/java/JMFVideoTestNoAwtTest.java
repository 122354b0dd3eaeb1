/*
 * With -noawt, the visual component is a VideoComponent with a preferred size of 320x240, centred
 * in the frame. For an 800x600 frame, its bounds are x = (800-320)/2 = 240, y = (600-240)/2 = 180.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

import com.sun.media.renderer.video.VideoComponent;

import org.junit.Test;

import static org.junit.Assert.*;

/** Job V5 of JMFVideoTest: -noawt places the video at the centre through videoSetBounds. */
public class JMFVideoTestNoAwtTest {

    @Test
    public void v5VideoCentred() throws Exception {
	Jobs.start(JMFVideoTest.class, "-noawt", Jobs.CLIP);
	VideoComponent vc = (VideoComponent) Jobs.video(c -> c.getWidth() > 0);
	Dimension f = ((Frame) Jobs.field(JMFVideoTest.class, "f")).getSize();
	Dimension v = vc.videoGetPreferredSize();
	assertEquals(new Dimension(320, 240), v);
	// The expected bounds are centred by integer division of the leftover width and height.
	assertEquals(new Rectangle((f.width - v.width) / 2, (f.height - v.height) / 2, v.width, v.height), vc.getBounds());
    }
}
