package kd.bos.algox;

import kd.bos.algo.DataSet;
import kd.bos.algo.input.OrmInput;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the host platform's distributed job: reads its inputs in memory.
 */
public class JobSession {

	public DataSetX fromInput(OrmInput input) {
		DataSet data = QueryServiceHelper.queryDataSet(input.getAlgoKey(), input.getEntity(),
				input.getSelectFields(), input.getFilters(), null);
		return new DataSetX(data.getRowMeta(), data.getRows());
	}
}
