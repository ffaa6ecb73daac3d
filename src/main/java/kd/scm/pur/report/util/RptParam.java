/*
 * Holds a report query's filter values: org, supplier, material and bill id lists, a start and end
 * date, a bill status and an entity type. Accessors store and return exactly what they are given,
 * with no checks.
 */
package kd.scm.pur.report.util;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 报表查询参数：表单封装，数据处理类读取
 */
public class RptParam implements Serializable {

	private static final long serialVersionUID = -2318906312584521247L;

	/**
	 * The lists are kept as given; null and empty are both possible and nothing copies them.
	 */
	private List<Long> orgs;

	private List<Long> spIds;

	private List<Long> matIds;

	private List<Long> billIds;

	/**
	 * startdate and enddate are independent fields; nothing here checks that the start precedes
	 * the end.
	 */
	private Date startdate;

	private Date enddate;

	private String billstatus;

	/**
	 * A plain string with no allowed values enforced here.
	 */
	private String entitytype;

	public List<Long> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<Long> orgs) {
		this.orgs = orgs;
	}

	public List<Long> getSpIds() {
		return spIds;
	}

	public void setSpIds(List<Long> spIds) {
		this.spIds = spIds;
	}

	public List<Long> getMatIds() {
		return matIds;
	}

	public void setMatIds(List<Long> matIds) {
		this.matIds = matIds;
	}

	public List<Long> getBillIds() {
		return billIds;
	}

	public void setBillIds(List<Long> billIds) {
		this.billIds = billIds;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public String getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(String billstatus) {
		this.billstatus = billstatus;
	}

	public String getEntitytype() {
		return entitytype;
	}

	public void setEntitytype(String entitytype) {
		this.entitytype = entitytype;
	}
}
