/*
 * Header entry for a TraceItem list; isSection returns true here, while TraceData rows return
 * false.
 */
package com.norvedex.core.model;

public class TraceSection  implements TraceItem{

	private String sectionName;
	
	@Override
	public boolean isSection() {
		
		return true;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

}
