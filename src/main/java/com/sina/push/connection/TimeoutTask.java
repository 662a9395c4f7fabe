/*
 * Timer task that closes its owning SocketManager's connection once a reply wait passes its
 * deadline.
 */
package com.sina.push.connection;

import java.util.TimerTask;

import com.sina.push.store.Logger;

final class TimeoutTask extends TimerTask
{
	final SocketManager owner;
	
	TimeoutTask( SocketManager owner )
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() 
	{
			Logger.verbose("TimerTask run");
			owner.shutDownConnection();
	}
}
