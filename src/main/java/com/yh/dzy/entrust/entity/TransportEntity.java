/*
 * Holds a transport summary: totals split into total_, assign_ and my_ groups of traffic, send,
 * arrived and arriving amounts, plus a list of TransportItem records with per-record amounts,
 * vehicle, sender and pictures. The totals are boxed Double, so an absent key stays null and
 * unboxing it throws NullPointerException; per-item counts such as COUNT are primitive double and
 * default to zero.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TransportEntity extends BaseEntity {
	/**
	 * Top-level picture list; TransportItem declares its own PICS class of the same shape, and the
	 * two types are not interchangeable.
	 */
	@Expose
	public List<PICS> PICS;
	public class PICS implements Serializable{
		@Expose
		public String PATH;
		@Expose
		public String NAME;
	}
	@Expose
	public Double total_traffic_amount;
	@Expose
	public Double my_total_amount;
	@Expose
	public Double total_send_amount;
	@Expose
	public Double total_arrived_amount;
	@Expose
	public Double total_arriving_amount;
	@Expose
	public Double assign_traffic_amount;
	@Expose
	public Double assign_send_amount;
	@Expose
	public Double assign_arrived_amount;
	@Expose
	public Double assign_arriving_amount;
	@Expose
	public Double my_send_amount;
	@Expose
	public Double my_arrived_amount;
	@Expose
	public Double my_arriving_amount;
	@Expose
	public List<TransportItem> list;
	/**
	 * Each item's each_ amounts mirror the four amount kinds of the outer groups and are boxed
	 * Double as well.
	 */
	public class TransportItem implements Serializable{
		@Expose
		public Double each_arrived_amount;
		@Expose
		public Double each_traffic_amount;      
		@Expose
		public Double each_send_amount;      
		@Expose
		public Double each_arriving_amount;
		@Expose
		public String APPLICANT_NAME;           
		@Expose
		public String TRAN_TYPE;                
		@Expose
		public String USER_TYPE;                
		@Expose
		public String USER_ID;                    
		@Expose
		public double WC_SEND_COUNT;              
		@Expose
		public String NAME;                       
		@Expose
		public String HEAD_URL;                   
		@Expose
		public String STATUS;                     
		@Expose
		public String TRAN_RECORD_ID;             
		@Expose
		public String PLATE_TYPE;                 
		@Expose
		public String SEND_COUNT_UNIT;            
		@Expose
		public String PLATE_PROVINCE_CN;          
		@Expose
		public String ORDER_ID;                   
		@Expose
		public String PLATE_NO;                   
		@Expose
		public String ENT_NAME;                   
		@Expose
		public List<PICS> PICS;         
		@Expose
		public double COUNT;     
		@Expose
		public String UPPER_CAPITAL;     
		@Expose
		public double WC_ARRIVE_COUNT;  
		@Expose
		public String SEND_DATE;        
		@Expose
		public long CREATE_TIME;
		
		/**
		 * Nested inside TransportItem, so it is a distinct type from TransportEntity.PICS despite
		 * having the same fields.
		 */
		public class PICS implements Serializable{
			@Expose
			public String PATH;
			@Expose
			public String NAME;
		}
	}
	
	
}
