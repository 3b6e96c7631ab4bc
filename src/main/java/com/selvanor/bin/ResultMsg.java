package com.selvanor.bin;

/**
 * Mutable holder for one result: a status string, a business string and two counts. Nothing is
 * validated.
 */
public class ResultMsg {
	private String ResultStatus;
	private String ResultBusniss;
	private int total_count;
	private int count;
	/**
	 * @return the ResultStatus
	 */
	public String getResultStatus() {
		return ResultStatus;
	}
	/**
	 * @param ResultStatus the ResultStatus to set
	 */
	public void setResultStatus(String ResultStatus) {
		this.ResultStatus = ResultStatus;
	}
	/**
	 * @return the ResultBusniss
	 */
	public String getResultBusniss() {
		return ResultBusniss;
	}
	/**
	 * @param ResultBusniss the ResultBusniss to set
	 */
	public void setResultBusniss(String ResultBusniss) {
		this.ResultBusniss = ResultBusniss;
	}
	/**
	 * @return the total_count
	 */
	public int getTotal_count() {
		return total_count;
	}
	/**
	 * @param total_count the total_count to set
	 */
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Leaves both strings null and both counts 0.
	 */
	public ResultMsg() {
	}
	/**
	 * @param resultstatus
	 * @param resultBusniss
	 * @param total_count
	 * @param count
	 */
	public ResultMsg(String resultstatus, String resultBusniss, int total_count,
			int count) {
		// Takes the four values as given; count is not checked against total_count.
		this.ResultStatus = resultstatus;
		this.ResultBusniss = resultBusniss;
		this.total_count = total_count;
		this.count = count;
	}
	
}
