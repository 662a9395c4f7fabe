/*
 * A push channel that is started, stopped and handed commands.
 */
package com.sina.push.channel;

import com.sina.push.model.Command;

/**
 * 推送通道
 */
public interface Channel {

	void start();

	void stop();

	void onCommand(Command command);
}
