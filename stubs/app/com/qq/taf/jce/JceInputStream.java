/*
 * Stand-in for com.qq.taf.jce.JceInputStream (Tencent's TAF JCE runtime): reads the tagged fields
 * JceOutputStream writes. A field is found by its tag; a missing required one throws.
 */
package com.qq.taf.jce;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {
	private final ByteBuffer buffer;
	private Charset charset = Charset.forName("UTF-8");
	private int headType;
	private int headTag;

	public JceInputStream(byte[] data) {
		buffer = ByteBuffer.wrap(data);
	}

	public int setServerEncoding(String encoding) {
		charset = Charset.forName(encoding);
		return 0;
	}

	/** Reads a head into headType/headTag; returns its length. */
	private int readHead() {
		int first = buffer.get() & 0xFF;
		headType = first & 0x0F;
		headTag = first >> 4;
		if (headTag == 15) {
			headTag = buffer.get() & 0xFF;
			return 2;
		}
		return 1;
	}

	/** Moves to the field with this tag; false (nothing consumed of it) when the struct has none. */
	private boolean skipToTag(int tag) {
		try {
			while (buffer.hasRemaining()) {
				int position = buffer.position();
				readHead();
				if (headType == JceStruct.STRUCT_END || tag < headTag) {
					buffer.position(position);
					return false;
				}
				if (tag == headTag) {
					return true;
				}
				skipField(headType);
			}
		} catch (BufferUnderflowException e) {
			// a cut stream holds no further field
		}
		return false;
	}

	private boolean find(int tag, boolean required) {
		if (skipToTag(tag)) {
			return true;
		}
		if (required) {
			throw new RuntimeException("jce: require field not exist, tag " + tag);
		}
		return false;
	}

	private void skipField(int type) {
		switch (type) {
			case JceStruct.BYTE:
				skip(1);
				break;
			case JceStruct.SHORT:
				skip(2);
				break;
			case JceStruct.INT:
			case JceStruct.FLOAT:
				skip(4);
				break;
			case JceStruct.LONG:
			case JceStruct.DOUBLE:
				skip(8);
				break;
			case JceStruct.STRING1:
				skip(buffer.get() & 0xFF);
				break;
			case JceStruct.STRING4:
				skip(buffer.getInt());
				break;
			case JceStruct.MAP:
				skipFields(read(0, 0, true) * 2);
				break;
			case JceStruct.LIST:
				skipFields(read(0, 0, true));
				break;
			case JceStruct.SIMPLE_LIST:
				readHead();
				skip(read(0, 0, true));
				break;
			case JceStruct.STRUCT_BEGIN:
				skipToStructEnd();
				break;
			case JceStruct.STRUCT_END:
			case JceStruct.ZERO_TAG:
				break;
			default:
				throw new RuntimeException("jce: invalid type " + type);
		}
	}

	private void skip(int length) {
		buffer.position(buffer.position() + length);
	}

	private void skipFields(int count) {
		for (int i = 0; i < count; i++) {
			readHead();
			skipField(headType);
		}
	}

	public void skipToStructEnd() {
		do {
			readHead();
			skipField(headType);
		} while (headType != JceStruct.STRUCT_END);
	}

	private long readNumber(long value, int tag, boolean required, int widest) {
		if (!find(tag, required)) {
			return value;
		}
		if (headType > widest && headType != JceStruct.ZERO_TAG) {
			throw new RuntimeException("jce: type mismatch at tag " + tag);
		}
		switch (headType) {
			case JceStruct.ZERO_TAG:
				return 0;
			case JceStruct.BYTE:
				return buffer.get();
			case JceStruct.SHORT:
				return buffer.getShort();
			case JceStruct.INT:
				return buffer.getInt();
			case JceStruct.LONG:
				return buffer.getLong();
			default:
				throw new RuntimeException("jce: type mismatch at tag " + tag);
		}
	}

	public boolean read(boolean value, int tag, boolean required) {
		return read((byte) (value ? 1 : 0), tag, required) != 0;
	}

	public byte read(byte value, int tag, boolean required) {
		return (byte) readNumber(value, tag, required, JceStruct.BYTE);
	}

	public short read(short value, int tag, boolean required) {
		return (short) readNumber(value, tag, required, JceStruct.SHORT);
	}

	public int read(int value, int tag, boolean required) {
		return (int) readNumber(value, tag, required, JceStruct.INT);
	}

	public long read(long value, int tag, boolean required) {
		return readNumber(value, tag, required, JceStruct.LONG);
	}

	public float read(float value, int tag, boolean required) {
		if (!find(tag, required)) {
			return value;
		}
		return headType == JceStruct.ZERO_TAG ? 0 : buffer.getFloat();
	}

	public double read(double value, int tag, boolean required) {
		if (!find(tag, required)) {
			return value;
		}
		switch (headType) {
			case JceStruct.ZERO_TAG:
				return 0;
			case JceStruct.FLOAT:
				return buffer.getFloat();
			default:
				return buffer.getDouble();
		}
	}

	public String readString(int tag, boolean required) {
		if (!find(tag, required)) {
			return null;
		}
		int length = headType == JceStruct.STRING1 ? buffer.get() & 0xFF : buffer.getInt();
		byte[] data = new byte[length];
		buffer.get(data);
		return new String(data, charset);
	}

	public String read(String value, int tag, boolean required) {
		String read = readString(tag, required);
		return read == null ? value : read;
	}

	public byte[] read(byte[] prototype, int tag, boolean required) {
		if (!find(tag, required)) {
			return null;
		}
		byte[] data;
		if (headType == JceStruct.SIMPLE_LIST) {
			readHead();
			data = new byte[read(0, 0, true)];
			buffer.get(data);
		} else {
			int size = read(0, 0, true);
			data = new byte[size];
			for (int i = 0; i < size; i++) {
				data[i] = read(data[0], 0, true);
			}
		}
		return data;
	}

	/** Reads a struct of the prototype's class; returns a new instance, or null when absent. */
	public JceStruct read(JceStruct prototype, int tag, boolean required) {
		if (!find(tag, required)) {
			return null;
		}
		JceStruct struct;
		try {
			struct = prototype.getClass().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("jce: cannot create " + prototype.getClass().getName(), e);
		}
		struct.readFrom(this);
		skipToStructEnd();
		return struct;
	}

	/** Reads a list whose one-element prototype gives the element type. */
	public <T> List<T> readArray(List<T> prototype, int tag, boolean required) {
		if (!find(tag, required)) {
			return null;
		}
		int size = read(0, 0, true);
		ArrayList<T> list = new ArrayList<T>(size);
		Object element = prototype == null || prototype.isEmpty() ? null : prototype.get(0);
		for (int i = 0; i < size; i++) {
			list.add((T) read(element, 0, true));
		}
		return list;
	}

	/** Reads a map whose one-entry prototype gives the key and value types. */
	public <K, V> HashMap<K, V> readMap(Map<K, V> prototype, int tag, boolean required) {
		if (!find(tag, required)) {
			return new HashMap<K, V>();
		}
		int size = read(0, 0, true);
		HashMap<K, V> map = new HashMap<K, V>();
		Map.Entry<K, V> entry = prototype == null || prototype.isEmpty() ? null : prototype.entrySet().iterator().next();
		for (int i = 0; i < size; i++) {
			K key = (K) read(entry == null ? null : entry.getKey(), 0, true);
			V value = (V) read(entry == null ? null : entry.getValue(), 1, true);
			map.put(key, value);
		}
		return map;
	}

	/** Reads a field of the prototype's type (a boxed number, String, byte[], List, Map or struct). */
	public <T> Object read(T prototype, int tag, boolean required) {
		if (prototype instanceof Byte) {
			return Byte.valueOf(read((byte) 0, tag, required));
		} else if (prototype instanceof Boolean) {
			return Boolean.valueOf(read(false, tag, required));
		} else if (prototype instanceof Short) {
			return Short.valueOf(read((short) 0, tag, required));
		} else if (prototype instanceof Integer) {
			return Integer.valueOf(read(0, tag, required));
		} else if (prototype instanceof Long) {
			return Long.valueOf(read(0L, tag, required));
		} else if (prototype instanceof Float) {
			return Float.valueOf(read(0f, tag, required));
		} else if (prototype instanceof Double) {
			return Double.valueOf(read(0d, tag, required));
		} else if (prototype instanceof String) {
			return readString(tag, required);
		} else if (prototype instanceof byte[]) {
			return read((byte[]) prototype, tag, required);
		} else if (prototype instanceof List) {
			return readArray((List<?>) prototype, tag, required);
		} else if (prototype instanceof Map) {
			return readMap((Map<?, ?>) prototype, tag, required);
		} else if (prototype instanceof JceStruct) {
			return read((JceStruct) prototype, tag, required);
		}
		throw new RuntimeException("jce: no prototype for tag " + tag);
	}
}
