/*
 * Decodes a contact search reply into searchList, one SearchFriendItem per matched contact; Gson
 * leaves the list null when the reply has no such key.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchFriendEntity extends BaseEntity{
	@Expose
	public List<SearchFriendItem> searchList;
	
	/**
	 * Non-static inner class, so creating one in code needs an enclosing SearchFriendEntity.
	 */
	public class SearchFriendItem {
		/**
		 * 联系人响应的FRIENDS_ID(发起加好友的时候需要传该字段)
		 */
		@Expose
		public String FRIENDS_ID;
		/**
		 * 联系人用户ID
		 */
		@Expose
		public String USER_ID;
		/**
		 * 联系人登录工号
		 */
		@Expose
		public String USERNAME;
		/**
		 * 联系人用户类型,表示交易用户类型:G-货主,H-承运人,Q-星运通,X-星联通
		 */
		@Expose
		public String USER_TYPE;
		/**
		 * 昵称(备注)
		 */
		@Expose
		public String BZ;
		/**
		 * 个人中心联系人真实姓名
		 */
		@Expose
		public String NAME;
		/**
		 * 企业名称(联系人单位名称)
		 */
		@Expose
		public String ENT_NAME;
		/**
		 * 个人中心联系人电话
		 */
		@Expose
		public String PHONE;
		/**
		 * 货主/承运人:头像
		 */
		@Expose
		public String HEAD_URL;
	}
	
}
