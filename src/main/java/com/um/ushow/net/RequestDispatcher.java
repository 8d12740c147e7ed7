/*
 * Starts HttpTasks on the network executor and keeps a static list of tasks that can still be
 * found or cancelled by the id that execute returns. A task leaves the list when it starts, when
 * it finishes uncancelled, or when it is cancelled on its own. cancelAll also shuts down the
 * shared HTTP client.
 */
package com.um.ushow.net;

import com.um.ushow.util.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestDispatcher {
	private static final List pending = new ArrayList(0);

	public static int execute(HttpPacket request, PacketListener listener,int downloadMode) {
		HttpTask task = new HttpTask(listener, downloadMode);
		// The task is added before it starts so that its own removal in onPreExecute finds it.
		synchronized (pending) {
			pending.add(task);
		}

		task.executeOnExecutor(AsyncTask.NETWORK_EXECUTOR, new HttpPacket[] { request });
		return task.getId();
	}


	public static HttpTask findTask(int id) {
		for (Iterator it = pending.iterator(); it.hasNext();) {
			HttpTask task = (HttpTask)it.next();
			if (task.id == id)
				return task;
		}

		return null;
	}

	public static void cancelAll() {
		for (Iterator it = pending.iterator(); it.hasNext();) {
			HttpTask task = (HttpTask) it.next();
			task.cancel(true);
		}

		// Clearing the shared client means the next execute builds a new one.
		HttpTask.shutdown2();
		pending.clear();
	}

	protected static void removeTask(HttpTask task) {
		synchronized (pending) {
			if (pending.contains(task))
				pending.remove(task);
		}
	}

	public static boolean cancelTask(int requestId, boolean interrupt) {
		Boolean success = Boolean.valueOf(false);
		HttpTask task = findTask(requestId);
		if (task != null) {
			removeTask(task);
			// Returns the task's own cancel result; an id not in the list gives false.
			return Boolean.valueOf(task.cancel(interrupt));
		}

		return success.booleanValue();
	}

	protected static void removeById(int requestId) {
		for (Iterator it = pending.iterator(); it.hasNext();) {
			if (((HttpTask)it.next()).id == requestId) {
				it.remove();
				break;
			}
		}

	}

	@Override
	protected void finalize() throws Throwable {
		if (pending.size() > 0)
			pending.clear();
		super.finalize();
	}
}
