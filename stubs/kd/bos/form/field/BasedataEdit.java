/*
 * Stores listeners in order; getter gives live list.
 */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectListener;

/**
 * Stand-in for the host platform's base data field control.
 */
public class BasedataEdit {

	private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

	public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
		listeners.add(listener);
	}

	public List<BeforeF7SelectListener> getBeforeF7SelectListeners() {
		return listeners;
	}
}
