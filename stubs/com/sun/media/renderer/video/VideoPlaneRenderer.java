/*
 * Stand-in for the platform's video renderer: FMJ's SimpleAWTRenderer draws
 * the frames, and the player's visual component is a VideoComponent holding
 * FMJ's component. fmj.registry.xml lists it as the only video renderer.
 */
package com.sun.media.renderer.video;

import java.awt.Component;

import net.sf.fmj.media.renderer.video.SimpleAWTRenderer;

public class VideoPlaneRenderer extends SimpleAWTRenderer {

    private VideoComponent component;

    public synchronized Component getComponent() {
	if (component == null)
	    component = new VideoComponent(super.getComponent());
	return component;
    }
}
