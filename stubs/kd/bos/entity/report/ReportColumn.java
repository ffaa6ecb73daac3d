/*
 * Hyperlink and hide start false; field key is fixed.
 */
package kd.bos.entity.report;

/**
 * Stand-in for the host platform's report column of one field.
 */
public class ReportColumn extends AbstractReportColumn {

	private final String fieldKey;

	private boolean hyperlink;

	private boolean hide;

	public ReportColumn(String fieldKey) {
		this.fieldKey = fieldKey;
	}

	public String getFieldKey() {
		return fieldKey;
	}

	public boolean isHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(boolean hyperlink) {
		this.hyperlink = hyperlink;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}
}
