package kd.bos.servicehelper.basedata;

import java.util.List;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's base data service: base data is visible to its use org.
 */
public class BaseDataServiceHelper {

	public static QFilter getBaseDataFilter(String entity, List<Long> orgIds, boolean includeSubOrgs) {
		return new QFilter("useorg", QCP.in, orgIds);
	}
}
