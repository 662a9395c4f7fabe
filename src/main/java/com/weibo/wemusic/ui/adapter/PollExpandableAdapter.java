/*
 * Expandable list adapter over a PollListCache, where each group is one poll group of the cache
 * and each child is a poll in it. Group count comes from getSortCount and child counts from the
 * size of each group list. Views are built from the header and item layouts, and item views keep a
 * holder in their tag for reuse. Group and child ids are their positions, which hasStableIds
 * reports as stable.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.PollListCache;
import com.weibo.wemusic.data.model.Poll;
import com.weibo.wemusic.util.FormatUtil;

import java.util.List;

public final class PollExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private PollListCache pollListCache;

    public PollExpandableAdapter(Context context, PollListCache pollListCache) {
        this.context = context;
        this.pollListCache = pollListCache;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Gives null, rather than reading past the end, when the group is empty or childPosition
        // is at or beyond its size.
        List model = pollListCache.getPollGroup(groupPosition);
        return FormatUtil.isNotEmpty(model) && childPosition < model.size() ? model.get(childPosition) : null;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // An untagged convert view is inflated afresh and given a new holder, so the holder read
        // below is set.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vw_poll_item, null);
            PollViewHolder holder = new PollViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_poll_image);
            holder.defaultCover = (ImageView) convertView.findViewById(R.id.iv_poll_default_image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_poll_name);
            holder.desc1 = (TextView) convertView.findViewById(R.id.tv_poll_desc1);
            holder.desc2 = (TextView) convertView.findViewById(R.id.tv_poll_desc2);
            convertView.setTag(holder);
        }
        PollViewHolder holder = (PollViewHolder) convertView.getTag();

        // The poll is read through getPoll. If it is null, the reused view keeps whatever it
        // showed last.
        Poll poll = pollListCache.getPoll(groupPosition, childPosition);
        if (poll != null) {
            // The cover loads from the poll photo with corner radius 8, and a PollImageCallback
            // fills the default cover once loading finishes.
            ImageManager.builder(poll.getPhoto()).setLoadingRes(R.drawable.a_discover_card_206).setDisplayMode(6)
                    .setRadius(8).setListener(new PollImageCallback(this, holder)).into(holder.cover);
            // Appending an empty string turns a null title or description into the text "null"
            // instead of passing null to setText.
            holder.name.setText(poll.getTitle() + "");
            holder.desc1.setText(poll.getDesc1() + "");
            holder.desc2.setText(poll.getDesc2() + "");
        }
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        List<Poll> poll = pollListCache.getPollGroup(groupPosition);
        if (FormatUtil.isNotEmpty(poll)) {
            return (poll.size());
        } else {
            return (0);
        }
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // The group object is just its position, boxed as an Integer.
        return (groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return (pollListCache.getSortCount());
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (groupPosition);
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        List<Poll> poll = pollListCache.getPollGroup(groupPosition);
        // Header views are reused whenever a convert view is given, without a tag check.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vw_poll_header, null);
        }

        // The header title comes from the module name of the group's first poll. An empty group, a
        // null first poll or an empty name leaves the header's previous text.
        if (FormatUtil.isNotEmpty(poll)) {
            Poll model = poll.get(0);
            if (model != null) {
                String title = model.getPollModuleName();
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(title);
                }
            }
        }
        return (convertView);
    }

    @Override
    public final boolean hasStableIds() {
        return (true);
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return (true);
    }

    final class PollViewHolder {
        ImageView cover;
        ImageView defaultCover;
        TextView name;
        TextView desc1;
        TextView desc2;
    }
}
