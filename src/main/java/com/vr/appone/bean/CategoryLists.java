package com.vr.appone.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryLists extends BaseBean{
	public List<CategoryInfo> result;

	/**
	 * Not a static class, so each instance keeps a hidden reference to its enclosing
	 * CategoryLists, which Java serialization writes with it.
	 */
	public class CategoryInfo implements Serializable{
		public int id;
		public String categoryId;
		//(H5)	
		//(视频 video)
		//(App应用 app)
		//(游戏 game)
		public String app_key;
		public String name;
		public int pageIndex;  //（本字段用于后台使用标识需要跳转H5页面则为1新窗口打开， 2跳转本应用内其他类别， 0为外链(?有问题,),也标识video）
		public int limit;
		public int status;
		public int weight;
		public int showType;
		
	}
}
