package kd.bos.algo;

/**
 * Stand-in for the host platform's join types.
 */
public enum JoinType {
	LEFT
}
