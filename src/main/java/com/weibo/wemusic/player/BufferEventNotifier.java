/*
 * Posted by the decode thread to the main handler when decoding fails, so that event code 1002
 * reaches the player's listener on the main thread.
 */
package com.weibo.wemusic.player;

final class BufferEventNotifier implements Runnable
{
    final StreamPlayer.DecodeThread decodeThread;

    BufferEventNotifier(StreamPlayer.DecodeThread decodethread)
    {
        this.decodeThread = decodethread;
    }

    @Override
    public void run()
    {
        decodeThread.streamPlayer.listener.onEvent(1002);
    }
}
