/*
 * Holds polls loaded in one request and regroups them by each poll's sort value for sectioned
 * display. The constructor seeds items from stored polls. handleResult flattens the server's
 * module groups into one de-duplicated list, stamping each poll with its module's ID, name and
 * sort, then rebuilds the groups before publishing through setItems. getPollGroup and getPoll read
 * the groups by section position.
 */
package com.weibo.wemusic.data.list;

import android.util.SparseArray;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Poll;
import com.weibo.wemusic.data.model.PollListGroup;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.PollListParser;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public final class PollListCache extends PagedListCache<Poll> {


    /**
     * Keyed by sort value; SparseArray keeps its keys in ascending order, so section position 0
     * holds the smallest sort.
     */
    private SparseArray<List<Poll>> pollsBySort = new SparseArray<List<Poll>>();

    public PollListCache() {
        super();
        this.pageSize = 20;

        List<Poll> polls = SongDataManager.getPolls();
        if (FormatUtil.isNotEmpty(polls)) {
            items.clear();

            for (Poll poll : polls) {
                if (!items.contains(poll))
                    items.add(poll);
            }
        }

        groupBySort(items, pollsBySort);
    }

    private static void groupBySort(List<Poll> srcPolls,
            SparseArray<List<Poll>> dstSparseArray) {

        // An empty or null source leaves the previous groups in place rather than clearing them.
        if (FormatUtil.isNotEmpty(srcPolls)) {
            dstSparseArray.clear();

            for (Poll poll : srcPolls) {
                int sort = poll.getSort();
                List<Poll> polls = dstSparseArray.get(sort);
                if (polls == null) {
                    polls = new ArrayList<Poll>();
                    dstSparseArray.put(sort, polls);
                }

                if (!polls.contains(poll))
                    polls.add(poll);
            }
        }
    }

    @Override
    protected Parser createParser() {
        return new PollListParser();
    }

    public List<Poll> getPollGroup(int position) {
        // Position is an index into the sorted keys, not a sort value: with sorts 1 and 5,
        // position 1 returns the sort-5 group.
        int key = pollsBySort.keyAt(position);
        return pollsBySort.get(key);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    public final Poll getPoll(int position, int itemPosition) {
        int key = pollsBySort.keyAt(position);
        List<Poll> polls = pollsBySort.get(key);
        Poll ret = null;
        // An empty group yields null instead of an element.
        if (FormatUtil.isNotEmpty(polls)) {
            ret = polls.get(itemPosition);
        }

        return ret;
    }

    @Override
    protected boolean handleResult(TaskResult result) {
        if (result.getContent() instanceof PollListGroup) {
            PollListGroup group = (PollListGroup) result.getContent();

            ArrayList<Poll> polls = new ArrayList<Poll>();
            for (PollListGroup pollGroup : group.getContent()) {
                List<Poll> pollList = pollGroup.getPolllist();
                if (FormatUtil.isNotEmpty(pollList)) {
                    for (Poll poll : pollList) {
                        poll.setPollModuleId(pollGroup.getpId());
                        poll.setPollModuleName(pollGroup.getModuleName());
                        poll.setSort(pollGroup.getSort());

                        if (!polls.contains(poll))
                            polls.add(poll);
                    }
                }
            }

            // Groups are rebuilt before setItems, so listeners notified there read the new
            // sections.
            groupBySort(polls, pollsBySort);


            this.setItems(polls);
            return true;
        }

        // Any other content type is rejected, which makes onTaskFinished report an error.
        return false;
    }

    @Override
    protected String buildUrl(int pageNo) {
        return String.format(ApiUrls.pollListByModule, pageSize);
    }

    @Override
    protected void saveToCache() {
        if (FormatUtil.isNotEmpty(items)) {
            SongDataManager.savePolls(items);
        }
    }

    public int getSortCount() {
        return pollsBySort.size();
    }


}
