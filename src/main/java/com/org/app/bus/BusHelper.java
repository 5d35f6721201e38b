package com.org.app.bus;

import org.simple.eventbus.EventBus;

public class BusHelper {

	public static void register2(Object subscriber){
		EventBus.getDefault().register(subscriber);
	}
	public static void post2(Object event,String tag){
		EventBus.getDefault().post(event,tag);
	}
	public static void unregister2(Object subscriber){
		EventBus.getDefault().unregister(subscriber);
	}
}
