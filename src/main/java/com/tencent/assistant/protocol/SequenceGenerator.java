package com.tencent.assistant.protocol;

import com.tencent.assistant.utils.UniqueIdGenerator;

/**
 * Sequence numbers of protocol sends, unique in the process.
 */
public final class SequenceGenerator {
	private SequenceGenerator() {
	}

	public static int nextSeq() {
		return UniqueIdGenerator.nextId();
	}
}
