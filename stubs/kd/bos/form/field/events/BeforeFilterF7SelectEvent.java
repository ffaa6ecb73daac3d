package kd.bos.form.field.events;

/**
 * Stand-in for the host platform's event before a common filter's base data list opens.
 */
public class BeforeFilterF7SelectEvent {
}
