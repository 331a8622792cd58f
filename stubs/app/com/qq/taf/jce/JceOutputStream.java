/*
 * Stand-in for com.qq.taf.jce.JceOutputStream (Tencent's TAF JCE runtime): writes tagged fields in
 * the JCE wire form (a head byte of type and tag, then the value; small numbers in fewer bytes).
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream(128);
	private final DataOutputStream out = new DataOutputStream(bytes);
	private Charset charset = Charset.forName("UTF-8");

	public JceOutputStream() {
	}

	public int setServerEncoding(String encoding) {
		charset = Charset.forName(encoding);
		return 0;
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	public void writeHead(byte type, int tag) {
		try {
			if (tag < 15) {
				out.writeByte((tag << 4) | type);
			} else {
				out.writeByte(0xF0 | type);
				out.writeByte(tag);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(boolean value, int tag) {
		write((byte) (value ? 1 : 0), tag);
	}

	public void write(byte value, int tag) {
		if (value == 0) {
			writeHead(JceStruct.ZERO_TAG, tag);
		} else {
			writeHead(JceStruct.BYTE, tag);
			raw(value, 1);
		}
	}

	public void write(short value, int tag) {
		if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
			write((byte) value, tag);
		} else {
			writeHead(JceStruct.SHORT, tag);
			raw(value, 2);
		}
	}

	public void write(int value, int tag) {
		if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
			write((short) value, tag);
		} else {
			writeHead(JceStruct.INT, tag);
			raw(value, 4);
		}
	}

	public void write(long value, int tag) {
		if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
			write((int) value, tag);
		} else {
			writeHead(JceStruct.LONG, tag);
			raw(value, 8);
		}
	}

	public void write(float value, int tag) {
		writeHead(JceStruct.FLOAT, tag);
		raw(Float.floatToIntBits(value), 4);
	}

	public void write(double value, int tag) {
		writeHead(JceStruct.DOUBLE, tag);
		raw(Double.doubleToLongBits(value), 8);
	}

	private void raw(long value, int size) {
		try {
			for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
				out.writeByte((int) (value >> shift));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void write(String value, int tag) {
		byte[] data = (value == null ? "" : value).getBytes(charset);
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

	public void write(Object value, int tag) {
		if (value instanceof Byte) {
			write(((Byte) value).byteValue(), tag);
		} else if (value instanceof Boolean) {
			write(((Boolean) value).booleanValue(), tag);
		} else if (value instanceof Short) {
			write(((Short) value).shortValue(), tag);
		} else if (value instanceof Integer) {
			write(((Integer) value).intValue(), tag);
		} else if (value instanceof Long) {
			write(((Long) value).longValue(), tag);
		} else if (value instanceof Float) {
			write(((Float) value).floatValue(), tag);
		} else if (value instanceof Double) {
			write(((Double) value).doubleValue(), tag);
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
			throw new IllegalArgumentException("jce: cannot write " + (value == null ? "null" : value.getClass().getName()));
		}
	}
}
