package com.portal.app.pc.search;

import com.portal.pcm.Poid;

/**
 * One row of search results: the poid, name, description and service type (permitted) of a
 * found pricing object.
 */
class ResultRowData {
	private Poid poid;
	private String name;
	private String descr;
	private String serviceType;

	public Poid getPoid() {
		return poid;
	}

	public void setPoid(Poid poid) {
		this.poid = poid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
