/*
 * Stand-in for com.tencent.halley.downloader.c_2 (the halley download task listener). The
 * callbacks come on the task's download thread.
 */
package com.tencent.halley.downloader;

public interface c_2 {
	/** Completed: the file is at its final path. */
	void a(b_2 task);

	/** Connected: the total length is known. */
	void b(b_2 task);

	/** Failed: p() and q() tell why. */
	void c(b_2 task);

	/** Paused. */
	void d(b_2 task);

	/** Progress. */
	void e(b_2 task);

	/** Started or resumed. */
	void f(b_2 task);
}
