package kd.bos.list;

import kd.bos.form.FormShowParameter;

/**
 * Stand-in for the host platform's parameter of a list to show.
 */
public class ListShowParameter extends FormShowParameter {

	private final ListFilterParameter listFilterParameter = new ListFilterParameter();

	public ListFilterParameter getListFilterParameter() {
		return listFilterParameter;
	}
}
