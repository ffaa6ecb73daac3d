package kd.bos.form.events;

/**
 * Stand-in for the host platform's link click listener.
 */
public interface HyperLinkClickListener {

	void hyperLinkClick(HyperLinkClickEvent evt);
}
