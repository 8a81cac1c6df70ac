/*
 * A process-wide singleton that maps each tag to its receiver and delivers posted events on the
 * main looper. Registration and removal lock the instance, and post copies the receiver list under
 * the same lock when the event runs. Receivers are therefore looked up at delivery time, and an
 * event for a tag with no receiver is dropped.
 */
package com.garrotor.api.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按tag分发的事件总线：post的事件在主线程交给该tag的接收者
 */
public class RxBus {

	private static final RxBus instance = new RxBus();

	private final Map<String, List<RxBusResult>> observers = new HashMap<String, List<RxBusResult>>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static RxBus getInstance() {
		return instance;
	}

	/**
	 * 注册tag的接收者，回调在主线程。一个tag只留最后注册的接收者：页面不注销，重建后旧页面不再收到
	 */
	public synchronized void toObserverableOnMainThread(String tag, RxBusResult result) {
		List<RxBusResult> list = observers.get(tag);
		if (list == null) {
			list = new ArrayList<RxBusResult>();
			observers.put(tag, list);
		}
		list.clear();
		list.add(result);
	}

	/**
	 * 发送事件，在主线程交给tag下的接收者
	 */
	public void post(final String tag, final Object event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<RxBusResult> list;
				synchronized (RxBus.this) {
					List<RxBusResult> current = observers.get(tag);
					if (current == null)
						return;
					// Calling receivers on a copy lets them register or remove tags without
					// disturbing this loop.
					list = new ArrayList<RxBusResult>(current);
				}
				for (RxBusResult result : list) {
					result.onRxBusResult(event);
				}
			}
		});
	}

	/**
	 * 移除tag下的所有接收者
	 */
	public synchronized void removeObserverable(String tag) {
		observers.remove(tag);
	}
}
