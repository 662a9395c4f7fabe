/*
 * Copies the collected radios of a CollectedRadioList into RadioDownloadController whenever the
 * list notifies its listeners.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.a.radio.RadioDownloadController;
import com.weibo.wemusic.data.model.Radio;

import java.util.ArrayList;

final class CollectedRadioSync implements ItemListener {

    final CollectedRadioList owner;

    CollectedRadioSync(CollectedRadioList owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemChanged(CollectedRadioList list, boolean updateView) {
        // 当收藏电台列表同步时, 更新下载电台列表, 并标记需要更新

        ArrayList<Radio> radios = new ArrayList<Radio>();

        // Only radios whose isCollected is true are gathered. Any one of them missing from the
        // download controller forces an update, even when the caller passed false.
        for (Radio item : list.getRadios()) {
            if (item.isCollected()) {
                radios.add(item);
                // 在下载列表中不存在的电台
                if (!RadioDownloadController.getInstance().containsRadio(item)) {
                    updateView = true;
                }
            }
        }

        if (updateView) {
            // The download list is cleared and then refilled with only the collected radios, so
            // uncollected radios drop out of it.
            RadioDownloadController.getInstance().clearRadios();
            RadioDownloadController.getInstance().addRadios(radios);
        }
    }
}
