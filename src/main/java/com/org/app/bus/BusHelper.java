/*
 * Static wrappers that send subscriber registration, tagged event posts and unregistration to the
 * default EventBus instance.
 */
package com.org.app.bus;

import org.simple.eventbus.EventBus;

public class BusHelper {

	public static void register(Object subscriber){
		EventBus.getDefault().register(subscriber);
	}
	public static void post(Object event,String tag){
		EventBus.getDefault().post(event,tag);
	}
	public static void unregister(Object subscriber){
		EventBus.getDefault().unregister(subscriber);
	}
}
