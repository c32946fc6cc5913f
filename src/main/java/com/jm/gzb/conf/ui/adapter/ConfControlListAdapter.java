/*
 * Builds the vertical list for a conference control screen. Position 0 shows conference info,
 * position 1 shows the member count, and every later position is a member row, with an add-button
 * row first when the presenter reports privilege. Count and binding both read the conference from
 * the presenter on each call, so the rows follow the presenter's current data after a notify.
 * Binding records each row's position in a map, which notifyItemChangedByParticipatorID uses to
 * refresh one participator's row. Row clicks leave through the AdapterInterface field; holders
 * receive whatever value it holds when they are bound.
 */
package com.jm.gzb.conf.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.adapter.item.ConfInfoTopViewHolder;
import com.jm.gzb.conf.ui.adapter.item.ConfInfoViewHolder;
import com.jm.gzb.conf.ui.adapter.item.ConfMemberCountViewHolder;
import com.jm.gzb.conf.ui.adapter.item.ConfMemberViewHolder;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;

import java.util.HashMap;
import java.util.Map;

public class ConfControlListAdapter extends RecyclerView.Adapter<ConfInfoViewHolder> {
    private static final String TAG = "ConfControlListAdapter";
    private ConfControlPresenter mPresenter;

    static final int VIEW_TYPE_CONF_INFO = 0;
    static final int VIEW_TYPE_CONF_MEMBER_NUM = 1;
    static final int VIEW_TYPE_CONF_MEMBER = 2;

    /**
     * Jid given to the placeholder participator that is bound into the add-button row.
     */
    public static String ID_ADD_BTN = "AddButtonParticipator";
    private Participator mAddButtonParticipator;
    /**
     * Filled only during binding, keyed by participator ID, "top" or "memberCount"; entries are
     * added or overwritten, never removed.
     */
    private Map<String, Integer> positionMap = new HashMap<>();

    public ConfControlListAdapter(ConfControlPresenter presenter) {
        mPresenter = presenter;
        mAddButtonParticipator = new Participator();
        mAddButtonParticipator.setJid(ID_ADD_BTN);
    }

    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public int getItemViewType(int position) {
        Log.d(TAG, "getItemViewType:" + position);
        if (position == 0) {
            return VIEW_TYPE_CONF_INFO;
        } else if (position == 1) {
            return VIEW_TYPE_CONF_MEMBER_NUM;
        } else {
            return VIEW_TYPE_CONF_MEMBER;
        }
    }

    @Override
    public ConfInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ConfInfoViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_CONF_INFO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conf_info, parent, false);
                viewHolder = new ConfInfoTopViewHolder(view);
                break;
            case VIEW_TYPE_CONF_MEMBER_NUM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conf_member_count, parent, false);
                viewHolder = new ConfMemberCountViewHolder(view);
                break;
            case VIEW_TYPE_CONF_MEMBER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conf_member, parent, false);
                viewHolder = new ConfMemberViewHolder(view, mPresenter);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ConfInfoViewHolder viewHolder, int position) {
        // Without a presenter or a conference the holder is left unbound.
        if (mPresenter == null) {
            return;
        }
        if (position >= getItemCount()) {
            return;
        }

        Conference conference = mPresenter.getConference();
        mPresenter.getConfExtInfo();

        if (conference == null) {
            return;
        }

        if (viewHolder instanceof ConfInfoTopViewHolder) {
            ConfInfoTopViewHolder confInfoViewHolder = (ConfInfoTopViewHolder) viewHolder;
            confInfoViewHolder.onBindViewHolder(mPresenter,mAdapterInterface);
            positionMap.put("top", position);
        } else if (viewHolder instanceof ConfMemberCountViewHolder) {
            ConfMemberCountViewHolder confMemberCountViewHolder = (ConfMemberCountViewHolder) viewHolder;
            // The count row is not bound while the conference has no participator list.
            if (conference.getParticipators() == null) {
                return;
            }

            confMemberCountViewHolder.onBindViewHolder(mPresenter, mAdapterInterface);
            positionMap.put("memberCount", position);
        } else if (viewHolder instanceof ConfMemberViewHolder) {

            ConfMemberViewHolder confMemberViewHolder = (ConfMemberViewHolder) viewHolder;
            // Member rows start at position 2, so subtracting 2 gives the row's index among member
            // rows.
            int index = position - 2;
            // 有权限时第一项是添加按钮
            if (mPresenter.hasPrivilege()) {
                if (index == 0) {
                    confMemberViewHolder.onBindViewHolder(mAdapterInterface, mAddButtonParticipator, false);
                    return;
                }
                // With privilege the add button takes index 0 and shifts participators down by
                // one. For example, position 3 gives index 1, then 0, the first participator;
                // without privilege position 2 is the first participator.
                index = index - 1;
            }

            // Indices outside the participator list are skipped.
            if (index < 0 || index >= conference.getParticipators().size()) {
                return;
            }

            Participator itemData = conference.getParticipators().get(index);

            // The flag is true only for the last participator in the list.
            confMemberViewHolder.onBindViewHolder(
                    mAdapterInterface,
                    itemData,
                    index == conference.getParticipators().size() - 1
            );

            // Lets notifyItemChangedByParticipatorID find this row later.
            positionMap.put(itemData.getParticipatorID(), position);
        }
    }



    @Override
    public void onViewRecycled(@NonNull ConfInfoViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    public int getItemCount() {
        int result = 0;
        Conference conference = mPresenter.getConference();
        if (conference != null) {
            result = 2 + (conference.getParticipators() == null ? 0 : conference.getParticipators().size());
            if (mPresenter.hasPrivilege()) {
                result += 1;
            }
        }
        return result;
    }

    AdapterInterface mAdapterInterface;

    public void setAdapterInterface(AdapterInterface adapterInterface) {
        this.mAdapterInterface = adapterInterface;
    }

    /**
     * Callbacks the row holders raise for live, video, message and avatar actions.
     */
    public interface AdapterInterface {
        void onClickOpenLive();

        void onClickLocalVideoPlay(Participator item);

        void onClickMessage();

        void clickMyAvatar(Participator item);

        void autoOpenMyVideo(Participator item);

        void onClickVideoIcon(Participator item);
    }

    /**
     * Unknown IDs do nothing; a known ID triggers a full rebind of its last recorded position,
     * since the payload is null.
     */
    public void notifyItemChangedByParticipatorID(String participatorID) {
        Log.d(TAG, "notifyItemChanged");
        Integer position = positionMap.get(participatorID);
        if (position != null) {
            notifyItemChanged(position, null);
        }
    }

}
