package kd.bos.form;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;

/**
 * Stand-in for the host platform's parameter of a form to show: the entity, and for a bill its
 * primary key and status.
 */
public class FormShowParameter {

	private String formId;

	private ShowType showType;

	private Map<String, Object> customParams;

	private Object pkId;

	private BillOperationStatus status;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public ShowType getShowType() {
		return showType;
	}

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	public void setCustomParams(Map<String, Object> customParams) {
		this.customParams = customParams;
	}

	public Object getPkId() {
		return pkId;
	}

	public void setPkId(Object pkId) {
		this.pkId = pkId;
	}

	public BillOperationStatus getStatus() {
		return status;
	}

	public void setStatus(BillOperationStatus status) {
		this.status = status;
	}
}
