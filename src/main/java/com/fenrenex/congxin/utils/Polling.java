/*
 * Runs a listener's poll callback every 5 seconds on a background Timer thread, through one shared
 * instance. start installs the listener and creates the timer if none is running; stop cancels it
 * so that a later start can build a new one.
 */
package com.fenrenex.congxin.utils;

import java.util.Timer;
import java.util.TimerTask;

public class Polling{
	private static Polling polling=null;
	private Timer timer;
	private Listener listener;
	private Polling(){
	}
	/**
	 * Lazy creation is not synchronized, so the first call should come from a single thread.
	 */
	public static Polling Instance(){
		if (polling==null) {
			polling=new Polling();
		}
		return polling;
	}
	/**
	 * Each call replaces the listener even while a timer already runs; the first poll fires at
	 * once (delay 0).
	 */
	public void start(Listener _listener) {
		this.listener=_listener;
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new MyTimerTask(), 0, 5000);
		}
	}

	public void stop() {
		if (timer!=null) {
			timer.cancel();
		}
		// Cleared because a cancelled Timer can't schedule again; the listener stays set.
		timer=null;
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (listener!=null) {
				listener.poll();
			}
		}
	}
	public interface Listener{
		public void poll();
	}
}
