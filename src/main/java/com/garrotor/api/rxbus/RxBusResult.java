/*
 * Callback that RxBus runs on the main thread with the posted event object.
 */
package com.garrotor.api.rxbus;

/**
 * RxBus事件的接收者
 */
public interface RxBusResult {

	void onRxBusResult(Object event);
}
