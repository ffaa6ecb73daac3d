/*
 * Adds no fields to RptParam. The subtype's class name keys the execution report parameter in the
 * query's custom parameters.
 */
package kd.scm.pur.report.execute;

import kd.scm.pur.report.util.RptParam;

public class PurOrderExecuteParam extends RptParam {

	private static final long serialVersionUID = 5881455085100731916L;

}
