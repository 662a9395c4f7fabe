/*
 * Wraps an Android Handler so that the message queue holds posted Runnables, and the message
 * callback, only through weak references. Each post obtains a pooled TaskNode that holds the
 * Runnable strongly, links it right after the sentinel head taskList, and posts a WeakRunnable
 * that points weakly at both. The Runnable therefore stays alive as long as this WeakHandler does,
 * while the queue alone keeps neither alive. Running or removing a task recycles its node into a
 * static pool shared by all instances, and every list or pool change locks on TaskNode.class.
 */
package com.weibo.wemusic.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler {
	private final CallbackHandler handler;
	private final TaskNode taskList = new TaskNode(null);
	/**
	 * Strong reference that keeps the callback reachable while CallbackHandler holds it only
	 * weakly.
	 */
	private final Handler.Callback callback;

	static final class WeakRunnable implements Runnable {
		private final WeakReference<Runnable> runnableRef;
		private final WeakReference<TaskNode> nodeRef;

		WeakRunnable(WeakReference<Runnable> r, WeakReference<TaskNode> n) {
			runnableRef = r;
			nodeRef = n;
		}

		public final void run() {
			Runnable r = runnableRef.get();
			TaskNode n = nodeRef.get();
			synchronized (TaskNode.class) {
				// Pooled nodes are reused, so the wrapper identity check keeps this run from
				// unlinking a node that now belongs to a later task.
				if (n != null && n.wrapper == this) { // the node may already have been released
					n.recycle();
				}
			}

			if (r != null) {
				r.run();
			}
		}
	}

	/**
	 * Doubly linked list node that is also its own object pool; sPool chains free nodes through
	 * next.
	 */
	static class TaskNode {
		// recycle stuff
		private static final int MAX_POOL_SIZE = 15;

		private static TaskNode sPool;
		private static int sPoolSize;

		TaskNode prev;
		TaskNode next;
		Runnable task;
		WeakRunnable wrapper;

		public TaskNode(Runnable command) {
			task = command;
		}

		public static TaskNode obtain(Runnable command) {
			TaskNode obj = null;
			synchronized (TaskNode.class) {
				if (sPool != null) {
					obj = sPool;
					sPool = sPool.next;
					sPoolSize--;
				}
			}
			if (obj != null) {
				obj.task = command;
			} else {
				obj = new TaskNode(command);
			}
			return obj;
		}

		public final TaskNode findTask(Runnable command) {
			synchronized (TaskNode.class) {
				TaskNode task = this;
				while (task != null) {
					if ((task.task != null) ? task.task.equals(command)
							: command == null)
						break;

					task = task.next;
				}
				return task;
			}
		}

		/**
		 * Unlinks the node from its neighbours and clears its fields, so a released node keeps no
		 * Runnable alive.
		 */
		public final void recycle() {
			synchronized (TaskNode.class) {
				if (prev != null) {
					prev.next = next;
				}
				if (next != null) {
					next.prev = prev;
				}
				prev = null;
				next = null;
				task = null;
				wrapper = null;

				// The size check runs before the increment, so the pool can grow to sixteen nodes;
				// past that, a recycled node is left for the garbage collector.
				if (sPoolSize <= MAX_POOL_SIZE) {
					next = sPool;
					sPool = this;
					sPoolSize++;
				}
			}
		}

		public final void insertAfter(TaskNode node) {
			synchronized (TaskNode.class) {
				if (next != null)
					next.prev = node;
				node.next = next;
				next = node;
				node.prev = this;
			}
		}
	}

	private static final class CallbackHandler extends Handler {
		private final WeakReference<Handler.Callback> callbackRef;

		CallbackHandler() {
			callbackRef = null;
		}

		CallbackHandler(WeakReference<Handler.Callback> callback) {
			callbackRef = callback;
		}

		CallbackHandler(Looper looper) {
			super(looper);
			callbackRef = null;
		}

		/**
		 * Messages are forwarded only while the weakly held callback is still reachable. Handlers
		 * built without a callback silently drop every message.
		 */
		public final void handleMessage(Message msg) {
			if (callbackRef != null) {
				Handler.Callback cb = callbackRef.get();
				if (cb != null) {
					cb.handleMessage(msg);
				}
			}
		}
	}

	/**
	 * The plain Handler constructor binds the underlying handler to the calling thread's Looper.
	 */
	public WeakHandler() {
		this.callback = null;
		handler = new CallbackHandler();
	}

	public WeakHandler(Handler.Callback callback) {
		this.callback = callback;
		handler = new CallbackHandler(new WeakReference<Handler.Callback>(
				callback));
	}

	public WeakHandler(Looper looper) {
		this.callback = null;
		this.handler = new CallbackHandler(looper);
	}
	
	public final boolean post(Runnable r) {
		return handler.post(wrapTask(r));
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		return handler.postDelayed(wrapTask(r), delayMillis);
	}

	public final boolean sendEmptyMessage(int what) {
		return handler.sendEmptyMessage(what);
	}
	
	/**
	 * The search starts after the sentinel and stops at the first node whose task equals r.
	 * Because new nodes go in right after the head, a Runnable posted twice loses only its most
	 * recently posted pending copy per call.
	 */
	public final void removeCallbacks(Runnable r) {
		synchronized (TaskNode.class) {
			TaskNode node = taskList.next == null ? null : taskList.next.findTask(r);
			if (node != null) {
				handler.removeCallbacks(node.wrapper);
				node.recycle();
			}
		}
	}
	
	public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
		return handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public final void removeMessages(int what) {
		handler.removeMessages(what);
	}
	
	private WeakRunnable wrapTask(Runnable command) {
		TaskNode node = TaskNode.obtain(command);
		taskList.insertAfter(node);

		WeakRunnable wrapper = new WeakRunnable(new WeakReference<Runnable>(
				command), new WeakReference<TaskNode>(node));
		node.wrapper = wrapper;
		return wrapper;
	}
	
	public final boolean sendMessage(Message msg) {
		return handler.sendMessage(msg);
	}
	
	public final boolean sendMessageDelayed(Message msg, long delayMillis) {
		return handler.sendMessageDelayed(msg, delayMillis);
	}


}
