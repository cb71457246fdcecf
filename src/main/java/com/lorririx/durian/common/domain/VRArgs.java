/*
 * Serializable holder for VR playback arguments: a render mode string and a delayed range given as
 * start and end ints, both -1 until set. No serialVersionUID is declared, so Java derives one from
 * the class shape, and changing the fields changes it.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

public class VRArgs implements Serializable {
	private String render_mode;
	
	private int delayedRangeStart = -1;
	public int getDelayedRangeStart() {
		return delayedRangeStart;
	}
	public void setDelayedRangeStart(int delayedRangeStart) {
		this.delayedRangeStart = delayedRangeStart;
	}
	public int getDelayedRangeEnd() {
		return delayedRangeEnd;
	}
	public void setDelayedRangeEnd(int delayedRangeEnd) {
		this.delayedRangeEnd = delayedRangeEnd;
	}
	private int delayedRangeEnd = -1;
	public String getRender_mode() {
		return render_mode;
	}
	public void setRender_mode(String render_mode) {
		this.render_mode = render_mode;
	}
}
