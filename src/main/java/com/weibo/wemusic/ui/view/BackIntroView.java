/*
 * Vertical layout that shows a song's background text, a list of singer rows and a related-users
 * strip, all inflated from vw_back. Callers fill it through three independent setters. setSingers
 * rebuilds the singer list from scratch on each call, wiring each row's click to
 * SingerClickListener, which reads the context field, and each row's photo load to
 * DefaultIconLoadListener.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.NewSongDetail;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.WeiboUser;

import java.util.ArrayList;

public final class BackIntroView extends LinearLayout {
    /**
     * Package-visible so SingerClickListener can check whether it is a BaseFragmentActivity before
     * showing a fragment.
     */
    Context context;

    private View itemName;

    private TextView descText;

    private LinearLayout container;

    private NewSongDetail.Back backIntro;

    private ArrayList<Singer> singers;

    private NewSongRelatedSingers relatedSingers;

    public BackIntroView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as the root attaches vw_back's children directly to this layout, so
        // the findViewById calls below search its own tree.
        LayoutInflater.from(context).inflate(R.layout.vw_back, this);
        itemName = findViewById(R.id.item_name);
        container = (LinearLayout) findViewById(R.id.item_container);
        descText = (TextView) findViewById(R.id.desc);
        relatedSingers = (NewSongRelatedSingers) findViewById(R.id.relative_singers);
    }

    /**
     * 设置背景介绍
     * 
     * @param back
     */
    public final void setBackIntro(NewSongDetail.Back back) {
        this.backIntro = back;
        // A null back only updates the field, and descText keeps whatever text it had.
        if (backIntro != null) {
            descText.setText(backIntro.getBackIntro());
        }
    }

    public final void setSingers(ArrayList<Singer> singers) {
        this.singers = singers;
        // A null or empty list leaves the old rows in container untouched; any non-empty list
        // first clears them, so repeated calls replace rows instead of stacking them.
        if (this.singers != null && this.singers.size() != 0) {
            // 填充内容
            this.container.removeAllViews();
            for (int i = 0; i < this.singers.size(); i++) {
                Singer s = this.singers.get(i);
                // Inflated with a null parent, so the layout_ attributes on the item's root are
                // not applied when it is added.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.item_back_intro, null);
                ImageView defaultIcon = (ImageView) v.findViewById(R.id.artist_default_icon);
                ImageView album = (ImageView) v.findViewById(R.id.artist_icon);
                TextView name = (TextView) v.findViewById(R.id.artist_name);

                v.setOnClickListener(new SingerClickListener(this, s));
                ImageManager.builder(s.getSingerPhoto())
                        .setLoadingRes(R.drawable.a_details_mv_default_diagram_head).setDisplayMode(6)
                        .setListener(new DefaultIconLoadListener(this, defaultIcon)).into(album);
                name.setText(s.getSingerName());

                // 添加控件
                this.container.addView(v);

                // Separators go only between rows: three singers give rows 0, 1 and 2, with lines
                // after rows 0 and 1, two lines in all.
                if (i < this.singers.size() - 1) {
                    // 条目之间的半透明分隔线
                    View line = new View(context);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                    // In ARGB, 0x1A is an alpha of 26 out of 255, so the line is white at roughly
                    // 10% opacity and 2 pixels tall.
                    line.setBackgroundColor(0x1AFFFFFF);
                    this.container.addView(line);
                }
            }
        }
    }

    public final void setRelatedUsers(ArrayList<WeiboUser> relatedUsers) {
        relatedSingers.setUsers(relatedUsers);
    }

}
