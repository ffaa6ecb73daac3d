package kd.bos.form.field.events;

/**
 * Stand-in for the host platform's listener before a common filter's base data list opens.
 */
public interface BeforeFilterF7SelectListener {

	void beforeF7Select(BeforeFilterF7SelectEvent evt);
}
