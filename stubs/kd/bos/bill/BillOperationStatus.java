package kd.bos.bill;

/**
 * Stand-in for the host platform's bill operation status.
 */
public enum BillOperationStatus {
	VIEW
}
