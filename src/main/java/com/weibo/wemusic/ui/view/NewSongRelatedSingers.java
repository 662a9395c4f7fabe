package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.WeiboUser;

import java.util.ArrayList;

/**
 * Rows of the users related to a new song, four to a row: avatar and name. A tap opens the
 * user's weibo page.
 */
public final class NewSongRelatedSingers extends DivideLinearView<WeiboUser> {

    public NewSongRelatedSingers(Context context, AttributeSet attrs) {
        super(context, attrs, 4);
    }

    @Override
    protected final int getItemLayoutId() {
        return R.layout.vw_newsong_singer;
    }

    @Override
    protected final void bindItem(View root, int pos, WeiboUser user) {
        if (user != null) {
            ImageView avatar = (ImageView) root.findViewById(R.id.new_song_singer_image);
            TextView name = (TextView) root.findViewById(R.id.new_song_singer_name);
            // Mode 16 draws the avatar as a circle.
            ImageManager.displayWithResources(user.getUserImage(), avatar,
                    R.drawable.a_details_mv_default_diagram_head, 16);
            name.setText(user.getUserName());
            root.setOnClickListener(new RelatedSingerClickListener(this, pos));
        }
    }

    public final void setUsers(ArrayList<WeiboUser> users) {
        setItems(users);
        setCallback(new RelatedSingerItemListener(this));
    }
}
