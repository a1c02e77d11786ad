package com.fenvetix.triplink.activity.business.jiaoyijilu;

public class PinnedSectionRefreshListView {
    public interface PinnedSectionListAdapter {
    }
}
