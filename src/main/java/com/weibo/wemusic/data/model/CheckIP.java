/*
 * Carries the boolean verdict of the IP check, read through isFlag.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

/**
 * ip/verify的结果：content为 {"flag":true|false}，flag表示当前IP是否允许使用。
 */
public class CheckIP implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean flag;

	public boolean isFlag()
	{
		return flag;
	}
}
