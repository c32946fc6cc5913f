/*
 * Lists the function messages of one chat session in a RecyclerView. The presenter is created in
 * onCreate with this fragment as its view and reads the session back through session(). Loading
 * starts in onActivityCreated, which the fragment lifecycle runs after onViewCreated, so the
 * adapter built in initViews exists before the load begins. Results reach the adapter through
 * loadFunMessageSuccess, and single rows are refreshed through notifyFileItemChanged.
 */
package com.jm.gzb.chatting.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.presenter.FunMsgManagerPresenter;
import com.jm.gzb.chatting.ui.IFunMsgManagerView;
import com.jm.gzb.chatting.ui.adapter.FunctionMessageManagerAdapter;
import com.jm.gzb.chatting.ui.model.FunctionMessageWrapper;
import com.jm.gzb.ui.view.GzbToolbar;

import java.util.List;

public class FunctionMessageManagerFragment extends GzbBaseFragment implements IFunMsgManagerView {

    private String mSession;
    private static final String PARAM_SESSION = "PARAM_SESSION";

    private GzbToolbar toolbar;
    private RecyclerView rv_function_messages;
    private FunctionMessageManagerAdapter mAdapter;
    private FunMsgManagerPresenter mPresenter;


    public static FunctionMessageManagerFragment newInstance(String session) {
        Bundle args = new Bundle();
        args.putString(PARAM_SESSION, session);
        FunctionMessageManagerFragment fragment = new FunctionMessageManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, session() returns null to the presenter.
        if (getArguments() != null) {
            mSession = getArguments().getString(PARAM_SESSION);
        }
        // The presenter is built before any view exists, and it is only asked to load later, in
        // onActivityCreated.
        mPresenter = new FunMsgManagerPresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.loadFunctionMessages();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_function_message_manager, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    private void initViews(View view) {
        toolbar = (GzbToolbar) view.findViewById(R.id.toolbar);

        dynamicAddView(toolbar, "background", R.color.color_main_bg);

        toolbar.getTextLeftAction().setText(R.string.session_set_app_link);

        // The back handler closes the host activity, unless the fragment has already been
        // detached.
        toolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        rv_function_messages = (RecyclerView) view.findViewById(R.id.rv_function_messages);
        mAdapter = new FunctionMessageManagerAdapter(getContext());
        rv_function_messages.setLayoutManager(mAdapter.getLayoutManager());
        rv_function_messages.setAdapter(mAdapter);

        // The list background and the empty label colour are passed to dynamicAddView with skin
        // colour resources.
        dynamicAddView(rv_function_messages, "background", R.color.color_sub_bg);
        dynamicAddView(view.findViewById(R.id.textEmpty), "textColor", R.color.color_subtext);
    }


    @Override
    public String session() {
        return mSession;
    }

    @Override
    public void notifyFileItemChanged(int index) {
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void loadFunMessageSuccess(List<FunctionMessageWrapper> wrappers) {
        // Null or empty results show the empty label, and this method never hides it again.
        mAdapter.setFunctionMessageWrappers(wrappers);
        if (wrappers == null || wrappers.isEmpty()) {
            findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Finishes the host activity for the back icon and left title ids, the same as the toolbar
        // back handler.
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.textLeftAction:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }
}
