/*
 * Shows one public account's card: its avatar, its name and an empty signature line. newInstance
 * puts the account and an interactivity flag into the fragment arguments, and onActivityCreated
 * reads them back before calling initViews, which fills the views built in onCreateView. When the
 * card is interactive, tapping the avatar opens LargeAvatarActivity, passing the account's jid and
 * icon URL.
 */
package com.jm.gzb.publicaccount.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.contact.ui.activity.LargeAvatarActivity;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

public class PublicAccountCardFragment extends GzbBaseFragment {
    private static final String TAG = PublicAccountCardFragment.class.getSimpleName();
    private PublicAccount mPublicAccount;
    /**
     * Stays true when no arguments were set, so the avatar is tappable by default.
     */
    private boolean mIsInteractive = true;


    public static PublicAccountCardFragment newInstance(PublicAccount publicAccount, boolean isInteractive) {
        PublicAccountCardFragment publicAccountCardFragment = new PublicAccountCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("public_account", publicAccount);
        bundle.putBoolean("is_interactive", isInteractive);
        publicAccountCardFragment.setArguments(bundle);
        return publicAccountCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub_account_vcard, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mPublicAccount = (PublicAccount) getArguments().getSerializable("public_account");
            // If the "is_interactive" key is absent, the value also defaults to true.
            mIsInteractive = getArguments().getBoolean("is_interactive", true);
        }
        initViews();
    }

    protected void initViews() {
        ImageView avatarView = getViewById(getView(), R.id.avatarView);
        // Glide loads the account's icon into the avatar, using the avatar's own context.
        Glide.with(avatarView.getContext()).load(mPublicAccount.getIcon()).into(avatarView);
        // Only interactive cards get a click listener; otherwise the avatar does nothing when
        // tapped.
        if (mIsInteractive) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), LargeAvatarActivity.class);
                    // LargeAvatarActivity reads the "user_id" and "avatar_url" extras, so these
                    // keys must match that activity.
                    intent.putExtra("user_id", mPublicAccount.getJid());
                    intent.putExtra("avatar_url", mPublicAccount.getIcon());
                    startActivity(intent);
                }
            });
        }
        TextView txtName = getViewById(getView(), R.id.name);
        txtName.setText(mPublicAccount.getName());
        TextView signatureView = getViewById(getView(), R.id.signature_text);
        // The signature text is always set to an empty string, whatever the account holds.
        signatureView.setText("");
    }
}
