/*
 * Shows a bottom popup listing the room's members, kept in a TreeSet ordered by MemberComparator.
 * Pages are requested with sendRoomCommand(cursor, pageSize, loadState) from onRefresh and
 * onLoadMore. Replies arrive in onMemberListReceived, which merges members, updates the cursor and
 * total, then either chains a second phase or sets the list's paging controls. Join and leave
 * notices edit the set only once it holds members. Showing the popup calls refresh, which starts
 * loading only while loadState is 0; reset puts the popup back into that state.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomMember;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.main.pulltorefresh.PullToRefreshListener;
import com.um.ushow.packet.RoomGetUserListInfoAckPacket;
import com.um.ushow.packet.RoomNtfUserLoginPacket;
import com.um.ushow.util.ImageCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UiUtils;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class RoomMembersPopup extends PopupWindow implements PullToRefreshListener, ImageCallback {
    private RoomMemberAdapter adapter;
    ChatRoomActivity activity;
    View contentView;
    ImageWorker loader;
    private PullToRefreshListView listView;
    /**
     * The TreeSet treats members that compare as 0 as one entry, and it is ordered by rank rather
     * than by user id, so lookups by id scan the whole set.
     */
    TreeSet members;
    /**
     * A reply whose count is below this page size ends the current loading phase.
     */
    private int pageSize = 10;
    /**
     * Offset sent with the next request; it is copied from each reply's offset and set back to 0
     * when loading moves to state 2.
     */
    private int cursor = 0;
    int totalMembers;
    private int loadState = 0; // 0 首次加载 1 普通加载 2 全部加载完成
    private TextView emptyView;

    public RoomMembersPopup(ChatRoomActivity activity) {
        super(activity);
        this.activity = activity;
        // This popup is registered as the image listener, so finished bitmaps are delivered to
        // onBitmapLoaded.
        loader = new ImageWorker(this.activity, null, false);
        loader.setListener(this);
        loader.setFadeEnabled(false);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_roommembers, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.members);
        emptyView = (TextView) view.findViewById(R.id.nomembers);
        view.findViewById(R.id.close_btn).setOnClickListener(new DismissClickListener(this));
        MemberComparator comparator = new MemberComparator();
        // The self user id is read once here, so the current user sorts first according to the uid
        // at construction time.
        comparator.setSelfUserId(UShowApp.getInstance().getUid());
        members = new TreeSet(comparator);
        adapter = new RoomMemberAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        this.setContentView(view);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        // Integer division runs first: a 1920-pixel screen gives 1920 / 5 * 3 = 384 * 3 = 1152,
        // and 1001 pixels gives 200 * 3 = 600.
        this.setHeight(metrics.heightPixels / 5 * 3);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    private void addMembers(List paramList) {
        Iterator localIterator = paramList.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            addMember((RoomMember) localIterator.next());
        }
    }

    /**
     * Exactly one of the list and the empty-text view is visible after each call.
     */
    private void setListVisible(boolean isVisible) {
        listView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips a member whose user id is already in the set and does nothing before the set exists,
     * so repeated pages or join notices do not duplicate entries.
     */
    private void addMember(RoomMember member) {
        if (members != null) {
            RoomMember ml = findMember((int) member.mUserId);
            if (ml == null) {
                members.add(member);
            }
        }
    }

    /**
     * Linear scan that returns the first member with a matching id, or null.
     */
    public RoomMember findMember(long userId) {
        RoomMember localRoomMember = null;
        Iterator localIterator = members.iterator();
        while (localIterator.hasNext()) {
            RoomMember localRoomMember2 = (RoomMember) localIterator.next();
            if (localRoomMember2.mUserId == userId) {
                localRoomMember = localRoomMember2;
                break;
            }
        }
        return localRoomMember;
    }

    /**
     * Pull-to-refresh brings the list back into view before requesting with the current cursor and
     * load state.
     */
    @Override
    public void onRefresh() {
        setListVisible(true);
        UShowApp.getInstance().getStatistics().sendRoomCommand(cursor, pageSize, loadState);
    }

    /**
     * The user tag is the target ImageView; only views with id family get the scaled badge, and
     * any other view or a null tag is ignored.
     */
    @Override
    public void onBitmapLoaded(BitmapDrawable bd, Object user) {
        ImageView icon = (ImageView) user;
        if ((icon == null) || (icon.getId() != R.id.family)) {

        } else {
            icon.setImageDrawable(UiUtils.scaleBadge(activity, bd));
        }
    }

    /**
     * The stale entry is removed before the new one is added, because addMember skips ids that are
     * already present; re-adding also puts the member in its new sorted position. Members not in
     * the set are ignored.
     */
    public void updateMember(RoomMember member) {
        RoomMember localRoomMember1 = findMember((int) member.mUserId);
        if (localRoomMember1 == null) {

        } else {
            members.remove(localRoomMember1);
            addMember(member);
            if ((isShowing()) && (adapter != null)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replies with get type 0 are ignored. A short type-1 page switches to loadState 2 and
     * requests again from offset 0. For example, with pageSize 10, a type-1 reply with count 4
     * sends (0, 10, 2). A short type-2 page ends paging. A full page of either type keeps
     * load-more enabled.
     */
    public void onMemberListReceived(RoomGetUserListInfoAckPacket ackPacket) {
        if (ackPacket.getGetType() == 0) {

        } else if (members != null) {
            int i = ackPacket.getGuestCount();
            totalMembers = i;
            i = ackPacket.getOffset();
            cursor = i;
            i = ackPacket.getGetType();
            int j = ackPacket.getCount();
            List menberList = ackPacket.getMemberList();
            if (menberList != null) {
                addMembers(menberList);
            }
            if (j < pageSize) {
                if (i == 1) {
                    loadState = 2;
                    cursor = 0;
                    onLoadMore();
                } else if (i == 2) {
                    if ((isShowing()) && (listView != null)) {
                        listView.onRefreshComplete();
                        listView.onLoadMoreComplete();
                        listView.setLoadMoreEnabled(false);
                        listView.setRefreshEnabled(false);
                    }
                    // The empty view appears only when the set is empty and the server's guest
                    // count is also 0 or less.
                    if (members.size() > 0) {
                    } else if (totalMembers > 0) {
                    } else if (listView != null) {
                        setListVisible(false);
                    }
                }
            } else {
                if ((!isShowing()) || (listView == null)) {

                } else {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    listView.setLoadMoreEnabled(true);
                    listView.setRefreshEnabled(false);
                }
            }
            // While hidden, the list is not notified; refresh redraws it on the next show because
            // loadState is no longer 0.
            if ((!isShowing()) || (adapter == null)) {

            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ignored while the set is empty, including the guest count, so joins merge only into a list
     * that is already loaded.
     */
    public void onMemberJoined(RoomNtfUserLoginPacket loginPacket) {
        if ((members == null) || (members.size() == 0)) {

        } else {
            if ((loginPacket != null) && (loginPacket.getMember() != null)) {
                int i = loginPacket.getGuestCount();
                totalMembers = i;
                RoomMember member = loginPacket.getMember();
                addMember(member);
                if ((isShowing()) && (adapter != null)) {
                    adapter.notifyDataSetChanged();
                }
            } else {

            }
        }
    }

    /**
     * Sends the same request as onRefresh without changing view visibility.
     */
    @Override
    public void onLoadMore() {
        UShowApp.getInstance().getStatistics().sendRoomCommand(cursor, pageSize, loadState);
    }

    /**
     * Same empty-set guard as onMemberJoined; the leaver is found by user id and removed if
     * present.
     */
    public void onMemberLeft(RoomNtfUserLoginPacket loginPacket) {
        if ((members == null) || (members.size() == 0)) {

        } else {
            if ((loginPacket != null) && (loginPacket.getMember() != null)) {
                int i = loginPacket.getGuestCount();
                totalMembers = i;
                RoomMember ml = findMember((int) loginPacket.getMember().mUserId);
                if (ml == null) {

                } else {
                    members.remove(ml);
                    if ((isShowing()) && (adapter != null)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {

            }
        }
    }

    /**
     * Only the first call after construction or reset starts loading, by moving to state 1 and
     * starting the list's refresh; later calls just redraw the cached members.
     */
    public void refresh() {
        if (loadState != 0) {
            adapter.notifyDataSetChanged();
        } else {
            loadState = 1;
            listView.startRefresh();
        }

    }

    /**
     * Clears all paging state and members, so the next show reloads from offset 0.
     */
    public void reset() {
        loadState = 0;
        totalMembers = 0;
        cursor = 0;
        members.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        refresh();
    }

}
