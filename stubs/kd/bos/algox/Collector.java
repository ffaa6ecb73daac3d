package kd.bos.algox;

/**
 * Stand-in for the host platform's collector of reduced rows.
 */
public interface Collector {

	void collect(RowX row);
}
