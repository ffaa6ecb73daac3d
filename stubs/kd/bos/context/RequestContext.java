package kd.bos.context;

import kd.bos.servicehelper.DataStore;

/**
 * Stand-in for the host platform's request context: the login org of the data file.
 */
public class RequestContext {

	private static final RequestContext CONTEXT = new RequestContext();

	public static RequestContext get() {
		return CONTEXT;
	}

	public static RequestContext getOrCreate() {
		return CONTEXT;
	}

	public Long getOrgId() {
		return DataStore.getOrgId();
	}
}
