package kd.bos.form.field.events;

/**
 * Stand-in for the host platform's listener before a base data list (F7) opens.
 */
public interface BeforeF7SelectListener {

	void beforeF7Select(BeforeF7SelectEvent evt);
}
