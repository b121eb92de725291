/*
 * Maps a weather reply: error, date and status, plus results holding per-city Wether entries, each
 * with pm25 and a weather_data list of daily forecasts; unlike the others it does not extend
 * BaseEntity.
 */
package com.yh.dzy.entrust.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class WeatherEntity {

	@Expose
	public List<Wether> results;
	@Expose
	public int error;
	@Expose
	public String date;
	@Expose
	public String status;
	
	public class Wether{
		@Expose
		public String currentCity;
		@Expose
		public String pm25;
		@Expose
		public List<weather_data> weather_data;
		public class weather_data{
			@Expose
			public String date;
			@Expose
			public String nightPictureUrl;
			@Expose
			public String weather;
			@Expose
			public String wind;
			@Expose
			public String temperature;
			@Expose
			public String dayPictureUrl;
		}
	}
	
	
}
