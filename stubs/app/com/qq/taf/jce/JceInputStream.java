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
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final ByteBuffer buffer;
	private int headType;
	private int headTag;

	public JceInputStream(byte[] data) {
		buffer = ByteBuffer.wrap(data);
	}

	/** Reads a head into headType/headTag. */
	private void readHead() {
		int first = buffer.get() & 0xFF;
		headType = first & 0x0F;
		headTag = first >> 4;
		if (headTag == 15) {
			headTag = buffer.get() & 0xFF;
		}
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
			throw new RuntimeException("jce: the required field " + tag + " is absent");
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
				skip(4);
				break;
			case JceStruct.LONG:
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
				skipRestOfStruct();
				break;
			case JceStruct.STRUCT_END:
			case JceStruct.ZERO_TAG:
				break;
			default:
				throw new RuntimeException("jce: field type " + type + " is not one this stream writes");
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

	/** Skips the fields left in the current struct, up to and with its end mark. */
	private void skipRestOfStruct() {
		do {
			readHead();
			skipField(headType);
		} while (headType != JceStruct.STRUCT_END);
	}

	private long readNumber(long value, int tag, boolean required, int widest) {
		if (!find(tag, required)) {
			return value;
		}
		switch (headType > widest && headType != JceStruct.ZERO_TAG ? -1 : headType) {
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
				throw new RuntimeException("jce: field " + tag + " holds type " + headType + ", which is no number that fits");
		}
	}

	public boolean read(boolean value, int tag, boolean required) {
		return readNumber(value ? 1 : 0, tag, required, JceStruct.BYTE) != 0;
	}

	public int read(int value, int tag, boolean required) {
		return (int) readNumber(value, tag, required, JceStruct.INT);
	}

	public long read(long value, int tag, boolean required) {
		return readNumber(value, tag, required, JceStruct.LONG);
	}

	public String read(String value, int tag, boolean required) {
		if (!find(tag, required)) {
			return value;
		}
		byte[] data = new byte[headType == JceStruct.STRING1 ? buffer.get() & 0xFF : buffer.getInt()];
		buffer.get(data);
		return new String(data, UTF8);
	}

	public byte[] read(byte[] prototype, int tag, boolean required) {
		if (!find(tag, required)) {
			return null;
		}
		readHead();
		byte[] data = new byte[read(0, 0, true)];
		buffer.get(data);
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
			throw new RuntimeException("jce: no new " + prototype.getClass().getName() + " can be made", e);
		}
		struct.readFrom(this);
		skipRestOfStruct();
		return struct;
	}

	/**
	 * Reads a field of the prototype's type: an Integer, String, byte[], struct, a List whose one
	 * element gives the element type, or a Map whose one entry gives the key and value types.
	 */
	public <T> Object read(T prototype, int tag, boolean required) {
		if (prototype instanceof Integer) {
			return Integer.valueOf(read(0, tag, required));
		} else if (prototype instanceof String) {
			return read((String) null, tag, required);
		} else if (prototype instanceof byte[]) {
			return read((byte[]) prototype, tag, required);
		} else if (prototype instanceof JceStruct) {
			return read((JceStruct) prototype, tag, required);
		} else if (prototype instanceof List) {
			if (!find(tag, required)) {
				return null;
			}
			List<?> types = (List<?>) prototype;
			int size = read(0, 0, true);
			ArrayList<Object> list = new ArrayList<Object>(size);
			for (int i = 0; i < size; i++) {
				list.add(read(types.isEmpty() ? null : types.get(0), 0, true));
			}
			return list;
		} else if (prototype instanceof Map) {
			if (!find(tag, required)) {
				return new HashMap<Object, Object>();
			}
			Map<?, ?> types = (Map<?, ?>) prototype;
			Map.Entry<?, ?> entry = types.isEmpty() ? null : types.entrySet().iterator().next();
			int size = read(0, 0, true);
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			for (int i = 0; i < size; i++) {
				Object key = read(entry == null ? null : entry.getKey(), 0, true);
				map.put(key, read(entry == null ? null : entry.getValue(), 1, true));
			}
			return map;
		}
		throw new RuntimeException("jce: field " + tag + " has no prototype to read it by");
	}
}
