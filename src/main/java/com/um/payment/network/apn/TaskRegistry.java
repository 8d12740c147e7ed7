/*
 * Keeps a static list of running HttpSendTask objects. submitTask builds, lists and starts a task
 * and returns its id. cancelTask finds a task by id, and each task calls removeTask itself when it
 * finishes or is cancelled.
 */
package com.um.payment.network.apn;

import android.content.Context;

import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.PacketListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskRegistry {

	// /发送任务队列
	private static final List<HttpSendTask> tasks = new ArrayList<HttpSendTask>(
			0);

	/**
	 * 取消指定任务（不中断正在运行的任务）
	 */
	public static boolean cancelTask(int taskId, boolean mayInterruptIfRunning) {
		Iterator<HttpSendTask> itr = tasks.iterator();
		boolean result = false;
		HttpSendTask task = null;
		while (itr.hasNext()) {
			task = itr.next();
			// This is a linear search. task is reset after each miss, so an unknown id leaves it
			// null and the method returns false.
			if (task.taskId == taskId) {
				break;
			}
			task = null;
		}
		if (task != null) {
			// The mayInterruptIfRunning argument is ignored. cancel(false) returns false if the
			// task has already finished.
			result = task.cancel(false);
		}
		return result;
	}

	/**
	 * 从队列中移除任务
	 * 
	 * @param taskId
	 *            需要移除的任务ID
	 */
	protected static void removeTask(int taskId) {
		Iterator<HttpSendTask> itr = tasks.iterator();
		while (itr.hasNext()) {
			HttpSendTask task = itr.next();
			if (task.taskId == taskId) {
				itr.remove();
				break;
			}
		}
	}

	/**
	 * 提交任务，并返回当前任务ID
	 */
	public static int submitTask(OutPacket packet, PacketListener callback,
			Context context) {
		HttpSendTask task = new HttpSendTask(packet, callback, context);
		// The task is listed before execute, so its removeTask call always finds it. execute must
		// be called on the UI thread.
		tasks.add(task);
		task.execute();
		return task.getTaskId();
	}

	/**
	 * 清空任务队列
	 */
	@Override
	protected final void finalize() throws Throwable {
		if (tasks.size() > 0)
			tasks.clear();
		super.finalize();
	}
}
