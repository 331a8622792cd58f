/*
 * Stand-in for com.tencent.halley.downloader.a (the halley downloader): it runs each added task
 * (b_2) on a pool of download threads, as many at once as the config allows, and keeps the tasks
 * until they are removed.
 */
package com.tencent.halley.downloader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a {
	final ExecutorService pool;
	/** Least time between two progress callbacks of a task, in ms. */
	volatile long progressInterval = 1000;
	private final List<b_2> tasks = new CopyOnWriteArrayList<b_2>();

	a(int maxTaskNum) {
		pool = Executors.newFixedThreadPool(Math.max(1, maxTaskNum));
	}

	public void a(int progressIntervalMs) {
		progressInterval = progressIntervalMs;
	}

	/**
	 * Makes a task that downloads url to dir/fileName; the key (the caller's ticket) is returned by
	 * b_2.c(). The type, the flag and the known size (-1 for none) are the caller's own data.
	 */
	public b_2 a(int type, String key, String url, String dir, String fileName, c_2 listener, boolean silent,
			long knownSize) throws com.tencent.halley.downloader.exceptions.a {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
			throw new com.tencent.halley.downloader.exceptions.a("url, dir and file name are needed: " + url);
		}
		return new b_2(this, key, url, dir, fileName, listener);
	}

	/** Adds the task and queues it to start. */
	public void a(b_2 task) throws com.tencent.halley.downloader.exceptions.a {
		if (!tasks.contains(task)) {
			tasks.add(task);
		}
		task.queue();
	}

	/** Removes the task with this id (b_2.b()). */
	public void a(String taskId, boolean deleteFile) {
		for (b_2 task : tasks) {
			if (task.b().equals(taskId)) {
				a(task, deleteFile);
			}
		}
	}

	/** Stops the task and forgets it; deleteFile also deletes what it downloaded. */
	public void a(b_2 task, boolean deleteFile) {
		tasks.remove(task);
		task.delete(deleteFile);
	}

	/** Tasks downloading now. */
	public List<b_2> a() {
		return tasksIn(b_2.STARTED);
	}

	/** Tasks waiting for a download thread. */
	public List<b_2> b() {
		return tasksIn(b_2.PENDING);
	}

	/** All tasks. */
	public List<b_2> c() {
		return new ArrayList<b_2>(tasks);
	}

	private List<b_2> tasksIn(int status) {
		List<b_2> result = new ArrayList<b_2>();
		for (b_2 task : tasks) {
			if (task.status == status) {
				result.add(task);
			}
		}
		return result;
	}
}
