import org.junit.Test;

/** Job L1 of JMFLifecycleTest going on past media with no video. */
public class JMFLifecycleTestAudioTest {

    @Test
    public void l1GoesOnAfterAudioOnlyMedia() throws Exception {
	Jobs.start(JMFLifecycleTest.class, Jobs.audio(), Jobs.CLIP);
	Jobs.await("video after the audio", 30000, () -> JMFLifecycleTest.f != null && JMFLifecycleTest.f.getComponentCount() == 1);
    }
}
