/*
 * Backs a two-row bottom dialog for conference live: row 0 shows live info with open and copy
 * actions, and row 1 is a cancel row. The item count is fixed at 2, so only these two rows appear.
 * Binding needs both the presenter and its conference. Each holder gets a listener that forwards
 * taps to the adapterInterface field, read at the moment of the tap.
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
import com.jm.gzb.conf.ui.adapter.item.CancelViewHolder;
import com.jm.gzb.conf.ui.adapter.item.ConfLiveViewHolder;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;

import java.util.HashMap;
import java.util.Map;

public class ConfLiveAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ConfLiveAdapter";
    private ConfControlPresenter mPresenter;

    static final int VIEW_TYPE_CONF_INFO = 0;
    static final int VIEW_TYPE_CANCEL = 1;

    public static String ID_ADD_BTN = "AddButtonParticipator";
    private Participator mAddButtonParticipator;
    private Map<String, Integer> positionMap = new HashMap<>();

    public ConfLiveAdapter(ConfControlPresenter presenter) {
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
            return VIEW_TYPE_CANCEL;
        }


        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // Only these two types get holders; any other type throws.
            case VIEW_TYPE_CONF_INFO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_conf_live, parent, false);
                viewHolder = new ConfLiveViewHolder(view);
                break;
            case VIEW_TYPE_CANCEL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bottom_item_cancel, parent, false);
                viewHolder = new CancelViewHolder(view);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Without a presenter or a conference, neither row is bound.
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

        if (viewHolder instanceof ConfLiveViewHolder) {
            ConfLiveViewHolder confInfoViewHolder = (ConfLiveViewHolder) viewHolder;
            // The listener reads adapterInterface when tapped, so an interface set after binding
            // still receives the open-live and copy clicks.
            confInfoViewHolder.onBindViewHolder(mPresenter, new ConfLiveViewHolder.ViewHolderListener() {
                @Override
                public void onClickOpenLive() {
                    if (adapterInterface != null) {
                        adapterInterface.onClickOpenLive();
                    }
                }

                @Override
                public void onClickCopy() {
                    if (adapterInterface != null) {
                        adapterInterface.onClickCopy();
                    }
                }
            });
            positionMap.put("top", position);
        } else if (viewHolder instanceof CancelViewHolder) {
            CancelViewHolder cancelViewHolder = (CancelViewHolder) viewHolder;
            // Forwards cancel taps to the adapterInterface field as it is at tap time.
            cancelViewHolder.onBindViewHolder(mPresenter,new CancelViewHolder.ViewHolderListener() {
                @Override
                public void onCancel() {
                    adapterInterface.onCancel();
                }
            });
            positionMap.put("top", position);
        }

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ConfLiveViewHolder) {
            ((ConfLiveViewHolder) holder).onViewRecycled();
        }
    }

    @Override
    public int getItemCount() {
        // The count does not depend on the conference.
        return 2;
    }


    AdapterInterface adapterInterface;

    public AdapterInterface getAdapterInterface() {
        return adapterInterface;
    }

    public void setAdapterInterface(AdapterInterface adapterInterface) {
        this.adapterInterface = adapterInterface;
    }

    /**
     * Receivers for the open-live, copy and cancel taps; set it with setAdapterInterface.
     */
    public interface AdapterInterface {
        void onClickOpenLive();
        void onClickCopy();
        void onCancel();
    }


}
