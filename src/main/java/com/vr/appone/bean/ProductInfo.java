/*
 * Holds the parsed reply of the product request: a status and a list of products, each with a
 * name, intro, image address, price and link address. The price is a String, so any number
 * formatting is left to the caller.
 */
package com.vr.appone.bean;

import java.util.List;

/**
 * obtainProduct.do: {"status":200,"reason":1000,"result":[{"name","intro","image","price","url"}]}
 */
public class ProductInfo {
	private int status;
	private List<ResultBean> result;

	public int getStatus() {
		return status;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	public static class ResultBean {
		private String name;
		private String intro;
		private String image;
		private String price;
		private String url;

		public String getName() {
			return name;
		}

		public String getIntro() {
			return intro;
		}

		public String getImage() {
			return image;
		}

		public String getPrice() {
			return price;
		}

		public String getUrl() {
			return url;
		}
	}
}
