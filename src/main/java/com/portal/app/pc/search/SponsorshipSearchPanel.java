/*
 * Specializes the base search panel by reporting /sponsorship as its object type.
 */
package com.portal.app.pc.search;

public class SponsorshipSearchPanel extends PSearchBasePanel {

	@Override
	public String getType() {
		return "/sponsorship";
	}

}
