package kd.bos.algo.input;

import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's ORM input of a distributed job: what to read.
 */
public class OrmInput {

	private final String algoKey;

	private final String entity;

	private final String selectFields;

	private final QFilter[] filters;

	public OrmInput(String algoKey, String entity, String selectFields, QFilter[] filters) {
		this.algoKey = algoKey;
		this.entity = entity;
		this.selectFields = selectFields;
		this.filters = filters;
	}

	public String getAlgoKey() {
		return algoKey;
	}

	public String getEntity() {
		return entity;
	}

	public String getSelectFields() {
		return selectFields;
	}

	public QFilter[] getFilters() {
		return filters;
	}
}
