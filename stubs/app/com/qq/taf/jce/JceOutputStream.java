/*
 * Stand-in for com.qq.taf.jce.JceOutputStream (Tencent's TAF JCE runtime): writes tagged fields in
 * the JCE wire form (a head byte of type and tag, then the value; small numbers in fewer bytes).
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream(128);

	public JceOutputStream() {
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	private void writeHead(byte type, int tag) {
		if (tag < 15) {
			bytes.write((tag << 4) | type);
		} else {
			bytes.write(0xF0 | type);
			bytes.write(tag);
		}
	}

	private void raw(long value, int size) {
		for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
			bytes.write((int) (value >> shift));
		}
	}

	public void write(boolean value, int tag) {
		write(value ? 1L : 0L, tag);
	}

	public void write(int value, int tag) {
		write((long) value, tag);
	}

	/** A number in the fewest bytes that hold it: none for 0, else 1, 2, 4 or 8. */
	public void write(long value, int tag) {
		if (value == 0) {
			writeHead(JceStruct.ZERO_TAG, tag);
		} else if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
			writeHead(JceStruct.BYTE, tag);
			raw(value, 1);
		} else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
			writeHead(JceStruct.SHORT, tag);
			raw(value, 2);
		} else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
			writeHead(JceStruct.INT, tag);
			raw(value, 4);
		} else {
			writeHead(JceStruct.LONG, tag);
			raw(value, 8);
		}
	}

	public void write(String value, int tag) {
		byte[] data = (value == null ? "" : value).getBytes(UTF8);
		if (data.length > 255) {
			writeHead(JceStruct.STRING4, tag);
			raw(data.length, 4);
		} else {
			writeHead(JceStruct.STRING1, tag);
			raw(data.length, 1);
		}
		bytes.write(data, 0, data.length);
	}

	public void write(byte[] value, int tag) {
		if (value == null) {
			value = new byte[0];
		}
		writeHead(JceStruct.SIMPLE_LIST, tag);
		writeHead(JceStruct.BYTE, 0);
		write(value.length, 0);
		bytes.write(value, 0, value.length);
	}

	public <T> void write(Collection<T> value, int tag) {
		writeHead(JceStruct.LIST, tag);
		write(value == null ? 0 : value.size(), 0);
		if (value != null) {
			for (T element : value) {
				write(element, 0);
			}
		}
	}

	public <K, V> void write(Map<K, V> value, int tag) {
		writeHead(JceStruct.MAP, tag);
		write(value == null ? 0 : value.size(), 0);
		if (value != null) {
			for (Map.Entry<K, V> entry : value.entrySet()) {
				write(entry.getKey(), 0);
				write(entry.getValue(), 1);
			}
		}
	}

	public void write(JceStruct value, int tag) {
		writeHead(JceStruct.STRUCT_BEGIN, tag);
		value.writeTo(this);
		writeHead(JceStruct.STRUCT_END, 0);
	}

	/** An element of a list or map, by its class. */
	private void write(Object value, int tag) {
		if (value instanceof Integer) {
			write(((Integer) value).intValue(), tag);
		} else if (value instanceof String) {
			write((String) value, tag);
		} else if (value instanceof byte[]) {
			write((byte[]) value, tag);
		} else if (value instanceof Collection) {
			write((Collection<?>) value, tag);
		} else if (value instanceof Map) {
			write((Map<?, ?>) value, tag);
		} else if (value instanceof JceStruct) {
			write((JceStruct) value, tag);
		} else {
			throw new IllegalArgumentException("jce: a " + (value == null ? "null" : value.getClass().getName()) + " has no field form");
		}
	}
}
