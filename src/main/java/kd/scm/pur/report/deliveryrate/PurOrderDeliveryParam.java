/*
 * Carries the report's query parameters and adds nothing beyond RptParam.
 */
package kd.scm.pur.report.deliveryrate;

import kd.scm.pur.report.util.RptParam;

/**
 * 按时交货率报表参数
 */
public class PurOrderDeliveryParam extends RptParam {

	private static final long serialVersionUID = 4661540799192165776L;
}
