/*
 * Holds the parsed score reply: status, reason, and a result with the rating and the number of
 * ratings.
 */
package com.vr.appone.bean;

/**
 * obtainScore.do: {"status":200,"reason":1000,"result":{"score":8,"totalCount":12}}
 * score is null while nobody has rated.
 */
public class ScoreInfo {
	private int status;
	private int reason;
	private ResultBean result;

	public int getStatus() {
		return status;
	}

	public int getReason() {
		return reason;
	}

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		/**
		 * Integer rather than int, so "no rating yet" stays null instead of 0; check for null
		 * before unboxing.
		 */
		private Integer score;
		private int totalCount;

		public Integer getScore() {
			return score;
		}

		public int getTotalCount() {
			return totalCount;
		}
	}
}
