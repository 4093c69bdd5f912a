package com.weldator.one.app.helper;

public final class ServerUrls {
	
	public static String trendsUrl = "http://www.google.com/trends/hottrends/hotItems?ajax=1&htd=%s&pn=p1&htv=l";

	/** The system property baseUrl points it elsewhere: tests and tries set it to this machine. */
	public static String baseUrl = System.getProperty("baseUrl", "http://203.0.113.10:8080/");

	public static String newsUrl = baseUrl + "news?format=json&lang=%s&length=%s&id_min=%s&id_max=%s";
}
