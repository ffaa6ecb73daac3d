package kd.bos.form.control.events;

/**
 * Stand-in for the host platform's item click listener.
 */
public interface ItemClickListener {
}
