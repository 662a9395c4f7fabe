/*
 * Turns an object into a byte array with Java object serialization and back again, with both
 * methods catching their checked failures and returning null instead. The streams are closed in
 * finally blocks, and a failure to close is only printed.
 */
package com.weibo.wemusic.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 序列化工具类
 *
 */
public final class SerializationUtil {
	/**
	 * 反序列化
	 * 
	 * @param data 序列化后的字节数组
	 * @return 返回反序列化后的数据对象
	 */
	public static Object deserialize(byte[] data) {
		ObjectInputStream objectInputStream = null;
		ByteArrayInputStream byteArrayInputStream = null;
		Object result = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(data);
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			// Any stream, class-lookup or I/O failure is printed and leaves result null, so a null
			// return can mean either a failure or a serialized null.
			result = objectInputStream.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (byteArrayInputStream != null) {
				try {
					byteArrayInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 序列化
	 * 
	 * @param object 要序列化的对象
	 * @return 返回序列化后的字节数组
	 */
	public static byte[] serialize(Object object) {
		byte[] result = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			// 请注意：obj里包含的类必须实现java.io.Serializable接口，否则抛java.io.NotSerializableException。
			objectOutputStream.writeObject(object);
			// NotSerializableException is an IOException, so an object that cannot be serialized
			// yields null here instead of propagating.
			result = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
