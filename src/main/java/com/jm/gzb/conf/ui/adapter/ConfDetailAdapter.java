/*
 * Lists a conference's participators, each as one row with an avatar and a name. The rows follow
 * the presenter's participator list, which is read fresh on each count and bind. Holders look up
 * vCards through the presenter. When a vCard arrives, updateVCard refreshes the row of the first
 * participator whose jid matches it. Tapping a row opens a name card for participators where
 * isNomalUser holds, with taps throttled to one per second.
 */
package com.jm.gzb.conf.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.conf.presenter.ConfDetailPresenter;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.ui.view.CircleImageView;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class ConfDetailAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder> {
    private ConfDetailPresenter mPresenter;
    public ConfDetailAdapter(ConfDetailPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Linear scan by jid; only the first match is refreshed, and no match changes nothing.
     */
    public void updateVCard(SimpleVCard simpleVCard) {
        for (int i = 0; i < mPresenter.getParticipators().size(); i++) {
            Participator participator = mPresenter.getParticipators().get(i);
            if (TextUtils.equals(participator.getJid(), simpleVCard.getJid())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mPresenter.getParticipators().size();
    }

    @Override
    public SkinBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conf_detail_item, parent, false);
        return new ParticipatorViewHolder(view, mPresenter);
    }

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder holder, int position) {
        Participator item = mPresenter.getParticipators().get(position);
        holder.onBindViewHolder(item, position);
    }

    static class ParticipatorViewHolder extends SkinBaseRecyclerViewHolder<Participator> {
        private CircleImageView mImageAvatar;
        private TextView mTextName;
        private ConfDetailPresenter mPresenter;

        ParticipatorViewHolder(View itemView, ConfDetailPresenter presenter) {
            super(itemView);
            this.mPresenter = presenter;
            mImageAvatar = itemView.findViewById(R.id.imageAvatar);
            mTextName = itemView.findViewById(R.id.textName);
            setUpSkin();
        }

        /**
         * Name priority: the email when both jid and call number are empty; otherwise the
         * participator's own name; then the cached vCard name; and finally the call number.
         */
        void setName(Participator participator) {
            mTextName.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(participator.getJid()) && TextUtils.isEmpty(participator.getCallNumber())) {
                mTextName.setText(participator.getEmail());
            } else if (!TextUtils.isEmpty(participator.getName())) {
                mTextName.setText(participator.getName());
            } else {
                SimpleVCard simpleVCard = mPresenter.getVCard(participator.getJid());
                if (simpleVCard != null) {
                    mTextName.setText(simpleVCard.getName());
                } else {
                    mTextName.setText(participator.getCallNumber());
                }
            }
        }

        /**
         * Clears any pending Glide load first, so a recycled row cannot later receive the previous
         * participator's image.
         */
        void setAvatar(Participator participator) {
            int defaultRes;
            Glide.with(itemView.getContext()).clear(mImageAvatar);

            // Participators with neither jid nor call number get the email icon.
            if (TextUtils.isEmpty(participator.getJid()) && TextUtils.isEmpty(participator.getCallNumber())) {
                defaultRes = R.drawable.email_user_icon;
                mImageAvatar.setImageResource(defaultRes);
            } else if (TextUtils.isEmpty(participator.getSipAccount()) && TextUtils.isEmpty(participator.getMobile())) {
                defaultRes = R.drawable.ic_icon_tongxunlu;
                mImageAvatar.setImageResource(defaultRes);
            } else {
                defaultRes = R.drawable.gzb_icon_default_circle_user;
                SimpleVCard simpleVCard = mPresenter.getVCard(participator.getJid());
                // An empty URL is passed when no vCard is cached, which leaves the placeholder
                // showing.
                String avatar = simpleVCard == null ? "" : simpleVCard.getAvatar();
                Glide.with(itemView.getContext())
                    .load(avatar)
                    .apply(new RequestOptions().placeholder(defaultRes))
                    .into(mImageAvatar);
            }
        }

        @Override
        public void onBindViewHolder(Participator item, int position) {
            Participator participator = item;
            setAvatar(participator);
            setName(participator);
            RxView.clicks(itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        if (participator.isNomalUser()) {
                            NameCardActivity.startActivity(itemView.getContext(),participator.getJid());

                        }
                    }
                });
        }

        @Override
        public void setUpSkin() {
            // Registers the name text with the skin system so its color follows skin changes,
            // using color_subtext.
            dynamicAddView(mTextName, "textColor", R.color.color_subtext);
        }
    }

}
