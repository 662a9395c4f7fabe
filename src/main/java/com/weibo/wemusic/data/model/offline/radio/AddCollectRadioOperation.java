/*
 * Collects a radio. preExecute marks it as collected, adds it to RadioDownloadController and
 * refreshes the album cache on a background task. execute then requests the radio's detail and
 * reports success to the listener only on HTTP 200.
 */
package com.weibo.wemusic.data.model.offline.radio;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.a.radio.RadioDownloadController;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.manager.RadioDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

public class AddCollectRadioOperation extends BaseCollectRadioOperation {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		// The server call is the radio detail request. Only its HTTP code decides success, and the
		// reply content is not read.
		return RadioDataManager.getInstance().requestRadioDetail(mRadio, new TaskFinishedListener() {
			@Override
			public void onTaskFinished(TaskResult result) {
				if (result.getCode() == 200) {
					if (listener != null) {
						listener.onOperationExecuted(result, true);
					}
				} else if (listener != null) {
					listener.onOperationExecuted(result, false);
				}
			}
		});
	}
	
	@Override
	public void preExecute() {
		// The flag is set before addRadio, so the controller receives the radio already marked as
		// collected.
		mRadio.setCollected(true);
		RadioDownloadController.getInstance().addRadio(mRadio);
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The refresh notification runs on TaskExecutor rather than the calling thread, so
				// it may arrive after preExecute returns.
				DataManagerRegistry.getInstance().getAlbumCache().notifyRefreshed();
			}
			
		});
	}

}
