/*
 * A checked exception that carries only a message.
 */
package com.sina.push.exception;

/**
 * 推送连接异常
 */
public class PushException extends Exception {

	private static final long serialVersionUID = 1L;

	public PushException(String message) {
		super(message);
	}
}
