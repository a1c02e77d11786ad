/*
 * Blocking FIFO queue that uses this object's monitor: offer appends an item and wakes one waiter,
 * and poll waits until an item is present or its timeout passes, then removes the head and wakes
 * one waiter. Producers and consumers share one LinkedList, and every access to it happens inside
 * a synchronized method. Capacity is Integer.MAX_VALUE, so the wait for space in enqueue starts
 * only once the list holds that many items.
 */
package com.fenvetix.cswiper5.util;

import java.util.LinkedList;
import java.util.Queue;

/*
 * 线程同步队列
 */
public class SyncQueue<T> {
	private Queue<T> queue;
	private int capacity;

	private final int defaultCapacity = Integer.MAX_VALUE;

	public SyncQueue() {
		queue = new LinkedList<T>();
		this.capacity = defaultCapacity;
	}

	private synchronized boolean enqueue(T item) {
		boolean result = false;
		while (queue.size() >= this.capacity) {
			try {
				long start = System.currentTimeMillis();
				long interval = 0;
				wait(Long.MAX_VALUE);
				interval = System.currentTimeMillis() - start;
				if (interval >= Long.MAX_VALUE)
					return result;
			} catch (InterruptedException e) {
				if (queue.size() >= this.capacity)
					return result;
			}
		}
		queue.offer(item);
		result = true;
		notify();
		return result;
	}

	/*
	 * 接收数据入队
	 */
	public final boolean offer(T item) {
		return enqueue(item);
	}

	/*
	 * 指定毫秒超时来获取队列中的数据
	 */
	public synchronized final T poll(long millisec) {
		T item = null;
		while (queue.size() <= 0) {
			try {
				long start = System.currentTimeMillis();
				long interval = 0;
				// wait can return early on notify or for no reason. Null is returned only after a
				// full millisec has elapsed; otherwise the loop checks the queue again and waits
				// the whole millisec once more.
				wait(millisec);
				interval = System.currentTimeMillis() - start;
				if (interval >= millisec)
					return item;
			} catch (InterruptedException e) {
				// If the thread is interrupted while an item is present, that item is still taken;
				// on an empty queue the interrupt makes poll return null.
				if (queue.size() <= 0)
					return item;
			}
		}
		item = queue.poll();
		notify();
		return item;
	}

	/*
	 * 出队一个接收到的数据，如果队列中没有数据，则一直进入阻塞等待状态
	 */
	public final T poll() {
		// With Long.MAX_VALUE the timeout is effectively never reached, so this blocks until an
		// item arrives or an interrupt hits an empty queue.
		return poll(Long.MAX_VALUE);
	}

	public synchronized final int size() {
		return queue.size();
	}

	public synchronized final void clear() {
		queue.clear();
	}
}
