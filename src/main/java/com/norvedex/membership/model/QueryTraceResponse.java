package com.norvedex.membership.model;

import com.norvedex.core.model.BaseResponse;

import java.util.List;

/**
 * count, rows and model all stay null until set, so each needs a null check.
 */
public class QueryTraceResponse extends BaseResponse {
	
	/**
	 * count is stored apart from rows, so it need not equal rows.size().
	 */
	private Integer count;
	private String failMesg;
	private List<QueryTraceResponse$Row> rows;
	private QueryTraceResponse$Model model;
	
	public Integer getCount() {
		return count;
	}
	
	public String getFailMesg() {
		return failMesg;
	}

	public QueryTraceResponse$Model getModel() {
		return model;
	}

	public List<QueryTraceResponse$Row> getRows() {
		return rows;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setFailMesg(String failMesg) {
		this.failMesg = failMesg;
	}

	public void setModel(QueryTraceResponse$Model model) {
		this.model = model;
	}

	public void setRows(List<QueryTraceResponse$Row> rows) {
		this.rows = rows;
	}
	
}
