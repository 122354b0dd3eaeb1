/*
 * Stand-in for the platform's video-plane component, which FMJ lacks: a
 * container that holds FMJ's video component. videoSetBounds places it and
 * videoGetPreferredSize answers the video's size.
 */
package com.sun.media.renderer.video;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class VideoComponent extends Container {

    private final Component video;

    public VideoComponent(Component video) {
	this.video = video;
	setLayout(new BorderLayout());
	add(video, BorderLayout.CENTER);
    }

    public void videoSetBounds(int x, int y, int w, int h) {
	setBounds(x, y, w, h);
	validate();
    }

    public Dimension videoGetPreferredSize() {
	return video.getPreferredSize();
    }
}
