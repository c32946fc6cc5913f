/*
 * Lists contact search results, using SearchPresenter for queries and SearchResultAdapter for
 * rows. search stores the key and asks the presenter to run searchContact with the current filter.
 * The presenter reports back through resultEmpty, which toggles the empty view and tells the
 * ISearchCallBack, and through the notify methods, which refresh the list. Taps are routed by the
 * result's type code to chat, name card or public-account card screens. Type 7 first resolves the
 * id through CompositeInfoController and then offers a call or a name card. The presenter exists
 * only after onViewCreated, so search must not be called before the view is created.
 */
package com.jm.gzb.search.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.gzb.search.presenter.SearchPresenter;
import com.jm.gzb.search.ui.ISearchView;
import com.jm.gzb.search.ui.adapter.SearchResultAdapter;
import com.jm.gzb.search.ui.model.ISearchCallBack;
import com.jm.gzb.search.ui.model.SearchWrapper;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.OnceWrapperContainer;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.List;

public class SearchContactFragment extends GzbBaseFragment implements ISearchView {
    private SearchPresenter mSearchPresenter;
    private SearchResultAdapter mAdapter;
    private RecyclerView rv_result;
    /**
     * The last key passed to search; resultEmpty shows it in quotes and getKeyWord returns it.
     */
    String key;
    private ISearchCallBack searchCallBack;
    /**
     * Passed through to the presenter on each search. The value 2 selects the group empty icon and
     * enables the long-press menu; the field defaults to 0 until setSearchFilter is called.
     */
    private int searchFilter;

    public static SearchContactFragment newInstance() {
        return new SearchContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_contact_result_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rv_result = view.findViewById(android.R.id.list);
        dynamicAddView(view, "background", R.color.color_main_bg);
        dynamicAddView(view.findViewById(R.id.tv_empty_desc), "textColor", R.color.color_subtext);
        dynamicAddView(view.findViewById(R.id.tv_key_word), "textColor", R.color.color_subtext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created first because the adapter takes it in its constructor; attach
        // runs only after the adapter is in place.
        mSearchPresenter = new SearchPresenter(this);
        mAdapter = new SearchResultAdapter(getContext(),mSearchPresenter,true);
        rv_result.setLayoutManager(mAdapter.getLinearLayoutManager());
        rv_result.setAdapter(mAdapter);
        mSearchPresenter.attach(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a fragment that detaches without onViewCreated ever having created
        // the presenter.
        if (mSearchPresenter != null){
            mSearchPresenter.detach();
        }
    }

    @Override
    public void search(String key) {
        // The key is stored before the query so that resultEmpty, called back by the presenter,
        // can show it.
        this.key = key;
        mSearchPresenter.searchContact(key,searchFilter);
        Log.d(TAG,"" + (searchFilter == 2 ? "群组":"联系人") + "搜索" + key);
    }

    @Override
    public String getKeyWord() {
        return key;
    }

    public void setSearchFilter(int searchFilter) {
        this.searchFilter = searchFilter;
    }

    @Override
    public void setSearchCallBack(ISearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    @Override
    public void toast(String tips) {
        if (getContext() != null){
            GzbToastUtils.show(getContext(),tips, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void loadingViewVisibility(int visibility) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void resultEmpty(boolean isEmpty) {
        // The empty view is looked up in the fragment's root. When it or the root is missing, only
        // the callback below runs.
        View view = findViewById(getView(), android.R.id.empty);
        if (view != null){
            if (isEmpty){
                // Filter 2 uses the group empty icon and any other filter uses the contacts icon;
                // both are tinted with the skin's subtext colour.
                if (searchFilter == 2){
                    Drawable d = getResources().getDrawable(R.drawable.ic_search_result_group_empty);
                    DrawableCompat.setTint(d, SkinManager.getInstance().getColor(R.color.color_subtext));
                    ((ImageView)view.findViewById(R.id.iv_empty_icon)).setImageDrawable(d);
                }else {
                    Drawable d = getResources().getDrawable(R.drawable.ic_search_result_contacts_empty);
                    DrawableCompat.setTint(d, SkinManager.getInstance().getColor(R.color.color_subtext));
                    ((ImageView)view.findViewById(R.id.iv_empty_icon)).setImageDrawable(d);
                }
                ((TextView)view.findViewById(R.id.tv_key_word)).setText("\"" + key + "\"");

                // The quoted keyword text is set before the empty view is made visible.
                view.setVisibility(View.VISIBLE);
            }else {
                view.setVisibility(View.GONE);
            }
        }
        // The host is told about every finished search, whether the result was empty or not and
        // whether or not the empty view exists.
        if (searchCallBack != null){
            searchCallBack.searchFinish(this,isEmpty);
        }
    }

    @Override
    public void notifyAdapterChanged() {
        // The list is made visible whenever data is refreshed, so it shows even if it was hidden
        // before.
        if (rv_result.getVisibility() != View.VISIBLE){
            rv_result.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyAdapterItemChanged(int index) {
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void onItemClick(SearchWrapper wrapper) {
        // Rows without a contact result are ignored.
        final SearchContactResult searchContactResult = wrapper.getSearchContactResult();
        if (searchContactResult == null){
            return;
        }
        // Types 0, 5, 1 and 2 all open the chat screen for the result id; type 7 takes the
        // local-contact path, and any other type does nothing.
        if (searchContactResult.getType() == 0 || searchContactResult.getType() == 5) {
            ChattingActivity.startActivity(getContext(),searchContactResult.getId());
        } else if (searchContactResult.getType() == 1) {
            ChattingActivity.startActivity(getContext(),searchContactResult.getId());
        } else if (searchContactResult.getType() == 2) {
            ChattingActivity.startActivity(getContext(),searchContactResult.getId());
        } else if (searchContactResult.getType() == 7) {
            // For type 7 the id is resolved to an object, and the call prompt appears only when
            // that object is a LocalContact with at least one number.
            CompositeInfoController.getInstance().fitWrapper(getContext(), searchContactResult.getId(), wrapper, new OnceWrapperContainer<SearchWrapper>() {
                @Override
                public void onFit(SearchWrapper view, Object obj) {
                    if (obj instanceof LocalContact ) {
                        final List<String> numbers = ((LocalContact) obj).getNumbers();
                        if (numbers != null && !numbers.isEmpty()) {
                            // The dialog shows the first number as its message. Only the confirm
                            // listener does anything; the decline listener has an empty body.
                            Dialog dl = GzbDialogUtils.createCommonDialog(getContext(), getContext().getString(R.string.call_details_should_make_call), numbers.get(0), getContext().getString(R.string.yes), getContext().getString(R.string.no), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The first number is used as both the user name and the
                                    // dialled number for the SIP call.
                                    CallNumber callNumber = new CallNumber();
                                    callNumber.setUserName(numbers.get(0));
                                    callNumber.setCallNumber(numbers.get(0));
                                    CallUtils.sipCall(getContext(), callNumber);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            if (dl != null)
                                dl.show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemLongClick(SearchWrapper wrapper) {
        // The menu opens only under filter 2, only for a row with a contact result, and only while
        // the fragment has a context.
        if (searchFilter == 2
                && wrapper.getSearchContactResult() != null
                && getContext() != null) {
            showMenu(getContext(), wrapper);
        }
    }

    private void showMenu(final Context context, final SearchWrapper wrapper) {
        // Menu entries are identified by string resource, so clickItem maps the tapped index back
        // through this array.
        final int[] menuItems = new int[] {R.string.delete_in_conversation};
        new GzbMaterialListDialog.Builder(context)
                .setItemRes(menuItems)
                .setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
                    @Override
                    public void clickItem(int which, String text) {
                        if (menuItems[which] == R.string.delete_in_conversation) {
                            // The presenter deletes the conversation keyed by the result id.
                            mSearchPresenter.deleteConversation(wrapper.getSearchContactResult().getId());
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onAvatarClick(SearchWrapper wrapper) {
        final SearchContactResult searchContactResult = wrapper.getSearchContactResult();
        if (searchContactResult == null){
            return;
        }
        // Avatar taps differ from row taps. Types 0 and 5 open the name card, 1 opens chat and 2
        // opens the public-account card. Type 7 opens the name card by the resolved LocalContact's
        // cid.
        if (searchContactResult.getType() == 0 || searchContactResult.getType() == 5) {
            NameCardActivity.startActivity(getContext(),searchContactResult.getId());
        } else if (searchContactResult.getType() == 1) {
            ChattingActivity.startActivity(getContext(),searchContactResult.getId());
        } else if (searchContactResult.getType() == 2) {
            WebPublicAccountUniteCardActivity.startActivity(getContext(),searchContactResult.getId());
        } else if (searchContactResult.getType() == 7) {
            CompositeInfoController.getInstance().fitWrapper(getContext(), searchContactResult.getId(), wrapper, new OnceWrapperContainer<SearchWrapper>() {
                @Override
                public void onFit(SearchWrapper view, Object obj) {
                    if (obj instanceof LocalContact) {
                        NameCardActivity.startActivity(getContext(),((LocalContact) obj).getCid());
                    }
                }
            });
        }
    }
}
