/*
 * Fills the weibo part of the singer header: verified badge, follower count and latest post text.
 * It then swaps the name-only label for the right layout. refreshSingerHeader requests this only
 * for a positive singer uid.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.SingerWeiboInfo;
import com.weibo.wemusic.util.FormatUtil;

final class WeiboInfoCallback implements TaskFinishedListener {
    final SongListPage fragment;

    WeiboInfoCallback(SongListPage sargin) {
        this.fragment = sargin;
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        // A null result or other content returns early, leaving the name-only label that
        // refreshSingerHeader showed.
        if (result == null || !(result.getContent() instanceof SingerWeiboInfo)) {
            return;
        }

        SingerWeiboInfo weiboInfo = (SingerWeiboInfo) result.getContent();
        if (weiboInfo.isVerified()) {
            // A verified type above 0 gets the blue badge, 0 or below the orange one; unverified
            // singers get no badge.
            if (weiboInfo.getVerifiedType() > 0) {
                fragment.vipFlag.setImageDrawable(fragment.activity.getResources()
                        .getDrawable(R.drawable.a_details_introduction_blue_vip));
            } else {
                fragment.vipFlag.setImageDrawable(fragment.activity.getResources()
                        .getDrawable(R.drawable.a_details_introduction_orange_vip));
            }
            fragment.vipFlag.setVisibility(View.VISIBLE);
        } else {
            fragment.vipFlag.setVisibility(View.GONE);
        }

        // The follower count goes through FormatUtil.formatCount and is shown as its string value.
        fragment.fansNum.setText(String.valueOf(FormatUtil.formatCount(weiboInfo
                .getFollowers_count())));
        fragment.lastWeibo.setText(weiboInfo.getText());
        fragment.singerNameNoWeibo.setVisibility(View.GONE);
        fragment.rightLayout.setVisibility(View.VISIBLE);
    }
}
